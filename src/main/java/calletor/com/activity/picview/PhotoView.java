/*
 * Adds nothing to ImageView; the two constructors cover creation in code and from layout XML.
 */
package calletor.com.activity.picview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView one page of an image viewer shows.
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
