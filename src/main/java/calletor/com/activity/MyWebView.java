/*
 * Loads the page only after WebViewSecurity has changed the view's settings. The back key walks
 * the page history before it leaves the screen.
 */
package calletor.com.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import calletor.com.utils.WebViewSecurity;

/**
 * Shows the web page at the "url" extra.
 */
public class MyWebView extends SecureActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebViewSecurity.apply(webView);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
