/*
 * Runs a home screen that takes a single Chinese character and passes it to showkeys, shows
 * today's date, opens a web page from one image, and lists ad images supplied by the server.
 * onCreate styles the status bar, calls bindListeners, writes the date and starts loadAds. The
 * loadAds callback parses the ads into adList and adds one ImageView per entry to adContainer.
 * Each ad's click handler finds its entry in adList by id at click time and either opens MyWebView
 * or launches a mini program through the imported SDK. Input errors appear through
 * showMessageDialog.
 */
package calletor.com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import calletor.com.R;
import calletor.com.activity.bean.MyadBean;
import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.StatusBarUtils;
import calletor.com.utils.CalendarInfo;

@ContentView(R.layout.myfirst)
public class myfirst extends ExitConfirmActivity {

    @ViewInject(R.id.mshef)
    Button searchButton;

    @ViewInject(R.id.f_ed)
    EditText searchInput;

    @ViewInject(R.id.ls)
    LinearLayout adContainer;

    @ViewInject(R.id.mv1_fir)
    ImageView linkImage;

    @ViewInject(R.id.mv2_fir)
    ImageView promoImage;

    @ViewInject(R.id.times)
    TextView timeText;

    @ViewInject(R.id.mvv_fir)
    ImageView bannerImage;

    SharedPreferences prefs;

    private String defaultCode = "7206946";
    /**
     * Starts empty and is replaced by the list that loadAds parses; ad click handlers look entries
     * up here by id when tapped.
     */
    List<MyadBean> adList = new ArrayList<MyadBean>();

    /**
     * Returns true as soon as one character falls in the range isChineseChar accepts, so "a汉"
     * passes while "abc" fails; null, empty or all-blank input returns false without scanning.
     */
    public static boolean containsChinese(String s) {
        if (s == null || "".equals(s.trim())) return false;
        for (int i = 0; i < s.length(); i++) {
            if (isChineseChar(s.charAt(i))) return true;
        }
        return false;
    }

