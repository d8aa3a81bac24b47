/*
 * Shows a paged, searchable list of rows for one category, taken from the launching intent's
 * "names" extra. Each request posts the page index, keyword and category to a server, and Gson
 * parses the reply into betiebean rows. loadPage appends a page to the shared items list behind
 * the existing adapter; reloadPage, used by search, appends and then binds a new PostAdapter.
 * Search, pull-to-refresh, load-more and tapping the row after the last data row all drive these
 * calls through the shared pageIndex, keyword and hasMore fields, and tapping a data row opens
 * beitiealldetail with that row.
 */
package calletor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import calletor.com.R;
import calletor.com.activity.adapter.PostAdapter;
import calletor.com.activity.bean.betiebean;
import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.ListView3;
import calletor.com.activity.utils.LoadingDialog;
import calletor.com.utils.ActivityUtils;

public class beitielist extends SecureActivity {
    /**
     * Runs at the end of onCreate, after category has been read, because the toolbar title is that
     * category.
     */
    private void initToolbar() {
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityUtils.setupWindow(this);
    }

    PostAdapter adapter;
    List<betiebean> items;
    ListView3 listView;
    ImageView searchButton;
    EditText searchInput;
    /**
     * Set to false only when a reply fails to parse, reset to true by search and refresh, and
     * checked before each load-more.
     */
    boolean hasMore = true;
    String category;
    /**
     * Passed to HttpClient with each request; it stays null until showLoading first runs, so the
     * first load in onCreate posts with no dialog.
     */
    private LoadingDialog mDialog = null;


