/*
 * Base activity that, on create, sets the window's keyboard mode, injects views with xUtils,
 * installs a Cockroach exception handler and calls SecurityGuard.checkEnvironment, and that passes
 * onUserLeaveHint to SecurityGuard.notifyPossibleHijack. On each ACTION_DOWN it hides the soft
 * keyboard when the touch lands outside the focused EditText.
 */
package calletor.com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.xutils.x;

import calletor.com.utils.SecurityGuard;

/**
 * Activity 基类：
 * <ol>
 * <li>点击输入框以外的位置时收起软键盘
 * <li>安装崩溃处理器
 * <li>启动时做环境检测
 * </ol>
 */
public class SecureActivity extends AppCompatActivity {

    /** 隐藏软键盘 */
    private void hideKeyboard(IBinder token) {
        // The token is null when the focused view is not attached to a window. HIDE_NOT_ALWAYS
        // hides the keyboard unless it was shown with SHOW_FORCED.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** 设置默认崩溃处理器 */
    private void installCrashHandler() {
        com.wanjian.cockroach.Cockroach.install(new com.wanjian.cockroach.Cockroach.ExceptionHandler() {
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {
                // The handler can be called on any thread, so logging is posted to the main
                // looper. The empty catch keeps a failure while logging from escaping the
                // runnable.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 在 MainLooper 线程
                            String errorMessage = "--->CockroachException:" + thread + "<---";
                            Log.e("AndroidRuntime", errorMessage, throwable);
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        });
    }

    /** 判断触点是否位于当前获得焦点的 EditText 之外 */
    private boolean isTouchOutsideEditText(View old, MotionEvent ev) {
        // The bounds come from window coordinates and the comparisons are strict, so an edge
        // counts as outside. Example: left 100 and width 200 put x 150 inside, while x 100 and x
        // 300 are outside.
        if (null != old && old instanceof EditText) {
            // 获取相对于窗口的左上角座标
            int[] leftTop = { 0, 0 };
            old.getLocationInWindow(leftTop);

            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + old.getHeight();
            int right = left + old.getWidth();
            // 仅当点击位置位于 EditText 内部才不处理，否则都隐藏
            return (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) == false;
        }
        // 非 EditText
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击输入框以外的位置时收起软键盘
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            View old = getCurrentFocus();
            if (isTouchOutsideEditText(old, ev)) {
                // old is non-null here, because isTouchOutsideEditText returns true only for a
                // focused EditText.
                hideKeyboard(old.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it. ALWAYS_HIDDEN keeps the keyboard
        // closed when the activity gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 使用 XUtils 注入界面控件
        x.view().inject(this);


        // 引入崩溃处理器
        installCrashHandler();

        SecurityGuard.checkEnvironment(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Runs when the activity goes to the background by user choice, such as pressing Home.
        SecurityGuard.notifyPossibleHijack(this);
    }
}
