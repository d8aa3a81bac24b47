/*
 * Turns the back key into a two-step exit: one press shows a notice and opens a 2000 ms window,
 * and a second press inside that window finishes the screen.
 */
package calletor.com.activity;

import android.view.KeyEvent;
import android.widget.Toast;

/**
 * A screen that closes on two back presses within 2 s; the first one only shows a notice.
 */
public class ExitConfirmActivity extends SecureActivity {
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Because lastBackPressTime starts at 0, the first press always lands here. Presses at
            // 10000 and 11500 ms finish the screen, while presses at 10000 and 12500 ms show the
            // notice twice.
            if (currentTime - lastBackPressTime >= 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            } else {
                finish();
            }
            // Returning true consumes the key, so the default back handling does not also close
            // the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
