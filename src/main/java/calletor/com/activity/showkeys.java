/*
 * Shows glyph search results for one Chinese character in five script categories, each in its own
 * grid, with a count per category and an author list that can narrow one category. Every search
 * clears all lists and offsets, then searchKeys sends one count request and five page-0 requests,
 * one per category, while loadAuthors fills the author list for the selected category. The
 * searches start from the intent, the search button, the floating button, the keyboard action or
 * pull-to-refresh. The handlers share selectedCategory, the five offsets, selectedAuthor and
 * authorCategory: a tab click changes the category, load-more advances only that category's
 * offset, and an author click reloads only that category with the author filter. Tapping a grid
 * cell opens photoshows with the tapped item's fields, its index and the whole list of that
 * category.
 */
package calletor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import calletor.com.R;
import calletor.com.activity.adapter.AutherAdapter;
import calletor.com.activity.adapter.KeyAdapter;
import calletor.com.activity.bean.AutherBean;
import calletor.com.activity.bean.KeyCount;
import calletor.com.activity.bean.keybean;
import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.LoadingDialog;
import calletor.com.activity.utils.RelativeDateFormat;
import calletor.com.activity.utils.StatusBarUtils;

/**
 * onCreate uses the ViewInject fields, such as refreshLayout and authorButton, right after
 * super.onCreate, so they must already be bound by then.
 */
