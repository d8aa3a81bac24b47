/*
 * Plain holder of two string fields, ret and msg, which XUtils3Callback.onError receives.
 */
package calletor.com.activity.utils;

public class BaseResponse {
    public String ret;
    public String msg;
}
