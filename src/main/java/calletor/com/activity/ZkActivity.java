/*
 * Drives a seal-character search screen. The user picks a category in the radio group and submits
 * one Chinese character, by button or keyboard action, which either opens Yp (category 0) or
 * clears the results and calls loadData. loadData fetches rows from offset page and appends them
 * to keybeanList or dictList, depending on fenleiid, each shown by its own RecyclerView.
 * Pull-to-refresh restarts at offset 0, and load-more advances by pageend. With an empty box, the
 * lists give way to a grid of eight category pages and the ad images fetched at start. Tapping a
 * result opens photoshows2.
 */
package calletor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import calletor.com.R;
import calletor.com.activity.adapter.DictAdapter;
import calletor.com.activity.adapter.GridAdapter;
import calletor.com.activity.adapter.KeyRecyclerAdapter;
import calletor.com.activity.bean.MyadBean;
import calletor.com.activity.bean.dsbean;
import calletor.com.activity.bean.keybean;
import calletor.com.activity.bean.zkbean;
import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.LoadingDialog;
import calletor.com.activity.utils.RelativeDateFormat;

@ContentView(R.layout.zkactivity)
public class ZkActivity extends ExitConfirmActivity {
    @ViewInject(R.id.recyle)
    RecyclerView recyclerView;
    /**
     * The adapters hold the same list objects that loadData appends to and that the refresh and
     * search handlers clear in place, so they see those changes once notified.
     */
    KeyRecyclerAdapter adapter;
    DictAdapter dictAdapter;

    SmartRefreshLayout refreshLayout;
    private ClassicsHeader header;
    private Drawable headerIcon;

    @ViewInject(R.id.gridView)
    GridView gridView;
    @ViewInject(R.id.mshef)
    Button searchButton;
    @ViewInject(R.id.f_ed)
    EditText ed;

    @ViewInject(R.id.radioGroup)
    RadioGroup radioGroup;

    @ViewInject(R.id.bgs)
    ImageView img;

    @ViewInject(R.id.ls)
    LinearLayout ls;

    @ViewInject(R.id.recyle2)
    RecyclerView recyclerView2;
    /**
     * The last text submitted by button or editor action. It is sent as guanjianzi and passed as
     * the "key" extra on result clicks. It stays empty until the first submission.
     */
    String quanbukey = "";

    /**
     * Category code set by the radio group. 7 loads keybean rows into recyclerView, any other
     * loaded value parses dsbean rows into recyclerView2, and 0 makes a submission open Yp
     * instead.
     */
    int fenleiid = 7;
    /**
     * A row offset, not a page number. Each load-more adds pageend (0, 10, 20, ...), and refresh
     * and a new search reset it to 0.
     */
    int page = 0;
    int pageend = 10;

