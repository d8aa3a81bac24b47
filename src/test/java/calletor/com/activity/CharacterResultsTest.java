/*
 * Drives the showkeys screen for the character 永 against the stub server and checks the five
 * script grids and their counts, the author list and author picks, paging and refresh, and the
 * search box. The screen is rebuilt before every test from an intent naming the character and
 * script value "1". Each test gates on the stub's answers having reached the views before it
 * asserts. Gestures are faked with timed touch events followed by advancing the paused main
 * looper. The static pull and scrollToEnd helpers are shared with other tests in this package.
 */
package calletor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import calletor.com.R;

/** J4: a character's five script grids, counts, authors, paging and search box. */
@RunWith(RobolectricTestRunner.class)
public class CharacterResultsTest {
    /**
     * The showkeys activity under test, rebuilt by open() before every test; the helpers read it
     * through its views and its public authorList.
     */
    showkeys screen;

    @Before
    public void open() {
        // Started before the activity is built so its first requests reach a fresh stub; the later
        // restart in the paging test relies on this call clearing the recorded requests.
        Server.start();
        // The extras name the character 永 and script value "1", and the grass grid is expected to
        // be the one shown first.
        screen = Robolectric.buildActivity(showkeys.class,
                new Intent().putExtra("gjz", "永").putExtra("fenlei", "1")).setup().get();
        // Setup waits until three answers have landed: the zhuan count reads 1, the grass grid has
        // two cells and there are two authors. No test starts against a half-filled screen.
        Server.await(() -> "1".equals(text(R.id.zhuan)) && gridCount(R.id.caogrid) == 2 && screen.authorList.size() == 2);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int gridCount(int id) {
        // Counts adapter items rather than child views, so cells not yet laid out are still
        // counted.
        return ((GridView) screen.findViewById(id)).getAdapter().getCount();
    }

    /** Drags a finger over the refresh layout from one height to another. */
    static void pull(SmartRefreshLayout layout, float fromY, float toY) {
        // All three events share one down time, 50 ms apart, so the layout sees one continuous
        // gesture. Only y moves: 400 to 100 is an upward drag that loads more, and 100 to 400 a
        // downward one that refreshes.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
        // Advances the main looper 600 ms so the layout's delayed callbacks and animations run
        // before the caller checks requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Scrolls a list to its end, as a finger would before pulling up for more. */
    static void scrollToEnd(View list) {
        // Takes at most 100 steps of 100 px, or 10,000 px in all, and stops as soon as the view
        // can no longer scroll down.
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            // List views move their rows with scrollListBy; any other view falls back to scrollBy.
            if (list instanceof AbsListView) {
                ((AbsListView) list).scrollListBy(100);
            } else {
                list.scrollBy(0, 100);
            }
            // Idling after each step lets layout catch up, so canScrollVertically reflects the new
            // position.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void pickAuthor(String name) {
        RecyclerView authors = screen.findViewById(R.id.recyle2);
        for (int i = 0; i < screen.authorList.size(); i++) {
            if (screen.authorList.get(i).author.equals(name)) {
                // Scrolling first makes sure the row is bound, since
                // findViewHolderForAdapterPosition gives null for a position with no bound holder.
                authors.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                authors.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.parent).performClick();
                return;
            }
        }
        // Reached only when no entry in the author list has that name.
        throw new AssertionError(name + " is not in the author list");
    }

    /** Drawn as on a screen, so the cells' images are decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsEachScriptsCountAndTheGrassScriptWithItsAuthors() {
        // Per-script counts for 永 as the stub serves them: cao 2, xing 3, kai 2, li 1 and zhuan 1.
        assertEquals("2", text(R.id.cao));
        assertEquals("3", text(R.id.xing));
        assertEquals("2", text(R.id.kai));
        assertEquals("1", text(R.id.li));
        assertEquals("1", text(R.id.zhuan));
        // The author list belongs to the grass script that is shown first; its first entry, 怀素,
        // has one character.
        assertEquals("怀素", screen.authorList.get(0).author);
        assertEquals("1", screen.authorList.get(0).all);
        ImageView cell = ((GridView) screen.findViewById(R.id.caogrid)).getChildAt(0).findViewById(R.id.imv);
        // Passes only once the first cell's image has decoded into a real bitmap, which the native
        // graphics mode on this test allows.
        Server.await(() -> cell.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void tappingACellOpensTheViewerWithThatCharacter() {
        GridView grid = screen.findViewById(R.id.caogrid);
        // Taps the second cell, at position 1 with id 1. The viewer should receive that cell's
        // image URL, its author, source, pinyin, the searched key and index 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(photoshows.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://calligraphy.example/img/char0002.png", viewer.getStringExtra("url"));
        // The images array is expected to begin with the tapped image as well.
        assertEquals("https://calligraphy.example/img/char0002.png", viewer.getStringArrayExtra("images")[0]);
        assertEquals("王羲之", viewer.getStringExtra("biaoti"));
        assertEquals("十七帖", viewer.getStringExtra("laiyuan"));
        assertEquals("yǒng", viewer.getStringExtra("pingyin"));
        assertEquals("永", viewer.getStringExtra("key"));
        assertEquals(1, viewer.getIntExtra("image_index", -1));
    }

    @Test
    public void aTabShowsItsOwnGridAndAuthorsAndAnAuthorNarrowsIt() {
        // The xing tab hides the grass grid and shows the xing grid, which then loads its own
        // three cells and three authors.
        screen.findViewById(R.id.xingls).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.xgrid).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.caogrid).getVisibility());
        Server.await(() -> screen.authorList.size() == 3 && gridCount(R.id.xgrid) == 3);

        // 米芾 is second in the xing author list, so the entry at index 1 must be the one marked
        // selected.
        pickAuthor("米芾");
        Server.await(() -> gridCount(R.id.xgrid) == 1);
        assertTrue(screen.authorList.get(1).isselect);
        // Both the list request and the count request must carry the author. Only the last list
        // request is checked, because earlier ones were sent before the pick.
        List<String> sent = Server.requests("new_findkey2.php");
        assertTrue(sent.get(sent.size() - 1).contains("auther=米芾"));
        assertTrue(Server.requests("findkeycount.php").stream().anyMatch(r -> r.contains("auther=米芾")));

        // The next page keeps the author.
        pull(screen.findViewById(R.id.refreshLayout), 400, 100);
        Server.await(() -> Server.requests("new_findkey2.php").stream().anyMatch(r -> r.contains("page=30")));
        sent = Server.requests("new_findkey2.php");
        // The request itself is the assertion message, so a failure shows what was sent.
        assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains("auther=米芾"));
    }

    @Test
    public void loadMoreAsksForTheNextOffsetOfTheShownScriptAndRefreshStartsOver() {
        // kails selects the kai tab; its load-more requests are expected to carry fenlei=3.
        screen.findViewById(R.id.kails).performClick();
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        pull(layout, 400, 100);
        // Offsets step by 30: the first pull asks for page=30 and the second for page=60.
        Server.await(() -> Server.requests("new_findkey2.php").stream().anyMatch(r -> r.contains("page=30")));
        pull(layout, 400, 100);
        Server.await(() -> Server.requests("new_findkey2.php").stream().anyMatch(r -> r.contains("page=60")));
        for (String request : Server.requests("new_findkey2.php")) {
            // Requests at page=0 are skipped, since those loads cover every script grid, as the
            // five refresh requests below show.
            if (!request.contains("page=0")) {
                assertTrue(request, request.contains("fenlei=3"));
            }
        }
        // The kai grid is still expected to hold two cells after both extra pages.
        assertEquals(2, gridCount(R.id.kaigrid));

        // Restarting the stub clears the recorded requests, so the loop below sees only those sent
        // by the refresh.
        Server.start();
        // A downward drag refreshes: five requests, one per script grid, all back at page=0, and
        // the kai grid again holds its first two cells.
        pull(layout, 100, 400);
        Server.await(() -> Server.requests("new_findkey2.php").size() == 5 && gridCount(R.id.kaigrid) == 2);
        for (String request : Server.requests("new_findkey2.php")) {
            assertTrue(request, request.contains("page=0"));
        }
    }

    @Test
    public void searchBoxChecksItsInputAndSearchesAnotherCharacter() {
        EditText box = screen.findViewById(R.id.et_search);
        View search = screen.findViewById(R.id.btnSearch);
        // Each rejected input raises a notice and starts nothing. Empty and two-character input
        // get one notice; Latin letters and Hangul get the other.
        box.setText("");
        search.performClick();
        assertEquals("请输入一个汉字", Server.notice());
        box.setText("ab");
        search.performClick();
        assertEquals("您输入的不全是汉字", Server.notice());
        box.setText("가");
        search.performClick();
        assertEquals("您输入的不全是汉字", Server.notice());
        box.setText("永和");
        search.performClick();
        assertEquals("请输入一个汉字", Server.notice());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // One valid character reloads this same screen in place: for 和 the zhuan count drops to 0,
        // the grass grid to one cell, and xing reads 1.
        box.setText("和");
        search.performClick();
        Server.await(() -> "0".equals(text(R.id.zhuan)) && gridCount(R.id.caogrid) == 1);
        assertEquals("1", text(R.id.xing));
    }
}
