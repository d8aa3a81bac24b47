/*
 * Handles a search response for BeitieListFragment. It parses the rows, adds them to the already
 * cleared items, and sets a new PostAdapter over that same list on listView instead of notifying
 * the old one. It then posts ReloadListScrollRunnable. A parse or append failure ends paging and
 * shows the no-more-data toast.
 */
package calletor.com.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import calletor.com.activity.adapter.PostAdapter;
import calletor.com.activity.bean.betiebean;
import calletor.com.activity.utils.HttpClient;

class ReloadListCallback implements HttpClient.HttpCallback {
    final BeitieListFragment fragment;
    /**
     * Passed through to the scroll runnable, which ignores page 0.
     */
    final int page;

    ReloadListCallback(BeitieListFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onResponse(String result){
        try {
            Gson gson = new Gson();
            List<betiebean> list = gson.fromJson(result, new TypeToken<List<betiebean>>() {
            }.getType());
            fragment.items.addAll(list);
            // The new adapter wraps the same items list, so later AppendListCallback calls that
            // notify fragment.adapter refresh this one.
            fragment.adapter = new PostAdapter(fragment.getActivity(), fragment.items);
            //设置适配器
            fragment.listView.setAdapter(fragment.adapter);
            fragment.listView.post(new ReloadListScrollRunnable(this, list));
        }catch (Exception e){
            // items was cleared before the search, so after a failure the old adapter is notified
            // over an empty list and the footer shows no more data.
            fragment.hasMore=false;
            fragment.listView.loadMoreComplete();
            Toast.makeText(fragment.getActivity(),"没有更多数据可加载",Toast.LENGTH_SHORT).show();
            fragment.adapter.notifyDataSetChanged();
            fragment.listView.setNoMoreData();
        }
    }
}
