/*
 * Shows a pager of images from URLs in the intent, with caption text built from optional extras
 * and three action icons beside the image. onCreate fills the caption, wires the icons, sets up
 * the shared image loader and hands the URL array to ImagePagerAdapter. The share and save icons
 * both take the local file name from the last ten characters of the url extra. If that file is
 * already under SAVE_DIR, sharing happens at once. Otherwise a worker thread downloads it and
 * posts downloadMessage to handler, which dismisses the loading dialog and shares the file on the
 * UI thread. The save icon downloads but never shares.
 */
package calletor.com.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import calletor.com.R;
import calletor.com.activity.picview.CirclePageIndicator;
import calletor.com.activity.picview.HackyViewPager;
import calletor.com.activity.picview.PageIndicator;
import calletor.com.activity.picview.PhotoView;
import calletor.com.utils.ActivityUtils;
import calletor.com.utils.FileDownloader;
import calletor.com.utils.SecurityGuard;

public class photoshows extends android.support.v7.app.AppCompatActivity {
    /**
     * The share and save icons look for an already downloaded image here, as SAVE_DIR plus the
     * name taken from the url.
     */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory()+ "/calletor/";
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
 	HackyViewPager pager;
	PageIndicator indicator;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private calletor.com.activity.utils.LoadingDialog loadingDialog = null;
    TextView queryText;
    TextView infoText;
    String url;
    String itemId;

