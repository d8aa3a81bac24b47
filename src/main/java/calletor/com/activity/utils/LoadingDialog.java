/*
 * Builds its layout in code: a spinner with a text beside it, padded by 32 px, and only the two
 * factories can construct it. Taps outside do not close it, though the back key still can, as
 * Dialog is cancelable by default. HttpClient dismisses it when the call it was passed to ends.
 */
package calletor.com.activity.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small spinner with a message. create builds one; show builds one and shows it.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    private LoadingDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(32, 32, 32, 32);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        content.addView(messageView);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public static LoadingDialog show(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        return dialog;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