    /**
     * Returns true at the first character in range, so "a印" is true. A null, empty or
     * whitespace-only string is false.
     */
    public static boolean containsChinese(String s) {//判断字符串中是否包含中文,包含则为true
        if (s == null || "".equals(s.trim())) {
            return false;
        }

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChineseChar(char c) {
        // Checks the inclusive range U+4E00..U+9FA5. Full-width punctuation, ideographs outside it
        // and surrogate pairs count as not Chinese.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Holds the total count string from myzkall.php, overwritten by each loadData call.
     */
    String zongshu = "";
    List<keybean> keybeanList = new ArrayList<>();

    List<dsbean> dictList = new ArrayList<>();
    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        header = findViewById(R.id.mClassicsHeader);
        Random random = new Random();
        // 604800000 ms is 7 × 24 × 3600 × 1000, so the header shows a last-update time up to seven
        // days in the past.
        int dateDiff = random.nextInt(604800000);
        // Takes the header the refresh layout actually uses, replacing the findViewById result.
        header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        header.setLastUpdateTime(new Date(System.currentTimeMillis() - dateDiff));
        //最后更新时间格式化
        header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        //最后更新时间格式化
        header.setTimeFormat(new RelativeDateFormat("更新于 %s"));

        // Uses the arrow image's drawable, or its first layer when it is a LayerDrawable.
        headerIcon = ((ImageView) header.findViewById(com.scwang.smartrefresh.layout.R.id.srl_classics_arrow)).getDrawable();
        if (headerIcon instanceof LayerDrawable) {
            headerIcon = ((LayerDrawable) headerIcon).getDrawable(0);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置recyclerview垂直滚动
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is off, so scrolling is handled by the enclosing refresh layout.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new KeyRecyclerAdapter(this, keybeanList);
        recyclerView.setAdapter(adapter);


        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        //设置recyclerview垂直滚动
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView2.setNestedScrollingEnabled(false);
        dictAdapter = new DictAdapter(this, dictList);
        recyclerView2.setAdapter(dictAdapter);


        adapter.setOnItemClickListener(new KeyRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, keybean dataBean, int pos) {
                // Uses the last submitted search text, not whatever is in the box now.
                String thiskeyname = quanbukey;
                Intent intent = new Intent();
                // The same full URL is sent as a one-element "images" array and as "url". pos is
                // the row's index in keybeanList, and the whole list is serialized into "kb"; the
                // cast holds because ArrayList implements Serializable.
                String[] neirong = {"https://seal-archive.example/" + dataBean.getProductimg()};
                intent.putExtra("images", neirong);
                intent.putExtra("url", "https://seal-archive.example/" + dataBean.getProductimg());
                intent.putExtra("id", dataBean.getId());
                intent.putExtra("pingyin", dataBean.getPinyin());
                intent.putExtra("niandai", dataBean.getNiandai());
                intent.putExtra("biaoti", dataBean.getProductbiaoti());
                intent.putExtra("laiyuan", dataBean.getLaiyuan());
                intent.putExtra("key", thiskeyname);
                intent.putExtra("image_index", pos);
                intent.putExtra("kb", (Serializable) keybeanList);
                intent.setClass(ZkActivity.this, photoshows2.class);
                startActivity(intent);
            }
        });


        dictAdapter.setOnItemClickListener(new DictAdapter.OnDictClickListener() {
            @Override
            public void onItemClick(View view, dsbean dataBean, int pos) {
                String thiskeyname = quanbukey;
                Intent intent = new Intent();
                // Dictionary rows use the yinzhong/imgs path and put version, author and publish
                // under the niandai, biaoti and laiyuan keys. No pingyin extra is sent, and "kb"
                // still carries keybeanList.
                String[] neirong = {"https://seal-archive.example/yinzhong/imgs/" + dataBean.file_path};
                intent.putExtra("images", neirong);
                intent.putExtra("url", "https://seal-archive.example/yinzhong/imgs/" + dataBean.file_path);
                intent.putExtra("id", dataBean.getId());
                intent.putExtra("niandai", dataBean.getVersion());
                intent.putExtra("biaoti", dataBean.getAuthor());
                intent.putExtra("laiyuan", dataBean.getPublish());
                intent.putExtra("key", thiskeyname);
                intent.putExtra("image_index", pos);
                intent.putExtra("kb", (Serializable) keybeanList);
                intent.setClass(ZkActivity.this, photoshows2.class);
                startActivity(intent);
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 500 ms the offset moves on by one page and the list for the
                        // current category is shown. finishLoadMore runs as soon as loadData
                        // returns, not when its response arrives.
                        if (fenleiid == 7) {
                            page = page + pageend;
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView2.setVisibility(View.GONE);
                        } else {
                            page = page + pageend;
                            recyclerView2.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        loadData();

                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // With a blank box no request is made: the home grid, ads and background come
                // back, the result lists hide, and the header closes after 500 ms.
                if (ed.getText().toString().trim().equals("")) {

                    gridView.setVisibility(View.VISIBLE);
                    ls.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);

                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            refreshLayout.finishRefresh();
                            refreshLayout.resetNoMoreData();
                        }
                    }, 500);
                } else {
                    ls.setVisibility(View.GONE);
                    img.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);

                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only the current category's list is cleared, and the offset returns
                            // to 0 before reloading. The adapter sees the change once loadData's
                            // response appends and notifies.
                            page = 0;
                            if (fenleiid == 7) {
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView2.setVisibility(View.GONE);
                                keybeanList.clear();
                            } else {
                                recyclerView2.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                dictList.clear();
                            }
                            page = 0;
                            loadData();
                            refreshLayout.finishRefresh();
                            refreshLayout.resetNoMoreData();
                        }
                    }, 500);

                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation trace: "" shows the first dialog, "ab" fails containsChinese, and
                // "印章" passes that check but has length 2. Only a single ideograph passes. The
                // length is taken before trimming, so " 印" is rejected.
                quanbukey = ed.getText().toString();
                if (quanbukey.trim().equals("")) {
                    showDialog("请输入一个汉字");
                } else if (!containsChinese(ed.getText().toString())) {
                    showDialog("您输入的不全是汉字");
                } else {
                    if (quanbukey.length() > 1) {
                        showDialog("请输入一个汉字");
                    } else {
                        // Category 0 hands the character to Yp without loading. Otherwise both
                        // lists are cleared whatever the category, and showLoading sets the dialog
                        // that loadData passes to requestWithLoading.
                        if (fenleiid == 0) {
                            //跳转Yp
                            Intent intent = new Intent();
                            intent.putExtra("key", quanbukey);
                            intent.setClass(ZkActivity.this, Yp.class);
                            startActivity(intent);
                        } else {
                            //清空原数据
                            ls.setVisibility(View.GONE);
                            img.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            keybeanList.clear();
                            page = 0;
                            dictList.clear();
                            showLoading("请稍后,查询中..");
                            loadData();
                        }
                    }
                }
            }
        });


        ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts several IME actions or a hardware Enter key-down. event is null for IME
                // actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Same validation and branching as the search button.
                    quanbukey = ed.getText().toString();
                    if (quanbukey.trim().equals("")) {
                        showDialog("请输入一个汉字");
                    } else if (!containsChinese(ed.getText().toString())) {
                        showDialog("您输入的不全是汉字");
                    } else {
                        if (quanbukey.length() > 1) {
                            showDialog("请输入一个汉字");
                        } else {
                            if (fenleiid == 0) {
                                //跳转Yp
                                Intent intent = new Intent();
                                intent.putExtra("key", quanbukey);
                                intent.setClass(ZkActivity.this, Yp.class);
                                startActivity(intent);
                            } else {
                                //清空原数据
                                ls.setVisibility(View.GONE);
                                gridView.setVisibility(View.GONE);
                                img.setVisibility(View.GONE);
                                keybeanList.clear();
                                page = 0;
                                dictList.clear();
                                showLoading("请稍后,查询中..");
                                loadData();
                            }
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // also runs.
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the translucent status flag so the window draws its own status bar background.
        // The light flag asks for dark status bar icons on API 23 and later.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        initViews();
        initGridView();

        // A change only updates fenleiid. Nothing reloads or clears until the next submit, refresh
        // or load-more.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.radioButton1:
                        fenleiid = 7;
                        break;
                    case R.id.radioButton2:
                        fenleiid =8;
                        break;
                    case R.id.radioButton3:
                        //搜索时跳转到Yp
                        fenleiid =0;
                        break;
                }
            }
        });
        loadAds();
    }


    //显示提示对话框
    public void showDialog(String message) {
        // A translucent, untitled dialog built from r_okdialogview, with the title fixed to 提示 and
        // the body set to message.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.r_okdialogview);
        Window window = dialog.getWindow();
        Random random = new Random();
        // nextInt(4) returns 0 to 3, picking one of four window animations at random.
        int dateDiff = random.nextInt(4);
        switch (dateDiff) {
            case 0:
                window.setWindowAnimations(R.style.dialogWindowAnim1);
                break;
            case 1:
                window.setWindowAnimations(R.style.dialogWindowAnim2);
                break;
            case 2:
                window.setWindowAnimations(R.style.dialogWindowAnim3);
                break;
            case 3:
                window.setWindowAnimations(R.style.dialogWindowAnim4);
                break;

        }
        TextView tv = (TextView) dialog.findViewById(R.id.dialog_title);
        tv.setText("提示");
        tv = (TextView) dialog.findViewById(R.id.dialog_message);
        tv.setText(message);
        Button b = (Button) dialog.findViewById(R.id.ok);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures dialog, which is effectively final, and only dismisses it.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    List<MyadBean> adListBean = new ArrayList<>();
    public void loadAds() {
        String path = "https://dict.seal-archive.example/xzqy3/myad2.php";
        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(path, params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String response) {
                // The literal text "null" is treated the same as no response, so no ad views are
                // added.
                if (response != null && !response.equals("null")) {
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(false)//是否忽略gif图。false表示不忽略
                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                            .setUseMemCache(true)//缓存到内存
                            .setFadeIn(true)
                            .build();

                    Gson gson = new Gson();
                    // Replaces the field; click handlers read the field when tapped, so they
                    // search the latest list.
                    adListBean = gson.fromJson(response, new TypeToken<List<MyadBean>>() {
                    }.getType());
                    for (int i=0; i<adListBean.size();i++){
                        // height must parse as a decimal integer; 0 falls back to 400 pixels.
                        int h= Integer.valueOf(adListBean.get(i).height);
                        if(h==0){
                            h=400;
                        }
                        ImageView imgEntryView = new ImageView(ZkActivity.this);
                        LinearLayout.LayoutParams imgEnlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                        imgEntryView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imgEnlayoutParams.setMargins(0, 10, 0, 10);
                        imgEntryView.setLayoutParams(imgEnlayoutParams);
                        // The ad id is stored as the tag so the click handler can find its entry
                        // again.
                        imgEntryView.setTag(adListBean.get(i).id);
                        ls.addView(imgEntryView);

                        String imgurl = "https://dict.seal-archive.example/"+adListBean.get(i).img;
                        x.image().bind(imgEntryView, imgurl, imageOptions);
                        imgEntryView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finds the entry whose id equals this view's tag. A url
                                // containing "http" opens MyWebView; anything else is sent as a
                                // WeChat mini-program path with miniprogramType 0, the SDK's
                                // release type.
                                for (int i=0; i<adListBean.size();i++){
                                    if(adListBean.get(i).id.equals(imgEntryView.getTag())){
                                        String guanwang = adListBean.get(i).url;
                                        if(guanwang.contains("http")){
                                            //它是网页
                                            Intent intent = new Intent();
                                            intent.putExtra("url", adListBean.get(i).url);
                                            intent.setClass(ZkActivity.this, MyWebView.class);
                                            startActivity(intent);
                                        }else{
                                            //它是小程序路径
                                            IWXAPI appId = WXAPIFactory.createWXAPI(ZkActivity.this, "YOUR_WECHAT_APP_ID");
                                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                                            req.path = adListBean.get(i).url;
                                            req.miniprogramType = 0;
                                            appId.sendReq(req);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    //获取数据
    private void loadData() {
        // Example: quanbukey 印, fenleiid 7 and page 10 give
        // myzk.php?guanjianzi=印&fenleiid=7&page=10&pageend=10.
        String path = "https://seal-archive.example/xzqy3/myzk.php?" + "guanjianzi=" + quanbukey + "&fenleiid=" + fenleiid + "&page=" + page + "&pageend=" + pageend;
        HashMap<String, String> params = new HashMap<>();
        // Passes the loadingDialog field, which is null until showLoading has run once.
        HttpClient.getInstance().requestWithLoading(loadingDialog, this, path, params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String response) {
                // The response must be a JSON array. "null" or an empty array shows the no-data
                // toast instead. The row type is chosen by fenleiid when the response arrives.
                if (response != null && !response.equals("null") && new JsonParser().parse(response).getAsJsonArray().size() != 0) {
                    if (fenleiid == 7) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView2.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        List<keybean> keybeans = gson.fromJson(response, new TypeToken<List<keybean>>() {
                        }.getType());


                        // Appends rather than replaces, so successive pages accumulate in the
                        // list.
                        keybeanList.addAll(keybeans);
                        adapter.notifyDataSetChanged();
                    } else {
                        Gson gson = new Gson();
                        List<dsbean> fulldictionBeans = gson.fromJson(response, new TypeToken<List<dsbean>>() {
                        }.getType());


                        dictList.addAll(fulldictionBeans);
                        dictAdapter.notifyDataSetChanged();
                        recyclerView2.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    refreshLayout.stopNestedScroll();
                    Toast.makeText(ZkActivity.this, "没有可以加载的数据", Toast.LENGTH_SHORT).show();
                }

            }
        });

        //数据全部条数
        HashMap<String, String> paramall = new HashMap<>();
        // A second request per loadData, sending only the keyword. Its response must be a JSON
        // object with a "count" field.
        HttpClient.getInstance().request("https://seal-archive.example/xzqy3/myzkall.php?" + "guanjianzi=" + quanbukey, paramall, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String response) {
                JsonObject countJson = new JsonParser().parse(response).getAsJsonObject();
                zongshu = countJson.get("count").getAsString();
            }
        });
    }

    private LoadingDialog loadingDialog = null;

    public void showLoading(String content) {
        // Each call creates a new dialog and replaces the field.
        loadingDialog = LoadingDialog.show(this);
        loadingDialog.setMessage(content);
        loadingDialog.show();
    }

    /**
     * name and url are index-aligned, with eight entries each. Grid position i shows name[i] and
     * opens url[i].
     */
    String[] name = new String[]{"官    印", "私    印", "道家印", "鸟虫印", "火炙印", "吉语印", "封泥印", "肖形印"};

    String[] url = new String[]{"https://seal-archive.example/newhy/guan1.html", "https://seal-archive.example/newhy/si1.html", "https://seal-archive.example/newhy/dao1.html", "https://seal-archive.example/newhy/niao1.html", "https://seal-archive.example/newhy/huo1.html", "https://seal-archive.example/newhy/ji1.html", "https://seal-archive.example/newhy/feng1.html", "https://seal-archive.example/newhy/sl1.html"};
    GridAdapter mAdapter;

    List<zkbean> gridItems = new ArrayList<>();

    private void initGridView() {
        //向list加载数据
        for (int i = 0; i < name.length; i++) {
            // One zkbean per name/url pair, in array order, so adapter positions match array
            // indexes.
            zkbean dataBean = new zkbean();//新建存放数据的实体
            dataBean.name = name[i];
            dataBean.url = url[i];
            gridItems.add(dataBean);
        }
        mAdapter = new GridAdapter(ZkActivity.this, gridItems);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //view表示你所点击的那个item数据项。
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Indexes url directly, relying on gridItems being built in array order.
                intent.putExtra("url", url[position]);
                intent.setClass(ZkActivity.this, MyWebView.class);
                startActivity(intent);
            }
        });
    }

}
