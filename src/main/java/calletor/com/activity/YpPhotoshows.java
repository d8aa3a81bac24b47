/*
 * Shows a swipeable, zoomable pager of calligraphy images, with the work's author and title and
 * the search keyword shown above it. onCreate reads a Ypbean and an image-URL array from the
 * launching Intent, configures the shared ImageLoader and display options, then attaches
 * ImagePagerAdapter and a circle indicator to the pager. Three buttons act on the single image
 * built from the bean: share, download, and mirror. Share and download fetch the file on a
 * background thread into the calletor folder on external storage. When sharing, a Handler message
 * brings control back to the UI thread to open the share chooser.
 */
package calletor.com.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import calletor.com.R;
import calletor.com.activity.bean.Ypbean;
import calletor.com.activity.picview.CirclePageIndicator;
import calletor.com.activity.picview.HackyViewPager;
import calletor.com.activity.picview.PageIndicator;
import calletor.com.activity.picview.PhotoView;
import calletor.com.activity.utils.LoadingDialog;
import calletor.com.utils.ActivityUtils;
import calletor.com.utils.FileDownloader;
import calletor.com.utils.SecurityGuard;

public class YpPhotoshows extends android.support.v7.app.AppCompatActivity {


    /**
     * This is the process-wide singleton, so the configuration applied later by initImageLoader
     * also governs this reference.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImagePagerAdapter pagerAdapter;

    private HackyViewPager viewPager;
    private PageIndicator pageIndicator;

    /**
     * bean supplies the image path, title and fallback author; imageUrl is the one file that the
     * share and download buttons fetch, regardless of which pager page is showing.
     */
    Ypbean bean;
    String imageUrl;
    String title;
    /**
     * Built near the end of onCreate, before the adapter exists, so every page it inflates loads
     * with these options.
     */
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    String suffix = "";
    String extraInfo = "";
    /**
     * Tracks the toggle state only to colour the toggle text; the displayed bitmap itself is
     * flipped again on every click.
     */
    boolean mirrored = false;
    String titleTag = "";
    String authorTag = "";
    TextView titleView; //显示书名
    TextView toggleView; //实现反转
    TextView queryView; //提示查询关键字
    String queryKey; //查询的关键字

    /**
     * Arbitrary message code that the download thread sends and the handler matches; the two only
     * need to agree.
     */
    private int saveMessage = 291;

    /**
     * photoView is written by both instantiateItem (the last page built) and setPrimaryItem (the
     * page in view), so once paging settles it points at the visible page.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] images;
        private LayoutInflater inflater;
        PhotoView photoView;

        ImagePagerAdapter(String[] images, Context context) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        /**
         * Removes the same layout view that instantiateItem added and returned as the page key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * The page count equals the URL array from the Intent extras; that array must be present,
         * or the pager cannot be built.
         */
        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, then added once below; the layout itself is returned as
            // the page key that isViewFromObject compares.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            photoView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar loading = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // Loading is asynchronous: the spinner is shown when loading starts, and hidden when
            // it either completes or fails.
            imageLoader.
                    displayImage(images[position], photoView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            loading.setVisibility(View.VISIBLE);
                        }

