/*
 * CirclePageIndicator implements this, hooking itself to the pager it is given.
 */
package calletor.com.activity.picview;

import android.support.v4.view.ViewPager;

/**
 * Shows which page of a ViewPager is current.
 */
public interface PageIndicator {
    void setViewPager(ViewPager viewPager);
}
