/*
 * Covers the launch screen fir, the xieyi policy page and MainActivity's entries. On a first run
 * fir sends the user to xieyi. Accepting there stores the acceptance in the "data" preferences and
 * opens MainActivity, while declining returns result code 100. Once the preferences hold the
 * accepted values, fir opens MainActivity itself after a delay.
 */
package calletor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calletor.com.R;

/** J1 launch and privacy policy, J2 the main screen's entries. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static SharedPreferences prefs() {
        // The preferences file the launch flow writes on accept and reads on later launches.
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunShowsThePolicyAndAcceptingStoresItAndOpensMain() {
        // With no stored acceptance, fir starts the policy page and finishes at once.
        fir first = Robolectric.buildActivity(fir.class).setup().get();
        Intent policy = nextStarted(first);
        assertEquals(xieyi.class.getName(), policy.getComponent().getClassName());
        assertTrue(first.isFinishing());

        xieyi page = Robolectric.buildActivity(xieyi.class, policy).setup().get();
        // The policy page loads its URL into the AgentWeb web view.
        assertEquals("https://www.example/ysdg.html",
                shadowOf(page.agentWeb.getWebCreator().getWebView()).getLastLoadedUrl());
        ((Button) page.findViewById(R.id.ok)).performClick();

        // Accepting stores onclick "2" and policy version 3; the later-launch test seeds exactly
        // these values to skip the policy.
        assertEquals("2", prefs().getString("onclick", ""));
        assertEquals(3, prefs().getInt("privacy_policy_version", 0));
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void decliningReturns100() {
        // The page is built directly with the URL extra that fir would pass.
        xieyi page = Robolectric.buildActivity(xieyi.class, new Intent().putExtra("url", "https://www.example/ysdg.html"))
                .setup().get();
        ((Button) page.findViewById(R.id.no)).performClick();
        assertEquals(100, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        assertNull(nextStarted(page));
    }

    @Test
    public void laterLaunchesOpenMainAfterOneSecond() throws InterruptedException {
        // commit rather than apply, so the values are written before fir reads them.
        prefs().edit().putString("onclick", "2").putInt("privacy_policy_version", 3).commit();
        fir first = Robolectric.buildActivity(fir.class).setup().get();
        // Nothing is started at once; the start comes only after a delay.
        assertNull(nextStarted(first));
        Intent main = null;
        // Polls on the wall clock every 50 ms for up to 5 s rather than idling the looper. If
        // nothing starts in that time, main stays null and the test fails below.
        for (long end = System.currentTimeMillis() + 5000; main == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            main = nextStarted(first);
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void eachMainEntryStartsItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The entries are the children of the content root's first child, in this order.
        LinearLayout entries = (LinearLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] screens = {myfirst.class, ZkActivity.class, betiemain.class, setword.class, mytwo.class};
        assertEquals(screens.length, entries.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            entries.getChildAt(i).performClick();
            Intent started = nextStarted(main);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getWindow().getDecorView().isShown());
        }
    }
}