@ContentView(R.layout.showkeys)
public class showkeys extends ExitConfirmActivity {
    /**
     * One grid per script category. The category numbers used in every switch and request are 1
     * grass, 2 running, 3 regular, 4 clerical and 5 seal, matching the values the tab clicks
     * assign.
     */
    GridView runningGrid;
    GridView sealGrid;
    GridView clericalGrid;
    GridView grassGrid;
    GridView regularGrid;
    /**
     * Each adapter wraps the list of the same category. searchKeys and searchKeysByAuthor install
     * a new adapter over the same list object, while loadCurrentCategory only notifies whichever
     * adapter is current.
     */
    KeyAdapter regularAdapter;
    KeyAdapter sealAdapter;
    KeyAdapter clericalAdapter;
    KeyAdapter grassAdapter;
    KeyAdapter runningAdapter;
    TextView runningLabel;
    TextView sealLabel;
    TextView grassLabel;
    TextView clericalLabel;
    TextView regularLabel;
    /**
     * Filled from the count response by position: index 0 grass, 1 running, 2 regular, 3 clerical,
     * 4 seal, which is the category number minus one.
     */
    TextView grassCount;
    TextView sealCount;
    TextView clericalCount;
    TextView runningCount;
    TextView regularCount;
    /**
     * Clicking one of these sets selectedCategory, recolours the labels, shows only that
     * category's grid and reloads the author list.
     */
    LinearLayout sealTab;
    LinearLayout grassTab;
    LinearLayout regularTab;
    LinearLayout runningTab;
    LinearLayout clericalTab;
    /**
     * Result lists shared with the adapters. They are cleared and refilled in place rather than
     * replaced, so the adapters keep pointing at the data they display.
     */
    List<keybean> sealKeys;
    List<keybean> runningKeys;
    List<keybean> regularKeys;
    /**
     * grassKeys is created here and the other four lists in onCreate; all five must exist before
     * any search callback appends to them.
     */
    List<keybean> grassKeys = new ArrayList<>();
    List<keybean> clericalKeys;
    @ViewInject(R.id.share)
    Button shareButton;
    /**
     * Current search text, sent as gjz in every request and reused by refresh, load-more, the tab
     * clicks and the author click.
     */
    String keyword;
    String category;
    @ViewInject(R.id.scroll)
    ScrollView authorScrollView;
    @ViewInject(R.id.recyle2)
    RecyclerView authorRecycler;
    /**
     * Wraps authorList itself, so loadAuthors clears and refills that list in place and then
     * notifies this adapter.
     */
    AutherAdapter authorAdapter;
    List<AutherBean> authorList;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.mClassicsHeader)
    private ClassicsHeader classicsHeader;
    private Drawable refreshArrow;
    private EditText searchEdit;
    private ImageView clearIcon;
    ImageButton searchButton;
    /**
     * Offset of the next page for each category; 0 means the first page. Load-more adds pageSize
     * to the selected category's offset, so with pageSize 30 successive requests send 0, 30, 60.
     */
    int grassOffset = 0;
    Button searchFab;
    int runningOffset = 0;
    int regularOffset = 0;
    int sealOffset = 0;
    int clericalOffset = 0;
    /**
     * Rows per request, sent as pagesize and used as the step for every offset.
     */
    int pageSize = 30;
    /**
     * Starts at 1, so grass is shown first; loadAuthors, loadCurrentCategory, searchKeysByAuthor
     * and loadAuthorKeyCounts all branch on it.
     */
    int selectedCategory = 1; // 当前选择的分类
    @ViewInject(R.id.author)
    Button authorButton;
    /**
     * Starts true, so the first click on authorButton hides the author list; the next click
     * reloads the authors and shows them again.
     */
    boolean authorListVisible = true;
    /**
     * An author click sets it; the search button and the floating button reset it before a new
     * search.
     */
    String selectedAuthor = ""; // 当前选择的作者
    /**
     * Set to selectedCategory when an author is clicked and back to 0 by searchKeys, so only the
     * filtered category's load-more keeps sending auther.
     */
    int authorCategory = 0; // 按作者筛选的分类，0 表示没有
    /**
     * Replaced by a new dialog on each showLoadingDialog call. The request methods receive
     * whatever dialog is stored at call time, so showLoadingDialog has to run before them.
     */
    private LoadingDialog loadingDialog = null;

    // 检查是否包含汉字
    public static boolean containsChinese(String str) {
        // Null, empty or all-whitespace input returns false without entering the loop; otherwise
        // the loop returns true as soon as one character passes isChineseChar. For example "ab1"
        // has no character in range and returns false.
        if (str != null && !"".equals(str.trim())) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (isChineseChar(c)) return true;
            }
        }
        return false;
    }

    // 检查字符是否为中文
    public static boolean isChineseChar(char c) {
        // Accepts code points from 0x4E00 through 0x9FA5 inclusive, part of the CJK Unified
        // Ideographs block. Latin letters such as 'A' (0x41), digits and punctuation fall below
        // the range and return false.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    // 加载关键词计数
    private void loadKeyCounts() {
        // Sends only the keyword and writes all five counts. A null body is skipped. A response
        // list shorter than five, or one that fails to parse, throws inside the try: labels
        // already set keep their new text and the rest keep their old text.
        HashMap<String, String> params = new HashMap<>();
        params.put("gjz", keyword);

        HttpClient.getInstance().post("https://calligraphy.example/xzqy3/findkeycount.php", params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    try {
                        List<KeyCount> counts = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<KeyCount>>() {}.getType());
                        // The list positions follow the category numbers minus one, so position 0
                        // is grass (category 1) and position 4 is seal (category 5).
                        grassCount.setText(counts.get(0).count);
                        runningCount.setText(counts.get(1).count);
                        regularCount.setText(counts.get(2).count);
                        clericalCount.setText(counts.get(3).count);
                        sealCount.setText(counts.get(4).count);
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }
        });
    }

    // 根据作者加载关键词计数
    private void loadAuthorKeyCounts(String author) {
        // Same count request with auther added, but only the label of the selected category is
        // updated. selectedCategory is read when the response arrives, not when the request is
        // sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("gjz", keyword);
        params.put("auther", author);

        HttpClient.getInstance().post("https://calligraphy.example/xzqy3/findkeycount.php", params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    try {
                        List<KeyCount> counts = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<KeyCount>>() {}.getType());
                        if (selectedCategory == 1) grassCount.setText(counts.get(0).count);
                        else if (selectedCategory == 2) runningCount.setText(counts.get(1).count);
                        else if (selectedCategory == 3) regularCount.setText(counts.get(2).count);
                        else if (selectedCategory == 4) clericalCount.setText(counts.get(3).count);
                        else if (selectedCategory == 5) sealCount.setText(counts.get(4).count);
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }
        });
    }

    // 加载当前分类的下一页
    private void loadCurrentCategory() {
        // Fetches one more page of the selected category and appends it. The onLoadMore handler
        // has already advanced that category's offset, so this method only reads it.
        HashMap<String, String> params = new HashMap<>();
        params.put("fenlei", selectedCategory + "");
        params.put("gjz", keyword);
        // The next page keeps the author filter of the list it is added to.
        if (selectedCategory == authorCategory) {
            params.put("auther", selectedAuthor);
        }

        // Picks the offset that belongs to the selected category; a category outside 1 to 5 falls
        // back to 0.
        int currentOffset;
        switch (selectedCategory) {
            case 1:
                currentOffset = grassOffset;
                break;
            case 2:
                currentOffset = runningOffset;
                break;
            case 3:
                currentOffset = regularOffset;
                break;
            case 4:
                currentOffset = clericalOffset;
                break;
            case 5:
                currentOffset = sealOffset;
                break;
            default:
                currentOffset = 0;
        }

        // The offset goes into the page parameter. For example, after two load-mores on the
        // running tab runningOffset is 60, so the URL carries page=60, pagesize=30 and fenlei=2.
        String url = "https://calligraphy.example/xzqy3/new_findkey2.php?find=find&page=" + currentOffset + "&pagesize=" + pageSize + "&fenlei=" + selectedCategory;

        HttpClient.getInstance().postWithDialog(loadingDialog, this, url, params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String json) {
                // New rows are appended to the existing list and the current adapter is notified,
                // so earlier pages stay in the grid and no new adapter is built here.
                List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                // selectedCategory is read again when the response arrives, so the rows go to
                // whichever category is selected at that moment.
                switch (selectedCategory) {
                    case 1:
                        grassKeys.addAll(keys);
                        grassAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        runningKeys.addAll(keys);
                        runningAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        regularKeys.addAll(keys);
                        regularAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        clericalKeys.addAll(keys);
                        clericalAdapter.notifyDataSetChanged();
                        break;
                    case 5:
                        sealKeys.addAll(keys);
                        sealAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    // 刷新作者选择状态
    private void refreshAuthorSelection() {
        // Marks each entry whose author equals selectedAuthor, clears the mark on every other
        // entry, and then redraws the list once.
        for (int i = 0; i < authorList.size(); i++) {
            if (authorList.get(i).author.equals(selectedAuthor)) {
                authorList.get(i).setIsselect(true);
            } else {
                authorList.get(i).setIsselect(false);
            }
        }
        authorAdapter.notifyDataSetChanged();
    }

    // 加载关键词作者
    public void loadAuthors(String keyword) {
        // The keyword parameter shadows the field; the request also sends the selected category,
        // so each tab gets its own author list.
        HashMap<String, String> params = new HashMap<>();
        params.put("fenlei", selectedCategory + "");
        params.put("gjz", keyword);

        HttpClient.getInstance().postWithDialog(loadingDialog, this, "https://calligraphy.example/xzqy3/new_findkey_author.php?find=find", params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String json) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // The old entries are cleared only when the response arrives, so they stay visible
                // while the request runs.
                authorList.clear();
                List<AutherBean> tempAuthorList = new ArrayList<>();
                // The response is read as a JSON array of objects. Each object gives the author
                // name under Productbiaoti and that author's count under COUNT(Productbiaoti).
                com.google.gson.JsonArray jsonArray = (com.google.gson.JsonArray) new JsonParser().parse(json);

                for (int i = 0; i < jsonArray.size(); i++) {
                    AutherBean author = new AutherBean();
                    author.author = jsonArray.get(i).getAsJsonObject().get("Productbiaoti").getAsString();
                    author.all = jsonArray.get(i).getAsJsonObject().get("COUNT(Productbiaoti)").getAsString();
                    author.id = "1";
                    // Entries with an empty name are dropped. The rest are gathered first and
                    // added in one call, followed by a single notify.
                    if (!author.author.equals("")) {
                        tempAuthorList.add(author);
                    }
                }
                authorList.addAll(tempAuthorList);
                authorAdapter.notifyDataSetChanged();
            }
        });
    }

    // 字形搜索
    public void searchKeys(String keyword) {
        // Starts a fresh unfiltered search: one request for all counts and five page-0 requests,
        // one per category. Callers clear the lists and offsets first. Each callback appends to
        // its own list and installs a new adapter over it, touching no other category.
        loadKeyCounts();
        // The five lists are filled again without an author filter.
        authorCategory = 0;

        HashMap<String, String> params = new HashMap<>();
        params.put("fenlei", "1");
        params.put("gjz", keyword);

        // Every category starts at page 0. Here the category travels only in the fenlei body
        // field, while loadCurrentCategory also puts it in the URL.
        String baseUrl = "https://calligraphy.example/xzqy3/new_findkey2.php?find=find&page=0&pagesize=" + pageSize;

        // 草书
        HttpClient.getInstance().postWithDialog(loadingDialog, this, baseUrl, params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String json) {
                List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                grassKeys.addAll(keys);
                // The new adapter wraps the same grassKeys object that the click handler passes
                // on.
                grassAdapter = new KeyAdapter(showkeys.this, grassKeys);
                grassGrid.setAdapter(grassAdapter);
            }
        });

        // 行书
        HashMap<String, String> params2 = new HashMap<>();
        params2.put("fenlei", "2");
        params2.put("gjz", keyword);

        // Running is category 2. A null body is skipped, and a parse error is swallowed, leaving
        // the list as cleared by the caller.
        HttpClient.getInstance().postWithDialog(loadingDialog, this, baseUrl, params2, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    try {
                        List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                        runningKeys.addAll(keys);
                        runningAdapter = new KeyAdapter(showkeys.this, runningKeys);
                        runningGrid.setAdapter(runningAdapter);
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }
        });

        // 楷书
        HashMap<String, String> params3 = new HashMap<>();
        params3.put("fenlei", "3");
        params3.put("gjz", keyword);

        // Regular is category 3, with the same null check and swallowed errors as the running
        // request.
        HttpClient.getInstance().postWithDialog(loadingDialog, this, baseUrl, params3, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    try {
                        List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                        regularKeys.addAll(keys);
                        regularAdapter = new KeyAdapter(showkeys.this, regularKeys);
                        regularGrid.setAdapter(regularAdapter);
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }
        });

        // 隶书
        HashMap<String, String> params4 = new HashMap<>();
        params4.put("fenlei", "4");
        params4.put("gjz", keyword);

        // Clerical is category 4, with the same handling as the running request.
        HttpClient.getInstance().postWithDialog(loadingDialog, this, baseUrl, params4, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    try {
                        List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                        clericalKeys.addAll(keys);
                        clericalAdapter = new KeyAdapter(showkeys.this, clericalKeys);
                        clericalGrid.setAdapter(clericalAdapter);
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }
        });

        // 篆书
        HashMap<String, String> params5 = new HashMap<>();
        params5.put("fenlei", "5");
        params5.put("gjz", keyword);

        // Seal is category 5. The existing adapter is notified before a new one over the same list
        // replaces it.
        HttpClient.getInstance().postWithDialog(loadingDialog, this, baseUrl, params5, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
                    try {
                        List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                        sealKeys.addAll(keys);
                        sealAdapter.notifyDataSetChanged();
                        sealAdapter = new KeyAdapter(showkeys.this, sealKeys);
                        sealGrid.setAdapter(sealAdapter);
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }
        });
    }

    // 按作者搜索关键词
    public void searchKeysByAuthor(String keyword, String author) {
        // Reloads only the selected category from page 0 with the auther filter; the author click
        // handler has already cleared that list and offset. It also requests unfiltered counts for
        // all five tabs, and the caller then requests the filtered count for the selected tab.
        loadKeyCounts();

        // Always page 0, because this call starts a new filtered list rather than extending one.
        String baseUrl = "https://calligraphy.example/xzqy3/new_findkey2.php?find=find&page=0&pagesize=" + pageSize;

        // Only one branch runs. A category outside 1 to 5 sends no request, and the loading dialog
        // shown by the caller is not dismissed here.
        switch (selectedCategory) {
            case 1:
                HashMap<String, String> params = new HashMap<>();
                params.put("fenlei", "1");
                params.put("gjz", keyword);
                params.put("auther", author);

                HttpClient.getInstance().postWithDialog(loadingDialog, this, baseUrl, params, new HttpClient.HttpCallback() {
                    @Override
                    public void onResponse(String json) {
                        List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                        grassKeys.addAll(keys);
                        grassAdapter = new KeyAdapter(showkeys.this, grassKeys);
                        grassGrid.setAdapter(grassAdapter);

                        // Each callback dismisses the loading dialog itself when it is still
                        // showing. loadingDialog is read when the response arrives, so it is the
                        // dialog created last by showLoadingDialog.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
                break;
            case 2:
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("fenlei", "2");
                params2.put("gjz", keyword);
                params2.put("auther", author);

                HttpClient.getInstance().postWithDialog(loadingDialog, this, baseUrl, params2, new HttpClient.HttpCallback() {
                    @Override
                    public void onResponse(String json) {
                        // A null body skips parsing but still reaches the dismiss step below, so
                        // the dialog closes either way.
                        if (json != null) {
                            try {
                                List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                                runningKeys.addAll(keys);
                                runningAdapter = new KeyAdapter(showkeys.this, runningKeys);
                                runningGrid.setAdapter(runningAdapter);
                            } catch (Exception e) {
                                // 忽略异常
                            }
                        }

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
                break;
            case 3:
                HashMap<String, String> params3 = new HashMap<>();
                params3.put("fenlei", "3");
                params3.put("gjz", keyword);
                params3.put("auther", author);

                HttpClient.getInstance().postWithDialog(loadingDialog, this, baseUrl, params3, new HttpClient.HttpCallback() {
                    @Override
                    public void onResponse(String json) {
                        if (json != null) {
                            try {
                                List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                                regularKeys.addAll(keys);
                                regularAdapter = new KeyAdapter(showkeys.this, regularKeys);
                                regularGrid.setAdapter(regularAdapter);
                            } catch (Exception e) {
                                // 忽略异常
                            }
                        }

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
                break;
            case 4:
                HashMap<String, String> params4 = new HashMap<>();
                params4.put("fenlei", "4");
                params4.put("gjz", keyword);
                params4.put("auther", author);

                HttpClient.getInstance().postWithDialog(loadingDialog, this, baseUrl, params4, new HttpClient.HttpCallback() {
                    @Override
                    public void onResponse(String json) {
                        if (json != null) {
                            try {
                                List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                                clericalKeys.addAll(keys);
                                clericalAdapter = new KeyAdapter(showkeys.this, clericalKeys);
                                clericalGrid.setAdapter(clericalAdapter);
                            } catch (Exception e) {
                                // 忽略异常
                            }
                        }

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
                break;
            case 5:
                HashMap<String, String> params5 = new HashMap<>();
                params5.put("fenlei", "5");
                params5.put("gjz", keyword);
                params5.put("auther", author);

                HttpClient.getInstance().postWithDialog(loadingDialog, this, baseUrl, params5, new HttpClient.HttpCallback() {
                    @Override
                    public void onResponse(String json) {
                        if (json != null) {
                            try {
                                List<keybean> keys = new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<List<keybean>>() {}.getType());

                                // As in searchKeys, the old seal adapter is notified and then
                                // replaced by a new one over the same list.
                                sealKeys.addAll(keys);
                                sealAdapter.notifyDataSetChanged();
                                sealAdapter = new KeyAdapter(showkeys.this, sealKeys);
                                sealGrid.setAdapter(sealAdapter);
                            } catch (Exception e) {
                                // 忽略异常
                            }
                        }

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
                break;
        }
    }

    public void showTipDialog(String msg) {
        // Builds a translucent, untitled dialog with a fixed title and the given message; the OK
        // button only dismisses it.
        final Dialog libDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        libDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        libDialog.setContentView(R.layout.r_okdialogview);
        Window dialogWindow = libDialog.getWindow();

        int[] animResIds = {R.style.dialogWindowAnim1, R.style.dialogWindowAnim2,
                R.style.dialogWindowAnim3, R.style.dialogWindowAnim4};
        Random random = new Random();
        // nextInt(4) yields 0 to 3, exactly the valid indexes of the four animation styles in
        // animResIds.
        int rand = random.nextInt(4);
        dialogWindow.setWindowAnimations(animResIds[rand]);

        TextView title = libDialog.findViewById(R.id.dialog_title);
        title.setText("提示");
        TextView message = libDialog.findViewById(R.id.dialog_message);
        message.setText(msg);

        Button ok = libDialog.findViewById(R.id.ok);
        ok.setOnClickListener(view -> libDialog.dismiss());
        libDialog.show();
    }

    /**
     * 带参数的显示加载对话框
     */
    public void showLoadingDialog(String msg) {
        // Creates and shows a new LoadingDialog and keeps it in loadingDialog, where the following
        // request call picks it up. Each call makes a new instance rather than reusing the
        // previous one.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires up the views and listeners, then runs the first search with the gjz extra and
        // loads its authors. The extra must not be null, because its length is read when the
        // search box is filled.
        super.onCreate(savedInstanceState);

        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#e6e6e6"));
        StatusBarUtils.setStatusBarFlags(this, false, true);
        StatusBarUtils.setStatusBarTextMode(this, StatusBarUtils.TYPE_PLATFORM, true);

        // 初始化刷新布局
        int delta = new Random().nextInt(7 * 24 * 60 * 60 * 1000);
        classicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        classicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - delta));
        classicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        classicsHeader.setTimeFormat(new RelativeDateFormat("更新于 %s"));

        // 获取刷新箭头图片
        ImageView arrowView = classicsHeader.findViewById(com.scwang.smartrefresh.layout.R.id.srl_classics_arrow);
        // When the arrow image is a LayerDrawable, its first layer is kept as refreshArrow instead
        // of the whole stack.
        refreshArrow = arrowView.getDrawable();
        if (refreshArrow instanceof LayerDrawable) {
            refreshArrow = ((LayerDrawable) refreshArrow).getDrawable(0);
        }

        // 设置刷新和加载监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Runs 500 ms after the pull. It discards all five lists and offsets and repeats
                // the unfiltered search for the current keyword; selectedAuthor is left as it is,
                // but searchKeys sets authorCategory back to 0.
                refreshLayout.getLayout().postDelayed(() -> {
                    // 重置所有偏移量
                    grassOffset = 0;
                    runningOffset = 0;
                    regularOffset = 0;
                    clericalOffset = 0;
                    sealOffset = 0;

                    // 清空所有列表
                    grassKeys.clear();
                    runningKeys.clear();
                    regularKeys.clear();
                    clericalKeys.clear();
                    sealKeys.clear();

                    showLoadingDialog("加载中,请稍后...");
                    searchKeys(keyword);
                    // The refresh is finished as soon as the requests are sent, not when their
                    // results arrive; resetNoMoreData lets load-more trigger again afterwards.
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();
                }, 500);
            }
        });

        // 设置加载更多监听 - 只加载当前分类
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Runs 500 ms after the load-more gesture. The offset is advanced before
                // loadCurrentCategory reads it: on the clerical tab, clericalOffset goes from 0 to
                // 30 and the request asks for page=30.
                refreshLayout.getLayout().postDelayed(() -> {
                    // 根据当前分类更新偏移量
                    switch (selectedCategory) {
                        case 1:
                            grassOffset += pageSize;
                            break;
                        case 2:
                            runningOffset += pageSize;
                            break;
                        case 3:
                            regularOffset += pageSize;
                            break;
                        case 4:
                            clericalOffset += pageSize;
                            break;
                        case 5:
                            sealOffset += pageSize;
                            break;
                    }

                    showLoadingDialog("加载中,请稍后...");
                    loadCurrentCategory(); // 只加载当前分类

                    // Load-more stays enabled and is finished once the request is sent, before the
                    // new page arrives.
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.finishLoadMore();
                }, 500);
            }
        });

        // 初始化数据
        authorList = new ArrayList<>();
        // gjz carries the keyword to search; the fenlei extra is stored in category.
        keyword = getIntent().getStringExtra("gjz");
        category = getIntent().getStringExtra("fenlei");
        clearIcon = findViewById(R.id.ivDeleteText);
        searchEdit = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.btnSearch);
        searchFab = findViewById(R.id.fab);

        // 初始化关键词列表
        runningKeys = new ArrayList<>();
        regularKeys = new ArrayList<>();
        clericalKeys = new ArrayList<>();
        sealKeys = new ArrayList<>();

        // 设置搜索框
        searchEdit.setText(keyword);
        // Puts the cursor after the preset text; this call reads the keyword's length.
        searchEdit.setSelection(keyword.length());

        // 作者列表切换按钮
        authorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding only collapses the scroll view. Showing first reloads the authors for the
                // current keyword and category, so the list matches the selected tab.
                if (authorListVisible) {
                    authorButton.setTextColor(Color.parseColor("#4CAF50"));
                    authorScrollView.setVisibility(View.GONE);
                    authorListVisible = false;
                } else {
                    loadAuthors(keyword);
                    authorButton.setTextColor(Color.RED);
                    authorScrollView.setVisibility(View.VISIBLE);
                    authorListVisible = true;
                }
            }
        });

        // 搜索框输入监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search runs for the SEND, UNSPECIFIED, DONE or NEXT actions, or for a
                // key-down event whose key code is 66; any other action returns false at once.
                if (actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_UNSPECIFIED &&
                        actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT &&
                        (keyEvent == null || 66 != keyEvent.getKeyCode() || keyEvent.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                } else {
                    // 重置所有偏移量
                    grassOffset = 0;
                    runningOffset = 0;
                    regularOffset = 0;
                    clericalOffset = 0;
                    sealOffset = 0;

                    // 清空所有列表
                    grassKeys.clear();
                    runningKeys.clear();
                    regularKeys.clear();
                    clericalKeys.clear();
                    sealKeys.clear();

                    String input = searchEdit.getText().toString();
                    // keyword takes the raw input before validation, so even rejected text becomes
                    // what refresh and load-more send next.
                    keyword = input;
                    if (input.trim().equals("")) {
                        showTipDialog("请输入一个汉字");
                        return false;
                    } else if (containsChinese(input)) {
                        // containsChinese already proved there is at least one character, so
                        // length <= 1 means exactly one character in range. Two ideographs, or a
                        // letter plus an ideograph, get the tip below; "ab" fails earlier and gets
                        // the other tip.
                        if (input.length() <= 1) {
                            showLoadingDialog("加载中..");
                            keyword = input;
                            // Unlike the search button, this path keeps selectedAuthor and does
                            // not reload the author list.
                            searchKeys(keyword);
                            return false;
                        } else {
                            showTipDialog("请输入一个汉字");
                            return false;
                        }
                    } else {
                        showTipDialog("您输入的不全是汉字");
                        return false;
                    }
                }
            }
        });

        // 初始化各个书法类型的GridView
        grassGrid = findViewById(R.id.caogrid);
        clericalGrid = findViewById(R.id.ligrid);
        regularGrid = findViewById(R.id.kaigrid);
        sealGrid = findViewById(R.id.zgrid);
        runningGrid = findViewById(R.id.xgrid);

        // 设置GridView样式
        grassGrid.setSelector(new ColorDrawable(0));
        clericalGrid.setSelector(new ColorDrawable(0));
        regularGrid.setSelector(new ColorDrawable(0));
        sealGrid.setSelector(new ColorDrawable(0));
        runningGrid.setSelector(new ColorDrawable(0));

        // 初始化适配器
        grassAdapter = new KeyAdapter(this, grassKeys);
        grassGrid.setAdapter(grassAdapter);

        runningAdapter = new KeyAdapter(this, runningKeys);
        runningGrid.setAdapter(runningAdapter);

        regularAdapter = new KeyAdapter(this, regularKeys);
        regularGrid.setAdapter(regularAdapter);

        clericalAdapter = new KeyAdapter(this, clericalKeys);
        clericalGrid.setAdapter(clericalAdapter);

        sealAdapter = new KeyAdapter(this, sealKeys);
        sealGrid.setAdapter(sealAdapter);

        // 设置各个GridView的点击事件
        grassGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String keyword = searchEdit.getText().toString();

                keybean keyData = (keybean) adapterView.getItemAtPosition(i);
                Intent intent = new Intent();
                intent.putExtra("images", new String[]{"https://calligraphy.example/" + keyData.getProductimg()});
                intent.putExtra("url", "https://calligraphy.example/" + keyData.getProductimg());
                intent.putExtra("id", keyData.getId());
                intent.putExtra("pingyin", keyData.getPinyin());
                intent.putExtra("niandai", keyData.getNiandai());
                intent.putExtra("biaoti", keyData.getProductbiaoti());
                intent.putExtra("laiyuan", keyData.getLaiyuan());
                intent.putExtra("key", keyData.getProductguanjianzi());
                intent.putExtra("image_index", i);
                // The list is an ArrayList, so this cast to Serializable succeeds.
                intent.putExtra("kb", (Serializable) grassKeys);
                intent.setClass(showkeys.this, photoshows.class);
                startActivity(intent);
            }
        });

        // Same extras as the grass handler, except that kb carries clericalKeys and the position
        // refers to that list.
        clericalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String keyword = searchEdit.getText().toString();
                keybean keyData = (keybean) adapterView.getItemAtPosition(i);
                Intent intent = new Intent();
                intent.putExtra("images", new String[]{"https://calligraphy.example/" + keyData.getProductimg()});
                intent.putExtra("url", "https://calligraphy.example/" + keyData.getProductimg());
                intent.putExtra("id", keyData.getId());
                intent.putExtra("biaoti", keyData.getProductbiaoti());
                intent.putExtra("pingyin", keyData.getPinyin());
                intent.putExtra("niandai", keyData.getNiandai());
                intent.putExtra("laiyuan", keyData.getLaiyuan());
                intent.putExtra("key", keyData.getProductguanjianzi());
                intent.putExtra("image_index", i);
                intent.putExtra("kb", (Serializable) clericalKeys);
                intent.setClass(showkeys.this, photoshows.class);
                startActivity(intent);
            }
        });

        // Same extras as the grass handler, with regularKeys as kb.
        regularGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String keyword = searchEdit.getText().toString();
                keybean keyData = (keybean) adapterView.getItemAtPosition(i);
                Intent intent = new Intent();
                intent.putExtra("images", new String[]{"https://calligraphy.example/" + keyData.getProductimg()});
                intent.putExtra("url", "https://calligraphy.example/" + keyData.getProductimg());
                intent.putExtra("id", keyData.getId());
                intent.putExtra("pingyin", keyData.getPinyin());
                intent.putExtra("niandai", keyData.getNiandai());
                intent.putExtra("biaoti", keyData.getProductbiaoti());
                intent.putExtra("laiyuan", keyData.getLaiyuan());
                intent.putExtra("key", keyData.getProductguanjianzi());
                intent.putExtra("image_index", i);
                intent.putExtra("kb", (Serializable) regularKeys);
                intent.setClass(showkeys.this, photoshows.class);
                startActivity(intent);
            }
        });

        // Same extras as the grass handler, with sealKeys as kb.
        sealGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String keyword = searchEdit.getText().toString();
                keybean keyData = (keybean) adapterView.getItemAtPosition(i);
                Intent intent = new Intent();
                intent.putExtra("images", new String[]{"https://calligraphy.example/" + keyData.getProductimg()});
                intent.putExtra("url", "https://calligraphy.example/" + keyData.getProductimg());
                intent.putExtra("id", keyData.getId());
                intent.putExtra("biaoti", keyData.getProductbiaoti());
                intent.putExtra("pingyin", keyData.getPinyin());
                intent.putExtra("niandai", keyData.getNiandai());
                intent.putExtra("laiyuan", keyData.getLaiyuan());
                intent.putExtra("key", keyData.getProductguanjianzi());
                intent.putExtra("image_index", i);
                intent.putExtra("kb", (Serializable) sealKeys);
                intent.setClass(showkeys.this, photoshows.class);
                startActivity(intent);
            }
        });

        // Same extras as the grass handler, with runningKeys as kb.
        runningGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String keyword = searchEdit.getText().toString();

                keybean keyData = (keybean) adapterView.getItemAtPosition(i);
                Intent intent = new Intent();
                intent.putExtra("images", new String[]{"https://calligraphy.example/" + keyData.getProductimg()});
                intent.putExtra("url", "https://calligraphy.example/" + keyData.getProductimg());
                intent.putExtra("id", keyData.getId());
                intent.putExtra("pingyin", keyData.getPinyin());
                intent.putExtra("niandai", keyData.getNiandai());
                intent.putExtra("biaoti", keyData.getProductbiaoti());
                intent.putExtra("laiyuan", keyData.getLaiyuan());
                intent.putExtra("key", keyData.getProductguanjianzi());
                intent.putExtra("image_index", i);
                intent.putExtra("kb", (Serializable) runningKeys);
                intent.setClass(showkeys.this, photoshows.class);
                startActivity(intent);
            }
        });

        // 初始化计数TextView
        grassCount = findViewById(R.id.cao);
        runningCount = findViewById(R.id.xing);
        clericalCount = findViewById(R.id.li);
        sealCount = findViewById(R.id.zhuan);
        regularCount = findViewById(R.id.kai);

        // 初始化标签TextView
        grassLabel = findViewById(R.id.caoshu);
        runningLabel = findViewById(R.id.xingshu);
        clericalLabel = findViewById(R.id.lishu);
        sealLabel = findViewById(R.id.zhuanshu);
        regularLabel = findViewById(R.id.kaishu);

        // 初始化标签布局
        grassTab = findViewById(R.id.caols);
        runningTab = findViewById(R.id.xingls);
        clericalTab = findViewById(R.id.lils);
        sealTab = findViewById(R.id.zls);
        regularTab = findViewById(R.id.kails);

        // 草书标签点击事件
        grassTab.setOnClickListener(new View.OnClickListener() {
            // Selects category 1: its count and label turn blue, the other four turn grey, only
            // its grid stays visible, and the authors are reloaded. selectedCategory is set first
            // because loadAuthors sends it.
            @Override
            public void onClick(View view) {
                selectedCategory = 1;
                grassCount.setTextColor(Color.parseColor("#1E88E5"));
                grassLabel.setTextColor(Color.parseColor("#1E88E5"));
                runningCount.setTextColor(Color.parseColor("#666666"));
                runningLabel.setTextColor(Color.parseColor("#333333"));
                clericalCount.setTextColor(Color.parseColor("#666666"));
                clericalLabel.setTextColor(Color.parseColor("#333333"));
                sealCount.setTextColor(Color.parseColor("#666666"));
                sealLabel.setTextColor(Color.parseColor("#333333"));
                regularCount.setTextColor(Color.parseColor("#666666"));
                regularLabel.setTextColor(Color.parseColor("#333333"));

                grassGrid.setVisibility(View.VISIBLE);
                runningGrid.setVisibility(View.GONE);
                sealGrid.setVisibility(View.GONE);
                clericalGrid.setVisibility(View.GONE);
                regularGrid.setVisibility(View.GONE);

                loadAuthors(keyword);
            }
        });

        // 行书标签点击事件
        runningTab.setOnClickListener(new View.OnClickListener() {
            // Selects category 2, following the same pattern as the grass tab.
            @Override
            public void onClick(View view) {
                selectedCategory = 2;
                grassCount.setTextColor(Color.parseColor("#666666"));
                grassLabel.setTextColor(Color.parseColor("#333333"));
                runningCount.setTextColor(Color.parseColor("#1E88E5"));
                runningLabel.setTextColor(Color.parseColor("#1E88E5"));
                clericalCount.setTextColor(Color.parseColor("#666666"));
                clericalLabel.setTextColor(Color.parseColor("#333333"));
                sealCount.setTextColor(Color.parseColor("#666666"));
                sealLabel.setTextColor(Color.parseColor("#333333"));
                regularCount.setTextColor(Color.parseColor("#666666"));
                regularLabel.setTextColor(Color.parseColor("#333333"));

                runningGrid.setVisibility(View.VISIBLE);
                grassGrid.setVisibility(View.GONE);
                sealGrid.setVisibility(View.GONE);
                clericalGrid.setVisibility(View.GONE);
                regularGrid.setVisibility(View.GONE);

                loadAuthors(keyword);
            }
        });

        // 隶书标签点击事件
        clericalTab.setOnClickListener(new View.OnClickListener() {
            // Selects category 4. The clerical tab is wired before the regular tab, but the
            // numbers still follow 3 regular, 4 clerical and 5 seal.
            @Override
            public void onClick(View view) {
                selectedCategory = 4;
                grassCount.setTextColor(Color.parseColor("#666666"));
                grassLabel.setTextColor(Color.parseColor("#333333"));
                runningCount.setTextColor(Color.parseColor("#666666"));
                runningLabel.setTextColor(Color.parseColor("#333333"));
                clericalCount.setTextColor(Color.parseColor("#1E88E5"));
                clericalLabel.setTextColor(Color.parseColor("#1E88E5"));
                sealCount.setTextColor(Color.parseColor("#666666"));
                sealLabel.setTextColor(Color.parseColor("#333333"));
                regularCount.setTextColor(Color.parseColor("#666666"));
                regularLabel.setTextColor(Color.parseColor("#333333"));

                clericalGrid.setVisibility(View.VISIBLE);
                grassGrid.setVisibility(View.GONE);
                sealGrid.setVisibility(View.GONE);
                runningGrid.setVisibility(View.GONE);
                regularGrid.setVisibility(View.GONE);

                loadAuthors(keyword);
            }
        });

        // 篆书标签点击事件
        sealTab.setOnClickListener(new View.OnClickListener() {
            // Selects category 5, following the same pattern as the grass tab.
            @Override
            public void onClick(View view) {
                selectedCategory = 5;
                grassCount.setTextColor(Color.parseColor("#666666"));
                grassLabel.setTextColor(Color.parseColor("#333333"));
                runningCount.setTextColor(Color.parseColor("#666666"));
                runningLabel.setTextColor(Color.parseColor("#333333"));
                clericalCount.setTextColor(Color.parseColor("#666666"));
                clericalLabel.setTextColor(Color.parseColor("#333333"));
                sealCount.setTextColor(Color.parseColor("#1E88E5"));
                sealLabel.setTextColor(Color.parseColor("#1E88E5"));
                regularCount.setTextColor(Color.parseColor("#666666"));
                regularLabel.setTextColor(Color.parseColor("#333333"));

                sealGrid.setVisibility(View.VISIBLE);
                grassGrid.setVisibility(View.GONE);
                clericalGrid.setVisibility(View.GONE);
                runningGrid.setVisibility(View.GONE);
                regularGrid.setVisibility(View.GONE);

                loadAuthors(keyword);
            }
        });

        // 楷书标签点击事件
        regularTab.setOnClickListener(new View.OnClickListener() {
            // Selects category 3, following the same pattern as the grass tab.
            @Override
            public void onClick(View view) {
                selectedCategory = 3;
                grassCount.setTextColor(Color.parseColor("#666666"));
                grassLabel.setTextColor(Color.parseColor("#333333"));
                runningCount.setTextColor(Color.parseColor("#666666"));
                runningLabel.setTextColor(Color.parseColor("#333333"));
                clericalCount.setTextColor(Color.parseColor("#666666"));
                clericalLabel.setTextColor(Color.parseColor("#333333"));
                sealCount.setTextColor(Color.parseColor("#666666"));
                sealLabel.setTextColor(Color.parseColor("#333333"));
                regularCount.setTextColor(Color.parseColor("#1E88E5"));
                regularLabel.setTextColor(Color.parseColor("#1E88E5"));

                regularGrid.setVisibility(View.VISIBLE);
                grassGrid.setVisibility(View.GONE);
                sealGrid.setVisibility(View.GONE);
                runningGrid.setVisibility(View.GONE);
                clericalGrid.setVisibility(View.GONE);

                loadAuthors(keyword);
            }
        });

        // 设置RecyclerView
        authorRecycler.setHasFixedSize(true);
        authorRecycler.setLayoutManager(new LinearLayoutManager(this));
        authorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        authorRecycler.setNestedScrollingEnabled(true);

        authorAdapter = new AutherAdapter(this, authorList);
        authorRecycler.setAdapter(authorAdapter);

        // 搜索栏功能
        if (searchEdit.getText().toString().length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
        }

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides the icon again.
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // Visible while the box holds any text and gone when it is empty.
                clearIcon.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
            }
        });

        // 分享按钮
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // 搜索按钮功能
        searchButton.setOnClickListener(new View.OnClickListener() {
            // Same reset and checks as the keyboard path. For a single valid character it also
            // clears selectedAuthor and reloads the author list for the current category.
            @Override
            public void onClick(View view) {
                // 重置所有偏移量
                grassOffset = 0;
                runningOffset = 0;
                regularOffset = 0;
                clericalOffset = 0;
                sealOffset = 0;

                // 清空所有列表
                grassKeys.clear();
                runningKeys.clear();
                regularKeys.clear();
                clericalKeys.clear();
                sealKeys.clear();

                String input = searchEdit.getText().toString();
                keyword = input;
                if (input.trim().equals("")) {
                    showTipDialog("请输入一个汉字");
                    return;
                } else if (containsChinese(input)) {
                    // As on the keyboard path, length <= 1 after containsChinese means exactly one
                    // character in range.
                    if (input.length() <= 1) {
                        selectedAuthor = "";
                        showLoadingDialog("加载中..");
                        keyword = input;
                        searchKeys(keyword);
                        loadAuthors(keyword);
                    } else {
                        showTipDialog("请输入一个汉字");
                        return;
                    }
                } else {
                    showTipDialog("您输入的不全是汉字");
                    return;
                }
            }
        });

        // 悬浮搜索按钮功能
        searchFab.setOnClickListener(new View.OnClickListener() {
            // Same behaviour as the search button; it clears the lists before the offsets, which
            // makes no difference because nothing runs in between.
            @Override
            public void onClick(View view) {
                grassKeys.clear();
                runningKeys.clear();
                regularKeys.clear();
                clericalKeys.clear();
                sealKeys.clear();

                grassOffset = 0;
                runningOffset = 0;
                regularOffset = 0;
                clericalOffset = 0;
                sealOffset = 0;

                String input = searchEdit.getText().toString();
                keyword = input;
                if (input.trim().equals("")) {
                    showTipDialog("请输入一个汉字");
                    return;
                } else if (containsChinese(input)) {
                    if (input.length() <= 1) {
                        selectedAuthor = "";
                        showLoadingDialog("加载中..");
                        keyword = input;
                        searchKeys(keyword);
                        loadAuthors(keyword);
                    } else {
                        showTipDialog("请输入一个汉字");
                        return;
                    }
                } else {
                    showTipDialog("您输入的不全是汉字");
                    return;
                }
            }
        });

        // 初始加载键值
        showLoadingDialog("加载中,请稍后...");
        searchKeys(keyword);
        loadAuthors(keyword);

        // 设置作者适配器点击事件
        authorAdapter.setOnItemClickListener((view, data, pos) -> {
            selectedAuthor = data.author;
            authorCategory = selectedCategory;
            refreshAuthorSelection();

            // 重置当前分类的偏移量和数据
            switch (selectedCategory) {
                case 1:
                    grassOffset = 0;
                    grassKeys.clear();
                    break;
                case 2:
                    runningOffset = 0;
                    runningKeys.clear();
                    break;
                case 3:
                    regularOffset = 0;
                    regularKeys.clear();
                    break;
                case 4:
                    clericalOffset = 0;
                    clericalKeys.clear();
                    break;
                case 5:
                    sealOffset = 0;
                    sealKeys.clear();
                    break;
            }

            showLoadingDialog("加载中,请稍后...");
            searchKeysByAuthor(keyword, selectedAuthor);
            loadAuthorKeyCounts(selectedAuthor);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button closes the activity; the event is still passed on to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
