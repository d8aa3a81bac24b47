/*
 * Checks photoshows, the viewer of one character image, opened with the extras a search result
 * passes. Each test opens its own image url, because files are saved under the url's last ten
 * characters in a fixed folder, and a shared file would let one test pass on another's download.
 * Downloads and shares run off the main thread, so tests wait with Server.await.
 */
package calletor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import calletor.com.R;

/** J5: the viewer of one character image, its texts, download and share. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    photoshows viewer;

    /** Opens the viewer as showkeys does; each test takes its own image, as the save folder is fixed once. */
    private void open(String url) {
        // The server is reset before the viewer is built, so only this test's requests are logged.
        Server.start();
        Intent intent = new Intent().putExtra("images", new String[]{url}).putExtra("url", url).putExtra("id", "2")
                .putExtra("pingyin", "yǒng").putExtra("niandai", "东晋").putExtra("biaoti", "王羲之")
                .putExtra("laiyuan", "十七帖").putExtra("key", "永").putExtra("image_index", 0);
        viewer = Robolectric.buildActivity(photoshows.class, intent).setup().get();
    }

    static File saved(String folder, String url) {
        // The file name is the url's last ten characters: "char0003.png" gives "ar0003.png", kept
        // under the given folder in external storage.
        return new File(Environment.getExternalStorageDirectory(), folder + "/" + url.substring(url.length() - 10));
    }

    @Test
    public void showsTheQueryAndWhereTheCharacterComesFrom() {
        open("https://calligraphy.example/img/char0002.png");
        // The first line joins the query and its reading; the second joins the author and the
        // source, with the spacing kept exactly as shown.
        assertEquals("您正在查询： 永 ,   读音:yǒng", ((TextView) viewer.findViewById(R.id.ac_text2)).getText().toString());
        assertEquals("   作者:  王羲之 ,    出处: 十七帖", ((TextView) viewer.findViewById(R.id.ac_text)).getText().toString());
        assertEquals(1, ((photoshows.ImagePagerAdapter) viewer.pager.getAdapter()).getCount());
    }

    @Test
    public void downloadSavesTheImageUnderItsLastTenCharacters() {
        String url = "https://calligraphy.example/img/char0003.png";
        open(url);
        // tu_xias starts the download; the test passes once the file is non-empty.
        viewer.findViewById(R.id.tu_xias).performClick();
        Server.await(() -> saved("calletor", url).length() > 0);
    }

    @Test
    public void shareDownloadsFirstThenOffersTheFile() {
        String url = "https://calligraphy.example/img/char0004.png";
        open(url);
        // Share first downloads, then starts a chooser around ACTION_SEND whose stream is the
        // saved file's uri.
        viewer.findViewById(R.id.tu_fens).performClick();
        Server.await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved("calletor", url)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aShareWhoseDownloadFailsClosesItsDialogAndSaysSo() {
        // The server has no such image, so the download fails: a toast, the progress dialog
        // closed, and no chooser.
        open("https://calligraphy.example/img/none0001.png");
        viewer.findViewById(R.id.tu_fens).performClick();
        Server.await(() -> ShadowToast.showedToast("图片下载失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
