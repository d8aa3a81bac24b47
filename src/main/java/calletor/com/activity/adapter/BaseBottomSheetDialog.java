/*
 * Base for dialogs pinned to the bottom of the screen. A subclass names its layout and wires its
 * views in initView. onCreate inflates that layout, then sizes the window to full width and to the
 * fraction of screen height given by getHeightRatio.
 */
package calletor.com.activity.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import calletor.com.R;

public abstract class BaseBottomSheetDialog extends Dialog implements DialogInterface {

    public Activity activity;

    /**
     * 对话框高度占屏幕高度的比例
     */
    public float getHeightRatio() {
        return 0.8f;
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public BaseBottomSheetDialog(@NonNull Activity context) {
        super(context, R.style.BottomSheet_Dialog);
        activity = context;
    }

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set first, so initView runs before the window is resized.
        inflateContent();
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // This is a fraction of the display height in pixels, truncated. A 2000 px screen with the
        // default 0.8 gives 1600 px, and with FontPickerDialog's 0.4 gives 800 px.
        lp.height = (int) (screenHeight *getHeightRatio());
        lp.gravity = Gravity.BOTTOM; // 此处可以设置dialog显示的位置为底部
        getWindow().setAttributes(lp);
        }

private void inflateContent() {
        View view = View.inflate(activity, getLayoutId(), null);
        setContentView(view);
        initView(view);
        }

}
