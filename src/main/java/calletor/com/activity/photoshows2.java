/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the "images" extra, starting
 * at "image_index", with save and share buttons that act on the single URL from the "url" extra
 * rather than on the page being viewed. Saving and sharing both use a local file under the
 * calligraphy folder of external storage, named from the last ten characters of that URL. When the
 * file is absent they download it on a background thread and report back on the UI thread. For
 * sharing, the download thread signals the handler, which dismisses the dialog opened by
 * showLoading and then calls shareImage, so showLoading must run before the thread starts.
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
import android.view.View.OnClickListener;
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
import calletor.com.activity.utils.LoadingDialog;
import calletor.com.utils.ActivityUtils;
import calletor.com.utils.FileDownloader;
import calletor.com.utils.SecurityGuard;

public class photoshows2 extends android.support.v7.app.AppCompatActivity {
    /**
     * Root folder for saved images. The download calls below pass the folder name "calligraphy"
     * separately, so the existence checks only find a download if both name the same directory.
     */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/calligraphy/";
    HackyViewPager pager;
    com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The single image URL from the "url" extra. Every file-name, save and share step reads it,
     * whatever page the pager shows.
     */
    String url;
    String id;
    TextView infoText, queryText;
    String key, source;
    /**
     * Code the share download sends to the handler to mean the file is ready; the handler ignores
     * any other code.
     */
    private int SAVED_MESSAGE = 291;
    /**
     * Set by showLoading and dismissed by the handler or by the failure path of the share
     * download. The save button never opens it.
     */
    private LoadingDialog loadingDialog = null;
    String prefix = "";
    String versionText = "";
    String sourceText = "";
    String authorText = "";
    PageIndicator indicator;
    /**
     * Created on the main thread while the activity is constructed, so its messages run there and
     * may touch the dialog and start the chooser.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SAVED_MESSAGE) {
                loadingDialog.dismiss();
                String description = "书法辞典";
                String subject = "书法辞海";
                String filepath = "";
                if (url.length() > 6) {
                    filepath = url.substring(url.length() - 10);
                }
                shareImage(description, subject, "http://zhushou.360.cn/detail/index/soft_id/YOUR_APP_ID?recrefer=SE_D_%E4%B9%A6%E6%B3%95%E8%BE%9E%E6%B5%B7#nogo", SAVE_DIR + filepath);
            }
        }
    };

    /**
     * Installs the layout's toolbar as the action bar, so it must run after setContentView. The up
     * arrow it enables is handled in onOptionsItemSelected.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("书法大观");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityUtils.setupWindow(this);
    }

    /**
     * Reports whether a path exists, as a file or a directory. Any exception from the check is
     * swallowed and treated as absent, which sends callers down the download path.
     */
    public boolean fileExists(String file) {
        try {
            File f = new File(file);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Configures the shared ImageLoader singleton to run tasks at thread priority 3, below normal.
     * Tasks run last-in-first-out, so the most recently requested page loads first when the user
     * swipes quickly.
     */
    public void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Builds an ACTION_SEND chooser with the given subject and the link as its text. With a null
     * or empty file the type is plain text. With a path to an existing regular file that file is
     * also attached as a JPEG stream. With a path that is missing or is a directory, neither a
     * type nor a stream is set.
     */
    public void shareImage(String description, String subject, String url, String file) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (file == null || file.equals("")) {
            shareIntent.setType("text/plain");

        } else {
            File f = new File(file);
            if (f.exists() && f.isFile()) {
                shareIntent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                shareIntent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, description));
    }

    /**
     * Opens the loading dialog and stores it in loadingDialog, which the handler and the share
     * failure path later dismiss. Call it before starting a download that relies on either.
     */
    public void showLoading(String message) {
        loadingDialog = LoadingDialog.show(this);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager);
        SecurityGuard.checkEnvironment(this);
        setupToolbar();
        infoText = (TextView) findViewById(R.id.ac_text);
        queryText = (TextView) findViewById(R.id.ac_text2);
        Intent intent = this.getIntent();
        List kb = (List) intent.getSerializableExtra("kb");
        url = intent.getStringExtra("url");
        id = intent.getStringExtra("id");
        String niandai = this.getIntent().getStringExtra("niandai");
        String biaoti = this.getIntent().getStringExtra("biaoti");
        key = this.getIntent().getStringExtra("key");
        source = this.getIntent().getStringExtra("laiyuan");

        // Each optional extra adds its labelled part only when present, so a missing one leaves
        // its text empty instead of printing null.
        if (niandai != null) {
            versionText = "版本: " + niandai;
        }
        if (source != null) {
            sourceText = " ," + "    出处: " + source;
        }
        if (biaoti != null) {
            authorText = " ," + "  作者:  " + biaoti;
        }
        // Both info lines are filled but then hidden, so they stay off screen unless made visible.
        queryText.setText("您正在查询： " + key + prefix + authorText);
        queryText.setVisibility(View.GONE);
        infoText.setText(versionText + sourceText);
        infoText.setVisibility(View.GONE);
        ImageView zan = (ImageView) findViewById(R.id.tu_zans);
        ImageView xia = (ImageView) findViewById(R.id.tu_xias);
        ImageView fen = (ImageView) findViewById(R.id.tu_fens);


        zan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Share reuses the saved file if it is already on disk. Otherwise it shows the loading
        // dialog and downloads on a background thread to keep network work off the UI thread, and
        // success reaches the share through the handler.
        fen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String filepath = "";
                if (url.length() > 6) {
                    filepath = url.substring(url.length() - 10);
                }
                if (fileExists(SAVE_DIR + filepath)) {
                    String description = "书法辞典";
                    String subject = "书法辞海";

                    shareImage(description, subject, "http://zhushou.360.cn/detail/index/soft_id/YOUR_APP_ID?recrefer=SE_D_%E4%B9%A6%E6%B3%95%E8%BE%9E%E6%B5%B7#nogo", SAVE_DIR + filepath);

                } else {
                    showLoading("数据处理中,请稍后");
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Recomputed here because the outer filepath is reassigned, so
                                // this anonymous class cannot capture it.
                                String filepath = "";
                                if (url.length() > 6) {
                                    filepath = url.substring(url.length() - 10);
                                }
                                FileDownloader d = new FileDownloader();
                                d.download(url, "calligraphy", filepath);
                                // Sent only after download returns normally. Any exception skips
                                // it and runs the failure branch instead.
                                handler.sendEmptyMessage(SAVED_MESSAGE);
                            } catch (Exception e) {
                                // The dialog and toast belong to the UI, so the failure report is
                                // posted to the main thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        loadingDialog.dismiss();
                                        Toast.makeText(photoshows2.this, "图片下载失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }

                    }).start();


                }
            }
        });
        // Saves without sharing. The toast names the target before the download starts, and
        // only a failed download is reported.
        xia.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {//保存图片

                String filepath = "";
                if (url.length() > 6) {
                    filepath = url.substring(url.length() - 10);
                }

                // An existing file is only reported; nothing is downloaded or overwritten.
                if (fileExists(SAVE_DIR + filepath)) {
                    Toast.makeText(photoshows2.this, "已下载到:sd卡下calligraphy/" + filepath, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(photoshows2.this, "存储到:sd卡下calligraphy/" + filepath, Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                String filepath = "";
                                if (url.length() > 6) {
                                    filepath = url.substring(url.length() - 10);
                                }
                                FileDownloader d = new FileDownloader();
                                d.download(url, "calligraphy", filepath);
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // A toast needs a looper thread, so the failure message is
                                        // posted to the main thread.
                                        Toast.makeText(photoshows2.this, "图片下载失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }

                    }).start();
                }

            }
        });

        // Initialised before the adapter is attached, because pages call the loader as soon as the
        // pager lays them out.
        initImageLoader(this);
        Bundle bundle = getIntent().getExtras();
        String[] imageUrls = bundle.getStringArray("images");
        // The start page comes from "image_index", defaulting to 0. A saved instance state
        // replaces it with "STATE_POSITION", and getInt yields 0 when that key is absent.
        int pagerPosition = bundle.getInt("image_index", 0);

        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        }
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder cvbbuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        // Pages show placeholder drawables for an empty URI or a failed load and clear the old
        // bitmap before each load. Downloads are kept in the disk cache, decoded at the exact
        // target size in ARGB_8888 colour and faded in over 300 ms.
        cvbbuilder.showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300));

        imageOptions = cvbbuilder.build();

        pager = (HackyViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(imageUrls, this));
        pager.setCurrentItem(pagerPosition);


        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator follows the pager's page changes, so it is attached after the adapter is
        // set.
        indicator.setViewPager(pager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pages over the image path array. Each page is a freshly inflated view that is added to the
     * container and returned as its key, then removed again when the pager discards it.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] imagePaths;
        private LayoutInflater inflater;

        ImagePagerAdapter(String[] images, Context context) {
            this.imagePaths = images;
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
            return imagePaths.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching so it can be inserted explicitly below. The loading
            // callbacks keep the progress bar in step with the asynchronous load.
            final View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar loading = (ProgressBar) imageLayout.findViewById(R.id.loading);
            imageLoader.displayImage(imagePaths[position], imageView, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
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
                    // Each known failure type maps to its own message, and the progress bar is
                    // hidden whatever the reason.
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
                    Toast.makeText(photoshows2.this, message, Toast.LENGTH_SHORT).show();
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
         * Returning null means the pager keeps no adapter state. The position is restored from
         * STATE_POSITION in onCreate.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
