/*
 * Only passes the activity, as its context, to PopupWindow.
 */
package calletor.com.activity.utils;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * A popup window belonging to the given screen.
 */
public class ActionPopupWindow extends PopupWindow {
    public ActionPopupWindow(Activity activity) {
        super(activity);
    }
}
