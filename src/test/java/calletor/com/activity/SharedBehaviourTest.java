/*
 * Checks behaviour shared by several screens. These are the static page mytwo, the image pagers
 * photoshowlocal and photoshow2, hiding the keyboard on a touch in myfirst, and what every screen
 * does on a crash, on being left and on back. Each test builds its own activity, and only the
 * pager tests start the server, as only they load images. Image loads and titles arrive on the
 * main looper, so they go through Server.await.
 */
package calletor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import calletor.com.R;
import stubserver.StubServer;

/** J19 mytwo, J20 photoshowlocal, J21 photoshow2, J22 every SecureActivity, J23 ExitConfirmActivity. */
@RunWith(RobolectricTestRunner.class)
public class SharedBehaviourTest {
    /**
     * Three images, opened at index 1, so the title counts "2/3".
     */
    private static final String[] IMAGES = {"https://dict.site.example/img/btie0001.png",
            "https://dict.site.example/img/btie0002.png", "https://dict.site.example/img/btie0003.png"};

    @Test
    public void mytwoShowsItsPage() {
        mytwo screen = Robolectric.buildActivity(mytwo.class).setup().get();
        assertTrue(screen.getWindow().getDecorView().isShown());
        // The title is the first child of the first view in the content root.
        assertEquals("书法", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup)
                screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void localPagerOpensOnTheAskedImageCountsInItsTitleAndSavesItFromItsMenu() {
        Server.start();
        photoshowlocal screen = Robolectric.buildActivity(photoshowlocal.class,
                new Intent().putExtra("images", IMAGES).putExtra("title", "兰亭序").putExtra("image_index", 1)).setup().get();
        assertEquals(1, screen.pager.getCurrentItem());
        // Awaited because the title is set after the load; index 1 of 3 is shown one-based as
        // "(2/3)".
        Server.await(() -> "兰亭序(2/3)".contentEquals(screen.getSupportActionBar().getTitle()));
        // Item 0 of the options menu is the save, and it is clicked below.
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(0).getTitle().toString().equals("下载图片"));
        // The neighbouring pages are built and loaded too; the save still takes the page shown.
        Server.await(() -> screen.pager.getChildCount() == 3 && screen.pager.getChildAt(0).findViewById(R.id.loading)
                .getVisibility() == View.GONE && screen.pager.getChildAt(2).findViewById(R.id.loading).getVisibility() == View.GONE);
        // The log size before the click marks where the save's own requests begin, so only they
        // are compared; just the shown image is fetched again.
        int seen = StubServer.REQUESTS.size();
        shadowOf(screen).clickMenuItem(0);
        File saved = new File(Environment.getExternalStorageDirectory(), "sbx");
        // The sbx folder must end up with exactly one non-empty file, the saved image.
        Server.await(() -> saved.list() != null && saved.list().length == 1 && saved.listFiles()[0].length() > 0);
        assertEquals("[/img/btie0002.png{}]", StubServer.REQUESTS.subList(seen, StubServer.REQUESTS.size()).toString());
    }

    @Test
    public void imagePagerOpensOnTheAskedImageAndCountsInItsTitle() {
        Server.start();
        photoshow2 screen = Robolectric.buildActivity(photoshow2.class,
                new Intent().putExtra("images", IMAGES).putExtra("title", "十七帖").putExtra("image_index", 1)).setup().get();
        assertEquals(1, screen.pager.getCurrentItem());
        Server.await(() -> "十七帖(2/3)".contentEquals(screen.getSupportActionBar().getTitle()));
    }

    @Test
    public void aTouchOutsideTheFocusedBoxHidesTheKeyboardAndOneInsideDoesNot() {
        myfirst screen = Robolectric.buildActivity(myfirst.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = screen.findViewById(R.id.f_ed);
        box.requestFocus();
        // Robolectric answers getCurrentFocus from its own record of the focused view.
        shadowOf(screen).setCurrentFocus(box);
        InputMethodManager keyboard = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        int[] at = new int[2];
        box.getLocationInWindow(at);

        // The keyboard is shown first; a touch at the box's centre must leave it up, a touch 50 px
        // below the box must hide it.
        keyboard.showSoftInput(box, 0);
        touch(screen, at[0] + box.getWidth() / 2f, at[1] + box.getHeight() / 2f);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        touch(screen, at[0] + box.getWidth() / 2f, at[1] + box.getHeight() + 50);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    private static void touch(myfirst screen, float x, float y) {
        // A press and release 10 ms apart at the same point, sent through the activity's
        // dispatchTouchEvent.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void everyScreenTakesUncaughtExceptionsChecksItsEnvironmentAndWarnsWhenLeft() {
        ShadowToast.reset();
        // No toast may appear at start, because no root and no debugger are found.
        ActivityController<mytwo> controller = Robolectric.buildActivity(mytwo.class).setup();
        // A clean machine: no root, no debugger, so no warning at start.
        assertNull(ShadowToast.getLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        // Calling the default handler queues work on the main looper instead of killing the
        // screen; once run, the screen is still open and the crash is logged under AndroidRuntime
        // with the original message.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread(), new IllegalStateException("crash"));
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AndroidRuntime").stream()
                .anyMatch(log -> log.msg.contains("CockroachException") && "crash".equals(log.throwable.getMessage())));

        // userLeaving sends the leave hint, which warns with a toast that the app now runs in the
        // background.
        controller.userLeaving();
        assertEquals("书法已进入后台运行，请注意输入安全", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesOnlyOnASecondPressWithinTwoSeconds() throws InterruptedException {
        myfirst screen = Robolectric.buildActivity(myfirst.class).setup().get();
        // The same down event is sent for each press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        screen.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The screen reads the wall clock, so the two seconds really pass.
        Thread.sleep(2100);
        // Reset so that the next check sees a new toast, not the one from the first press.
        ShadowToast.reset();
        screen.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A third press within two seconds of the second closes the screen.
        screen.dispatchKeyEvent(back);
        assertTrue(screen.isFinishing());
    }
}
