/*
 * Runs ScanVideoFragment under Robolectric over a temporary Android/data tree that holds videos
 * under three package folders. Two of those packages are installed as fake packages with labels.
 * The test waits for seven list rows and checks that each group is headed by the app label, or by
 * the bare package name when the package is not installed, and which files appear under each
 * group. Tapping the pk.one header opens a bottom sheet listing all three of that app's videos,
 * and tapping one there plays it and closes the sheet. A video row and its download button are
 * checked with the played and saved helpers.
 */
package com.cyrovia.md5.fragment;

import static app.tools.FileRulesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.*;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import app.util2.Constants;
import com.cyrovia.md5.TestSupport;
import com.cyrovia.watermark.R;
import java.io.File;
import java.util.Arrays;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ScanVideoFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void autoTabGroupsRecentVideosByAppAndPlaysAndSaves() throws Exception {
        File data = tmp.newFolder("Android", "data");
        // Sets the shared static download folder to a temporary one, and the value stays set after
        // this test.
        Constants.downloadDir = tmp.newFolder("down").getPath() + "/";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String p : "pk.one pk.two".split(" ")) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = p;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = p;
            pi.applicationInfo.nonLocalizedLabel = "App " + p;
            shadowOf(pm).installPackage(pi);
        }
        File a1 = mk(data, "pk.one/files/v1.mp4", 800, 1), a3 = mk(data, "pk.one/v3.mp4", 800, 3);
        File old = mk(data, "pk.one/old.mp4", 600, 60), b5 = mk(data, "pk.two/cache/w.mp4", 900, 5);
        mk(data, "pk.gone/g.mp4", 900, 7);
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanVideoFragment f = new ScanVideoFragment();
        f.rootPath = data.getPath();
        act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The seven rows are: a header plus a1 and a3 for pk.one, a header plus b5 for pk.two, and
        // the header and file for pk.gone. old.mp4 is left out of the grouped list.
        TestSupport.waitUntil(() -> f.sections.size() == 7);
        RecyclerView rv = f.rootView.findViewById(R.id.listview);
        assertEquals("App pk.one", text(row(rv, 0), R.id.typeNameTv));
        assertEquals("App pk.two", text(row(rv, 3), R.id.typeNameTv));
        assertEquals("pk.gone", text(row(rv, 5), R.id.typeNameTv));
        assertEquals(Arrays.asList(a1, a3, b5), Arrays.asList(f.sections.get(1).t, f.sections.get(2).t, f.sections.get(4).t));

        row(rv, 0).performClick();
        TestSupport.waitUntil(() -> f.videoAdapter.getItemCount() == 3);
        // The sheet lists every one of pk.one's videos, including old.mp4, which the grouped list
        // left out.
        assertEquals(Arrays.asList(a1, a3, old), f.videoAdapter.data);
        row(f.bottomSheetDialog.findViewById(R.id.recyclerView), 2).performClick();
        played(act, old, "video/*");
        assertFalse(f.bottomSheetDialog.isShowing());

        row(rv, 4).performClick();
        played(act, b5, "video/*");
        row(rv, 4).findViewById(R.id.downBtn).performClick();
        saved(b5);
    }
}
