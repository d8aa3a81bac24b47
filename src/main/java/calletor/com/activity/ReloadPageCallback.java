/*
 * Handles a search response for BeitieSearchFragment. It adds the parsed rows to the cleared
 * items, then builds a new PostAdapter over the same list and sets it on listView.
 * ReloadScrollRunnable is posted afterwards. Any exception marks the end of data, stops load-more
 * and shows the no-more-data toast.
 */
package calletor.com.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import calletor.com.activity.adapter.PostAdapter;
import calletor.com.activity.bean.betiebean;
import calletor.com.activity.utils.HttpClient;

class ReloadPageCallback implements HttpClient.HttpCallback {
    final BeitieSearchFragment fragment;
    /**
     * Used only by ReloadScrollRunnable, which skips page 0.
     */
    final int page;

    ReloadPageCallback(BeitieSearchFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onResponse(String result){
        try{
            Gson gson = new Gson();
            List<betiebean> list = gson.fromJson(result, new TypeToken<List<betiebean>>(){}.getType());
            fragment.items.addAll(list);
            // The new adapter shares fragment.items, so later appends from AppendPageCallback that
            // notify fragment.adapter reach it.
            fragment.adapter = new PostAdapter(fragment.getActivity(), fragment.items);
            // 设置适配器
            fragment.listView.setAdapter(fragment.adapter);
            fragment.listView.post(new ReloadScrollRunnable(this, list));
        }catch (Exception e){
            // Because the search cleared items first, a failure leaves the list empty with the
            // no-more-data footer.
            fragment.hasMore=false;
            fragment.listView.loadMoreComplete();
            Toast.makeText(fragment.getActivity(),"没有更多数据可加载",Toast.LENGTH_SHORT).show();
            fragment.adapter.notifyDataSetChanged();
            fragment.listView.setNoMoreData();
        }
    }
}
