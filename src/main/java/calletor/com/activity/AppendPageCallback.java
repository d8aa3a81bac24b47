/*
 * Handles one page response for BeitieSearchFragment. It parses the body into betiebean rows,
 * appends them to the fragment's items, notifies the current adapter, and posts
 * AppendScrollRunnable to move toward the new rows. Any exception in parsing or appending marks
 * the list as having no more data.
 */
package calletor.com.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import calletor.com.activity.bean.betiebean;
import calletor.com.activity.utils.HttpClient;

class AppendPageCallback implements HttpClient.HttpCallback {
    final BeitieSearchFragment fragment;
    /**
     * Kept only so the scroll runnable can skip page 0.
     */
    final int page;

    AppendPageCallback(BeitieSearchFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onResponse(String result){
        try {
            Gson gson = new Gson();
            List<betiebean> list = gson.fromJson(result, new TypeToken<List<betiebean>>(){}.getType());
            // A parsed empty array adds nothing and leaves hasMore true; the catch runs only when
            // something throws.
            fragment.items.addAll(list);
            fragment.adapter.notifyDataSetChanged();
            fragment.listView.post(new AppendScrollRunnable(this, list));
        }catch (Exception e){
            fragment.listView.loadMoreComplete();
            fragment.listView.setNoMoreData();
            Toast.makeText(fragment.getActivity(),"没有更多数据可加载",Toast.LENGTH_SHORT).show();
            fragment.adapter.notifyDataSetChanged();
            // With hasMore false, the fragment's load-more listener schedules no further requests.
            fragment.hasMore=false;
        }
    }
}
