/*
 * Pairs a bitmap with an int i. getBitmap/setBitmap and getBitmapImage/setBitmapImage read and
 * write the same bitmapImage field.
 */
package calletor.com.activity.bean;

import android.graphics.Bitmap;

public class RowItem {
    public int i;
public RowItem(Bitmap bitmapImage,int i){
    this.bitmapImage=bitmapImage;
    this.i=i;
}
    public Bitmap getBitmapImage() {
        return bitmapImage;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = bitmapImage;
    }

    private Bitmap bitmapImage;



    public Bitmap getBitmap() {
        return bitmapImage;
    }

    public void setBitmap(Bitmap bitmapImage) {
this.bitmapImage=bitmapImage;
    }
}