                        // Maps the loader's failure category to a Chinese toast, then hides the
                        // spinner so a failed page does not spin forever.
                        public void onLoadingFailed(String imageUri, View view,
                                      com.nostra13.universalimageloader.core.assist.FailReason failReason) {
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
                            Toast.makeText(YpPhotoshows.this, message, Toast.LENGTH_SHORT).show();

                            loading.setVisibility(View.GONE);
                        }
                    });

            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        /**
         * Pages match by identity, because instantiateItem returns the inflated layout itself as
         * the key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /** The page shown is the one the mirror toggle flips, not the last one built. */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            photoView = (PhotoView) ((View) object).findViewById(R.id.image);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null keeps no adapter state across recreation; the current page is restored
         * from the saved-state bundle in onCreate instead.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Must run after setContentView, since it looks up the toolbar in the inflated layout; the Up
     * arrow it enables is handled in onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle("书法大观");
        toolbar.setTitle("书法大观");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityUtils.setupWindow(this);
    }

    /**
     * postScale(-1, 1) negates x and leaves y unchanged. createBitmap moves the transformed bounds
     * back to the origin, so the result is the same w by h image flipped left to right. Applying
     * it twice restores the original orientation.
     */
    public Bitmap mirrorBitmap(Bitmap source) {
// 此处构造镜像左右翻转的矩阵，注意第二个参数为1
        Matrix m = new Matrix();
        int w = source.getWidth();
        int h = source.getHeight();// 原始图像的宽、高
        m.postScale(-1, 1);// 镜像水平翻转
        Bitmap bmpout = null; // 输出变换后的图片

        bmpout = Bitmap.createBitmap(source, 0, 0, w, h, m, true);
        return bmpout;
    }

    /**
     * Returns true only if the path exists, whether file or directory; any exception thrown while
     * checking counts as false.
     */
    public boolean fileExists(String strFile) {
        boolean flag = false;
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Runs in onCreate before the adapter is created, because the adapter's displayImage calls
     * need an initialised loader.
     */
    public void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        // LIFO processing loads the most recently requested image first, so the page just swiped
        // to is not stuck behind pages queued earlier.
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Downloads are passed the folder name "calletor", and existence checks and share paths are
     * built from this directory, so both names must match or every click downloads again.
     */
    static final private String saveDir = Environment.getExternalStorageDirectory() + "/calletor/";

    /**
     * With a non-empty path that points to an existing regular file, it sends the image as a
     * stream with type image/jpg. A null or empty path sends plain text. A non-empty path to a
     * missing file attaches nothing and sets no type. The subject and text extras are added in
     * every case.
     */
    public void shareContent(String title,String subTitle, String param2, String pathPic) {

        Intent i = new Intent(Intent.ACTION_SEND);
        if (pathPic != null && !pathPic.equals("")) {
            File f = new File(pathPic);
            if ((f != null) && f.exists() && f.isFile()) {
                i.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                i.putExtra(Intent.EXTRA_STREAM, u);
            }
        } else {
            i.setType("text/plain");
        }
        i.putExtra(Intent.EXTRA_SUBJECT, subTitle);
        i.putExtra(Intent.EXTRA_TEXT, param2);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(i, title));
    }

    private LoadingDialog loadingDialog = null;

    /**
     * Stores the dialog in loadingDialog so that the handler, or the failure callback, can dismiss
     * it when the background download ends.
     */
    public void showLoading(String msg) {
        loadingDialog = LoadingDialog.show(this);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may dismiss
     * the dialog and start the chooser. It reaches here only after a share-triggered download
     * succeeds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == saveMessage) {
                loadingDialog.dismiss();
                String fileName = "";
                // The file name is the last ten characters of imageUrl; for example, a URL ending
                // in "/pics/abcdef.jpg" gives "abcdef.jpg", saved as saveDir + "abcdef.jpg". The
                // same rule is repeated by each button, so all of them agree on the path.
                if (imageUrl.length() > 6)
                    fileName = imageUrl.substring(imageUrl.length() - 10);//截取出文件名称
                //通知分享对话框出现，让用户操作
                shareContent("书法辞典", "书法辞海",
                        "http://zhushou.360.cn/detail/index/soft_id/1562658?recrefer=SE_D_%E4%B9%A6%E6%B3%95%E8%BE%9E%E6%B5%B7#nogo", saveDir + fileName);

            }
        }
    };

    /**
     * The order matters: the content view first, then the toolbar and view lookups, then the bean
     * and labels, the buttons, the loader initialisation, and finally the pager and indicator
     * wiring.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager_yp);
        SecurityGuard.checkEnvironment(this);
        initToolbar();

        titleView = (TextView) findViewById(R.id.ac_text);
        toggleView = (TextView) findViewById(R.id.jx);
        queryView = (TextView) findViewById(R.id.ac_text2);
        Intent ap = getIntent();
        bean = (Ypbean) ap.getSerializableExtra("yp");
        // imageUrl is derived once from the bean, and every share and download call below uses it.
        imageUrl = "https://calligraphy.example/" + bean.img;

        String auther = ap.getStringExtra("auther");
        // An empty "auther" extra falls back to the bean's author.
        if (auther.equals("")) {
            auther = bean.author;
        }

        queryKey = getIntent().getStringExtra("key");
        title = bean.title;
        if (title != null) {
            titleTag = "[" + title + "]";
        }
        if (auther != null) {
            authorTag = auther + " ";
        }

        // With author "A" and title "T", the label becomes "A [T]"; a null title leaves out the
        // bracketed part.
        queryView.setText("您正在查询： " + queryKey + suffix);
        titleView.setText(authorTag + titleTag);

        final ImageView zan = (ImageView) findViewById(R.id.tu_zans);
        final ImageView xia = (ImageView) findViewById(R.id.tu_xias);
        final ImageView fen = (ImageView) findViewById(R.id.tu_fens);

        zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
            }
        });

        // Share first reuses a file already saved under the computed name. Otherwise it shows the
        // loading dialog and downloads on a worker thread, and the handler opens the chooser once
        // the download finishes.
        fen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                String fileName = "";
                if (imageUrl.length() > 6)
                    fileName = imageUrl.substring(imageUrl.length() - 10);//截取出文件名称
                if (fileExists(saveDir + fileName)) {
                    shareContent("书法辞典", "书法辞海",
                            "http://zhushou.360.cn/detail/index/soft_id/1562658?recrefer=SE_D_%E4%B9%A6%E6%B3%95%E8%BE%9E%E6%B5%B7#nogo", saveDir + fileName);
                } else {
                    showLoading("数据处理中,请稍后");
                    // The download runs off the UI thread. Both outcomes return to the UI thread
                    // before touching views: success through the handler, failure through
                    // runOnUiThread.
                    Thread th = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String fileName = "";
                                if (imageUrl.length() > 6)
                                    fileName = imageUrl.substring(imageUrl.length() - 10);//截取出文件名称

                                FileDownloader loader = new FileDownloader();

                                loader.download(imageUrl, "calletor", fileName);

                                handler.sendEmptyMessage(saveMessage);
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        loadingDialog.dismiss();
                                        Toast.makeText(YpPhotoshows.this, "图片下载失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                    });
                    th.start();
                }
            }
        });

        // Download has no loading dialog. It reports the target path at once, then saves in the
        // background; only a failure produces a second toast.
        xia.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View p1) {
                String fileName = "";
                if (imageUrl.length() > 6)
                    fileName = imageUrl.substring(imageUrl.length() - 10);//截取出文件名称
                // An existing file under the computed name is never fetched again; the toast just
                // reports where it already is.
                if (fileExists(saveDir + fileName)) {
                    Toast.makeText(YpPhotoshows.this, "已下载到:sd卡下calletor/" + fileName, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(YpPhotoshows.this, "存储到:sd卡下calletor/" + fileName, Toast.LENGTH_SHORT).show();
                    Thread th = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String fileName = "";
                                if (imageUrl.length() > 6)
                                    fileName = imageUrl.substring(imageUrl.length() - 10);//截取出文件名称
                                FileDownloader loader = new FileDownloader();
                                loader.download(imageUrl, "calletor", fileName);
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(YpPhotoshows.this, "图片下载失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                    th.start();
                }
                return;
            }
        });
        initImageLoader(this);

        Bundle bundle = getIntent().

                getExtras();
        String[] imageUrls = bundle.getStringArray("images");
        int pagerPosition = bundle.getInt("image_index", 0);

        // A position saved in the state bundle takes precedence over the "image_index" extra,
        // which itself defaults to the first page.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.ic_empty);
        builder.showImageOnFail(R.drawable.ic_error);
        // Clearing the view before each load keeps a recycled page from briefly showing the
        // previous image.
        builder.resetViewBeforeLoading(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);

        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300));
        displayOptions = builder.build();

        pagerAdapter = new ImagePagerAdapter(imageUrls, this);
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        viewPager.

                setAdapter(pagerAdapter);
        viewPager.

                setCurrentItem(pagerPosition);

        // The indicator is bound after the adapter and starting page are set, so it shows the
        // correct count and position.
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);

        toggleView.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View p1) {
                // A page whose image has not loaded yet has nothing to flip.
                if (!(pagerAdapter.photoView.getDrawable() instanceof BitmapDrawable)) {
                    return;
                }
                // This only updates the toggle colour; the bitmap is mirrored whichever branch
                // runs.
                if (mirrored) {
                    mirrored = false;
                    toggleView.setTextColor(Color.WHITE);
                } else {
                    mirrored = true;
                    toggleView.setTextColor(Color.RED);
                }

                // This is the view of the page shown, which setPrimaryItem keeps in photoView.
                BitmapDrawable bmpd = (BitmapDrawable) pagerAdapter.photoView.getDrawable();//强转为BitmapDrawable
                Bitmap bmp = bmpd.getBitmap();//取出Bitmap
                bmp = mirrorBitmap(bmp);
                pagerAdapter.photoView.setImageBitmap(bmp);
                // getItemPosition is not overridden, so PagerAdapter keeps every page in place;
                // the flipped bitmap stays on screen and no page is rebuilt.
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
