/*
 * Turns a list's content into one bitmap and writes bitmaps to external storage as JPEG files.
 */
package calletor.com.activity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /** Draws every row of the list, one under the other, into one bitmap. */
    public static Bitmap captureListView(ListView listView, Context context) {
        return new ListViewToBitmap(listView).getBitmap(0);
    }

    /**
     * Saves the bitmap as a JPEG named by the current time in the folder under external storage
     * and returns its path, or null when it cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The result of mkdirs is not checked. If the folder is still missing, opening the stream
        // throws and the method returns null.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the most detail. The stream is closed by try-with-resources before
            // the path is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
