/*
 * Drives the rubbings screens against the stub server. betiemain holds a tabbed ViewPager whose
 * fragments list the newest rubbings, the classics and the eras. An era leads to personlist, a
 * person to beitielist, and a row to beitiealldetail. The helpers fake gestures with touch events
 * and the shared scrollToEnd, then idle the main looper past the screens' 2 s wait. Rubbing lists
 * carry a header row, so item i sits at position i+1, and the footer row is last.
 */
package calletor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import calletor.com.R;
import calletor.com.activity.bean.betiebean;
import calletor.com.activity.utils.ListView3;

/** J10 the rubbings tabs, J11 persons of an era, J12 a person's rubbings, J13 one rubbing. */
@RunWith(RobolectricTestRunner.class)
public class RubbingsTest {
    @Before
    public void start() {
        // Every test builds its own screen after a fresh stub, so request indexes count from this
        // test's first request.
        Server.start();
    }

    private static <T extends Fragment> T fragment(betiemain screen, Class<T> type) {
        // Returns the first attached fragment of the given type; a page the ViewPager has not
        // created yet fails here.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /** Scrolls to the end of the list and pulls up, then waits out the 2 s the screens wait. */
    private static void loadMore(ListView3 list) {
        CharacterResultsTest.scrollToEnd(list);
        swipe(list, 400, 100);
    }

    private static void swipe(ListView list, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
        // Idles 2100 ms, just past the 2 s the screens wait before acting on the pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private static void tap(ListView list, int position) {
        // The position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String footer(ListView list) {
        // The footer is the adapter's last row, read as a TextView.
        return ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString();
    }

    @Test
    public void tabsSwitchThePagesAndMoveTheIndicator() {
        betiemain screen = Robolectric.buildActivity(betiemain.class).setup().get();
        ViewGroup tabs = screen.findViewById(R.id.hsv_content);
        // Tab 1 reads 经典, and tapping tab 2 moves the pager to page 2.
        assertEquals("经典", ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getText().toString());
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());

        Animation move = screen.findViewById(R.id.img1).getAnimation();
        Transformation end = new Transformation();
        // The indicator animation is sampled 1000 ms past its start, taken as its end, and its X
        // translation is read from the matrix.
        move.initialize(10, 10, 10, 10);
        move.getTransformation(move.getStartTime() + 1000, end);
        float[] matrix = new float[9];
        end.getMatrix().getValues(matrix);
        // One tab is a quarter of the display width, rounded; a 480-pixel display gives 120, so
        // tab 2 sits at 240.
        int tabWidth = (int) (screen.getResources().getDisplayMetrics().widthPixels / 4.0 + 0.5);
        assertEquals(2 * tabWidth, matrix[Matrix.MTRANS_X], 0.5);
    }

    @Test
    public void newestRubbingsPageUntilTheEndAndRefreshStartsOver() {
        betiemain screen = Robolectric.buildActivity(betiemain.class).setup().get();
        BeitieListFragment newest = fragment(screen, BeitieListFragment.class);
        Server.await(() -> newest.items.size() == 10);
        assertEquals("胆巴碑", newest.items.get(0).getTitle());
        // Ten items plus the header and footer rows make 12.
        assertEquals(12, newest.listView.getCount());

        // Pages of ten, then a short page of three, bring the list to 23. This list still asks
        // once more, for pageindex=3, and only that answer ends paging.
        loadMore(newest.listView);
        Server.await(() -> newest.items.size() == 20);
        loadMore(newest.listView);
        Server.await(() -> newest.items.size() == 23);
        loadMore(newest.listView);
        Server.await(() -> !newest.hasMore);
        assertEquals("没有更多数据", footer(newest.listView));
        assertTrue(Server.requests("beitie1.php").get(3).contains("pageindex=3"));

        // Back at the top, a downward swipe refreshes: request 4 asks for pageindex=0, the list
        // holds ten again and the footer offers more.
        newest.listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        swipe(newest.listView, 100, 400);
        Server.await(() -> newest.hasMore && newest.items.size() == 10);
        assertTrue(Server.requests("beitie1.php").get(4).contains("pageindex=0"));
        assertEquals("加载更多", footer(newest.listView));
    }

