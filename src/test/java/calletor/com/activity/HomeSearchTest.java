/*
 * Exercises the myfirst home screen against the stub server. The search field and button either
 * start showkeys for one Chinese character or raise a notice. The date line is compared with
 * today's calendar. The server's ads are laid out as rows that may open MyWebView, and a link
 * image opens a page through ACTION_VIEW.
 */
package calletor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import calletor.com.R;

/** J3: the home screen's search, date line, ads and link. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    myfirst home;

    @Before
    public void open() {
        Server.start();
        home = Robolectric.buildActivity(myfirst.class).setup().get();
    }

    /**
     * Returns the activity the tap started, or null when the input was refused.
     */
    private Intent search(String text) {
        ((EditText) home.findViewById(R.id.f_ed)).setText(text);
        ((Button) home.findViewById(R.id.mshef)).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void oneCharacterOpensItsResults() {
        Intent results = search("永");
        assertEquals(showkeys.class.getName(), results.getComponent().getClassName());
        assertEquals("永", results.getStringExtra("gjz"));
        // The results screen opens on script value "1".
        assertEquals("1", results.getStringExtra("fenlei"));
    }

    @Test
    public void searchChecksBlankForeignAndLongInput() {
        // A lone space counts as empty. The four cases get the same notices as the
        // character-results search box, and none of them starts a screen.
        assertNull(search(" "));
        assertEquals("请输入一个汉字", Server.notice());
        assertNull(search("ab"));
        assertEquals("您输入的不全是汉字", Server.notice());
        assertNull(search("가"));
        assertEquals("您输入的不全是汉字", Server.notice());
        assertNull(search("永和"));
        assertEquals("请输入一个汉字", Server.notice());
    }

    @Test
    public void dateLineShowsTodaysYearMonthAndDay() {
        Calendar today = Calendar.getInstance();
        // Calendar months start at zero, hence the +1, and no zero padding is expected, so March
        // reads 3月.
        assertEquals(today.get(Calendar.YEAR) + "年・" + (today.get(Calendar.MONTH) + 1) + "月・"
                        + today.get(Calendar.DAY_OF_MONTH) + "日",
                ((TextView) home.findViewById(R.id.times)).getText().toString());
    }

    @Test
    public void adsFromTheServerOpenTheirPage() {
        LinearLayout ads = home.findViewById(R.id.ls);
        Server.await(() -> ads.getChildCount() == 2);
        // Row heights come from the ad data the stub serves: 180 and 250.
        assertEquals(180, ads.getChildAt(0).getLayoutParams().height);
        assertEquals(250, ads.getChildAt(1).getLayoutParams().height);
        ads.getChildAt(0).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.calligraphy.example/ad/zitie.html", page.getStringExtra("url"));
        ads.getChildAt(1).performClick();
        // The second ad opens nothing when tapped.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void linkImageOpensThePageOutside() {
        home.findViewById(R.id.mv1_fir).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.calligraphy.example/bibei/mb.html", view.getDataString());
    }
}
