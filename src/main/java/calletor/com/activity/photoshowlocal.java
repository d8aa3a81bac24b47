/*
 * Shows a swipeable gallery of the image paths passed in the intent and lets the toolbar menu save
 * the page on screen. onCreate reads the extras, sets up the shared image loader and the display
 * options, then hands the path array to LocalImagePagerAdapter. Each page that adapter builds
 * loads its image asynchronously and rewrites the action bar title when loading starts.
 * onPrepareOptionsMenu rebuilds the single save item, and onOptionsItemSelected downloads the path
 * at the pager's current item on a worker thread. The title and display options are set before the
 * pager gets its adapter, because pages read them when they are built.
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
import calletor.com.utils.ActivityUtils;
import calletor.com.utils.FileDownloader;

/**
 * Pages through the image paths passed in the intent. The toolbar's one menu item saves the image
 * of the page being shown.
 */
public class photoshowlocal extends SecureActivity {
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory()+ "/calletor/";
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    String[] imagePaths;
    String title;
    String[] imageUrls;
    HackyViewPager pager;
	PageIndicator indicator;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Holds the position of the page the adapter built most recently. The pager builds
     * neighbouring pages ahead of time, so this can differ from the page on screen; the save
     * action reads pager.getCurrentItem() instead of this field.
     */
    int currentPosition = 0;


    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityUtils.setupWindow(this);
    }


    /**
     * Configures the process-wide ImageLoader singleton. Tasks run at thread priority 3, and the
     * queue is served last-in-first-out, so after a fast swipe the most recently requested page
     * loads first. It is called in onCreate before any page asks for an image.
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
        // The window feature has to be requested before setContentView, so this call comes ahead
        // of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_image);
        TextView infoText = (TextView) findViewById(R.id.ac_text);
        TextView queryText = (TextView) findViewById(R.id.ac_text2);

        initImageLoader(this);


        Bundle bundle = getIntent().getExtras();
        imagePaths = bundle.getStringArray("images");
        imageUrls = bundle.getStringArray("imagesurl");
        title = bundle.getString("title");




        // The start page is the "image_index" extra, or 0 if that extra is absent. A saved state
        // overrides it with its "STATE_POSITION" value, and Bundle.getInt gives 0 if that key is
        // missing.
        int pagerPosition = bundle.getInt("image_index", 0);
        if(savedInstanceState != null){
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        // Empty URIs and failed loads show placeholder drawables. The view is cleared before each
        // load, so a reused page never shows the previous image. Images are cached on disk, scaled
        // exactly to the view and faded in over 300 ms.
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.ic_empty);
        builder.showImageOnFail(R.drawable.ic_error);
        builder.resetViewBeforeLoading(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300));
        displayOptions = builder.build();

        pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new LocalImagePagerAdapter(imagePaths,this));
		pager.setCurrentItem(pagerPosition);


		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);



        setupToolbar();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Up navigation finishes the activity, and control still falls through to the check below
        // and to super.
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        // Id 0 is the save item added in onPrepareOptionsMenu.
        if (item.getItemId() ==0){

            // Naming the file by the current millisecond count means two saves made in different
            // milliseconds never share a name.
            final String fileName = System.currentTimeMillis()+".jpg";
            Toast.makeText(this,"存储到:sd卡下sbx/"+fileName,Toast.LENGTH_LONG).show();
            // The save runs on its own thread to keep the UI thread free. A failed save is told
            // in a second toast.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The current item is read when the worker runs, so the image saved is the
                        // one on screen at that moment; the target directory is sbx, as the toast
                        // says.
                        new FileDownloader().download(imagePaths[pager.getCurrentItem()], "sbx", fileName);
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(photoshowlocal.this, "图片下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();







        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is cleared and rebuilt each time it is prepared, so the save item is never
        // added twice.
        menu.clear();
        // Group 0, id 0, order 0; onOptionsItemSelected tests this id.
        menu.add(0, 0, 0,"下载图片").setIcon(android.R.drawable.ic_media_ff);

        return true;
    }
	/**
	 * Each page is a newly inflated layout with a zoomable PhotoView and a progress bar. The
	 * adapter adds the page straight to the pager and removes it again on destroy.
	 */
	private class LocalImagePagerAdapter extends PagerAdapter {

		private String[] imagePaths;
		private LayoutInflater inflater;

		LocalImagePagerAdapter(String[] imagePaths,Context context) {
			this.imagePaths = imagePaths;
			// The inflater comes from the enclosing activity.
			inflater = getLayoutInflater();

		}
		public void startUpdate(View view) {
		}

		

		@Override
		public int getCount() {
			return imagePaths.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) imageLayout.findViewById(R.id.loading);
            currentPosition = position;
 			// Spaces are stripped from the path before loading, so "a b.jpg" becomes "ab.jpg". The
 			// listener shows and hides this page's own spinner.
 			imageLoader.displayImage(imagePaths[position].replace(" ",""), imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					String message = null;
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
					Toast.makeText(photoshowlocal.this, message, Toast.LENGTH_SHORT).show();

					loading.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loading.setVisibility(View.VISIBLE);
					// show "title(current/total)" in the action bar
					int index = pager.getCurrentItem() + 1;
					// With title "Tang", the pager on position 1 and five paths, this sets
					// "Tang(2/5)". The pager's current item is used rather than this page's
					// position, because neighbouring pages also start loading.
					photoshowlocal.this.getSupportActionBar().setTitle(title+"("+index+"/"+imagePaths.length+")");
 				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}
		/**
		 * The object passed in is the view that instantiateItem returned, so it can be removed
		 * directly.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so a view matches only its
			// own key.
			return view.equals(object);
		}
		/**
		 * No adapter state is kept across recreation, and restoreState ignores what it is given.
		 */
		public Parcelable saveState() {
			return null;
		}
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		public void finishUpdate(View container) {
		}

	}
}
