/*
 * Only shows toasts and blocks nothing. checkEnvironment shows at most one warning: root is
 * checked first, and a debugger is looked for only when none of the listed su paths exists.
 */
package calletor.com.utils;

import android.content.Context;
import android.os.Debug;
import android.widget.Toast;

import java.io.File;

/**
 * Warns the user about an unsafe environment and about the app going to the background.
 */
public class SecurityGuard {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    /** Warns on a rooted device or an attached debugger. */
    public static void checkEnvironment(Context context) {
        if (isRooted()) {
            Toast.makeText(context, "检测到设备已root，请注意账号与数据安全", Toast.LENGTH_LONG).show();
        } else if (Debug.isDebuggerConnected()) {
            Toast.makeText(context, "检测到调试器，请注意账号与数据安全", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True when any one listed path exists; package-private, so only code in this package calls
     * it.
     */
    static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Tells the user that the app has gone to the background, in case another app took its place. */
    public static void notifyPossibleHijack(Context context) {
        Toast.makeText(context, "书法已进入后台运行，请注意输入安全", Toast.LENGTH_SHORT).show();
    }
}
