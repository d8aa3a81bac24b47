/*
 * Exercises Yp, which lists the seal prints of one character with the authors who made them, and
 * YpPhotoshows, the viewer for one print. open starts Yp on one character and waits until the
 * first myyp.php answers have filled both the prints and the authors. The tests then filter by
 * author, load more, search again and open the viewer, and request checks count the myyp.php calls
 * since the reset in open. The class runs with native graphics so that bitmaps hold real pixels,
 * which the mirror check depends on.
 */
package calletor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import calletor.com.R;
import calletor.com.activity.bean.Ypbean;

/** J8 seal prints of a character with their authors, J9 one print's viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SealPrintTest {
    Yp screen;

    @Before
    public void open() {
        Server.start();
        screen = Robolectric.buildActivity(Yp.class, new Intent().putExtra("key", "永")).setup().get();
        // Both lists are awaited, as the tests read the authors as well as the prints from the
        // first answers.
        Server.await(() -> screen.ypbeans.size() == 4 && screen.autherBeans.size() == 3);
    }

    /**
     * Counts what the grid's adapter holds, which is the number of prints the screen shows.
     */
    private int shown() {
        return ((GridView) screen.findViewById(R.id.ypgrid)).getAdapter().getCount();
    }

    @Test
    public void anAuthorFiltersThePrintsAndRefreshKeepsTheFilter() {
        // The count comes as the string "2", matching the two prints the filter on this author
        // shows below.
        assertEquals("吴昌硕", screen.autherBeans.get(0).author);
        assertEquals("2", screen.autherBeans.get(0).all);
        RecyclerView authors = screen.findViewById(R.id.recyle2);
        // Lays out the author list so that the holder at position 0 exists before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        authors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent).performClick();
        Server.await(() -> shown() == 2);
        assertTrue(screen.autherBeans.get(0).isselect);
        assertTrue(Server.requests("myyp.php").get(1).contains("authorid=a1"));

        // A refresh after filtering still sends authorid=a1, and the prints come back as the two
        // of that author, so the filter outlives the refresh.
        CharacterResultsTest.pull((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout), 100, 400);
        Server.await(() -> Server.requests("myyp.php").size() == 3 && screen.ypbeans.size() == 2);
        assertTrue(Server.requests("myyp.php").get(2).contains("authorid=a1"));
    }

    @Test
    public void loadMoreAsksForTheNextThirtyAndTheAuthorButtonTogglesTheList() {
        // Load more asks with page=30 and pagesize=30, an offset of thirty and a size of thirty;
        // the answer adds nothing, so the four prints stay.
        CharacterResultsTest.scrollToEnd(screen.findViewById(R.id.ypgrid));
        CharacterResultsTest.pull((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout), 400, 100);
        Server.await(() -> Server.requests("myyp.php").size() == 2);
        assertTrue(Server.requests("myyp.php").get(1).contains("page=30"));
        assertTrue(Server.requests("myyp.php").get(1).contains("pagesize=30"));
        assertEquals(4, screen.ypbeans.size());

        // The author button hides the author list (the scroll view) on one press and shows it on
        // the next.
        View list = screen.findViewById(R.id.scroll);
        screen.findViewById(R.id.author).performClick();
        assertEquals(View.GONE, list.getVisibility());
        screen.findViewById(R.id.author).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void searchChecksItsInputAndSearchesAnotherCharacter() {
        // The check refuses a blank space and two characters as not one character; "b" and a
        // Hangul syllable are both refused as not Chinese, so only Chinese characters pass.
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(" ");
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入一个汉字", Server.notice());
        box.setText("b");
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals("您输入的不全是汉字", Server.notice());
        box.setText("가");
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals("您输入的不全是汉字", Server.notice());
        box.setText("永和");
        screen.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入一个汉字", Server.notice());

        // A valid new character reloads both lists: one print and one author for this character.
        box.setText("和");
        screen.findViewById(R.id.btnSearch).performClick();
        Server.await(() -> shown() == 1 && screen.autherBeans.size() == 1);
        assertEquals("齐白石", screen.autherBeans.get(0).author);
    }

    @Test
    public void aPrintOpensItsViewerWhichMirrorsDownloadsAndShares() {
        GridView grid = screen.findViewById(R.id.ypgrid);
        // Tapping the second print opens the viewer with that print's image url and its Ypbean
        // under "yp".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(YpPhotoshows.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://calligraphy.example/img/prnt0002.png", intent.getStringArrayExtra("images")[0]);
        assertEquals("白石印草", ((Ypbean) intent.getSerializableExtra("yp")).title);

        // A second page beside the one shown: the mirror flips the shown one only.
        intent.putExtra("images", new String[]{intent.getStringArrayExtra("images")[0], "https://calligraphy.example/img/prnt0001.png"});
        // The first text joins the author and the print's title in brackets; the second shows the
        // character being looked up.
        YpPhotoshows viewer = Robolectric.buildActivity(YpPhotoshows.class, intent).setup().get();
        assertEquals("齐白石 [白石印草]", ((TextView) viewer.findViewById(R.id.ac_text)).getText().toString());
        assertEquals("您正在查询： 永", ((TextView) viewer.findViewById(R.id.ac_text2)).getText().toString());
        ViewGroup pages = viewer.findViewById(R.id.pager);
        // Both pages must be laid out with their bitmaps decoded before any pixel is read, or the
        // drawables are not yet BitmapDrawables.
        Server.await(() -> pages.getChildCount() == 2 && page(pages, true).getDrawable() instanceof BitmapDrawable
                && page(pages, false).getDrawable() instanceof BitmapDrawable);
        ImageView image = page(pages, true);
        Drawable beside = page(pages, false).getDrawable();
        Bitmap before = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // A pixel two in from the left at mid-height; a left-right mirror maps x to width − 1 − x,
        // so after the flip it must sit at width − 3.
        int leftBefore = before.getPixel(2, before.getHeight() / 2);
        viewer.findViewById(R.id.jx).performClick();
        Bitmap after = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(leftBefore, after.getPixel(after.getWidth() - 3, after.getHeight() / 2));
        assertNotEquals(leftBefore, after.getPixel(2, after.getHeight() / 2));
        // assertSame shows the page beside keeps its very drawable object, so only the shown page
        // was flipped.
        assertSame(beside, page(pages, false).getDrawable());

        // Share downloads into the calletor folder under the image url's last ten characters,
        // "prnt0002.png" becoming "nt0002.png", and the file must be non-empty.
        viewer.findViewById(R.id.tu_fens).performClick();
        Server.await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/calletor/nt0002.png"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "calletor/nt0002.png").length() > 0);

        // Only the Ypbean's img is pointed at a missing image while the images extra stays as
        // before, so the download follows the bean; it fails, the dialog closes and nothing is
        // started.
        Ypbean missing = (Ypbean) intent.getSerializableExtra("yp");
        missing.img = "img/none0001.png";
        YpPhotoshows failing = Robolectric.buildActivity(YpPhotoshows.class, intent.putExtra("yp", missing)).setup().get();
        failing.findViewById(R.id.tu_fens).performClick();
        Server.await(() -> ShadowToast.showedToast("图片下载失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(failing).getNextStartedActivity());
    }

    /** The image of the page shown, or of the one beside it. */
    private static ImageView page(ViewGroup pages, boolean shown) {
        // A page counts as shown when its left edge equals the pager's scroll offset; comparing
        // that to the flag picks either the shown page or the other one.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if ((page.getLeft() == pages.getScrollX()) == shown) {
                return page.findViewById(R.id.image);
            }
        }
        // No child matched, for example when the pager has no children.
        throw new AssertionError("no such page");
    }
}
