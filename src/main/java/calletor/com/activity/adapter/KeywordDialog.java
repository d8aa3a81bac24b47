/*
 * Bottom sheet that searches by a keyword within a category and lets the user pick one result.
 * initView starts two separate requests: one fills the author list (name and count) shown through
 * AutherAdapter, and the other fills the keyword grid shown through KeyAdapter. Tapping an author
 * marks it selected, shows a loading dialog and reloads the grid with that author's keywords.
 * Tapping a grid entry sends its keybean to the caller's Handler and closes the sheet. The
 * selectedAuther field, "s" until an author is picked, decides which response may fill the grid.
 */
package calletor.com.activity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonParser;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import calletor.com.R;
import calletor.com.activity.bean.AutherBean;
import calletor.com.activity.bean.keybean;
import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.LoadingDialog;
import calletor.com.activity.utils.RelativeDateFormat;

public class  KeywordDialog extends BaseBottomSheetDialog {
    KeyAdapter keywordAdapter;

    /**
     * Shared with KeyAdapter by reference, so the grid shows whatever the loaders put here.
     */
    List<keybean> Keywords = new ArrayList<>();
    RecyclerView rv;
    /**
     * Shared with AutherAdapter; loadAuthers refills it and refreshAutherSelection marks one
     * author.
     */
    List<AutherBean> authers = new ArrayList<>();
    /**
     * Keyword and Category go out as the gjz and fenlei parameters of every request.
     */
    public String Keyword;
    public String Category;
    AutherAdapter autherAdapter;
GridView grid;
/**
 * "s" means no author is chosen yet; loadKeywords fills the grid only while the field still holds
 * this value.
 */
String selectedAuther="s";
    /**
     * Null until showLoading creates one.
     */
    private LoadingDialog loadingDialog = null;
Handler handler;

    public KeywordDialog(@NonNull Activity context, int selectedIndex, String Keyword, String Category, Handler handler) {
        super(context);
        this.handler=handler;
        this.Keyword=Keyword;
        this.Category=Category;
    }

    /**
     * Marks every bean whose author equals selectedAuther, clears the rest, then redraws.
     * Duplicate names would all turn blue.
     */
    private void refreshAutherSelection(){
        for(int i1=0;i1<authers.size();i1++){
           if( authers.get(i1).author.equals(selectedAuther)){
               authers.get(i1).setIsselect(true);
           }else{
               authers.get(i1).setIsselect(false);
           }
        }
        autherAdapter.notifyDataSetChanged();
    }
    @Override
    public int getLayoutId() {
        return R.layout.bottom_sheet_test3;
    }

