/*
 * Shows a full-screen gallery of the images listed in the grouped beans of the "list" extra, with
 * per-page rotation, a close button and a button that opens the current image in ShowImg. onCreate
 * flattens the groups into one URL array and a parallel rotation array, reverses both, and opens
 * the pager on its last page. The adapter reads both arrays by position, so they must keep the
 * same length and order. Rotating a page changes its entry and rebuilds the adapter so the new
 * angle is applied. Leaving the screen clears the loader's memory and disk caches.
 */
package calletor.com.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import calletor.com.R;
import calletor.com.activity.bean.imgbean;
import calletor.com.activity.picview.CirclePageIndicator;
import calletor.com.activity.picview.HackyViewPager;
import calletor.com.activity.picview.PageIndicator;
import calletor.com.activity.picview.PhotoView;
import calletor.com.utils.SecurityGuard;

public class photoshows3 extends android.support.v7.app.AppCompatActivity {

    private static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/calligraphy/";
    /**
     * Image URLs in display order, index-aligned with rotations.
     */
    String[] urls;
    /**
     * Degrees applied to each page's view. Each starts at 0 and grows by 90 per tap without
     * wrapping, so four taps give 360, which looks the same as 0.
     */
    Float[] rotations;
    HackyViewPager pager;
    com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    PageIndicator indicator;
    RotatingPagerAdapter adapter;
    List<List<imgbean>> imageGroups;
    ImageView menuButton;
    ImageView rotateButton;

    /**
     * Configures the shared loader with one cached size per image in memory and disk cache files
     * named by the MD5 of the URL. Tasks load last-in-first-out at below-normal thread priority.
     */
    public void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image3);

        SecurityGuard.checkEnvironment(this);

        // The menu button simply closes the activity.
        menuButton = (ImageView) findViewById(R.id.menuBtn);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = this.getIntent();

        initImageLoader(this);

        String path = intent.getStringExtra("path");
        // Expected to be a list of groups of beans. The cast is unchecked, and the flattening loop
        // below needs the list to be non-null.
        imageGroups = (List<List<imgbean>>) intent.getSerializableExtra("list");
        String imageUrl = "file://" + path;


        TextView down = (TextView) findViewById(R.id.down);//保存图片
        down.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the URL of the page being viewed to ShowImg as "path". This relies on
                // urls already being built, which holds once onCreate has finished.
                int pos = pager.getCurrentItem();

                Intent showIntent = new Intent();

                showIntent.putExtra("path", urls[pos]);
                showIntent.setClass(photoshows3.this, ShowImg.class);
                startActivity(showIntent);
            }
        });

        rotateButton = (ImageView) findViewById(R.id.rotation);
        rotateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the current page's angle changes. A new adapter starts the pager at page 0,
                // so the position is set back afterwards.
                int pos = pager.getCurrentItem();
                rotations[pos] = rotations[pos] + 90;
                // rebuild the adapter so the new rotation is applied
                adapter = new RotatingPagerAdapter(urls, photoshows3.this);
                pager.setAdapter(adapter);
                pager.setCurrentItem(pos);
            }
        });
        // Flattens all groups into one list, keeping only beans with a non-empty img and copying
        // just the image name and title. For example, groups [[a, ""], [b]] give [a, b].
        List<imgbean> g = new ArrayList<imgbean>();
        for (int i = 0; i < imageGroups.size(); i++) {
            for (int j = 0; j < imageGroups.get(i).size(); j++) {
                if (!imageGroups.get(i).get(j).img.equals("")) {
                    imgbean tmp = new imgbean();
                    tmp.img = imageGroups.get(i).get(j).img;
                    tmp.Productbiaoti = imageGroups.get(i).get(j).getProductbiaoti();
                    g.add(tmp);
                }
            }
        }
        urls = new String[g.size()];
        rotations = new Float[g.size()];
        for (int i = 0; i < g.size(); i++) {
            // Each name is appended to a fixed base URL, and every rotation starts at 0.
            urls[i] = "https://dict.example/" + g.get(i).img;
            rotations[i] = 0F;
        }
        // Arrays.asList is backed by the array, so reversing the list reverses urls and rotations
        // in place. Both are reversed together so their indices stay aligned; continuing the
        // example, urls becomes [base+b, base+a].
        List<String> urlList = Arrays.asList(urls);
        Collections.reverse(urlList);
        List<Float> rotList = Arrays.asList(rotations);
        Collections.reverse(rotList);
        urls = urlList.toArray(new String[urlList.size()]);
        rotations = rotList.toArray(new Float[rotList.size()]);

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder cvbbuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        // Pages honour EXIF orientation and decode at exact size in ARGB_4444, which uses half the
        // bytes per pixel of ARGB_8888. They are cached in memory, reset before loading and faded
        // in over 300 ms.
        cvbbuilder.showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .considerExifParams(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300));

        imageOptions = cvbbuilder.build();

        pager = (HackyViewPager) findViewById(R.id.pager);
        adapter = new RotatingPagerAdapter(urls, this);
        pager.setAdapter(adapter);
        // ViewPager clamps an index past the end to the last page, so this opens on the last
        // entry. That is base+a in the example, the first image before the reversal.
        pager.setCurrentItem(urls.length);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }


    @Override
    protected void onDestroy() {
        // Both caches are emptied when the screen goes away, so reopening it downloads the images
        // again.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies rotations[position] to each page's view before loading it. It reads the outer
     * rotations array only when a page is created, so pages already shown keep their old angle
     * until the adapter is rebuilt.
     */
    private class RotatingPagerAdapter extends PagerAdapter {
        /**
         * Holds only the view of the most recently instantiated page.
         */
        PhotoView photoView;
        private String[] urls;
        private LayoutInflater inflater;

        RotatingPagerAdapter(String[] images, Context context) {
            this.urls = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            final View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            photoView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar loading = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // Each view is tagged with its page index and given its stored angle before the
            // asynchronous load starts.
            photoView.setTag(position);
            photoView.setRotation(rotations[position]);
            imageLoader.displayImage(urls[position], photoView, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingStarted(String url, View view) {
                    loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    String message = null;
                    // Failure types map to messages as in the other gallery, and the progress bar
                    // is hidden whatever the reason.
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
                        case  OUT_OF_MEMORY:
                            message = "对不起，您的手机内存溢出，请清理手机内存";
                            break;
                        case UNKNOWN:
                            message = "未知错误";
                            break;
                    }
                    Toast.makeText(photoshows3.this, message, Toast.LENGTH_SHORT).show();
                    loading.setVisibility(View.GONE);
                }
            });


            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the page view itself as its key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved, so a recreated pager starts from what onCreate sets.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