    String keyword;
    String source;
    /**
     * These caption parts start empty, so an absent extra adds nothing to the text built from
     * them.
     */
    String pyin="";
    String eraText="";
    String laiyun="";
    String zuozhe="";

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("书法大观");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityUtils.setupWindow(this);


    }
    /**
     * Returns true only when the path exists. An exception thrown by the File check, such as a
     * SecurityException, counts as absent.
     */
    public boolean fileExists(String fileName){
        try{
            File f = new File(fileName);
            if(!f.exists()){

                return false;
            }
        }
        catch(Exception e)
        {
            return false;
        }

        return true;
    }


    public void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }
    /**
     * Builds an ACTION_SEND intent. When params names an existing regular file, it is attached as
     * an image/jpg stream; when params is null or empty, the type is text/plain. Subject and text
     * are always set, and the intent is wrapped in a chooser titled title_share before it is
     * started.
     */
    public void shareImage(String title_share,String content_share,String websites,String params)
    {
        Intent share_intent=new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        if(! (params ==null || params.equals("")))
        {
            File file=new File(params);
            if(file.exists()&&file.isFile()){
                share_intent.setType("image/jpg");
                share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }}
        else {share_intent.setType("text/plain");}


        share_intent.putExtra(Intent.EXTRA_SUBJECT, content_share);
        share_intent.putExtra(Intent.EXTRA_TEXT, websites);
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share_intent= Intent.createChooser(share_intent,title_share);
        startActivity(share_intent);
    }
    /**
     * The code the download thread sends to handler; handleMessage acts only on this value.
     */
    private int downloadMessage = 291;
    /**
     * The dialog is kept in loadingDialog so that handler or the download failure path can dismiss
     * it later.
     */
    public void showLoading(String msg) {
        loadingDialog = calletor.com.activity.utils.LoadingDialog.show(this);
        loadingDialog.setMessage(msg);

        loadingDialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_image_pager);
        SecurityGuard.checkEnvironment(this);
        setupToolbar();

        infoText = (TextView) findViewById(R.id.ac_text);

        queryText = (TextView) findViewById(R.id.ac_text2);
        Intent intent = getIntent();
        List keyList = (List) intent.getSerializableExtra("kb");
        url = intent.getStringExtra("url");
        itemId = intent.getStringExtra("id");
        String niandai = getIntent().getStringExtra("niandai");
        String pingyin = getIntent().getStringExtra("pingyin") + "";
        String biaoti = getIntent().getStringExtra("biaoti");
        keyword = getIntent().getStringExtra("key");
        source = getIntent().getStringExtra("laiyuan");
        // Each caption part is filled only when its extra is present, so a niandai of "X" gives
        // eraText "年代: X".
        if(! (niandai ==null)){
            eraText = "年代: "+niandai;
        }
        // a missing extra becomes the text "null" after concatenation
        if(pingyin != null && !pingyin.equals("null") && !pingyin.equals("") ){
            pyin = " ,   读音:"+pingyin;
        }
        if(!(source==null)){
            laiyun = " ,    出处: "+source;
        }
        if(!(biaoti==null))
        {
            zuozhe = "   作者:  "+biaoti;
        }
        // A key of "永" with pingyin "yong" shows "您正在查询： 永 ,   读音:yong"; with pingyin absent only
        // the key follows the prefix.
        queryText.setText("您正在查询： " + keyword+pyin);

        // Author comes first, then source; with neither extra present the text is empty.
        infoText.setText(zuozhe+laiyun);
        ImageView zansView ;

        final ImageView xiasView ;
        final ImageView fensView ;


        zansView = (ImageView) findViewById(R.id.tu_zans);
        xiasView = (ImageView) findViewById(R.id.tu_xias);
		fensView = (ImageView) findViewById(R.id.tu_fens);
        zansView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }


        });
		fensView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the saved file is named after the last 10 characters of the url
                String fileName="";

                if(url.length()>6){
                    // A url ending in "photo_0001.jpg" gives the name "o_0001.jpg".
                    fileName = url.substring(url.length() - 10);
                }
                // If the file is already saved, it is shared straight away without a download.
                if(fileExists(SAVE_DIR+fileName)){
                    shareImage("书法辞典","书法辞海","http://zhushou.360.cn/detail/index/soft_id/1562658?recrefer=SE_D_%E4%B9%A6%E6%B3%95%E8%BE%9E%E6%B5%B7#nogo",SAVE_DIR+fileName);

                }else{
                    // The dialog stays up until handler receives downloadMessage or the failure
                    // path below dismisses it.
                    showLoading("数据处理中,请稍后");

                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The worker derives the name again by the same rule, so it
                                // matches the name handler computes afterwards.
                                String fileName="";
                                if(url.length()>6)
                                { fileName = url.substring(url.length()-10);}
                                new FileDownloader().download(url, "calletor", fileName);

                                // handler was created with the activity on the UI thread, so the
                                // dismiss and the share it performs run there.
                                handler.sendEmptyMessage(downloadMessage);
                            } catch (Exception e) {
                                // On failure the dialog is dismissed here, and nothing is shared.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        loadingDialog.dismiss();
                                        Toast.makeText(photoshows.this, "图片下载失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();

                }

            }


        });

        // The save icon uses the same name rule and existence check as the share icon, but shows
        // no loading dialog and shares nothing after the download.
        xiasView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String fileName="";
                if(url.length()>6){
                    fileName = url.substring(url.length() - 10);
                }     if(fileExists(SAVE_DIR+fileName)){

                    // If the file is already present, the toast only tells the user where it is,
                    // and no download starts.
                    Toast.makeText(photoshows.this,"已下载到:sd卡下calletor/"+fileName,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(photoshows.this,"存储到:sd卡下calletor/"+fileName,Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                String fileName="";
                                if(url.length()>6)
                                {fileName = url.substring(url.length()-10);}
                                new FileDownloader().download(url, "calletor", fileName);
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(photoshows.this, "图片下载失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });


        // The shared loader is configured before the adapter below asks it for images.
        initImageLoader(this);


        // The pager's URLs come from the "images" extra, which is separate from the single url
        // extra that the share and save icons use.
        Bundle bundle = getIntent().getExtras();
        String[] imageUrls = bundle.getStringArray("images");
        // The start page is "image_index", defaulting to 0, unless a saved state supplies
        // "STATE_POSITION".
        int pagerPosition = bundle.getInt("image_index", 0);
        if(savedInstanceState != null){
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        // These options match the local gallery: placeholders for empty and failed loads, the view
        // cleared before each load, disk caching, exact scaling, ARGB_8888 and a 300 ms fade.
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
		pager.setAdapter(new ImagePagerAdapter(imageUrls,this));
		pager.setCurrentItem(pagerPosition);
		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);

	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }
    // shares the image once the download thread has finished
    Handler handler=new Handler()
    {
        // Derives the file name from url by the same last-ten-characters rule the download used,
        // then shares the file at SAVE_DIR plus that name.
        @Override
        public void handleMessage(Message msg) {

            // Messages with any other code are ignored.
            if(msg.what==downloadMessage)
            {
                loadingDialog.dismiss();
                String fileName="";
                if(url.length()>6){
                    fileName = url.substring(url.length() - 10);
                }
                shareImage("书法辞典","书法辞海","http://zhushou.360.cn/detail/index/soft_id/1562658?recrefer=SE_D_%E4%B9%A6%E6%B3%95%E8%BE%9E%E6%B5%B7#nogo",SAVE_DIR+fileName);
            }}
    };


	/**
	 * Pages are built the same way as in the local gallery, but each loads its URL unchanged and
	 * leaves the toolbar title as setupToolbar set it.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		private String[] imageUrls;
		private LayoutInflater inflater;
 

		ImagePagerAdapter(String[] imageUrls,Context context) {
			this.imageUrls = imageUrls;
			inflater = getLayoutInflater();

		}

 


		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);

			final ProgressBar loading = (ProgressBar) imageLayout.findViewById(R.id.loading);
 

            	// Each page's listener shows its own spinner while loading, hides it on success or
            	// failure, and toasts a message on failure.
            	imageLoader.displayImage(imageUrls[position], imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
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
					Toast.makeText(photoshows.this, message, Toast.LENGTH_SHORT).show();

					loading.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loading.setVisibility(View.VISIBLE);

                }
			});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		/**
		 * The object is the view that instantiateItem returned, so it is removed directly.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}


		/**
		 * Each page's key is its own view, so only that view matches it.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * No adapter state is kept across recreation, and restoreState ignores its argument.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public void finishUpdate(View container) {
		}

		public void startUpdate(View container) {
		}
	}
}