    @Test
    public void searchingTheNewestRubbingsStartsAtPageZeroAndATapOpensOne() {
        betiemain screen = Robolectric.buildActivity(betiemain.class).setup().get();
        BeitieListFragment newest = fragment(screen, BeitieListFragment.class);
        Server.await(() -> newest.items.size() == 10);
        loadMore(newest.listView);
        Server.await(() -> newest.items.size() == 20);

        // A search made after paging starts again at pageindex 0 and replaces the items with the
        // four matches.
        newest.searchBar.setText("颜真卿");
        newest.searchButton.performClick();
        Server.await(() -> newest.items.size() == 4);
        // Requests are recorded as the path followed by the parameter map.
        assertTrue(Server.requests("beitie1.php").contains("/xzqy3/beitie1.php{find=find, key=颜真卿, pageindex=0}"));

        // Position 1 is the first match, passed as a serializable betiebean to beitiealldetail.
        tap(newest.listView, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("麻姑仙坛记", ((betiebean) detail.getSerializableExtra("bb")).getTitle());
        beitiealldetail page = Robolectric.buildActivity(beitiealldetail.class, detail).setup().get();
        assertEquals("麻姑仙坛记", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("作者:颜真卿", ((TextView) page.findViewById(R.id.name)).getText().toString());
        Server.await(() -> ((ImageView) page.findViewById(R.id.imv)).getDrawable() != null);
    }

    @Test
    public void classicsPageOnTheFooterRowAndSearchWithinTheClassics() {
        betiemain screen = Robolectric.buildActivity(betiemain.class).setup().get();
        BeitieSearchFragment classics = fragment(screen, BeitieSearchFragment.class);
        Server.await(() -> classics.items.size() == 10);
        assertEquals("兰亭序", classics.items.get(0).getTitle());
        // The classics page on a tap of the footer row, at position items.size()+1. The second
        // request asks for pageindex=1, and two more items arrive.
        tap(classics.listView, classics.items.size() + 1);
        Server.await(() -> classics.items.size() == 12);
        assertTrue(Server.requests("beitiebytype.php").get(1).contains("pageindex=1"));

        classics.searchBar.setText("碑");
        classics.searchButton.performClick();
        Server.await(() -> classics.items.size() == 5);
        assertTrue(Server.requests("beitiebytype.php").contains("/xzqy3/beitiebytype.php{find=find, key=碑, pageindex=0}"));

        // A search with no matches empties the list and ends paging.
        classics.searchBar.setText("无此帖");
        classics.searchButton.performClick();
        Server.await(() -> !classics.hasMore);
        assertEquals(0, classics.items.size());
    }

    @Test
    public void anEraListsItsPersonsAndAPersonListsTheirRubbings() {
        betiemain screen = Robolectric.buildActivity(betiemain.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
        // Selecting page 2 and idling makes the pager create the eras fragment before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        BeitieYearFragment eras = fragment(screen, BeitieYearFragment.class);
        Server.await(() -> eras.items.size() == 8);
        // Era position 2 opens personlist with id 3.
        tap(eras.listView, 2);
        Intent persons = shadowOf(screen).getNextStartedActivity();
        assertEquals("3", persons.getStringExtra("id"));

        personlist people = Robolectric.buildActivity(personlist.class, persons).setup().get();
        Server.await(() -> people.persons.size() == 3);
        // Searching 王 narrows three persons to two, and row 0 opens that person's rubbings by
        // name.
        people.searchBar.setText("王");
        people.searchIcon.performClick();
        Server.await(() -> people.persons.size() == 2 && people.listView.getCount() == 2);
        tap(people.listView, 0);
        Intent rubbings = shadowOf(people).getNextStartedActivity();
        assertEquals(beitielist.class.getName(), rubbings.getComponent().getClassName());
        assertEquals("王羲之", rubbings.getStringExtra("names"));
    }

    @Test
    public void aPersonsRubbingsPageSearchAndRefresh() {
        beitielist list = Robolectric.buildActivity(beitielist.class, new Intent().putExtra("names", "王羲之")).setup().get();
        Server.await(() -> list.items.size() == 10);
        // The action bar title is the person's name.
        assertEquals("王羲之", list.getSupportActionBar().getTitle());
        // A footer tap brings one more item, a page shorter than ten.
        tap(list.listView, list.items.size() + 1);
        Server.await(() -> list.items.size() == 11);
        // A page of fewer than ten is the last one, so pulling up asks for nothing more.
        assertEquals("没有更多数据", footer(list.listView));
        // Pulling up on a list that has ended sends nothing, so only two requests are recorded.
        loadMore(list.listView);
        assertEquals(2, Server.requests("beitielist.php").size());

        ((EditText) list.findViewById(R.id.searchbar_et)).setText("快雪");
        // The search is the third request, at pageindex=0, and finds one rubbing, again a short
        // and final page.
        list.findViewById(R.id.search_imageview).performClick();
        Server.await(() -> list.items.size() == 1);
        assertEquals("没有更多数据", footer(list.listView));
        assertTrue(Server.requests("beitielist.php").get(2).contains("pageindex=0"));

        // Position 1 is the single match.
        tap(list.listView, 1);
        assertEquals("快雪时晴帖", ((betiebean) shadowOf(list).getNextStartedActivity().getSerializableExtra("bb")).getTitle());
    }
}
