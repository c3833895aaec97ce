/*
 * Tests VideoTabFragment as a file list. A tab over a folder lists files found in nested folders,
 * plays a tapped file, saves one into Constants.downloadDir, and shows a hint row when the folder
 * is empty. Inside MyDownActivity it lists only mp4 files and deletes one on long press. mk, row,
 * text, played and saved are static imports from FileRulesTest.
 */
package com.cyrovia.md5;

import static app.tools.FileRulesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import app.tools.FileScanner;
import app.util2.Constants;
import com.cyrovia.md5.app.MyDownActivity;
import com.cyrovia.watermark.R;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.Arrays;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VideoTabFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appTabListsNewestFirstPlaysSavesOrHints() throws Exception {
        File d = tmp.newFolder("ks");
        // Constants.downloadDir is static, so each test sets it before any fragment reads it.
        Constants.downloadDir = tmp.newFolder("down").getPath() + "/";
        File a = mk(d, "a.mp4", 600, 120), b = mk(d, "sub/b.jpg", 700, 60);
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoTabFragment f = VideoTabFragment.newInstance(d.getPath(), "快手");
        VideoTabFragment e = VideoTabFragment.newInstance(tmp.newFolder("e").getPath(), "快手");
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).add(android.R.id.content, e).commitNow();
        // Both fragments load in the background. The wait drains the main looper until neither one
        // is still refreshing.
        TestSupport.waitUntil(() -> !f.refreshLayout.isRefreshing() && !e.refreshLayout.isRefreshing());
        // b lives in a subfolder, so its presence shows that the scan descends into nested
        // folders.
        assertEquals(Arrays.asList(b, a), f.adapter.data);
        // A trampoline io scheduler runs the refresh's io work synchronously on this thread. The
        // list still reads b, a afterwards, because the new result only arrives once the main
        // looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        File c = mk(d, "c.mp4", 600, 180);
        new FileScanner().refreshFileList(f.adapter, d.getPath(), "快手", f.refreshLayout, f);
        // The global hook is reset at once so it does not reach later Rx work or other tests.
        RxJavaPlugins.reset();
        assertEquals(Arrays.asList(b, a), f.adapter.data);
        TestSupport.waitUntil(() -> !f.refreshLayout.isRefreshing());
        assertEquals(Arrays.asList(b, a, c), f.adapter.data);
        RecyclerView rv = f.getView().findViewById(R.id.listview);
        // Row 0 holds b, and the play intent is expected to carry video/mp4 even though b is a
        // .jpg file.
        row(rv, 0).performClick();
        played(act, b, "video/mp4");
        row(rv, 1).findViewById(R.id.downBtn).performClick();
        saved(a);
        // The empty folder's fragment shows a single hint row that names the tab title passed to
        // newInstance.
        assertEquals("打开快手,看过的视频会在这里无水印显示哦", text(row(e.getView().findViewById(R.id.listview), 0), R.id.hintTv));
    }

    @Test
    public void myDownloadsListsMp4AndDeletesOnLongPress() throws Exception {
        File d = tmp.newFolder("dl");
        Constants.downloadDir = d.getPath() + "/";
        File v = mk(d, "v.mp4", 600, 1);
        // The .avi file must be left out, because the list is expected to have one row.
        mk(d, "w.avi", 600, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyDownActivity act = Robolectric.buildActivity(MyDownActivity.class).setup().get();
        VideoTabFragment[] f = new VideoTabFragment[1];
        // The fragment arrives asynchronously, so it is looked up again on each pass. A
        // one-element array lets the lambda keep the result.
        TestSupport.waitUntil(() -> (f[0] = (VideoTabFragment) act.getSupportFragmentManager().findFragmentById(R.id.frame)) != null
                && !f[0].refreshLayout.isRefreshing());
        RecyclerView rv = f[0].getView().findViewById(R.id.listview);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("v.mp4", text(row(rv, 0), R.id.nameTv));
        row(rv, 0).performLongClick();
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("删除", lv.getAdapter().getItem(0));
        // Choosing the first item deletes the file, shows a toast, and switches the list to its
        // empty hint row.
        lv.performItemClick(null, 0, 0);
        assertFalse(v.exists());
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无视频", text(row(rv, 0), R.id.hintTv));
    }
}
