/*
 * Changes settings on the given view and removes three named JavaScript interfaces. MyWebView
 * calls it before loadUrl, so the first page already loads under these settings.
 */
package calletor.com.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Safe defaults for a WebView: no file or content access, no mixed content, no saved passwords
 * and no scripting bridges left by the system.
 */
public class WebViewSecurity {
    public static void apply(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSavePassword(false);
        // An HTTPS page then loads no HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Removing a name that was never added has no effect, so these calls run on every system.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
