/*
 * Shows the page named by the intent's "url" extra in an AgentWeb view and records the user's
 * answer in the "data" preferences. Accepting stores "onclick" as "2" and "privacy_policy_version"
 * as 3, requests runtime permissions on API 23 and later, opens MainActivity and finishes;
 * declining returns result code 100 to the caller. Once "onclick" is "2", the decline button is
 * hidden on later visits. The activity lifecycle is forwarded to AgentWeb, and the back key
 * navigates the page and closes on a second press within two seconds.
 */
package calletor.com.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import calletor.com.R;
import calletor.com.utils.WebViewSecurity;

@ContentView(R.layout.xieyi)
public class xieyi extends SecureActivity  {

	@ViewInject(R.id.ls)
	LinearLayout container;

	/**
	 * Time of the last back press that showed the toast, used for the two-second double press.
	 */
	private long lastBackPressTime = 0; // 上次按返回键的时间
	/**
	 * Replaced in onCreate by the intent extra, which is null if the caller did not set it.
	 */
	String url = "";
	SharedPreferences preferences;
	public AgentWeb agentWeb;
	/**
	 * Loading decisions are left to AgentWeb's default client.
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 由应用绘制状态栏背景，并使用浅色状态栏样式
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		preferences = getSharedPreferences("data", MODE_PRIVATE);
		initAgentWeb();

		Button ok = (Button)findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SharedPreferences.Editor editor = preferences.edit();
				// commit writes synchronously, so the stored answer is in place before
				// MainActivity starts.
				editor.putString("onclick", "2");
				editor.putInt("privacy_policy_version", 3);
				editor.commit();
				// checkSelfPermission and requestPermissions exist only from API 23.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestRuntimePermissions();
				}
				Intent intent = new Intent();
				intent.setClass(xieyi.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Button no = (Button)findViewById(R.id.no);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent();

				// Result code 100 with an empty intent tells the caller the user declined.
				setResult(100, intent);
				finish();

			}
		});


		// After acceptance only the accept button remains.
		if(preferences.getString("onclick", "").equals("2")){

			no.setVisibility(View.GONE);
		}
	}


	/**
	 * Builds the AgentWeb view inside the container with its error page, strict security and a
	 * prompt before opening other apps, loads url, then sets up the returned WebView.
	 */
	private void initAgentWeb() {
		AgentWeb.CommonBuilder builder = AgentWeb.with(xieyi.this)
				.setAgentWebParent(container,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
				.useDefaultIndicator();
		builder.setWebChromeClient(webChromeClient);
		builder.setWebViewClient(webViewClient);
		builder.setMainFrameErrorView(R.layout.agentweb_error_page, -1);
		builder.setSecurityType(AgentWeb.SecurityType.STRICT_CHECK);
		builder.interceptUnkownUrl();
		builder.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);
		builder.interceptUnkownUrl();
		AgentWeb.PreAgentWeb ready = builder.createAgentWeb();

		ready.ready();

		// go starts loading url; the settings below are applied to the same WebView afterwards.
		agentWeb = ready.go(url);
		WebViewSecurity.apply(agentWeb.getWebCreator().getWebView());
		WebSettings webSettings =agentWeb.getWebCreator().getWebView().getSettings();
		agentWeb.getWebCreator().getWebView().getSettings().setJavaScriptEnabled(true);
		// A cached copy is used whenever one exists, even if stale; the network is used only when
		// nothing is cached.
		agentWeb.getWebCreator().getWebView().getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		agentWeb.getWebCreator().getWebView().getSettings().setUseWideViewPort(true);
		agentWeb.getWebCreator().getWebView().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		agentWeb.getWebCreator().getWebView().getSettings().setLoadsImagesAutomatically(true);
		agentWeb.getWebCreator().getWebView().getSettings().setNeedInitialFocus(true);
		agentWeb.getWebCreator().getWebView().getSettings().setUseWideViewPort(true);
		agentWeb.getWebCreator().getWebView().getSettings().setLoadWithOverviewMode(true);

		agentWeb.getWebCreator().getWebView().getSettings().setDomStorageEnabled(true);

		agentWeb.getWebCreator().getWebView().getSettings().setBuiltInZoomControls(true); 
		webSettings.setSupportZoom(true);
		// File access stays on, but pages loaded from file URLs cannot read other files or other
		// origins.
		webSettings.setAllowFileAccess(true);// 设置可以访问文件
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// agentWeb.back() runs on every press; a press 2000 ms or more after the last toast shows
		// the toast again, a sooner one finishes, so presses at 0 and 1500 ms close the screen,
		// and 0 and 2500 ms do not.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				long currentTime = System.currentTimeMillis();
				agentWeb.back();
				if (currentTime - lastBackPressTime >= 2000) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					lastBackPressTime = currentTime;
				} else {
					finish();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String msg = "onResult:" + requestCode+" onResult:"+resultCode;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets AgentWeb release its WebView once the activity is destroyed.
		agentWeb.getWebLifeCycle().onDestroy();
	}

	@Override
	protected void onPause() {
		agentWeb.getWebLifeCycle().onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		agentWeb.getWebLifeCycle().onResume();
		super.onResume();
	}

	@TargetApi(23)
	private void requestRuntimePermissions() {
		// Only permissions not yet granted are requested, under request code 1024; nothing is
		// asked when all are granted.
		List<String> permissions = new ArrayList<>();
		for (String per : getPermissions()) {
			int check = checkSelfPermission(per);
			if (check != PackageManager.PERMISSION_GRANTED) {
				permissions.add(per);
			}
		}
		if (permissions.size() != 0) {
			String[] temp = new String[permissions.size()];
			permissions.toArray(temp);
			requestPermissions(temp, 1024);
		}
	}

	/**
	 * Phone state plus coarse and fine location, the set checked before asking.
	 */
	public List<String> getPermissions() {
		return Arrays.asList(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
	}
}
