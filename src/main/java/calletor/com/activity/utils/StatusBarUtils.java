/*
 * Static helpers that change the activity's window at once and keep no state, so a later call wins
 * wherever two calls touch the same flag. Only setStatusBarTextMode checks the Android version.
 */
package calletor.com.activity.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar set-up for the screens that draw their own top bar.
 */
public class StatusBarUtils {
    /** Type of setStatusBarTextMode that uses the platform's light status bar flag (Android 6+). */
    public static final int TYPE_PLATFORM = 3;

    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag would override the colour, and the colour is drawn only while the
        // window draws system bar backgrounds, so both flags are changed first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Lays the content out under the status bar when fullScreen, and asks for dark icons when light. */
    public static void setStatusBarFlags(Activity activity, boolean fullScreen, boolean light) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces the whole flag set rather than adding to it, so a light bar set earlier is
        // cleared when light is false.
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Dark status bar text on type 3 (Android 6+); the vendor types of older systems do nothing here. */
    public static void setStatusBarTextMode(Activity activity, int type, boolean dark) {
        if (type != TYPE_PLATFORM || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Reads the current flags and flips only the light bit, so layout flags set by
        // setStatusBarFlags survive. dark true adds the bit; dark false removes it.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
