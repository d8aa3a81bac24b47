/*
 * Shows the same searchable person list as a picker. The first request uses the intent's id and an
 * empty keyword, and the search icon or keyboard action repeats it with the typed keyword.
 * Responses clear and refill the shared persons list before a new PersonAdapter is set. Tapping a
 * row stores that person's names in the SearchKeyHolder singleton and closes the screen. The up
 * arrow opens YearList instead.
 */
package calletor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import calletor.com.R;
import calletor.com.activity.adapter.PersonAdapter;
import calletor.com.activity.bean.personbean;
import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.LoadingDialog;
import calletor.com.utils.ActivityUtils;

public class personlists extends ExitConfirmActivity {

    ListView listView;
    ImageView searchIcon;
    EditText searchBar;
    List<personbean> persons;
    String personId;
    /**
     * Empty until a search, so the first request sends an empty key; each search overwrites it
     * with the typed text.
     */
    String keyword = "";

    /**
     * Replaced by showLoading before every request and passed to requestWithLoading with it.
     */
    private LoadingDialog loadingDialog = null;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("书法碑帖");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityUtils.setupWindow(this);
    }

    public void loadPersons(String id, String key) {
        showLoading("加载中...");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("key", key);
        HttpClient.getInstance().requestWithLoading(loadingDialog, this, "https://zidian.calligraphy.example/xzqy3/beitieperson.php?", paramsMap, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String responseData) {
                if (responseData != null) {
                    try {
                        // Clearing first means a failed parse shows an empty list. For an empty
                        // body, Gson returns null and addAll throws, so the catch installs an
                        // adapter over the empty list and shows a toast.
                        persons.clear();
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        List<personbean> newsList = gson.fromJson(responseData, new com.google.gson.reflect.TypeToken<List<personbean>>() {
                        }.getType());
                        persons.addAll(newsList);
                        PersonAdapter adapter = new PersonAdapter(personlists.this, persons);
                        listView.setAdapter(adapter);
                    } catch (Exception e) {
                        listView.setAdapter(new PersonAdapter(personlists.this, persons));
                        Toast.makeText(personlists.this, "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(personlists.this, "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call builds and shows a fresh LoadingDialog and keeps it in loadingDialog.
     */
    public void showLoading(String message) {
        loadingDialog = LoadingDialog.show(this);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, since a window feature cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Reuses the personlist layout, so the view ids below match that screen.
        setContentView(R.layout.personlist);

        // Created before the first load because the response callback clears and fills it.
        persons = new ArrayList<>();
        listView = (ListView) findViewById(R.id.list);
        searchIcon = (ImageView) findViewById(R.id.search_imageview);
        searchBar = (EditText) findViewById(R.id.searchbar_et);

        Intent intent = getIntent();
        personId = intent.getStringExtra("id");
        loadPersons(personId, keyword);

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = searchBar.getText().toString();
                loadPersons(personId, keyword);
            }
        });

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    keyword = searchBar.getText().toString();
                    loadPersons(personId, keyword);
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                personbean person = (personbean) adapterView.getItemAtPosition(i);
                String name = person.getNames();
                // The chosen name is passed back through the shared SearchKeyHolder rather than a
                // result intent, and finish returns to the screen below.
                SearchKeyHolder.getInstance().setText(name);
                finish();
            }
        });

        // Called after setContentView so the toolbar can be found in the layout.
        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Navigate back to YearList
            Intent intent = new Intent();
            // Starts YearList and then finishes this screen, so up leads to YearList whichever
            // screen opened this one.
            intent.setClass(this, YearList.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
