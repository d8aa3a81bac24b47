/*
 * Serves the same paged, searchable list of betiebean rows as the list screen, but sends every
 * request to the by-type endpoint. A tapped row opens beitiealldetail. The fields items, adapter,
 * listView and hasMore are shared with AppendPageCallback and ReloadPageCallback. loadPage appends
 * through AppendPageCallback for the first page, refresh and load-more, while loadSearchResults
 * goes through ReloadPageCallback. A tap on the position just past the last row loads the next
 * page.
 */
package calletor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

import calletor.com.R;
import calletor.com.activity.adapter.PostAdapter;
import calletor.com.activity.bean.betiebean;
import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.ListView3;
import calletor.com.activity.utils.LoadingDialog;

public class BeitieSearchFragment extends Fragment {
    PostAdapter adapter;
    ImageView searchButton;
    EditText searchBar;
    ListView3 listView;
    /**
     * Filled by the callbacks' addAll; emptied before each search or refresh.
     */
    List<betiebean> items;
    String baseUrl = "";
    /**
     * Reused by refresh and load-more so paging continues the last search.
     */
    String keyword = "";
    /**
     * Sent as pageindex; 0 after a search or refresh, incremented by load-more and by a tap past
     * the last row.
     */
    int pageIndex = 0;
    /**
     * Whatever showLoading last created; each request passes the current one to HttpClient.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Cleared by a callback on a failed parse; load-more is skipped while false.
     */
    boolean hasMore = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and pans the window when it does appear.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        x.view().inject(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =inflater.inflate(calletor.com.R.layout.layout_2, null);
        listView = view.findViewById(calletor.com.R.id.list);
        searchButton=view.findViewById(R.id.search_imageview);
        searchBar=view.findViewById(R.id.searchbar_et);
        // Shown before loadPage below so the first request gets this dialog.
        showLoading("加载中");
        items=new ArrayList<>();
        adapter = new PostAdapter(getActivity(), items);
        Handler mHandler=new Handler();
        listView.setAdapter(adapter);

        // Initial page 0 with an empty keyword, appended by AppendPageCallback.
        loadPage(pageIndex,keyword);
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 处理事件
                    pageIndex=0;
                    // items is cleared before the request since ReloadPageCallback only adds to
                    // it; hasMore and the footer are reset so a search can page again after an
                    // earlier end of data.
                    items.clear();
                    showLoading("加载中");
                    keyword=searchBar.getText().toString();
                    loadSearchResults(pageIndex,keyword);
                    hasMore=true;
                    listView.resetLoadMore();
                }
                // false leaves the editor action unconsumed so its default handling continues.
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset and request as the editor action above.
                pageIndex=0;
                items.clear();
                showLoading("加载中");
                keyword=searchBar.getText().toString();
                loadSearchResults(pageIndex,keyword);
                hasMore=true;
                listView.resetLoadMore();
            }
        });
        //设置适配器
        listView.setAdapter(adapter);
        //设置刷新回调接口
        listView.setOnRefreshListener(new ListView3.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 最初的几条数据
                        showLoading("加载中");
                        // Reloads page 0 after a two-second delay into the cleared items through
                        // loadPage, keeping the current adapter.
                        pageIndex = 0;
                        items.clear();
                        loadPage(pageIndex,keyword);
                        listView.refreshComplete();
                        listView.resetLoadMore();
                        hasMore=true;
                    }
                }, 2000);
            }
        });
        //设置加载回调接口
        listView.setOnLoadMoreListener(new ListView3.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing is scheduled once hasMore is false.
                if (hasMore) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Next page with the current keyword, sent two seconds after the list
                            // asks for more.
                            pageIndex++;
                            showLoading("加载中");
                            loadPage(pageIndex, keyword);
                            listView.loadMoreComplete();
                        }
                    }, 2000);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 点击底部一行时加载下一页
                if(position == items.size()+1) {
                    // With 10 rows this is position 11, the row after the last one; it requests
                    // the next page with the current keyword instead of opening a detail.
                    pageIndex++;
                    showLoading("加载中...");
                    loadPage(pageIndex, keyword);
                    listView.loadMoreComplete();
                }else{
                    // Any other position is treated as a betiebean row and passed as extra bb.
                    betiebean item=(betiebean) parent.getItemAtPosition(position);
                    Intent intent=new Intent();
                    intent.putExtra("bb",item);
                    intent.setClass(getActivity(),beitiealldetail.class);
                    startActivity(intent);
                }
            }


        });
        return view;
    }
    /**
     * Posts pageindex and key to the by-type endpoint; AppendPageCallback also uses the page
     * number to decide whether to scroll.
     */
    public void loadPage(int pageIndex,String key){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("pageindex", pageIndex + "");
        params.put("key", key);
        HttpClient.getInstance().request(loadingDialog,getActivity(), "https://api.example/xzqy3/beitiebytype.php?find=find", params,
                new AppendPageCallback(this, pageIndex));
    }
    /**
     * Goes to the same by-type endpoint as loadPage, so later pages continue this search.
     * ReloadPageCallback then rebuilds the adapter over items.
     */
    public void loadSearchResults(int pageIndex,String key) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("pageindex", pageIndex + "");
        params.put("key", key);
        HttpClient.getInstance().request(loadingDialog,getActivity(), "https://api.example/xzqy3/beitiebytype.php?find=find", params,
                new ReloadPageCallback(this, pageIndex));
    }
    /**
     * Creates and stores a new dialog, which the next request picks up.
     */
    public void showLoading(String msg) {
        loadingDialog = LoadingDialog.show(getActivity());
        loadingDialog.setMessage(msg);
        loadingDialog.show();

    }
}
