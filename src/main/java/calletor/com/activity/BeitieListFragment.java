/*
 * Shows a paged, searchable list of betiebean rows and opens beitiealldetail for a tapped row. The
 * fields items, adapter, listView, hasMore, keyword and pageIndex are shared with
 * AppendListCallback and ReloadListCallback, which fill items from the responses. The first load,
 * refresh and load-more go through loadPage, which appends to the current adapter. A search goes
 * through loadSearchResults, which installs a new adapter. Every request path calls showLoading
 * first, because the current loadingDialog is what gets handed to HttpClient.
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

public class BeitieListFragment extends Fragment {
    PostAdapter adapter;
    ImageView searchButton;
    EditText searchBar;
    ListView3 listView;
    /**
     * Created here but appended to by the response callbacks; it is cleared before a search or
     * refresh so their addAll starts from empty.
     */
    List<betiebean> items;
    String baseUrl = "https://api.example/xzqy3/beitie1.php?pageindex=0&find=find&key=";
    /**
     * Replaced on each showLoading call; loadPage and loadSearchResults pass whichever dialog is
     * current, so showLoading has to run before them.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Last submitted search text; refresh and load-more reuse it so later pages stay within that
     * search.
     */
    String keyword = "";
    /**
     * Sent as pageindex; reset to 0 by a search or refresh and raised by one on each load-more.
     */
    int pageIndex = 0;
    /**
     * Set false by a callback whose response failed to parse; while false, onLoadMore sends
     * nothing.
     */
    boolean hasMore = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Pans the window instead of resizing it for the keyboard, and keeps the keyboard hidden
        // when the screen opens.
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
        // Inflated with a null parent, so layout params from container are not applied to the root
        // view.
        View view =inflater.inflate(R.layout.layout_1, null);
        listView = view.findViewById(R.id.list);
        searchButton=view.findViewById(R.id.search_imageview);
        searchBar=view.findViewById(R.id.searchbar_et);
        items=new ArrayList<>();
        Handler mHandler=new Handler();
        // The dialog must exist before the first loadPage below, which passes it to HttpClient.
        showLoading("加载中...");
        adapter = new PostAdapter(getActivity(), items);
        listView.setAdapter(adapter);


        // First page, with the empty keyword, appended by AppendListCallback.
        loadPage(pageIndex,keyword);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging and items are reset before the request because ReloadListCallback adds to
                // items rather than replacing them; hasMore and the load-more footer are reset so
                // paging works again after an earlier end of data.
                pageIndex=0;
                items.clear();
                showLoading("加载中");
                keyword=searchBar.getText().toString();
                loadSearchResults(pageIndex,keyword);
                hasMore=true;
                listView.resetLoadMore();
            }
        });
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listed IME actions and a hardware Enter key-down all run the same search as
                // the button.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 处理事件
                    pageIndex=0;
                    items.clear();
                    showLoading("加载中");
                    keyword=searchBar.getText().toString();
                    loadSearchResults(pageIndex,keyword);
                    hasMore=true;
                    listView.resetLoadMore();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        //设置适配器
        listView.setAdapter(adapter);

        //设置加载回调接口
        listView.setOnLoadMoreListener(new ListView3.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When hasMore is false nothing is scheduled, and loadMoreComplete is not called
                // from here.
                if (hasMore) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a two-second delay, the next page number is requested with the
                            // current keyword and appended through AppendListCallback.
                            pageIndex++;
                            showLoading("加载中");
                            loadPage(pageIndex, keyword);
                            // Runs as soon as loadPage returns, independent of when the response
                            // arrives.
                            listView.loadMoreComplete();
                        }
                    }, 2000);
                }
            }
        });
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
                        // Refresh reloads page 0 through loadPage, so the rows return through
                        // AppendListCallback into the just-cleared items and the existing adapter
                        // is kept.
                        pageIndex = 0;
                        items.clear();
                        loadPage(pageIndex,keyword);
                        listView.refreshComplete();
                        hasMore=true;
                        listView.resetLoadMore();

                    }
                }, 2000);
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                      long id) {

                    // The cast relies on the adapter's rows being betiebean; putExtra only
                    // compiles because betiebean is Serializable or Parcelable.
                    betiebean item=(betiebean) parent.getItemAtPosition(position);
                    Intent intent=new Intent();
                    intent.putExtra("bb",item);
                    intent.setClass(getActivity(),beitiealldetail.class);
                    startActivity(intent);

            }


        });

        return view;
    }
    /**
     * Sends pageindex and key to the beitie1 endpoint; the page number also goes to
     * AppendListCallback, where it decides whether to scroll.
     */
    public void loadPage(int pageIndex,String key){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("pageindex", pageIndex + "");
        params.put("key", key);
        HttpClient.getInstance().request(loadingDialog,getActivity(), "https://api.example/xzqy3/beitie1.php?find=find", params,
                new AppendListCallback(this, pageIndex));
    }
    /**
     * Same endpoint and parameters as loadPage; only the callback differs, and ReloadListCallback
     * sets a new PostAdapter over items after adding the rows.
     */
    public void loadSearchResults(int pageIndex,String key) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("pageindex", pageIndex + "");
        params.put("key", key);
        HttpClient.getInstance().request(loadingDialog,getActivity(), "https://api.example/xzqy3/beitie1.php?find=find", params,
                new ReloadListCallback(this, pageIndex));
    }
    /**
     * Creates a new dialog on each call and stores it for the next request to pick up.
     */
    public void showLoading(String msg) {
        loadingDialog = LoadingDialog.show(getActivity());
        loadingDialog.setMessage(msg);
        loadingDialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
