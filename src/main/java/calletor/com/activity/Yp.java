/*
 * Shows a searchable grid of calligraphy samples for one Chinese character, with a list of authors
 * that can narrow the results. onCreate reads the starting character from the launching intent,
 * wires the search button, floating button, keyboard action, author list, pull-to-refresh and
 * load-more, then issues the first author and sample requests. Each search path validates the
 * input, resets page, authorid, auther and both lists, then calls initDataAuthor and initData.
 * Responses arrive in HttpClient callbacks that append to ypbeans and autherBeans and notify the
 * adapters. The fields keyword, authorid and page together form the query that initData and
 * initData2 send.
 */
package calletor.com.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import calletor.com.R;
import calletor.com.activity.adapter.AutherAdapter;
import calletor.com.activity.adapter.YpAdapter;
import calletor.com.activity.bean.AutherBean;
import calletor.com.activity.bean.Ypbean;
import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.LoadingDialog;
import calletor.com.activity.utils.RelativeDateFormat;
import calletor.com.activity.utils.StatusBarUtils;

@ContentView(R.layout.yp)
public class Yp extends ExitConfirmActivity {
    @ViewInject(R.id.ypgrid)
    GridView ypgrid;

    @ViewInject(R.id.recyle2)
    RecyclerView authorRecycler;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.mClassicsHeader)
    private ClassicsHeader mClassicsHeader;
    @ViewInject(R.id.et_search)
    private EditText mInputSearch;
    @ViewInject(R.id.ivDeleteText)
    private ImageView mIvDelete;
    @ViewInject(R.id.author)
    Button mAuthorButton;
    @ViewInject(R.id.scroll)
    ScrollView authorScrollView;
    private Drawable mHeaderDrawable;
    @ViewInject(R.id.bk)
    ImageView backbtn;
    /**
     * Bound to autherBeans in onCreate, so author results must be added to that same list instance
     * for the adapter to show them.
     */
    AutherAdapter autherAdapter;
    YpAdapter ypAdapter;
    /**
     * The single character being searched; it is set from the intent extra "key" and replaced on
     * each validated search.
     */
    String keyword ="";
    @ViewInject(R.id.btnSearch)
    ImageButton searchbtn;
    /**
     * Null until showLoading first runs, so the requests issued directly from onCreate pass null
     * to HttpClient.request.
     */
    private LoadingDialog loadingDialog = null;
    @ViewInject(R.id.fab)
    Button fabButton;
    /**
     * page is a row offset, not a page number: load-more adds pageSize, so successive requests
     * send 0, 30, 60 and so on.
     */
    int pageSize = 30;
    int page = 0;
    /**
     * When true, the next click on the author button hides the author list; when false, the next
     * click shows it again.
     */
    boolean isClosed=true;
    List<AutherBean> autherBeans = new ArrayList<>();
    List<Ypbean> ypbeans = new ArrayList<>();
    /**
     * Empty until an author is tapped; it is sent as the authorid query parameter and also decides
     * which author row updateAuthorSelection marks.
     */
    String authorid = "";
    /**
     * Display name of the tapped author, forwarded to the detail screen; searches and refreshes
     * clear it back to empty.
     */
    String auther = "";

    /**
     * Appends one batch of samples to the existing adapter's list; used for the first load,
     * pull-to-refresh and load-more, so callers clear ypbeans first when they want a fresh list.
     */
    private void initData2(){
        HashMap<String, String> params_user = new HashMap<String, String>();
        String url="https://calligraphy.example/xzqy3/myyp.php?title="+keyword+"&authorid="+authorid+"&page="+page+"&pagesize="+pageSize;

        //创建请求
        HttpClient.getInstance().request(loadingDialog,this,url, params_user, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String response) {
                // The server may send the literal text "null" for no results; in that case nothing
                // is parsed and the adapter is only notified.
                if(response != null && !response.equals("null")) {
                    Gson gson = new Gson();
                    List<Ypbean> newdatas = gson.fromJson(response, new TypeToken<List<Ypbean>>() {
                    }.getType());
                    ypbeans.addAll(newdatas);
                }
                ypAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same request as initData2, but a non-null response also builds a new YpAdapter over ypbeans
     * and attaches it to the grid; used after a new search or author selection.
     */
    private void initData(){
        HashMap<String, String> params_user = new HashMap<String, String>();
        String url="https://calligraphy.example/xzqy3/myyp.php?title="+keyword+"&authorid="+authorid+"&page="+page+"&pagesize="+pageSize;

        //创建请求
        HttpClient.getInstance().request(loadingDialog,this,url, params_user, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String response) {
                if(response != null && !response.equals("null")) {
                    Gson gson = new Gson();
                    List<Ypbean> newdatas = gson.fromJson(response, new TypeToken<List<Ypbean>>() {
                    }.getType());
                    ypbeans.addAll(newdatas);
                    ypAdapter = new YpAdapter(Yp.this, ypbeans);
                    ypgrid.setAdapter(ypAdapter);
                }
                // Runs even when the response was "null", and then notifies whichever adapter was
                // last attached.
                ypAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 判断是否是汉字
     */
    public static boolean isChineseChar(char c) {
        // Covers the CJK Unified Ideographs block U+4E00 to U+9FA5, so punctuation, Latin letters
        // and characters outside that range count as non-Chinese.
        return c >= 0x4E00 &&  c <= 0x9FA5;
    }

    /**
     * 判断字符串是否包含汉字
     */
    public static boolean containsChinese(String str){
        // Null, empty and whitespace-only strings skip the loop and return false; otherwise one
        // Chinese character anywhere is enough, so "a永" returns true.
        if(str != null && !"".equals(str.trim())){
            for(int i = 0; i < str.length(); i++){
                if(isChineseChar(str.charAt(i))) return true;
            }
        }
        return false;
    }
    /**
     * Fetches the authors for the given character and appends them to autherBeans; despite the
     * parameter name, every caller passes keyword, which is sent as the title parameter.
     */
    private void initDataAuthor(String authorid){
        HashMap<String, String> params_user = new HashMap<String, String>();
        String url="https://calligraphy.example/xzqy3/myypauthor.php?title="+authorid;
        //创建请求
        HttpClient.getInstance().request(loadingDialog,this,url, params_user, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String response) {
                if(!response.equals("null")) {
                    Gson gson = new Gson();
                    List<AutherBean> newdatas = gson.fromJson(response, new TypeToken<List<AutherBean>>() {
                    }.getType());
                    autherBeans.addAll(newdatas);
                }

                // Called whether or not data arrived, so the list redraws even after callers have
                // cleared it.
                autherAdapter.notifyDataSetChanged();
            }
        });
    }

    // 只把当前选中的名家标记为选中
    private void updateAuthorSelection(){
        // Compares each id with authorid by equals, so at most the rows whose id matches are
        // selected; after a search resets authorid to empty, no row with a non-empty id stays
        // selected.
        for(int i=0;i<autherBeans.size();i++){
            if(autherBeans.get(i).id.equals(authorid)){
                autherBeans.get(i).setIsselect(true);
            }else{
                autherBeans.get(i).setIsselect(false);
            }
        }
        autherAdapter.notifyDataSetChanged();
    }

    public void showHint(String str){
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.r_okdialogview);
        Window window = dialog.getWindow();
        Random rand = new Random();
        // nextInt(4) returns 0 to 3, picking one of the four window animations at random for each
        // hint.
        int r = rand.nextInt(3+1);
        switch (r){
            case 0:
                window.setWindowAnimations(R.style.dialogWindowAnim1);
                break;
            case 1:
                window.setWindowAnimations(R.style.dialogWindowAnim2);
                break;
            case 2:
                window.setWindowAnimations(R.style.dialogWindowAnim3);
                break;
            case 3:
                window.setWindowAnimations(R.style.dialogWindowAnim4);
                break;
        }
        TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
        dialog_title.setText("提示");
        TextView dialog_message = (TextView) dialog.findViewById(R.id.dialog_message);
        dialog_message.setText(str);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showLoading(String str){
        // Each call creates a new dialog and stores it in loadingDialog, which the next request
        // passes to HttpClient.
        loadingDialog = LoadingDialog.show(this);
        loadingDialog.setMessage(str);
        loadingDialog.show();
    }
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#e6e6e6"));//设置状态栏颜色值
        StatusBarUtils.setStatusBarFlags(this, false,true);//设置字体颜色
        StatusBarUtils.setStatusBarTextMode(this,StatusBarUtils.TYPE_PLATFORM,true);
        // 7*24*60*60*1000 is 604,800,000 ms, one week, which fits in an int; the header then shows
        // a last-update time up to a week before now.
        int dateDiff = new Random().nextInt(7*24*60*60*1000);
        mClassicsHeader =(ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - dateDiff));//设置刷新成功显示时间
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new RelativeDateFormat("更新于 %s"));
        ImageView mHeaderImage = (ImageView) mClassicsHeader.findViewById(com.scwang.smartrefresh.layout.R.id.srl_classics_arrow);

        mHeaderDrawable = mHeaderImage.getDrawable();
        // When the arrow image is layered, only its first layer is kept in mHeaderDrawable.
        if (mHeaderDrawable instanceof LayerDrawable) {

            mHeaderDrawable=((LayerDrawable) mHeaderDrawable).getDrawable(0);
        }

        Intent intent = getIntent();
        String key = intent.getStringExtra("key");
        keyword = key;
        mInputSearch.setText(key);
        // Puts the cursor after the prefilled character, so for "永" the selection index is 1.
        mInputSearch.setSelection(key.length());
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order: empty input hints for one character, input with no Chinese
                // character hints that it is not all Chinese, then more than one character hints
                // again; so "a" fails the second check and "永和" fails the third.
                keyword = mInputSearch.getText().toString().trim();
                if(keyword.trim().equals("")){
                    showHint("请输入一个汉字");
                    return;
                }
                if(containsChinese(keyword) == false){
                    showHint("您输入的不全是汉字");
                    return;
                }
                if(keyword.length()>1){
                    showHint("请输入一个汉字");
                    return;
                }
                // A new search drops the author filter and offset, and clears both lists before
                // the two requests, so their results are not appended to the previous search.
                auther = "";
                page = 0;
                authorid="";
                ypbeans.clear();
                autherBeans.clear();
                showLoading("加载中,请稍后...");
                initDataAuthor(keyword);//名家数据
                initData();
            }
        });
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same validation and reset as the search button, so both buttons start an
                // identical search.
                keyword = mInputSearch.getText().toString().trim();
                if(keyword.trim().equals("")){
                    showHint("请输入一个汉字");
                    return;
                }
                if(containsChinese(keyword) == false){
                    showHint("您输入的不全是汉字");
                    return;
                }
                if(keyword.length()>1){
                    showHint("请输入一个汉字");
                    return;
                }
                auther = "";
                page = 0;
                authorid="";
                ypbeans.clear();
                autherBeans.clear();
                showLoading("加载中,请稍后...");
                initDataAuthor(keyword);//名家数据
                initData();
            }
        });

        mInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send, done, next and unspecified IME actions, and also an Enter
                // key-down, as a search request.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        ||actionId==EditorInfo.IME_ACTION_UNSPECIFIED
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    keyword = mInputSearch.getText().toString().trim();
                    if(keyword.trim().equals("")){
                        showHint("请输入一个汉字");
                        return false;
                    }
                    if(containsChinese(keyword) == false){
                        showHint("您输入的不全是汉字");
                        return false;
                    }
                    if(keyword.length()>1){
                        showHint("请输入一个汉字");
                        return false;
                    }
                    auther = "";
                    page = 0;
                    authorid="";
                    ypbeans.clear();
                    autherBeans.clear();
                    showLoading("加载中,请稍后...");
                    initDataAuthor(keyword);//名家数据
                    initData();
                    // Every branch returns false, so the editor action is never marked as
                    // consumed.
                    return false;
                }
                return false;
            }
        });
        mAuthorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides hiding or showing the list, the button colours toggle between white on
                // primary (list shown) and black on white (list hidden).
                if(isClosed){
                    isClosed = false;
                    authorScrollView.setVisibility(View.GONE);
                    mAuthorButton.setBackgroundColor(getResources().getColor(R.color.white));
                    mAuthorButton.setTextColor(getResources().getColor(R.color.black));
                }else{
                    isClosed = true;
                    authorScrollView.setVisibility(View.VISIBLE);
                    mAuthorButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    mAuthorButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        authorRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);


        authorRecycler.setLayoutManager(manager);//LayoutManager是线型布局（可以上下滚动或者水平滚动）
        // Replaces the manager set on the line above with an explicitly vertical, non-reversed
        // one.
        authorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        authorRecycler.setNestedScrollingEnabled(true);
        // A fresh list is created before the adapter is built, so the adapter and later addAll
        // calls share this instance.
        autherBeans = new ArrayList<>();
        autherAdapter = new AutherAdapter(this,autherBeans);
        authorRecycler.setAdapter(autherAdapter);
        ypgrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ypAdapter = new YpAdapter(this,ypbeans);
        ypgrid.setAdapter(ypAdapter);
        // The clear icon is shown only when the intent supplied a non-empty starting character.
        if(mInputSearch.getText().toString().length()>0)mIvDelete.setVisibility(View.VISIBLE);


        ypgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Ypbean ypbean = (Ypbean) parent.getItemAtPosition(position);//获取点击项的数据bean
                Intent intent=new Intent();
                intent.putExtra("key",keyword);
                intent.putExtra("yp",ypbean);
                intent.putExtra("auther",auther);
                // The detail screen gets a one-element image array built from the site root plus
                // the tapped item's img path.
                String[] strs = {"https://calligraphy.example/"+ypbean.img};
                intent.putExtra("images",strs);
                intent.setClass(Yp.this, YpPhotoshows.class);
                Yp.this.startActivity(intent);
            }
        });
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputSearch.setText("");
                mIvDelete.setVisibility(View.GONE);
            }
        });
        // Initial load uses initData2 because the grid adapter already exists from onCreate.
        initDataAuthor(keyword);
        initData2();
        autherAdapter.setOnItemClickListener(new AutherAdapter.OnAutherClickListener() {
            @Override
            public void onItemClick(View view, AutherBean userData, int pos) {
                // Tapping an author filters the samples to that author: selection marks are
                // refreshed, the offset and sample list are reset, and initData refetches with the
                // new authorid while the author list itself is kept.
                authorid = userData.id;
                updateAuthorSelection();
                page = 0;
                ypbeans.clear();
                auther = userData.author;
                initData();

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) { //下拉刷新
                // Work runs 500 ms after the pull gesture on the refresh layout's view.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // authorid is not reset here, so a refresh keeps any author filter while
                        // clearing the author name and reloading both lists.
                        auther = "";
                        page = 0;
                        ypbeans.clear();
                        autherBeans.clear();
                        showLoading("加载中,请稍后...");
                        initDataAuthor(keyword);//名家数据
                        initData2();

                        // The refresh indicator is closed as soon as the requests are issued, not
                        // when their callbacks run, and resetNoMoreData re-enables loading further
                        // pages.
                        refreshlayout.finishRefresh();
                        refreshlayout.resetNoMoreData();
                    }
                }, 500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) { //加载更多
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances the offset by one page before requesting, so the new batch is
                        // appended after the rows already in ypbeans.
                        page = page+pageSize;
                        showLoading("加载中,请稍后...");
                        initData2();

                        // Load-more stays enabled and its indicator is closed right after the
                        // request is sent.
                        refreshlayout.setEnableLoadMore(true);
                        refreshlayout.finishLoadMore();
                    }
                }, 500);
            }
        });

    }
}
