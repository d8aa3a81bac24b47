/*
 * Adds nothing to ViewPager; its two constructors let it be built in code or inflated from a
 * layout.
 */
package calletor.com.activity.picview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager the image viewers page with.
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
