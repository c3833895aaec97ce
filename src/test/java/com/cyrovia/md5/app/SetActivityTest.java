/*
 * Covers SetActivity: the version-update row against pages from MockWebServer, then the offline,
 * about, payment, help and privacy rows. The activity is built as a field, so each test instance
 * gets a new one. click taps a view, drains the main looper, and pops the next started intent, or
 * null if nothing was started.
 */
package com.cyrovia.md5.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import app.util2.Constants;
import com.cyrovia.md5.*;
import com.cyrovia.watermark.R;
import java.io.File;
import java.nio.file.Files;
import okhttp3.mockwebserver.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    Activity a = Robolectric.buildActivity(SetActivity.class).setup().get();

    Intent click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static String page(int maxV) {
        // The version JSON is wrapped in a textarea. A maxV of 1 leads to the up-to-date toast and
        // 2 to the update dialog, whose message comes from hint.
        return "<textarea>{\"maxV\":" + maxV + ",\"hint\":\"新版\",\"downUrl\":\"" + Constants.baseUrl + "md5.apk\"}</textarea>";
    }

    @Test
    public void updateDialogThenDownloadAndInstall() throws Exception {
        // Clears FileProvider's cached roots so the content URI of the download is built against
        // this test's storage.
        TestSupport.deviceStorage();
        try (MockWebServer s = TestSupport.startServer()) {
            s.enqueue(new MockResponse().setBody(page(1)));
            s.enqueue(new MockResponse().setBody(page(2)));
            // The responses are served in order: first check, second check, then the APK from
            // downUrl.
            s.enqueue(new MockResponse().setBody("APK"));
            click(R.id.rl_version_update);
            TestSupport.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            // The red dot stays hidden when no newer version exists, and shows after the newer
            // page.
            assertEquals(View.GONE, a.findViewById(R.id.iv_red_point).getVisibility());
            click(R.id.rl_version_update);
            TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("新版", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            assertEquals(View.VISIBLE, a.findViewById(R.id.iv_red_point).getVisibility());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent[] i = new Intent[1];
            TestSupport.waitUntil(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, i[0].getAction());
            assertEquals("application/vnd.android.package-archive", i[0].getType());
            // The APK is saved in the external cache dir as md5.apk and holds exactly the body
            // that was served.
            assertEquals("APK", new String(Files.readAllBytes(new File(app.getExternalCacheDir(), "md5.apk").toPath())));
        }
    }

    @Test
    public void offlineAndLinks() {
        assertEquals("1.0", ((TextView) a.findViewById(R.id.versionTv)).getText().toString());
        // With no active network, the update row only shows a network warning and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(click(R.id.rl_version_update));
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertEquals(AboutActivity.class.getName(), click(R.id.aboutRl).getComponent().getClassName());
        // Until the payment package is installed, the row only shows a toast. Afterwards it starts
        // a view intent limited to that package.
        assertNull(click(R.id.awardRl));
        assertEquals("您还没有安装支付宝", ShadowToast.getTextOfLatestToast());
        PackageInfo p = new PackageInfo();
        p.packageName = Constants.paymentPackage;
        shadowOf(app.getPackageManager()).installPackage(p);
        Intent pay = click(R.id.awardRl);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(Constants.paymentPackage, pay.getPackage());
        Intent help = click(R.id.helpRl);
        assertEquals(WebviewActivity.class.getName(), help.getComponent().getClassName());
        // Help opens a bundled asset page in WebviewActivity, passed through the url extra.
        assertEquals("file:///android_asset/problem.html", help.getStringExtra("url"));
        assertEquals(Constants.PRIVACY_URL, click(R.id.yinsiRl).getStringExtra("url"));
    }
}
