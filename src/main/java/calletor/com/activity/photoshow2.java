/*
 * Shows a swipeable full-screen gallery of image URLs passed in the intent extras, with a circle
 * indicator and a toolbar title of the form title(page/total). onCreate configures the global
 * ImageLoader, reads the extras and builds the display options. It then attaches ImagePagerAdapter
 * and the indicator to the pager. The adapter inflates one page layout per URL and loads its image
 * through ImageLoader. Each page shows a progress bar while loading and a toast if loading fails.
 */
package calletor.com.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import calletor.com.R;
import calletor.com.activity.picview.CirclePageIndicator;
import calletor.com.activity.picview.HackyViewPager;
import calletor.com.activity.picview.PageIndicator;
import calletor.com.activity.picview.PhotoView;
import calletor.com.activity.utils.ActionPopupWindow;
import calletor.com.utils.ActivityUtils;

public class photoshow2 extends SecureActivity {

    /**
     * Built once when the class loads, from the external storage root plus a fixed folder name.
     */
    private static final String storageDir = Environment.getExternalStorageDirectory() + "/calligraphy/";

    HackyViewPager pager;
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    String[] imageUrls;
    String imageId;
    String title;
    /**
     * Set to the index passed to the adapter's most recent instantiateItem call.
     */
    int currentPosition;

    PageIndicator indicator;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityUtils.setupWindow(this);
    }

    /**
     * Configures the ImageLoader singleton with thread priority 3 and last-in-first-out task
     * order, so the most recently requested image is loaded first; it runs before the adapter
     * issues any displayImage call.
     */
    public void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image);

        TextView ac_Text = (TextView) findViewById(R.id.ac_text);
        new ActionPopupWindow(this);
        TextView ac_Text2 = (TextView) findViewById(R.id.ac_text2);

        initImageLoader(this);
        // Expects extras "images" (the URL array), "id", "title" and an optional "image_index"
        // start page that defaults to 0.
        Bundle bundle = getIntent().getExtras();
        imageUrls = bundle.getStringArray("images");
        imageId = bundle.getString("id");
        title = bundle.getString("title");
        int pagerPosition = bundle.getInt("image_index", 0);
        // On recreation the saved "STATE_POSITION" takes precedence over the intent's start page.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.ic_empty);
        builder.showImageOnFail(R.drawable.ic_error);
        // Resetting the view before loading keeps a reused page from showing its previous bitmap
        // while the next one loads.
        builder.resetViewBeforeLoading(true);
        builder.cacheOnDisk(true);
        // EXACTLY scales down to the target view size, ARGB_8888 keeps full colour at four bytes
        // per pixel, and the displayer fades each image in over 300 ms.
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300));
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = builder.build();
        this.displayOptions = defaultOptions;

        pager = (HackyViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(imageUrls, this));
        // Set after the adapter is attached, since the pager needs its page count to move to the
        // position.
        pager.setCurrentItem(pagerPosition);

        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator is bound after the pager has its adapter, so it can read the page count.
        indicator.setViewPager(pager);

        initToolbar();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu on every prepare leaves it with no items; returning true keeps it
        // enabled.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates one item_pager_image layout per URL. That layout is both the view added to the
     * pager and the object returned from instantiateItem.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] urls;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] urls, Context context) {
            this.urls = urls;
            inflater = getLayoutInflater();
        }

        /**
         * The object passed here is the layout returned from instantiateItem, which is why it can
         * be removed as a View.
         */
        @Override
        public void destroyItem(ViewGroup container, int i, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // One page per URL; the array comes straight from the "images" extra.
            return urls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int i) {

            // Inflated without attaching, so the page can be added to the pager explicitly below.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);

            currentPosition = i;

            // Spaces are stripped from the URL before loading, so "a b.jpg" is requested as
            // "ab.jpg".
            imageLoader.displayImage(urls[i].replace(" ", ""), imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The title uses the pager's current item rather than i, because pages next to
                    // the visible one also start loading; with item 2 of 5 URLs it reads
                    // title(3/5).
                    int pageNow = pager.getCurrentItem() + 1;
                    photoshow2.this.getSupportActionBar().setTitle(title + "(" + pageNow + "/" + urls.length + ")");
                }

                @Override
                public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    String message = null;
                    // Maps each listed failure type to a user message, then hides the spinner
                    // whatever the cause.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "请清理内存，内存空间不足";
                            break;
                        case DECODING_ERROR:
                            message = "对不起，图片无法解码";
                            break;
                        case NETWORK_DENIED:
                            message = "对不起，图片下载被拒绝";
                            break;
                        case OUT_OF_MEMORY:
                            message = "对不起，您的手机内存溢出，请清理手机内存";
                            break;
                        case UNKNOWN:
                            message = "未知错误";
                            break;
                    }
                    Toast.makeText(photoshow2.this, message, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });

            ((ViewPager) view).addView(imageLayout, 0);
            // Added at index 0. The returned layout is the object that isViewFromObject compares
            // against page views.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys: instantiateItem returns the layout itself, so equality
            // with the view decides the match.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state of its own across recreation, and
            // restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

}
