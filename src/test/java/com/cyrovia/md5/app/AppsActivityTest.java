/*
 * Feeds AppsActivity two apps through the config string in share_data and checks how each row
 * renders and reacts. The text and vis helpers read whichever row field is current, so the field
 * is reassigned before each group of checks.
 */
package com.cyrovia.md5.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import app.util2.Constants;
import com.cyrovia.md5.TestSupport;
import com.cyrovia.watermark.R;
import java.io.File;
import okhttp3.mockwebserver.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    View row;

    String text(int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    int vis(int id) {
        return row.findViewById(id).getVisibility();
    }

    Intent installed() throws Exception {
        Intent[] i = new Intent[1];
        // Waits for the install intent. A one-element array carries it out of the lambda, because
        // captured locals must be effectively final.
        TestSupport.waitUntil(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("已下载到Download目录下", ShadowToast.getTextOfLatestToast());
        return i[0];
    }

    @Test
    public void rowsLinkAndDownloads() throws Exception {
        TestSupport.deviceStorage();
        String apk = Constants.baseUrl + "a.apk";
        app.getSharedPreferences("share_data", 0).edit().putString("config", "{\"apps\":[{\"name\":\"A\",\"size\":\"5M\",\"tag\":\"游戏\",\"thumb\":\"file:///t.png\",\"link\":\"" + apk
                + "\"},{\"name\":\"B\",\"tag\":\"工具\",\"thumb\":\"\",\"link\":\"https://b.example/x\"}]}").commit();
        Activity a = Robolectric.buildActivity(AppsActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.listView);
        // A fixed 1080x1920 measure and layout makes the RecyclerView create its view holders,
        // which findViewHolderForAdapterPosition needs.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("B工具", text(R.id.nameTv) + text(R.id.tagTv));
        // ANDing the three visibilities gives GONE (8) only if all three are GONE. VISIBLE is 0
        // and INVISIBLE is 4, so either of those makes the result 0.
        assertEquals(View.GONE, vis(R.id.sizeTv) & vis(R.id.downBtn) & vis(R.id.icon));
        row.performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://b.example/x", link.getDataString());
        row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A5M游戏", text(R.id.nameTv) + text(R.id.sizeTv) + text(R.id.tagTv));
        // ORing gives VISIBLE (0) only when all three are 0.
        assertEquals(View.VISIBLE, vis(R.id.sizeTv) | vis(R.id.downBtn) | vis(R.id.icon));
        try (MockWebServer s = TestSupport.startServer()) {
            s.enqueue(new MockResponse().setBody("APK1"));
            // The two bodies differ in length, so the file size shows which download wrote it: 4
            // bytes, then 5.
            s.enqueue(new MockResponse().setBody("APK22"));
            row.findViewById(R.id.downBtn).performClick();
            Intent i = installed();
            // The download button starts downloading without a confirm dialog.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals("application/vnd.android.package-archive", i.getType());
            // The file name is the absolute hash code of the link plus .apk. The same link maps to
            // the same file, so the second download overwrites the first.
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), Math.abs(apk.hashCode()) + ".apk");
            assertEquals(4, f.length());
            row.performClick();
            shadowOf(a.getMainLooper()).idle();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("下载安装此应用吗？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(Intent.ACTION_VIEW, installed().getAction());
            assertEquals(5, f.length());
        }
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(h, 0);
        row = h.itemView;
        assertEquals(View.VISIBLE, vis(R.id.sizeTv) | vis(R.id.downBtn));
    }
}
