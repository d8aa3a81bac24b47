/*
 * Runs the same steps as StatusBarUtils.setStatusBarColor with the app's colorPrimaryDark:
 * translucency is cleared, drawing of the bar background is enabled, then the colour is set.
 */
package calletor.com.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import calletor.com.R;

/**
 * Status bar set-up for the screens with a toolbar: the bar is drawn in the toolbar's colour.
 */
public class ActivityUtils {
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
    }
}
