/*
 * Fetches the eras once with an empty GET, parses the body with Gson and appends the rows to the
 * list the adapter shares. A tap hands the era's id to personlists, passes the pending result on
 * and closes this screen. The author picked there then returns straight to whoever opened this
 * screen, and back from personlists skips this one.
 */
package calletor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import calletor.com.R;
import calletor.com.activity.adapter.DecadeAdapter;
import calletor.com.activity.bean.beitieyearbean;
import calletor.com.activity.utils.HttpClient;

/**
 * The eras to pick an author from. A tapped era opens personlists and closes this screen; the
 * result this screen was asked for goes on to personlists, whose pick then ends the search.
 */
public class YearList extends SecureActivity {
    /**
     * The adapter holds this same list, so rows appended here show up after notifyDataSetChanged.
     */
    List<beitieyearbean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_3);
        ListView listView = (ListView) findViewById(R.id.list);
        final DecadeAdapter adapter = new DecadeAdapter(this, items);
        listView.setAdapter(adapter);
        HttpClient.getInstance().request("https://api.example/xzqy3/beitiebyyear.php", new HashMap<String, String>(),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onResponse(String result) {
                        // A failed call hands null, so the list simply stays empty; nothing
                        // retries.
                        if (result != null) {
                            List<beitieyearbean> list = new Gson().fromJson(result,
                                    new TypeToken<List<beitieyearbean>>() {
                                    }.getType());
                            items.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(YearList.this, personlists.class);
                intent.putExtra("id", ((beitieyearbean) parent.getItemAtPosition(position)).getId());
                // Without this flag, the result this screen was started for would end at finish().
                // With it, the result set later in personlists reaches the original caller.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        });
    }
}
