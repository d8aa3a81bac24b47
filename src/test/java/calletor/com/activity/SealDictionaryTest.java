/*
 * Exercises ZkActivity's seal search in its three kinds, and the screens it starts: MyWebView for
 * a kind of seal, photoshows2 for a dictionary entry, and Yp for seal prints. Each test gets a
 * fresh screen from open, built after Server.start has emptied StubServer's request log and its
 * DOWN set. The helpers kind, search and row drive the widgets. Server.await then runs the main
 * looper until the answers have reached the lists. Request checks read the log through
 * Server.requests, so their indexes count the myzk.php calls made since that reset.
 */
package calletor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calletor.com.R;
import stubserver.StubServer;

/** J6 the seal dictionary, J7 its viewer, J18 the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class SealDictionaryTest {
    /**
     * Rebuilt for every test by open, so list state and paging offsets never carry over between
     * tests.
     */
    ZkActivity screen;

    @Before
    public void open() {
        // The reset must come before the activity is built, because building it already sends the
        // ad request that adsComeFromTheSealServer waits for.
        Server.start();
        screen = Robolectric.buildActivity(ZkActivity.class).setup().get();
    }

    /**
     * Types into the box and presses search, so the screen's own input checks and request run just
     * as for a user; nothing is awaited here.
     */
    private void search(String text) {
        ((EditText) screen.findViewById(R.id.f_ed)).setText(text);
        screen.findViewById(R.id.mshef).performClick();
    }

    /**
     * Tests call this before search, so the kind checked at the time of the click decides where
     * the query goes.
     */
    private void kind(int button) {
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(button);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that has not been laid out, so the
     * list is scrolled and the main looper idled first; the row at that position is then bound and
     * its view can be returned.
     */
    private View row(int id, int position) {
        RecyclerView list = screen.findViewById(id);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aKindOfSealOpensItsPageWithSafeSettings() {
        GridView kinds = screen.findViewById(R.id.gridView);
        // Eight kinds are shown; the click on the fourth (index 3) must start a screen whose "url"
        // extra is that kind's page.
        assertEquals(8, kinds.getAdapter().getCount());
        kinds.performItemClick(kinds.getAdapter().getView(3, null, kinds), 3, 3);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://seal-archive.example/newhy/niao1.html", page.getStringExtra("url"));

        // The web screen is built from the very intent the grid click produced, so the url handed
        // over is also the one loaded.
        MyWebView web = Robolectric.buildActivity(MyWebView.class, page).setup().get();
        assertEquals("https://seal-archive.example/newhy/niao1.html", shadowOf(web.webView).getLastLoadedUrl());
        assertFalse(web.webView.getSettings().getAllowFileAccess());
    }

    @Test
    public void keywordSearchListsSealsWithTheTotalAndPagesByTen() {
        search("永");
        // Both conditions are awaited because the rows and the total, kept as the string zongshu,
        // are set from the same answer but checked separately.
        Server.await(() -> screen.keybeanList.size() == 10 && !screen.zongshu.isEmpty());
        assertEquals("15", screen.zongshu);
        // Each seal is 2 × 260 high for its height over its width: 300 × 400 gives 693.
        assertEquals(693, row(R.id.recyle, 1).findViewById(R.id.img).getLayoutParams().height);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recyle).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.gridView).getVisibility());

        // Scrolling to the end and then dragging up from 400 to 100 triggers a load more; the
        // second request carries page=10 and pageend=10, that is an offset of ten and a size of
        // ten, and its rows are added to the first ten.
        CharacterResultsTest.scrollToEnd(screen.findViewById(R.id.recyle));
        CharacterResultsTest.pull((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout), 400, 100);
        Server.await(() -> screen.keybeanList.size() == 12);
        assertTrue(Server.requests("myzk.php").get(1).contains("page=10"));
        assertTrue(Server.requests("myzk.php").get(1).contains("pageend=10"));

        // Back at the top, a drag down counts as a refresh: it sends a third request with page=0,
        // and the list is replaced by ten rows rather than growing from twelve.
        row(R.id.recyle, 0);
        CharacterResultsTest.pull((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout), 100, 400);
        Server.await(() -> Server.requests("myzk.php").size() == 3 && screen.keybeanList.size() == 10);
        assertTrue(Server.requests("myzk.php").get(2).contains("page=0"));
    }

    @Test
    public void dictionarySearchListsEntriesAndATapOpensTheViewer() {
        // The second kind sends its query with fenleiid=8 and fills dictList, shown in recyle2
        // instead of recyle.
        kind(R.id.radioButton2);
        search("永");
        Server.await(() -> screen.dictList.size() == 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recyle2).getVisibility());
        assertTrue(Server.requests("myzk.php").get(0).contains("fenleiid=8"));

        // The tap goes to the row's parent view; the viewer gets that entry's image, title and
        // source, and the character that was searched.
        row(R.id.recyle2, 1).findViewById(R.id.parent).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(photoshows2.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://seal-archive.example/yinzhong/imgs/dict0002.png", viewer.getStringExtra("url"));
        assertEquals("徐谷甫", viewer.getStringExtra("biaoti"));
        assertEquals("上海书店", viewer.getStringExtra("laiyuan"));
        assertEquals("永", viewer.getStringExtra("key"));
    }

    @Test
    public void sealPrintKindHandsTheCharacterToYp() {
        // The print kind sends no request of its own and only starts Yp with the character.
        kind(R.id.radioButton3);
        search("永");
        Intent prints = shadowOf(screen).getNextStartedActivity();
        assertEquals(Yp.class.getName(), prints.getComponent().getClassName());
        assertEquals("永", prints.getStringExtra("key"));
        assertTrue(Server.requests("myzk.php").isEmpty());
    }

    @Test
    public void searchChecksAndABlankRefreshBringsTheKindsBack() {
        // An empty box, a Latin letter and two characters are each refused with a one-button
        // notice before any request is sent; Server.notice reads the newest notice's text.
        search("");
        assertEquals("请输入一个汉字", Server.notice());
        search("a");
        assertEquals("您输入的不全是汉字", Server.notice());
        search("永和");
        assertEquals("请输入一个汉字", Server.notice());
        assertTrue(Server.requests("myzk.php").isEmpty());

        // With myzk.php marked DOWN the search fails and the screen toasts that there is nothing
        // to load; DOWN is cleared again so the next search is answered.
        StubServer.DOWN.add("myzk.php");
        search("永");
        Server.await(() -> ShadowToast.showedToast("没有可以加载的数据"));
        StubServer.DOWN.clear();

        search("和");
        Server.await(() -> screen.keybeanList.size() == 2);
        ((EditText) screen.findViewById(R.id.f_ed)).setText("");
        CharacterResultsTest.pull((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout), 100, 400);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyle).getVisibility());
    }


    @Test
    public void adsComeFromTheSealServer() {
        // The ad strip gets one view from the server's answer, 400 high, and tapping it starts a
        // page with the ad's url.
        LinearLayout ads = screen.findViewById(R.id.ls);
        Server.await(() -> ads.getChildCount() == 1);
        assertEquals(400, ads.getChildAt(0).getLayoutParams().height);
        ads.getChildAt(0).performClick();
        assertEquals("https://seal-archive.example/ad/yinpu.html", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theViewerSavesUnderCalligraphyAndShares() {
        String url = "https://seal-archive.example/yinzhong/imgs/dict0003.png";
        // The viewer is built straight from the extras ZkActivity would send. Share downloads into
        // the calligraphy folder under the url's last ten characters, so "dict0003.png" becomes
        // "ct0003.png".
        photoshows2 viewer = Robolectric.buildActivity(photoshows2.class, new Intent().putExtra("images", new String[]{url})
                .putExtra("url", url).putExtra("biaoti", "袁日省").putExtra("key", "永")).setup().get();
        viewer.findViewById(R.id.tu_fens).performClick();
        Server.await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/calligraphy/ct0003.png"));
        // Only the chooser was started, so the share started nothing else.
        assertNull(shadowOf(viewer).getNextStartedActivity());

        String missing = "https://seal-archive.example/yinzhong/imgs/none0001.png";
        // The server has no such image, so share toasts the failure, closes its progress dialog
        // and starts nothing.
        photoshows2 failing = Robolectric.buildActivity(photoshows2.class, new Intent().putExtra("images", new String[]{missing})
                .putExtra("url", missing).putExtra("biaoti", "袁日省").putExtra("key", "永")).setup().get();
        failing.findViewById(R.id.tu_fens).performClick();
        Server.await(() -> ShadowToast.showedToast("图片下载失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(failing).getNextStartedActivity());
    }
}
