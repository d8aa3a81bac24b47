/*
 * Callback with a success path taking a result string, an error path taking a BaseResponse and
 * message, and onFinished.
 */
package calletor.com.activity.utils;

public interface XUtils3Callback {
    void onSuccess(String result);

    void onError(BaseResponse response, String msg);

    void onFinished();
}