    /**
     * Appends one page to items and refreshes the existing adapter in place; page must be a
     * decimal string, since it is parsed with Integer.valueOf before scrolling.
     */
    public void loadPage(final String page, String key, String names){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageindex",page);
        params.put("key",key);
        params.put("names",names);
        String url = "https://dict.example/xzqy3/beitielist.php?find=find";
        // The reply arrives in onResponse; a null body only shows the no-more-data toast and
        // leaves the list unchanged.
        HttpClient.getInstance().post(mDialog,this,url,params,new HttpClient.HttpCallback() {

            @Override
            public void onResponse(String content) {
                if(content!=null){
                    try {
                        Gson gson=new Gson();
                        // Any failure from here on, such as a reply that is not a JSON array of
                        // rows, lands in the catch below, which treats it as the end of the data.
                        final List<betiebean> newItems=gson.fromJson(content, new TypeToken<List<betiebean>>() {}.getType());
                        items.addAll(newItems);
                        adapter.notifyDataSetChanged();
                        // A page of fewer than 10 rows is the last one, e.g. 1 row after 10.
                        if(newItems.size() < 10){
                            listView.setNoMoreData();
                        }
                        // Scrolls after the list has handled the new rows, and page 0 stays at the
                        // top; with 10 old rows and 10 new ones, items holds 20 and the target is
                        // 20 - 10 + 1 = 11.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(Integer.valueOf(page) != 0){
                                    listView.smoothScrollToPosition(items.size() - newItems.size() + 1);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Stops further load-more requests until a search or refresh sets hasMore
                        // back to true.
                        hasMore = false;
                        listView.loadMoreComplete();
                        Toast.makeText(beitielist.this, "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                        listView.setNoMoreData();
                    }
                }else{
                    Toast.makeText(beitielist.this, "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Used by search: it appends the page and then binds a new PostAdapter over items, instead of
     * notifying the old adapter.
     */
    public void reloadPage(final String page, String key, String names) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageindex",page);
        params.put("key",key);
        params.put("names",names);
        String url = "https://dict.example/xzqy3/beitielist.php?find=find";
        HttpClient.getInstance().post(mDialog,this,url,params,new HttpClient.HttpCallback() {

            @Override
            public void onResponse(String content) {
                if(content!=null){
                    try {
                        Gson gson=new Gson();
                        final List<betiebean> newItems=gson.fromJson(content, new TypeToken<List<betiebean>>() {}.getType());
                        items.addAll(newItems);
                        adapter=new PostAdapter(beitielist.this, items);
                        listView.setAdapter(adapter);
                        // Callers clear items first, so for page 0 this equals the new row count;
                        // for example, 7 rows means there are no more pages.
                        if(items.size() < 10){
                            listView.setNoMoreData();
                        }
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(Integer.valueOf(page) != 0){
                                    listView.smoothScrollToPosition(items.size() - newItems.size() + 1);
                                }
                            }
                        });
                    } catch (Exception e) {
                        hasMore = false;
                        listView.loadMoreComplete();
                        Toast.makeText(beitielist.this, "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                        listView.setNoMoreData();
                    }
                }else{
                    Toast.makeText(beitielist.this, "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces mDialog with a new dialog, so it must run before the request that should hand that
     * dialog to HttpClient.
     */
    public void showLoading(String tips) {
        mDialog = LoadingDialog.create(this);
        mDialog.setMessage(tips);
        mDialog.show();
    }


    /**
     * Shared by every listener below; keyword keeps the last searched text, so load-more and
     * refresh continue the same search.
     */
    int pageIndex=0;
    String keyword="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.beitielist);
        Intent intent = getIntent();
        category = intent.getStringExtra("names");

        items=new ArrayList<betiebean>();

        searchButton = (ImageView) findViewById(R.id.search_imageview);
        searchInput = (EditText) findViewById(R.id.searchbar_et);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 切换软键盘显示状态
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        listView = (ListView3) findViewById(R.id.list);
        // The adapter wraps the same items list that loadPage appends to, which is why
        // notifyDataSetChanged is enough to show new rows.
        adapter = new PostAdapter(this, items);
        listView.setAdapter(adapter);
        // Loads the first page with an empty keyword; mDialog is still null at this point.
        loadPage(pageIndex+"",keyword,category);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // && binds tighter than ||, so the ACTION_DOWN test applies only to the Enter-key
                // test, which a null event skips; any of the listed action ids starts a search on
                // its own.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && KeyEvent.KEYCODE_ENTER == event
                        .getKeyCode())
                        && KeyEvent.ACTION_DOWN == event.getAction()) {
                    // Order matters: items is cleared before the reply appends to it, and
                    // showLoading runs before reloadPage so the new dialog reaches HttpClient.
                    pageIndex = 0;
                    items.clear();
                    showLoading("加载中");
                    keyword = searchInput.getText().toString();
                    reloadPage(pageIndex+"",keyword,category);
                    hasMore = true;
                    listView.startRefresh();
                }
                // Returning false leaves the editor action to its default handling as well.
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the same reset and search as the editor action above.
                pageIndex = 0;
                items.clear();
                showLoading("加载中");
                keyword = searchInput.getText().toString();
                reloadPage(pageIndex+"",keyword,category);
                hasMore = true;
                listView.startRefresh();
            }
        });

        listView.setOnLoadMoreListener(new ListView3.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once hasMore is false, load-more does nothing until a search or refresh resets
                // it.
                if(hasMore){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a 2000 ms delay, advances the page; loadMoreComplete runs as
                            // soon as the request starts, not when its reply arrives.
                            pageIndex++;
                            loadPage(pageIndex+"",keyword,category);
                            listView.loadMoreComplete();
                        }
                    },2000);
                }
            }
        });

        listView.setOnRefreshListener(new ListView3.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay, restarts from page 0 with the current keyword, clearing
                // items first so the reply is not appended to old rows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading("加载中");
                        pageIndex = 0;
                        items.clear();
                        loadPage(pageIndex+"",keyword,category);
                        listView.refreshComplete();
                        listView.startRefresh();
                        hasMore = true;
                    }
                }, 2000);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击数据项之后的那一项时加载下一页
                if (position == items.size() + 1) {
                    // With 20 data rows, this branch fires at position 21 and fetches the next
                    // page behind a loading dialog, without the load-more delay.
                    pageIndex++;
                    showLoading("加载中...");
                    loadPage(pageIndex + "", keyword,category);
                    listView.loadMoreComplete();
                } else {
                    // Other positions are read through the parent's adapter and cast to betiebean,
                    // and the row is passed to the detail screen as the "bb" extra.
                    betiebean item = (betiebean) parent.getItemAtPosition(position);
                    Intent intent = new Intent();
                    intent.putExtra("bb", item);
                    intent.setClass(beitielist.this, beitiealldetail.class);
                    startActivity(intent);
                }
            }
        });
        initToolbar();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no break, so after finish the case falls through to default and the
                // superclass handler still runs.
                finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
