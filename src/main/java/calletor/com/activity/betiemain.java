/*
 * Hosts three fragments in a ViewPager under a horizontal strip of three tabs, each a quarter of
 * the screen wide, with an image indicator that slides under the current tab. onCreate measures
 * the screen, sizes the indicator to one tab, and builds the tabs before the pager; tapping a tab
 * selects the page named by its tag. PageChangeListener moves the indicator with
 * TranslateAnimation, tracking its x in indicatorOffset and startOffset, and uses the scrolling
 * flag to stop drag tracking once the pager settles. TabPagerAdapter serves fragments from a list,
 * and setItems removes the previous list's fragments from the FragmentManager before taking the
 * new one.
 */
package calletor.com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import calletor.com.R;
import calletor.com.utils.SecurityGuard;

/**
 * ViewPager.OnClickListener resolves to the View.OnClickListener that ViewPager inherits from
 * View, so the activity itself handles every tab tap.
 */
public class betiemain extends FragmentActivity implements ViewPager.OnClickListener{


    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * tabWidth is a quarter of the screen width rounded to the nearest pixel, so 1080 px gives 270
     * and 1082 px gives 271.
     */
    private int screenWidth,tabWidth;
    private HorizontalScrollView scrollView;
    private ImageView indicator;
    /**
     * indicatorOffset is the indicator's current x translation in pixels, startOffset is the x the
     * next animation starts from, and currentPage is the last selected page.
     */
    private int indicatorOffset, startOffset, currentPage;
    /**
     * True while the pager is settling, which keeps onPageScrolled from moving the indicator.
     */
    private boolean scrolling;

    /**
     * Each tab is a quarter of the screen, rounded like tabWidth. Each tag is the page index read
     * by onClick.
     */
    private void addTabs () {
        RelativeLayout tabView = new RelativeLayout(this);
        TextView tabTextView = new TextView(this);
        tabTextView.setText("最新碑帖");tabTextView.setTextColor(Color.BLACK);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabView.addView(tabTextView, lp);
        // The height of 50 is in pixels, because this addView overload takes raw layout sizes.
        tabContainer.addView(tabView, (int) (screenWidth / 4.0 + 0.5f), 50);
        tabView.setOnClickListener(this);
        tabView.setTag(0);
        RelativeLayout tabView2 = new RelativeLayout(this);
        TextView tabTextView2 = new TextView(this);
        tabTextView2.setText("经典");tabTextView2.setTextColor(Color.BLACK);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabView2.addView(tabTextView2, lp2);
        tabContainer.addView(tabView2, (int) (screenWidth / 4.0 + 0.5f), 50);
        tabView2.setOnClickListener(this);
        tabView2.setTag(1);
        RelativeLayout tabView3 = new RelativeLayout(this);
        TextView tabTextView3 = new TextView(this);
        tabTextView3.setText("年代");tabTextView3.setTextColor(Color.BLACK);
        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabView3.addView(tabTextView3, lp3);
        tabContainer.addView(tabView3, (int) (screenWidth / 4.0 + 0.5f), 50);
        tabView3.setOnClickListener(this);
        tabView3.setTag(2);
    }

    /**
     * Fragment order must match the tab tags 0 to 2 set in addTabs, so the first tab shows the
     * first fragment, and so on.
     */
    private void setupPager () {
        fragments = new ArrayList<Fragment>();

        BeitieListFragment listFragment = new BeitieListFragment();
            fragments.add(listFragment);
        BeitieSearchFragment searchFragment = new BeitieSearchFragment();
            fragments.add(searchFragment);
        BeitieYearFragment yearFragment = new BeitieYearFragment();
            fragments.add(yearFragment);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // Receives the same list the adapter already holds, so it first removes those fragments
        // from the FragmentManager and then notifies the pager.
        pagerAdapter.setItems(fragments);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // The tag set in addTabs is the page index, stored boxed as an Integer.
        viewPager.setCurrentItem((Integer)v.getTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beitiemain);
        SecurityGuard.checkEnvironment(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        scrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        tabContainer = (LinearLayout) findViewById(R.id.hsv_content);
        indicator = (ImageView) findViewById(R.id.img1);
        // Uses the same rounding as the tab widths in addTabs, so the indicator is exactly one tab
        // wide.
        tabWidth = (int) (screenWidth / 4.0 + 0.5);
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        lp.width = tabWidth;

        viewPager = (ViewPager) findViewById(R.id.pager);

        addTabs();
        setupPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the indicator with the finger during a drag. When position equals currentPage,
            // the drag heads to the next page: with tabWidth 270, currentPage 1 and offset 0.5, x
            // = 270 + 135 = 405. When position is one less than currentPage, the drag heads back:
            // the same offset gives 270 - 135 = 135.
            if (!scrolling) {
                if (currentPage == position) {
                    indicatorOffset = tabWidth * currentPage + (int) (tabWidth * positionOffset);
                }

                if (currentPage == position + 1) {
                    indicatorOffset = tabWidth * currentPage - (int) (tabWidth * (1 - positionOffset));
                }

                // A zero-length animation with fillAfter holds the indicator at the new x, and
                // startOffset then becomes the start for the next step.
                Animation mAnimation = new TranslateAnimation(startOffset, indicatorOffset, 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                indicator.startAnimation(mAnimation);
                scrollView.invalidate();
                startOffset = indicatorOffset;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A new drag turns drag tracking in onPageScrolled back on.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                scrolling = false;
            }

            else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                // Settling turns tracking off; if the pager stays on currentPage, the indicator
                // snaps back to that tab's x over 1 ms.
                scrolling = true;
                startOffset = currentPage * tabWidth;
                if (viewPager.getCurrentItem() == currentPage) {
                    indicator.clearAnimation();
                    Animation mAnimation = new TranslateAnimation(indicatorOffset, currentPage * tabWidth, 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1);
                    indicator.startAnimation(mAnimation);
                    scrollView.invalidate();
                    indicatorOffset = currentPage * tabWidth;
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Animates from the indicator's last recorded x to the selected tab and stores that
            // tab's x in startOffset; indicatorOffset is left unchanged here.
            Animation animation = new TranslateAnimation(indicatorOffset, tabWidth * position, 0, 0);
            startOffset = tabWidth * position;
            currentPage = position;
            animation.setFillAfter(true);
            animation.setDuration(0);
            indicator.startAnimation(animation);
            // Scrolls the tab strip so the tab before the selected one sits at the left edge; for
            // page 0 the requested x is negative, for example -270.
            scrollView.smoothScrollTo((currentPage - 1) * tabWidth, 0);
        }

    }

    /**
     * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged makes the pager drop
     * its pages and create them again.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<Fragment> items;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> items) {
            super(fm);
            // Kept so that setItems can remove the old fragments.
            fragmentManager = fm;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }

        /**
         * Removes every fragment of the current list in one committed transaction and runs it
         * immediately with executePendingTransactions, so the manager holds none of them before
         * the new list is installed and the pager is notified.
         */
        public void setItems(ArrayList<Fragment> items) {
            if (this.items != null) {
                FragmentTransaction loFragTrans = fragmentManager.beginTransaction();
                for (Fragment frag : this.items) {
                    loFragTrans.remove(frag);
                }
                loFragTrans.commit();
                fragmentManager.executePendingTransactions();
            }
            this.items = items;
            notifyDataSetChanged();
        }
    }

}