    @Override
    public void initView(View view) {
        keywordAdapter= new KeyAdapter(activity, Keywords);

        rv=(RecyclerView)view.findViewById(R.id.recyle2);
        SmartRefreshLayout refreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        Random random = new Random();
        // The bound is one week in milliseconds: 1000*60*60*24*7 = 604,800,000, which fits in an
        // int. The header's last update time is set that far back from now.
        int offset = random.nextInt(1000 * 60 * 60 * 24 * 7);//随机7天内的时间差
        ClassicsHeader header = (ClassicsHeader) view.findViewById(R.id.mClassicsHeader);
        ClassicsHeader classicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        classicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - offset));//模拟之前的数据
        classicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        classicsHeader.setTimeFormat(new RelativeDateFormat("更新于 %s"));
        ImageView imageView = ((ImageView) classicsHeader.findViewById(com.scwang.smartrefresh.layout.R.id.srl_classics_arrow));
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof LayerDrawable) {
            Drawable progress_color = ((LayerDrawable) drawable).getDrawable(0);
        }
         grid =(GridView) view.findViewById(R.id.grid);
        // The transparent selector hides the grid's default tap highlight.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
         keywordAdapter =new KeyAdapter(activity, Keywords);
        grid.setAdapter(keywordAdapter);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rv.setNestedScrollingEnabled(true);

        autherAdapter=new AutherAdapter(activity, authers);
        rv.setAdapter(autherAdapter);
        // Both requests are started here, and each callback touches only its own list and adapter.
        loadAuthers(Keyword);
        loadKeywords(Keyword);
        // Picking an author marks it, shows the loading dialog, then fetches that author's
        // keywords. The loading dialog must exist before the response arrives, because that
        // callback dismisses it.
        autherAdapter.setOnItemClickListener(new AutherAdapter.OnAutherClickListener() {
            @Override
            public void onItemClick(View itemView, AutherBean item, int pos) {
                selectedAuther=item.author;
                refreshAutherSelection();
                showLoading("加载中,请稍后...");
                loadKeywordsByAuther(Keyword, selectedAuther);
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
              keybean  item =  ((keybean) adapterView.getItemAtPosition(position));
                // The chosen keybean travels as the message obj with what code 12, and the sheet
                // then closes.
                handler.sendMessage(handler.obtainMessage(12,item));
                dismiss();

            }
        });
    }
    /**
     * Sends category and keyword, then rebuilds authers from a JSON array. Each object's
     * Productbiaoti becomes author and its COUNT(Productbiaoti) becomes all, so
     * {Productbiaoti:"X", COUNT(Productbiaoti):"3"} gives a row shown as X(3). Entries with an
     * empty author are dropped.
     */
    public void loadAuthers(String key) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("fenlei", Category);
        params.put("gjz", key);
        HttpClient.getInstance().request("https://zidian.app.example/xzqy3/new_findkey_author.php?find=find", params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String rt) {
                // Cleared in the callback, so the old authors stay visible until a reply arrives.
                authers.clear();
                List<AutherBean> list2=new ArrayList<>();
                com.google.gson.JsonArray jsonArray = (com.google.gson.JsonArray) new JsonParser().parse(rt);
                for (int i = 0; i < jsonArray.size(); i++) {
                    AutherBean bean = new AutherBean();
                    bean.author = jsonArray.get(i).getAsJsonObject().get("Productbiaoti").getAsString();
                    bean.all = jsonArray.get(i).getAsJsonObject().get("COUNT(Productbiaoti)").getAsString();
                    // Every author row gets the same id "1".
                    bean.id = "1";
                    if(!bean.author.equals(""))
                    {list2.add(bean);}


                }
                authers.addAll(list2);
                autherAdapter.notifyDataSetChanged();

        }});
    }
    public void loadKeywords(String key) {
        // Cleared when the request is sent, so after its next redraw the grid stays empty until
        // results arrive.
        Keywords.clear();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("fenlei", Category);
        params.put("gjz", key);
        HttpClient.getInstance().request("https://zidian.app.example/xzqy3/new_findkey2.php?find=find&page=0&pagesize=9999", params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String rt) {
                com.google.gson.Gson gs = new com.google.gson.Gson();

                // Gson maps each JSON object onto keybean by field name, filling its
                // package-private fields.
                List<keybean> list = gs.fromJson(rt, new com.google.gson.reflect.TypeToken<List<keybean>>(){}.getType());
                // Dropped once an author is picked: the grid then holds that author's keywords.
                if (selectedAuther.equals("s")) {
                    Keywords.addAll(list);
                }
                keywordAdapter.notifyDataSetChanged();

            }});
    }
    public void loadKeywordsByAuther(String key,String auther) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("fenlei", Category);
        params.put("gjz", key);
        // Same request as loadKeywords, plus the chosen author.
        params.put("auther", auther);
        HttpClient.getInstance().request("https://zidian.app.example/xzqy3/new_findkey2.php?find=find&page=0&pagesize=9999", params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String rt) {
                com.google.gson.Gson gs = new com.google.gson.Gson();

                List<keybean> list = gs.fromJson(rt, new com.google.gson.reflect.TypeToken<List<keybean>>(){}.getType());
                // Only the answer for the author picked last is shown, in place of the keywords before.
                if (auther.equals(selectedAuther)) {
                    Keywords.clear();
                    Keywords.addAll(list);
                }
                // A fresh KeyAdapter over the same Keywords list is installed on the grid, which
                // redraws it.
                keywordAdapter =new KeyAdapter(activity, Keywords);
                grid.setAdapter(keywordAdapter);
             // Closes the dialog that showLoading opened in the author click handler.
             if(loadingDialog.isShowing()){
                 loadingDialog.dismiss();
             }

            }});
    }
    public void showLoading(String str) {
        // Each call creates and keeps a new dialog; the field holds only the latest one.
        loadingDialog = LoadingDialog.show(activity);
        loadingDialog.setMessage(str);
        loadingDialog.show();
    }
}
