/*
 * Drives the setword composer against the stub server. A script is chosen from a dialog list, text
 * typed into inputEdit goes to jzgj_mo.php, and the reply is laid out as photoColumns shown
 * through resultAdapter. Tapping a laid-out cell asks setword.php and new_findkey2.php for
 * alternatives in a KeywordDialog, and the chosen one replaces that cell. The author picker chains
 * YearList and personlists back to the author button. Download hands the captured columns to
 * photoshows3, which opens one image in ShowImg.
 */
package calletor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import calletor.com.R;
import calletor.com.activity.adapter.KeywordDialog;
import calletor.com.activity.bean.imgbean;
import stubserver.StubServer;

/** J14 composing a text, J15 its pager, J16 one image, J17 the author picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeTest {
    /**
     * The setword activity under test, rebuilt before every test; the tests read its public
     * inputEdit, photoColumns, photoGroups, resultAdapter and resultList.
     */
    setword screen;

    @Before
    public void open() {
        Server.start();
        // The holder is reached through getInstance rather than through the activity, so its text
        // is cleared before each build to keep an earlier test's text out.
        SearchKeyHolder.getInstance().setText("");
        screen = Robolectric.buildActivity(setword.class).setup().get();
    }

    private void pickScript(int position) {
        // Opens the script dialog and idles the looper so the dialog's list has its rows before
        // one is clicked.
        screen.findViewById(R.id.select).performClick();
        ListView scripts = ShadowDialog.getLatestDialog().findViewById(R.id.bs_test_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is expected to pick the xing script: the button reads 行书 and requests carry
        // fenlei=2. Position 2 gives cells with fenlei "3".
        scripts.performItemClick(scripts.getAdapter().getView(position, null, scripts), position, position);
    }

    private void compose(String text) {
        screen.inputEdit.setText(text);
        // Tapping photo sends the typed text; the length check runs before any request, as the
        // refusal test shows.
        screen.findViewById(R.id.photo).performClick();
    }

    private static String imgs(List<imgbean> cells) {
        StringBuilder out = new StringBuilder();
        for (imgbean cell : cells) {
            // Keeps characters 8 to 11 of each path, so img/char0024.png becomes 0024; an empty
            // image, used for padding, becomes _.
            out.append(cell.img.isEmpty() ? "_" : cell.img.substring(8, 12)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void theTextBecomesColumnsOfCharacterImagesInTheChosenScript() {
        pickScript(1);
        assertEquals("选择字体(行书)", ((Button) screen.findViewById(R.id.select)).getText().toString());
        compose("春风，\n十里");
        // resultAdapter is set once a reply has been laid out, so its becoming non-null marks the
        // end of composing.
        Server.await(() -> screen.resultAdapter != null);
        String sent = Server.requests("jzgj_mo.php").get(0);
        assertTrue(sent, sent.contains("fenlei=2"));
        // Commas and line breaks both end a line and are dropped, so the text becomes two groups
        // of two words.
        assertTrue(sent, sent.contains("words=[[{\"word\":\"春\"},{\"word\":\"风\"}],[{\"word\":\"十\"},{\"word\":\"里\"}]]"));
        // Lines last to first, one column per character place: 十春 / 里风.
        assertEquals(2, screen.photoColumns.size());
        // Column 0 holds 十 (0024) over 春 (0019), and column 1 holds 里 (0026) over 风 (0022).
        assertEquals("0024 0019", imgs(screen.photoColumns.get(0)));
        assertEquals("0026 0022", imgs(screen.photoColumns.get(1)));
        // Each cell keeps the script value it was requested with.
        assertEquals("2", screen.photoColumns.get(0).get(0).fenlei);
        assertEquals(2, screen.resultAdapter.getCount());

        // A failed request has nothing to lay out, and says so.
        StubServer.DOWN.add("jzgj_mo.php");
        compose("春");
        Server.await(() -> ShadowToast.showedToast("未找到对应字体数据"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shortLinesArePaddedBeforeTheyAreTurnedIntoColumns() {
        pickScript(1);
        // The ASCII comma splits this into a line of three and a line of one, and the short line
        // is padded to three with empty cells.
        compose("春风十,里");
        Server.await(() -> screen.resultAdapter != null);
        // Reading the last line first: 里 (0026) over 春 (0019), then an empty cell over 风 (0022),
        // then an empty cell over 十 (0024).
        assertEquals("0026 0019", imgs(screen.photoColumns.get(0)));
        assertEquals("_ 0022", imgs(screen.photoColumns.get(1)));
        assertEquals("_ 0024", imgs(screen.photoColumns.get(2)));
        // Padding cells carry an empty fenlei as well as an empty image.
        assertEquals("", screen.photoColumns.get(1).get(0).fenlei);
        assertEquals(3, screen.photoGroups.get(1).size());
    }

    @Test
    public void moreThanEightyCharactersAreRefused() {
        StringBuilder text = new StringBuilder();
        // 41 repeats of two characters make 82, two over the limit, because punctuation counts
        // toward it.
        for (int i = 0; i < 41; i++) {
            text.append("春，");
        }
        compose(text.toString());
        assertEquals("输入文字总数不得多于80字符", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal comes before any request; idling first gives a queued request the chance to
        // be recorded.
        assertTrue(Server.requests("jzgj_mo.php").isEmpty());

        // Dropping the first two characters leaves exactly 80, which is accepted.
        compose(text.substring(2));
        Server.await(() -> screen.resultAdapter != null);
    }

    @Test
    public void aTappedCellOffersTheCharactersCandidatesAndTakesThePick() {
        pickScript(1);
        compose("春风");
        Server.await(() -> screen.resultAdapter != null);
        View row = screen.resultAdapter.getView(1, null, screen.resultList);
        ImageView cell = (ImageView) ((LinearLayout) ((LinearLayout) row.findViewById(R.id.ls)).getChildAt(0)).getChildAt(0);
        // The candidates of every author come late, after one author is picked: the grid keeps that author's.
        StubServer.HELD.add("new_findkey2.php{fenlei");
        cell.performClick();
        // The dialog counts as ready once its author list has one entry.
        Server.await(() -> ShadowDialog.getLatestDialog() instanceof KeywordDialog && ((RecyclerView) ShadowDialog
                .getLatestDialog().findViewById(R.id.recyle2)).getAdapter().getItemCount() == 1);
        assertTrue(Server.requests("setword.php").get(0).contains("words=img/char0022.png"));
        KeywordDialog candidates = (KeywordDialog) ShadowDialog.getLatestDialog();
        assertEquals("风", candidates.Keyword);
        RecyclerView authors = candidates.findViewById(R.id.recyle2);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the only author loads that author's characters into the grid.
        authors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent).performClick();
        GridView words = candidates.findViewById(R.id.grid);
        Server.await(() -> words.getCount() == 1);
        // Releasing the held replies lets the late all-authors answer arrive, and the grid must
        // still show the one character of the picked author.
        StubServer.HELD.clear();
        Server.settle();
        assertEquals(1, words.getCount());

        // Second round: a fresh stub, a null resultAdapter and script position 2. Clearing
        // resultAdapter lets the later wait see the recompose that the pick triggers.
        Server.start();
        screen.resultAdapter = null;
        pickScript(2);
        cell.performClick();
        // Waits for a new dialog, not the first one, whose grid has one candidate.
        Server.await(() -> ShadowDialog.getLatestDialog() instanceof KeywordDialog
                && ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid)).getCount() == 1
                && ShadowDialog.getLatestDialog() != candidates);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Server.await(() -> screen.resultAdapter != null);
        // Only the tapped cell changes: it takes the candidate's image, author and script value 3,
        // while column 0 keeps 春 (char0019).
        assertEquals("img/char0023.png", screen.photoColumns.get(1).get(0).img);
        assertEquals("赵孟頫", screen.photoColumns.get(1).get(0).Productbiaoti);
        assertEquals("3", screen.photoColumns.get(1).get(0).fenlei);
        assertEquals("img/char0019.png", screen.photoColumns.get(0).get(0).img);
    }

    @Test
    public void theAuthorPickerHandsTheNameBackToTheAuthorButton() {
        // The author button starts YearList; the test builds each following screen itself from the
        // intents they start.
        screen.findViewById(R.id.autherbtn).performClick();
        Intent yearsIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(YearList.class.getName(), yearsIntent.getComponent().getClassName());
        YearList years = Robolectric.buildActivity(YearList.class, yearsIntent).setup().get();
        Server.await(() -> years.items.size() == 8);
        ListView eras = years.findViewById(R.id.list);
        // Era position 4 opens personlists with id 5. YearList finishes and sets FORWARD_RESULT,
        // so the person screen's result goes to setword.
        eras.performItemClick(eras.getAdapter().getView(4, null, eras), 4, 4);
        Intent personsIntent = shadowOf(years).getNextStartedActivity();
        assertTrue(years.isFinishing());
        assertEquals("5", personsIntent.getStringExtra("id"));
        assertTrue((personsIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        personlists persons = Robolectric.buildActivity(personlists.class, personsIntent).setup().get();
        Server.await(() -> persons.persons.size() == 3);
        // Searching 米 narrows three persons to one, and tapping that person finishes the person
        // screen.
        persons.searchBar.setText("米");
        persons.searchIcon.performClick();
        Server.await(() -> persons.listView.getCount() == 1);
        persons.listView.performItemClick(persons.listView.getAdapter().getView(0, null, persons.listView), 0, 0);
        assertTrue(persons.isFinishing());

        // The delivered result is cancelled and has no data, so the button's new text cannot come
        // from the result intent; the next compose must also carry auther=米芾.
        shadowOf(screen).receiveResult(yearsIntent, Activity.RESULT_CANCELED, null);
        assertEquals("米芾", ((Button) screen.findViewById(R.id.autherbtn)).getText().toString());
        compose("春");
        Server.await(() -> !Server.requests("jzgj_mo.php").isEmpty());
        assertTrue(Server.requests("jzgj_mo.php").get(0).contains("auther=米芾"));

        MenuItem home = new RoboMenuItem(android.R.id.home);
        // Home on the person screen starts the era list again.
        persons.onOptionsItemSelected(home);
        assertEquals(YearList.class.getName(), shadowOf(persons).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadCapturesTheColumnsAndThePagerShowsTheCharactersReversed() {
        pickScript(1);
        compose("春风，十里");
        Server.await(() -> screen.resultAdapter != null);
        // Download writes the columns to a file whose path goes to photoshows3, and that file must
        // not be empty.
        screen.findViewById(R.id.down).performClick();
        Intent pagerIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(photoshows3.class.getName(), pagerIntent.getComponent().getClassName());
        assertTrue(new java.io.File(pagerIntent.getStringExtra("path")).length() > 0);

        photoshows3 pager = Robolectric.buildActivity(photoshows3.class, pagerIntent).setup().get();
        // Pages run column by column from the last: 里 (0026), 风, 十, 春 (0019). The first character
        // typed is therefore last, at index 3, where the pager opens.
        assertEquals("https://dict.example/img/char0026.png", pager.urls[0]);
        assertEquals("https://dict.example/img/char0019.png", pager.urls[3]);
        assertEquals(3, pager.pager.getCurrentItem());

        // Two taps turn only the current page, to 180 degrees, so each tap adds 90; page 2 stays
        // at 0.
        pager.findViewById(R.id.rotation).performClick();
        pager.findViewById(R.id.rotation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(180f, pager.rotations[3], 0);
        assertEquals(0f, pager.rotations[2], 0);
        ViewGroup pages = pager.pager;
        boolean rotated = false;
        // The page is found by the index stored as its image's tag rather than by child position.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View image = pages.getChildAt(i).findViewById(R.id.image);
            if (Integer.valueOf(3).equals(image.getTag())) {
                rotated = image.getRotation() == 180f;
            }
        }
        assertTrue(rotated);

        // Download in the pager opens ShowImg with the URL of the page being shown.
        pager.findViewById(R.id.down).performClick();
        Intent show = shadowOf(pager).getNextStartedActivity();
        assertEquals("https://dict.example/img/char0019.png", show.getStringExtra("path"));
        ShowImg image = Robolectric.buildActivity(ShowImg.class, show).setup().get();
        Server.await(() -> ((ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0)).getDrawable() != null);
        // ShowImg puts the image in its content view and starts nothing further.
        assertNull(shadowOf(image).getNextStartedActivity());
    }
}
