/*
 * Shows a bottom sheet with two lists filled from the server for keyword gjz and category fenlei:
 * an author list in a RecyclerView and a grid of words. Both requests start from initView, and the
 * first word load fills the grid with no author filter. Tapping an author stores it in autherstr,
 * marks it selected, shows a progress dialog and reloads the grid with that author's words.
 * Tapping a word sends it to the caller's Handler as message 12 and closes the sheet. autherstr
 * stays "s" until an author is picked, and the callbacks use it to decide which answers may still
 * change the grid.
 */
package calletor.com.activity.adpter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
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
import calletor.com.activity.utils.CustomProgressDialog;
import calletor.com.activity.utils.DynamicTimeFormat;
import calletor.com.activity.utils.Xutils;

public class TestBottomSheet3 extends BottomSheet {
    GridView grid;
    getdataadpter ga;
    RecyclerView recyle;
    Activity activity;
    AutherAdapter autherAdapter;
    List<keybean> lists = new ArrayList<>();
    List<AutherBean> alk = new ArrayList<>();
    /**
     * Compared against author names; the first author tap replaces it, and nothing here sets it
     * back to "s" for the life of the sheet.
     */
    String autherstr = "s";
    /**
     * Created anew by spro before each author reload and dismissed in that reload's callback.
     */
    private CustomProgressDialog Dialog = null; //加载动画
    int positions;
    Handler handler;
    public String gjz,fenlei;

    /**
     * position is only stored and handed back by getposition; s becomes the keyword gjz and lx the
     * category fenlei sent with every request.
     */
    public TestBottomSheet3(Activity activity, int position, String s, String lx, Handler handler) {
        super(activity);
        this.activity = activity;
        positions = position;
        this.lists = lists;
        this.handler = handler;
        gjz = s;
        fenlei = lx;
    }

    public int getposition() {
        return positions;
    }

    @Override
    public int getContentLayoutId() {

        return R.layout.bottom_sheet_test3;
    }