    /**
     * The button and the keyboard action apply the same checks in the same order: blank input,
     * then no Chinese character, then more than one character. Only input that passes all three
     * starts showkeys.
     */
    private void bindListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = searchInput.getText().toString();
                if (!inputText.trim().equals("")) {
                    // Checks the untrimmed text; since containsChinese needs only one matching
                    // character, this branch only catches input with none, such as "ab".
                    if (!containsChinese(searchInput.getText().toString())) {
                        showMessageDialog("您输入的不全是汉字");
                    } else {
                        // Length is measured before trimming, so " 汉" has length 2 and gets the
                        // one-character prompt, while "汉" has length 1 and goes on.
                        if (inputText.length() > 1) {
                            showMessageDialog("请输入一个汉字");
                            return;
                        }
                        String query = inputText.trim();
                        Intent intent = new Intent();
                        // showkeys receives the trimmed character under "gjz" and the fixed value
                        // "1" under "fenlei".
                        intent.putExtra("gjz", query);
                        intent.putExtra("fenlei", "1");
                        intent.setClass(myfirst.this, showkeys.class);
                        startActivity(intent);
                    }
                } else {
                    showMessageDialog("请输入一个汉字");
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Any of these IME actions, or a hardware Enter key on its down event only, runs
                // the search; matching only ACTION_DOWN keeps one key press from firing twice.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String inputText = searchInput.getText().toString();
                    if (!inputText.trim().equals("")) {
                        if (!containsChinese(searchInput.getText().toString())) {
                            showMessageDialog("您输入的不全是汉字");
                        } else {
                            if (inputText.length() > 1) {
                                showMessageDialog("请输入一个汉字");
                                return false;
                            }
                            String query = inputText.trim();
                            Intent intent = new Intent();
                            intent.putExtra("gjz", query);
                            intent.putExtra("fenlei", "1");
                            intent.setClass(myfirst.this, showkeys.class);
                            startActivity(intent);
                            return false;
                        }
                    } else {
                        showMessageDialog("请输入一个汉字");
                    }
                }
                return false;
            }
        });

        linkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse("https://www.calligraphy.example/bibei/mb.html");
                intent.setData(uri);
                startActivity(intent);
            }
        });

        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The accepted range 0x4E00 to 0x9FA5 lies in the CJK Unified Ideographs block; for example
     * '汉' (0x6C49) is inside, while 'A' (0x41) and full-width punctuation such as '，' (0xFF0C) are
     * outside.
     */
    public static boolean isChineseChar(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5);
    }

    /**
     * Posts an empty parameter map; all work happens in the callback, where each parsed entry
     * becomes one ImageView appended to adContainer in list order.
     */
    public void loadAds() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.request("https://zidian.calligraphy.example/xzqy3/myad.php", params, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(String responseData) {
                // A null result or the literal body "null" means no ads, and the container is left
                // as it is.
                if (responseData != null && !responseData.equals("null")) {
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setIgnoreGif(false)
                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                            .setUseMemCache(true)
                            .setFadeIn(true)
                            .build();
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    adList = gson.fromJson(responseData, new com.google.gson.reflect.TypeToken<List<MyadBean>>() {
                    }.getType());
                    for (int j = 0; j < adList.size(); j++) {
                        final ImageView imageView = new ImageView(myfirst.this);
                        // height arrives as text and is parsed to pixels for the layout; 0 falls
                        // back to 250, so an entry with height "0" gets a 250-pixel row.
                        int imgHeight = Integer.valueOf(adList.get(j).height);
                        if (imgHeight == 0) {
                            imgHeight = 250;
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, imgHeight);
                        params.setMargins(0, 10, 0, 10);
                        imageView.setLayoutParams(params);
                        // The tag carries the ad's id, which is the only link the click handler
                        // has back to its adList entry.
                        imageView.setTag(adList.get(j).id);
                        adContainer.addView(imageView);
                        x.image().bind(imageView, "https://zidian.calligraphy.example/" + adList.get(j).img, imageOptions);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Scans the whole list and acts on every entry whose id equals
                                // this view's tag, so a repeated id would trigger more than one
                                // action.
                                for (int i = 0; i < adList.size(); i++) {
                                    if (adList.get(i).id.equals(imageView.getTag())) {
                                        // Any url containing "http" opens in MyWebView through the
                                        // "url" extra; anything else is used as a page path inside
                                        // the mini program and launched through the SDK.
                                        if (adList.get(i).url.contains("http")) {
                                            Intent intent = new Intent();
                                            intent.putExtra("url", adList.get(i).url);
                                            intent.setClass(myfirst.this, MyWebView.class);
                                            startActivity(intent);
                                        } else {
                                            IWXAPI api = WXAPIFactory.createWXAPI(myfirst.this, "YOUR_WECHAT_APP_ID");
                                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                            req.userName = "YOUR_MINI_PROGRAM_ID";
                                            req.path = adList.get(i).url;
                                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                                            api.sendReq(req);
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

    /**
     * Builds a new translucent, title-less dialog from r_okdialogview on each call, titles it
     * "提示", shows the given message, and dismisses it when OK is tapped.
     */
    public void showMessageDialog(String message) {
        final Dialog dialog = new Dialog(myfirst.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.r_okdialogview);
        Window dialogWindow = dialog.getWindow();
        Random random = new Random();
        // nextInt(4) yields 0 to 3, and each value picks one of the four window animations, so
        // every call gets one of them.
        int randomNum = random.nextInt(4);
        switch (randomNum) {
            case 0:
                dialogWindow.setWindowAnimations(R.style.dialogWindowAnim1);
                break;
            case 1:
                dialogWindow.setWindowAnimations(R.style.dialogWindowAnim2);
                break;
            case 2:
                dialogWindow.setWindowAnimations(R.style.dialogWindowAnim3);
                break;
            case 3:
                dialogWindow.setWindowAnimations(R.style.dialogWindowAnim4);
                break;
        }
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText("提示");
        TextView msgTxt = (TextView) dialog.findViewById(R.id.dialog_message);
        msgTxt.setText(message);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this);
        Window window = getWindow();
        // After StatusBarUtils runs, the translucent flag is cleared and the window draws the
        // system bar background itself; the light-status-bar flag then asks for dark status icons
        // on it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        bindListeners();
        Calendar cal = Calendar.getInstance();
        CalendarInfo cal2 = new CalendarInfo(cal);
        timeText.setText(cal2.getYearText() + "・" + cal2.getMonthText() + "・" + cal2.toString());
        loadAds();
        prefs = getSharedPreferences("data", MODE_PRIVATE);
        prefs.getString("showad", "");
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
