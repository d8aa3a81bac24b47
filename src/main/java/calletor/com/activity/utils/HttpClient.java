/*
 * Every public call funnels into send with a method, an optional LoadingDialog and the params.
 * send places each param in the query or the body according to the method and starts an
 * asynchronous xUtils call. The HttpCallback is called once on success or on error and never on
 * cancel. send never shows the dialog; it only dismisses it when the call finishes.
 */
package calletor.com.activity.utils;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * The app's one HTTP client, over xUtils. GET calls send the params as a query string and POST
 * calls as a form body. The callback gets the response body, or null when the call fails; a
 * given LoadingDialog is dismissed when the call ends either way.
 */
public class HttpClient {
    /**
     * Created lazily under the class lock in getInstance; there is one per process.
     */
    private static HttpClient instance;

    public interface HttpCallback {
        void onResponse(String response);
    }

    private HttpClient() {
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * The short GET passes no dialog. The four GET overloads below that take a dialog all call
     * send alike and differ only in name.
     */
    public void request(String url, Map<String, String> params, HttpCallback callback) {
        send(HttpMethod.GET, null, url, params, callback);
    }

    public void request(LoadingDialog dialog, Context context, String url, Map<String, String> params, HttpCallback callback) {
        send(HttpMethod.GET, dialog, url, params, callback);
    }

    public void fetch(LoadingDialog dialog, Context context, String url, Map<String, String> params, HttpCallback callback) {
        send(HttpMethod.GET, dialog, url, params, callback);
    }

    public void requestWithLoading(LoadingDialog dialog, Context context, String url, Map<String, String> params, HttpCallback callback) {
        send(HttpMethod.GET, dialog, url, params, callback);
    }

    public void requestWithDialog(LoadingDialog dialog, Context context, String url, Map<String, String> params, HttpCallback callback) {
        send(HttpMethod.GET, dialog, url, params, callback);
    }

    /**
     * The same split for POST: no dialog here, a dialog in the two overloads below.
     */
    public void post(String url, Map<String, String> params, HttpCallback callback) {
        send(HttpMethod.POST, null, url, params, callback);
    }

    public void post(LoadingDialog dialog, Context context, String url, Map<String, String> params, HttpCallback callback) {
        send(HttpMethod.POST, dialog, url, params, callback);
    }

    public void postWithDialog(LoadingDialog dialog, Context context, String url, Map<String, String> params, HttpCallback callback) {
        send(HttpMethod.POST, dialog, url, params, callback);
    }

    private void send(HttpMethod method, final LoadingDialog dialog, String url, Map<String, String> params,
                      final HttpCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        // params must not be null, since entrySet is read; an empty map adds nothing.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (method == HttpMethod.GET) {
                requestParams.addQueryStringParameter(param.getKey(), param.getValue());
            } else {
                requestParams.addBodyParameter(param.getKey(), param.getValue());
            }
        }
        x.http().request(method, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body string reaches the caller as it is; parsing is left to the caller.
                callback.onResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An exception thrown by the callback itself is not a failed call.
                if (!isOnCallback) {
                    callback.onResponse(null);
                }
            }

            // A cancelled call reports nothing to the callback, so a caller waiting on it gets no
            // answer, although onFinished still runs.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so the dialog closes on
                // every outcome. isShowing skips a dialog that is already closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