    @Override
    public void initView(View bottomSheetRootView) {
        ga = new getdataadpter(activity, lists);
        recyle = (RecyclerView) bottomSheetRootView.findViewById(R.id.recyle2);
        final SmartRefreshLayout refreshLayout = (SmartRefreshLayout) bottomSheetRootView.findViewById(R.id.refreshLayout);
        Random rand = new Random();
        // The bound is one week in milliseconds, 1000*60*60*24*7 = 604,800,000, which still fits
        // in an int; the header's last-update time is set that far before now.
        int rand_int1 = rand.nextInt(1000 * 60 * 60 * 24 * 7);
        ClassicsHeader mClassicsHeader = (ClassicsHeader) bottomSheetRootView.findViewById(R.id.mClassicsHeader);
        ClassicsHeader mClassicsHeader1 = (ClassicsHeader) refreshLayout.getRefreshHeader();
        mClassicsHeader1.setLastUpdateTime(new Date(System.currentTimeMillis() - rand_int1));
        mClassicsHeader1.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader1.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        Drawable progress = ((ImageView) mClassicsHeader1.findViewById(ClassicsHeader.ID_IMAGE_PROGRESS)).getDrawable();
        if (progress instanceof LayerDrawable) {
            Drawable cur = ((LayerDrawable) progress).getDrawable(0);
        }
        grid = (GridView) findViewById(R.id.grid);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ga = new getdataadpter(activity, lists);
        grid.setAdapter(ga);
        recyle.setHasFixedSize(true);
        recyle.setLayoutManager(new LinearLayoutManager(activity));
        recyle.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyle.setNestedScrollingEnabled(true);
        // The adapter shares alk, so GetAuthor only has to refill that list and notify.
        autherAdapter = new AutherAdapter(activity, alk);
        recyle.setAdapter(autherAdapter);
        GetAuthor(gjz);//获取作者
        GetWords(gjz);//获取所有的词语
        autherAdapter.setOnItemClickListener(new AutherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AutherBean Item, int pos) {
                // setselect and the reload's guard both compare against this name, so it is stored
                // before either runs.
                autherstr = Item.author;
                System.out.println("auther--->" + autherstr);
                setselect();//锁定选中的词条
                spro("加载中,请稍后...");
                GetWords(gjz, autherstr);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                keybean ab = (keybean) parent.getItemAtPosition(position);
                // what is 12 and obj is the tapped keybean, so the receiving Handler must expect
                // that type.
                Message msg = handler.obtainMessage(12, ab);
                handler.sendMessage(msg);
                TestBottomSheet3.this.dismiss();
            }
        });
    }

    /**
     * Builds a new dialog on each call and keeps only the latest one in Dialog, which the author
     * reload dismisses when its answer comes.
     */
    public void spro(String mess) {
        Dialog = CustomProgressDialog.createDialog(activity);
        Dialog.setMessage(mess);
        Dialog.show();
    }

    /**
     * Sends the same query as GetWords(String), plus the auther parameter that limits the words to
     * one author.
     */
    public void GetWords(String gjz, String auther) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fenlei", fenlei);
        params.put("gjz", gjz);
        params.put("auther", auther );
        // Asks for a single page of up to 9999 rows; nothing here loads further pages.
        String url = "http://app-server.example/xzqy3/new_findkey2.php?find=find&page=0&pagesize=9999";
        System.out.println("url--->" + url);
        Xutils.getInstance().get(url, params, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                System.out.println("result--->" + result);
                Gson gson = new Gson();
                List<keybean> tlklist = gson.fromJson(result, new TypeToken<List<keybean>>() {
                }.getType());
                // Only the answer for the author picked last is shown, in place of the words before.
                if (auther.equals(autherstr)) {
                    // If "A" and then "B" are tapped before A's answer comes back, that answer
                    // carries auther "A" while autherstr is "B", so lists keeps what it held.
                    lists.clear();
                    lists.addAll(tlklist);
                }
                // The grid gets a fresh adapter even when the answer was dropped, so it redraws
                // from lists either way.
                ga = new getdataadpter(activity, lists);
                grid.setAdapter(ga);
                // Relies on spro having set Dialog first, as the author click does before calling
                // this method.
                if (Dialog.isShowing()) {
                    Dialog.dismiss();
                }
            }
        });
    }

    /**
     * Marks every entry whose author equals autherstr, so two rows with the same name would both
     * turn blue, and clears the rest; notifyDataSetChanged then rebinds every row so
     * onBindViewHolder applies the colours.
     */
    private void setselect() {
        for (int i = 0; i < alk.size(); i++) {
            if (alk.get(i).author.equals(autherstr)) {
                alk.get(i).setIsselect(true);
            } else {
                alk.get(i).setIsselect(false);
            }
        }
        autherAdapter.notifyDataSetChanged();
    }

    /**
     * The first load sends the sheet's fenlei, as the author list does, and applies no author
     * filter.
     */
    public void GetWords(String gjz) {
        // Emptied before the request, so a repeat call does not stack a second set of results on
        // the first.
        lists.clear();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fenlei", fenlei);
        params.put("gjz", gjz);
        String url = "http://app-server.example/xzqy3/new_findkey2.php?find=find&page=0&pagesize=9999";
        System.out.println("url--->" + url);
        Xutils.getInstance().get(url, params, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                System.out.println("result--->" + result);
                Gson gson = new Gson();
                List<keybean> tlklist = gson.fromJson(result, new TypeToken<List<keybean>>() {
                }.getType());
                // Dropped once an author is picked: the grid then holds that author's words.
                if (autherstr.equals("s")) {
                    lists.addAll(tlklist);
                }
                // Notifies the existing adapter; when the answer is dropped, this just redraws the
                // unchanged list.
                ga.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each array element must hold Productbiaoti and COUNT(Productbiaoti) fields, which become the
     * author name and the count the adapter shows in parentheses.
     */
    public void GetAuthor(String gjz) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fenlei", fenlei);
        params.put("gjz", gjz);
        String url = "http://app-server.example/xzqy3/new_findkey_author.php?find=find";
        System.out.println("fenlei--->" + fenlei + "  gjz-->" + gjz);
        Xutils.getInstance().get(url, params, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                System.out.println("result--->" + result);
                Gson gson = new Gson();
                // alk is cleared only when the answer arrives, so the old rows stay on screen
                // until then.
                alk.clear();
                List<AutherBean> tlklist = new ArrayList<>();
                JsonParser parser = new JsonParser();  //创建json解析器
                JsonArray array = (JsonArray) parser.parse(result);
                for (int i = 0; i < array.size(); i++) {
                    AutherBean ab = new AutherBean();
                    ab.author = array.get(i).getAsJsonObject().get("Productbiaoti").getAsString();
                    // For {"Productbiaoti":"Li","COUNT(Productbiaoti)":"5"} this yields a row
                    // shown as "Li(5)"; an element whose name is empty is not added.
                    ab.all = array.get(i).getAsJsonObject().get("COUNT(Productbiaoti)").getAsString();
                    // Every row gets id "1", which is the text the adapter puts in its id view.
                    ab.id = "1";
                    if(!ab.author.equals("")) {
                        tlklist.add(ab);
                    }
                }
                alk.addAll(tlklist);
                autherAdapter.notifyDataSetChanged();
            }
        });

    }
}
