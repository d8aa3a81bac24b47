/*
 * Renders the rows of a ListView's adapter into tall bitmaps, one per page of countPerPage rows.
 * Each page is written as a JPEG file, and the bitmaps are also kept when in-memory mode is set.
 * Builder gathers the options and builds an instance. start() then creates a main-looper Handler
 * and a worker thread. The thread calls getBitmap for each page and fills filePaths and
 * memoryDatas, then posts messages so the callbacks run on the main thread.
 */
package calletor.com.activity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView截屏
 */
public class ListViewToBitmap {
    private ListView mListView;
    private ListAdapter mAdapter;
    private int childCount;
    /**
     * Rows per page. The default Integer.MAX_VALUE puts all rows in one bitmap. It must be above
     * zero, because start() divides by it.
     */
    private int countPerPage = Integer.MAX_VALUE;
    private Handler uiThreadHandler;
    private File filesDir;

    private boolean inMemory = false;
    private InMemoryCallBack inMemoryCallBack;
    private List<Bitmap> memoryDatas = new ArrayList<>();

    /**
     * Starts true and nothing sets it false, so every run writes files. setInFile only attaches
     * the callback.
     */
    private boolean inFile = true;
    private InFileCallBack inFileCallBack;
    private List<String> filePaths = new ArrayList<>();

    private final static int MEMORY_HANDLED = 1;
    private final static int FILE_HANDLED = 2;

    public interface InFileCallBack {
        void onSuccess(List<String> filePaths);
    }

    public interface InMemoryCallBack {
        void onSuccess(List<Bitmap> bitmaps);
    }

    public ListViewToBitmap(ListView listView) {
        this(listView, Integer.MAX_VALUE);
    }

    public ListViewToBitmap(ListView listView, int count_per_page) {
        this.mListView = listView;
        this.mAdapter = listView.getAdapter();
        // The row count is read once here, so rows the adapter gains later are not captured.
        this.childCount = this.mAdapter.getCount();
        this.countPerPage = count_per_page;

        Context context = mListView.getContext();
        filesDir = context.getExternalCacheDir();
        if (filesDir == null) {
            // 外部缓存目录不可用时使用内部缓存目录
            filesDir = context.getCacheDir();
        }
    }

    protected void setInMemory(InMemoryCallBack inMemoryCallBack) {
        this.inMemory = true;
        this.inMemoryCallBack = inMemoryCallBack;
    }

    protected void setInFile(InFileCallBack inFileCallBack) {
        this.inFile = true;
        this.inFileCallBack = inFileCallBack;
    }

    public void start() {
        if (uiThreadHandler == null) {
            // Bound to the main looper, so the callbacks run on the UI thread whichever thread
            // calls start(). Later calls reuse it.
            uiThreadHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MEMORY_HANDLED:
                            if (inMemory && inMemoryCallBack != null) {
                                inMemoryCallBack.onSuccess(memoryDatas);
                            }
                            break;

                        case FILE_HANDLED:
                            if (inFile && inFileCallBack != null) {
                                inFileCallBack.onSuccess(filePaths);
                            }
                            break;
                    }
                }
            };
        }

        new Thread() {
            @Override
            public void run() {
                // Ceiling division, for example 25 rows at 10 per page gives 2, plus 1 for the
                // remainder 5, so 3 pages. Zero rows gives 0 pages, and the callbacks still get
                // empty lists.
                int countTotal = childCount / countPerPage;
                if (childCount % countPerPage > 0) {
                    countTotal += 1;
                }
                for (int i = 0; i < countTotal; i++) {
                    Bitmap bitmap = getBitmap(i);
                    if (inFile) {
                        // bitmapToFile returns null when writing fails, and that null is still
                        // added to the list.
                        String newPath = bitmapToFile(bitmap);
                        filePaths.add(newPath);
                    }
                    if (inMemory) {
                        memoryDatas.add(bitmap);
                    } else {
                        // A page that is not kept in memory is freed at once, because its file
                        // already holds the image.
                        bitmap.recycle();
                    }
                }
                // Messages are sent only after every page is done, so the callbacks receive
                // complete lists.
                if (inFile) {
                    uiThreadHandler.sendEmptyMessage(FILE_HANDLED);
                }
                if (inMemory) {
                    uiThreadHandler.sendEmptyMessage(MEMORY_HANDLED);
                }
            }
        }.start();
    }

    private String bitmapToFile(Bitmap bitmap) {
        try {
            File file = getFile();
            file.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 30. Any exception in this block is printed and the method returns
            // null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            bos.flush();
            bos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 获取新的图片文件名
    private File getFile() {
        // Names the file by the current millisecond time. If that name is taken, the method calls
        // itself again until the clock gives a free name.
        File file = new File(filesDir, System.currentTimeMillis() + ".jpg");
        if (file.exists()) return getFile();
        else return file;
    }

    Bitmap getBitmap(int position) {
        // Page 2 at 10 per page with 25 rows gives startIndex 20 and endIndex min(30, 25) = 25, so
        // rows 20 to 24.
        int startIndex = position * countPerPage;
        int endIndex = startIndex + countPerPage <= childCount ? startIndex + countPerPage : childCount;
        int allHeight = 0;
        // Rows are measured at the list's current width with unbounded height, so the ListView
        // must already be laid out with a nonzero width.
        int viewWidthParam = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.EXACTLY);
        int viewHeightParam = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        List<Bitmap> bitmapList = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            // A null convertView makes the adapter build a fresh view for each row, not reuse one
            // shown on screen.
            View view = mAdapter.getView(i, null, mListView);
            view.measure(viewWidthParam, viewHeightParam);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmapList.add(view.getDrawingCache());
            allHeight += view.getMeasuredHeight();
        }
        // The page is as wide as the list and as tall as its rows combined. RGB_565 uses 2 bytes
        // per pixel and has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(mListView.getWidth(), allHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int startHeight = 0;
        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap bm = bitmapList.get(i);
            // Stacks the row images top to bottom, and recycles each drawing cache once it is
            // copied onto the page.
            canvas.drawBitmap(bm, 0, startHeight, paint);
            startHeight += bm.getHeight();
            bm.recycle();
        }
        return bitmap;
    }


    /**
     * Collects options, then build() passes them to the constructor and the setters. inFile
     * defaults to false here, but the built object writes files either way.
     */
    public static class Builder {
        private ListView listView;
        private int count_per_page = Integer.MAX_VALUE;
        private boolean inMemory;
        private boolean inFile;
        private InMemoryCallBack inMemoryCallBack;
        private InFileCallBack inFileCallBack;

        public Builder(ListView ListView) {
            listView = ListView;
        }

        public Builder countPerPage(int countPerPage) {
            count_per_page = countPerPage;
            return this;
        }

        public Builder inMemory(InMemoryCallBack callBack) {
            inMemory = true;
            inMemoryCallBack = callBack;
            return this;
        }

        public Builder inFile(InFileCallBack callBack) {
            inFile = true;
            inFileCallBack = callBack;
            return this;
        }

        public ListViewToBitmap build() {
            ListViewToBitmap results = new ListViewToBitmap(listView, count_per_page);
            if (inMemory) results.setInMemory(inMemoryCallBack);
            if (inFile) results.setInFile(inFileCallBack);
            return results;
        }
    }
}
