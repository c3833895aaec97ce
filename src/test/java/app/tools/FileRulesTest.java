/*
 * Robolectric tests for FileScanner and RecentVideoFinder, plus helpers shared with screen tests.
 * mk makes files of an exact size and age, so the thresholds can be checked right at their
 * boundaries. row, text, played and saved read list rows and text views. They also check the
 * started view intent and the single copy in Constants.downloadDir with its dialog.
 */
package app.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import app.util2.Constants;
import java.io.*;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** dir/path of kb KiB, modified min minutes ago; the other helpers are shared with the screen tests. */
    public static File mk(File dir, String path, long kb, long min) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        // setLength sizes the file without writing data; kb 501 gives 513024 bytes.
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(kb * 1024);
        }
        // Age is set through the modification time, min minutes before now.
        f.setLastModified(System.currentTimeMillis() - min * 60000);
        return f;
    }

    public static View row(RecyclerView rv, int i) {
        // Measures and lays out at a fixed 1080 square so the RecyclerView creates holders for its
        // rows without a window.
        int s = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        rv.measure(s, s);
        rv.layout(0, 0, 1080, 1080);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void played(Activity a, File f, String type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.fromFile(f), i.getData());
        assertEquals(type, i.getType());
    }

    public static void saved(File src) {
        // Expects exactly one file in the download folder with the source's length. The latest
        // dialog must show the fixed saved message and negative button text.
        File[] s = new File(Constants.downloadDir).listFiles();
        assertEquals(1, s.length);
        assertEquals(src.length(), s[0].length());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已下载到Download/video目录下", text(d.getWindow().getDecorView(), android.R.id.message));
        assertEquals("打赏", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    static String names(List<File> files) {
        return files.stream().map(File::getName).sorted().collect(Collectors.toList()).toString();
    }

    @Test
    public void scannerKeepsFilesOver500kOfLastDayWithExtension() throws Exception {
        File d = tmp.getRoot();
        // Kept at 1430 minutes, under a day of 1440; old.mp4 at 1450 minutes falls outside.
        mk(d, "a.mp4", 501, 1430);
        // The jpg is kept, so the extension rule accepts more than video types. exact.mp4 at
        // exactly 500 KiB is dropped, so the size bound is strict.
        mk(d, "b.jpg", 501, 1);
        mk(d, "exact.mp4", 500, 1);
        mk(d, "old.mp4", 900, 1450);
        // Log, text and extensionless files are dropped despite their size.
        for (String n : "x.log x.txt noext".split(" ")) {
            mk(d, n, 900, 1);
        }
        List<File> r = new ArrayList<>();
        new FileScanner().scanDirectory(d, r, "快手");
        // A missing directory adds nothing and does not throw.
        new FileScanner().scanDirectory(new File(d, "missing"), r, "快手");
        assertEquals("[a.mp4, b.jpg]", names(r));
    }

    @Test
    public void wechatScansOnlyMicroMsgAndCacheHashFolders() throws Exception {
        File d = new File(tmp.getRoot(), "com.tencent.mm");
        // Folder named by 32 hex characters under MicroMsg.
        String h = "MicroMsg/0123456789abcdef0123456789abcdef/";
        mk(d, "top.mp4", 900, 1);
        mk(d, "MicroMsg/m.mp4", 900, 1);
        mk(d, h + "video/v.mp4", 900, 1);
        mk(d, "cache/0123456789abcdef0123456789abcdef/c.mp4", 900, 1);
        // Files in these subfolders of the hash folder are skipped, as are those in
        // MicroMsg/Download and files/.
        for (String x : "voice2 image2 recbiz emoji sns/1 openapi/1".split(" ")) {
            mk(d, h + x + "/" + x.length() + ".mp4", 900, 1);
        }
        mk(d, "MicroMsg/Download/w.mp4", 900, 1);
        mk(d, "files/f.mp4", 900, 1);
        List<File> r = new ArrayList<>();
        new FileScanner().scanDirectory(d, r, "微信");
        assertEquals("[c.mp4, m.mp4, top.mp4, v.mp4]", names(r));
    }

    @Test
    public void finderKeepsVideosOver700kOfLast15Minutes() throws Exception {
        File d = tmp.getRoot();
        // 701 KiB at 14 minutes in a nested folder is found, so the search recurses. Files of
        // exactly 700 KiB or 16 minutes old are not found.
        mk(d, "p/q/a.mp4", 701, 14);
        mk(d, "exact.mp4", 700, 1);
        mk(d, "old.mp4", 900, 16);
        // Files with these extensions are dropped despite size and age, including f.log.1 and the
        // extensionless file.
        for (String n : "f.js f.css f.zip f.ttf f.log.1 f.txt f.db f.png f.org noext".split(" ")) {
            mk(d, n, 900, 1);
        }
        assertEquals("[a.mp4]", names(new RecentVideoFinder().findRecentVideos(d.getPath())));
    }
}
