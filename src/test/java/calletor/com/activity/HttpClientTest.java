/*
 * Checks that a failing HttpClient call reports null to its callback and dismisses the
 * LoadingDialog it was given.
 */
package calletor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import calletor.com.activity.utils.HttpClient;
import calletor.com.activity.utils.LoadingDialog;

/** The client every list rests on: a failed call answers null and closes the given dialog. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Test
    public void aFailedCallAnswersNullAndDismissesTheDialog() {
        Server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = LoadingDialog.show(activity);
        // The sentinel "unset" tells a callback that delivered null apart from one that never ran.
        AtomicReference<String> answer = new AtomicReference<>("unset");
        HttpClient.getInstance().request(dialog, activity, "https://api.example/xzqy3/missing.php",
                new HashMap<String, String>(), answer::set);
        Server.await(() -> !"unset".equals(answer.get()));
        assertEquals(null, answer.get());
        assertFalse(dialog.isShowing());
    }
}
