/*
 * Loads a list of beitieyearbean entries with one unpaged request, shows them through
 * DecadeAdapter, and opens personlist with a tapped entry's id. The request goes through
 * HttpClient.fetch with the dialog shown just before it. The inline callback parses the body,
 * appends the entries to items and refreshes the adapter.
 */
package calletor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import calletor.com.R;
import calletor.com.activity.adapter.DecadeAdapter;
import calletor.com.activity.bean.beitieyearbean;
import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.LoadingDialog;

public class BeitieYearFragment extends Fragment {
    ListView listView;
    /**
     * Starts empty and is filled only by the loadYears callback, so the list is blank until that
     * answers.
     */
    List<beitieyearbean> items;
    DecadeAdapter adapter;
    String yearUrl = "https://api.example/xzqy3/beitiebyyear.php";
    private LoadingDialog loadingDialog = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =inflater.inflate(R.layout.layout_3, null);
        listView = view.findViewById(R.id.list);

        items=new ArrayList<>();
        // Shown before loadYears so the request carries this dialog.
        showLoading("加载中");
        adapter=new DecadeAdapter(getActivity(),items);
        //设置适配器
        listView.setAdapter(adapter);
        loadYears();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                    // Only the entry's id goes to personlist, under the extra name id.
                    beitieyearbean item=(beitieyearbean) parent.getItemAtPosition(position);
                    Intent intent=new Intent();
                    intent.putExtra("id",item.getId());
                    intent.setClass(getActivity(), personlist.class);
                    startActivity(intent);


            }


        });
        return view;
    }
    /**
     * Sends an empty parameter map; nothing here clears items, so each call appends to what is
     * already shown.
     */
    public void loadYears() {
        HashMap<String,String> params = new HashMap<String,String>();
        HttpClient.getInstance().fetch(loadingDialog,getActivity(), "https://api.example/xzqy3/beitiebyyear.php", params,
                new HttpClient.HttpCallback() {
                    @Override
                    public void onResponse(String result){
                        // A null result or a parse failure shows the no-more-data toast, and the
                        // list stays as it was.
                        if(result!=null){

                            try {
                                Gson gson=new Gson();
                                List<beitieyearbean> list = gson.fromJson(result, new TypeToken<List<beitieyearbean>>() {
                                }.getType());
                                // Gson returns null for an empty body, so addAll throws and the
                                // catch shows the toast instead.
                                items.addAll(list);
                                adapter.notifyDataSetChanged();
                            }catch (Exception e){
                                Toast.makeText(getActivity(), "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(getActivity(), "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Replaces loadingDialog with a new shown dialog for the next request.
     */
    public void showLoading(String msg) {
        loadingDialog = LoadingDialog.show(getActivity());
        loadingDialog.setMessage(msg);
        loadingDialog.show();

    }
}
