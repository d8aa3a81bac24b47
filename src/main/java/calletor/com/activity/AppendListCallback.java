/*
 * Handles one page response for BeitieListFragment. It parses the body into betiebean rows,
 * appends them to the fragment's shared items list, refreshes the existing adapter, and then posts
 * AppendListScrollRunnable to scroll toward the new rows. Any exception while parsing or appending
 * is taken as the end of paging.
 */
package calletor.com.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import calletor.com.activity.bean.betiebean;
import calletor.com.activity.utils.HttpClient;

class AppendListCallback implements HttpClient.HttpCallback {
    final BeitieListFragment fragment;
    /**
     * Read only by the scroll runnable, which skips scrolling when this is 0.
     */
    final int page;

    AppendListCallback(BeitieListFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onResponse(String result){
        try {
            Gson gson = new Gson();
            List<betiebean> list = gson.fromJson(result, new TypeToken<List<betiebean>>() {
            }.getType());
            // An empty JSON array parses fine and adds nothing, so hasMore stays true; only a
            // thrown exception reaches the catch.
            fragment.items.addAll(list);
            fragment.adapter.notifyDataSetChanged();
            fragment.listView.post(new AppendListScrollRunnable(this, list));
        }catch (Exception e){
            // Clearing hasMore stops the fragment's load-more listener from sending further
            // requests until a search or refresh sets it back.
            fragment.hasMore=false;
            fragment.listView.loadMoreComplete();
            Toast.makeText(fragment.getActivity(),"没有更多数据可加载",Toast.LENGTH_SHORT).show();
            fragment.adapter.notifyDataSetChanged();
            fragment.listView.setNoMoreData();
        }
    }
}
