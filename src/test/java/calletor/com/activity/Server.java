/*
 * Shared helpers for the activity tests around StubServer. start resets the server's logs and
 * failure sets before a screen is built. settle and await keep idling the main looper and
 * sleeping, so answers from network threads reach the screens while the test waits. requests and
 * notice read back what the app sent and what it said to the user.
 */
package calletor.com.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import calletor.com.R;
import stubserver.StubServer;

/** Runs the app against the stand-in server and waits for its answers on the main looper. */
final class Server {
    private Server() {
    }

    static void start() {
        try {
            // A failure to start is rethrown unchecked, so the test's setup fails at once.
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Clearing all three gives each test an empty request log with every endpoint answering
        // and none held, whatever an earlier test left.
        StubServer.REQUESTS.clear();
        StubServer.DOWN.clear();
        StubServer.HELD.clear();
    }

    /** Runs the main looper for a second, for answers that are to change nothing. */
    static void settle() {
        // Fifty rounds of idle and a 20 ms sleep, about one second in all.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    static void await(BooleanSupplier condition) {
        // The condition is checked right after each idle, so one already true returns at once;
        // after twenty seconds the failure lists every request seen, to show what the app did ask.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; requests: " + StubServer.REQUESTS);
            }
            try {
                // The sleep gives the server's and app's background threads time to answer between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The requests to an endpoint so far, as its path and sorted parameters. */
    static List<String> requests(String endpoint) {
        List<String> found = new ArrayList<>();
        // Server threads append to this list while tests read it, so it is read under its own
        // lock.
        synchronized (StubServer.REQUESTS) {
            for (String request : StubServer.REQUESTS) {
                // Entries are a path followed by "{" and the parameters, so "/" + endpoint + "{"
                // matches only a whole last path segment, never a longer name ending the same way.
                if (request.contains("/" + endpoint + "{")) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The message of the newest one-button notice. */
    static String notice() {
        // Reads the message view of the newest dialog, so it fails with a NullPointerException if
        // no dialog was shown yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }
}
