/*
 * Single-method callback that is passed a tag string.
 */
package calletor.com.activity.utils;

//javaScript调用时用于回调处理的接口
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
