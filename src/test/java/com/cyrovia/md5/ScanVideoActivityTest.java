/*
 * Drives ScanVideoActivity: its ten tabs, a pager that gets an adapter only after storage
 * permission, drawer and toolbar routes, and the startup update check. The update helper serves
 * the config page with its host rewritten to Constants.baseUrl, plus one chosen edit, so each test
 * can vary the version fields. Sub reads the stored config when the app-list event arrives, which
 * shows the config is saved before that event.
 */
package com.cyrovia.md5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import app.util2.Constants;
import com.app.core.tools.event.AppListEvent;
import com.cyrovia.md5.app.*;
import com.cyrovia.watermark.R;

import java.nio.file.*;

import okhttp3.mockwebserver.*;

import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ScanVideoActivityTest {
    public static class Sub {
        /**
         * volatile because the posting thread need not be the test thread.
         */
        public volatile String saved;

        @Subscribe
        public void on(AppListEvent e) {
            saved = APP.context.getSharedPreferences("share_data", 0).getString("config", null);
        }
    }

    /**
     * Drains the main looper after setup so that work posted during creation has run before any
     * assertion.
     */
    private ScanVideoActivity start() {
        ScanVideoActivity a = Robolectric.buildActivity(ScanVideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private String next(ScanVideoActivity a) {
        // Each call pops one recorded start, so the calls must follow the order in which
        // activities were started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsPagerDrawerAndMenu() {
        ScanVideoActivity a = start();
        assertEquals(10, a.tabLayout.getTabCount());
        assertNull(a.viewPager.getAdapter());
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, r.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        // The permission result is delivered by hand with code 0, which is
        // PackageManager.PERMISSION_GRANTED.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, a.viewPager.getAdapter().getCount());

        NavigationView nav = a.findViewById(R.id.nav_view);
        // There are five items but four targets. The last item, share, starts a chooser rather
        // than a named activity, so it is checked after the loop.
        int[] ids = {R.id.nav_link_parse, R.id.nav_down, R.id.nav_set, R.id.nav_apps, R.id.nav_share};
        Class<?>[] to = {ParseVideoActivity.class, MyDownActivity.class, SetActivity.class, AppsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.onNavigationItemSelected(nav.getMenu().findItem(ids[i]));
            if (i < to.length) assertEquals(to[i].getName(), next(a));
        }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        Toolbar bar = a.findViewById(R.id.toolbar);
        a.onOptionsItemSelected(bar.getMenu().findItem(R.id.action_settings));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The recorded help intent is used to build a real WebviewActivity, to check its title and
        // the URL it loads.
        WebviewActivity help = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        assertEquals("使用说明", help.getTitle().toString());
        assertEquals(Constants.helpUrl, shadowOf(help.webView).getLastLoadedUrl());
        assertFalse(a.isFinishing());
        a.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_exit));
        assertTrue(a.isFinishing());
        // A new start after the grant gets its adapter at once, because the permission is now
        // held.
        assertNotNull(start().viewPager.getAdapter());
    }

    private AlertDialog update(MockWebServer server, String from, String to) throws Exception {
        String page = new String(Files.readAllBytes(Paths.get("stubs/server/config.html")), "UTF-8");
        // Rewriting the fixed host sends the page's links to the mock server; from/to then applies
        // one extra text edit.
        server.enqueue(new MockResponse().setBody(page.replace("http://127.0.0.1:8765/", Constants.baseUrl).replace(from, to)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        // The update check finishes off the main thread. The wait drains the looper its result is
        // posted to.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("/config.html", server.takeRequest().getPath());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String msg(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void configSavedAndUpdateInstalls() throws Exception {
        TestSupport.deviceStorage();
        Sub sub = new Sub();
        EventBus.getDefault().register(sub);
        try (MockWebServer server = TestSupport.startServer()) {
            AlertDialog d = update(server, "", "");
            // The APK body is queued only now, ready for the download that the positive button
            // triggers.
            server.enqueue(new MockResponse().setBody("APK"));
            assertTrue(sub.saved.contains("示例应用一"));
            assertEquals("新版本：修复了一些问题", msg(d));
            assertTrue(shadowOf(d).isCancelable());
            assertEquals("取消", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            TestSupport.waitUntil(() -> app.peekNextStartedActivity() != null);
            assertEquals("/apk/md5.apk", server.takeRequest().getPath());
            Intent i = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("application/vnd.android.package-archive", i.getType());
            // The installer gets a FileProvider content URI under the cache root instead of a file
            // path.
            assertEquals("com.cyrovia.watermark.fileprovider", i.getData().getAuthority());
            assertEquals("cache", i.getData().getPathSegments().get(0));
        } finally {
            EventBus.getDefault().unregister(sub);
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        try (MockWebServer server = TestSupport.startServer()) {
            // Raising forceV makes the update mandatory: the message gets a must-upgrade suffix,
            // the dialog cannot be cancelled, and the negative button is hidden.
            AlertDialog d = update(server, "\"forceV\": 0", "\"forceV\": 2");
            assertTrue(msg(d).endsWith("请升级，否则无法使用"));
            assertFalse(shadowOf(d).isCancelable());
            assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        }
    }
}
