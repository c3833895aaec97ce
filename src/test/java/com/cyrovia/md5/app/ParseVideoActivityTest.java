/*
 * Tests ParseVideoActivity: pasting a link out of clipboard text, turning a fetched page into a
 * single-link dialog, a list, or a failure toast, input toasts, the intro menu, and the
 * review-result dialog. Each test gets a new server on the Constants port and a new activity.
 */
package com.cyrovia.md5.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import app.util2.Constants;
import com.cyrovia.md5.TestSupport;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.watermark.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParseVideoActivityTest {
    MockWebServer server;
    ParseVideoActivity a;
    ClipboardManager cm;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        a = Robolectric.buildActivity(ParseVideoActivity.class).setup().get();
        cm = a.getSystemService(ClipboardManager.class);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server after each test frees the fixed port for the next setUp.
        server.shutdown();
    }

    AlertDialog parse(String page) throws Exception {
        // Remembering the previous dialog lets the wait tell a new dialog apart from one left over
        // by an earlier parse.
        Dialog old = ShadowDialog.getLatestDialog();
        server.enqueue(new MockResponse().setBody(page));
        a.findViewById(R.id.parseBtn).performClick();
        // An outcome that only shows a toast never opens a dialog, so parse would time out; the
        // no-result case waits on the toast instead.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling runs whatever the button posted, before any clipboard or intent check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String clip() {
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void oneLinkDialogCopiesOpensAndHuoshanBecomesPlayback() throws Exception {
        String url = Constants.baseUrl + "p";
        // Paste should take only the URL out of the surrounding text.
        cm.setPrimaryClip(ClipData.newPlainText("t", "看看 " + url + " 好看"));
        a.findViewById(R.id.pasteBtn).performClick();
        assertEquals(url, a.linkInput.getText().toString());
        AlertDialog d = parse("<video src=\"/a.mp4\"></video>");
        // The root-relative src is resolved against the page's host.
        assertEquals("解析出的视频链接为\n" + Constants.baseUrl + "a.mp4", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The negative button copies the link instead of opening it.
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Constants.baseUrl + "a.mp4", clip());
        // From this host's link only the video_id value ab12 is kept. It goes into a fixed
        // playback URL, and other query parts such as x=1 are dropped.
        d = parse("<video src=\"http://v.huoshan.com/a.mp4?video_id=ab12&amp;x=1\"></video>");
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://hotsoon.snssdk.com/hotsoon/item/video/_playback/?video_id=ab12&line=0&watermark=0&app_id=1112",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void severalGiveListNoneAndBadInputToast() throws Exception {
        a.findViewById(R.id.pasteBtn).performClick();
        // No clip was set in this test, so paste ends in a toast.
        assertEquals("无法粘贴", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.parseBtn).performClick();
        assertEquals("客官，请粘贴或输入一个包含视频的网页链接", ShadowToast.getTextOfLatestToast());
        a.linkInput.setText("ftp://x");
        a.findViewById(R.id.parseBtn).performClick();
        // A link with an ftp scheme is refused as invalid, with a toast.
        assertEquals("客官，链接不合法哦", ShadowToast.getTextOfLatestToast());
        a.linkInput.setText(Constants.baseUrl + "p");
        // The video src and a bare m3u8 URL in the page text give two links, so the result is a
        // list with the m3u8 URL second.
        AlertDialog d = parse("<video src=\"/a.mp4\"></video><p>" + Constants.baseUrl + "b.m3u8</p>");
        assertEquals(2, d.getListView().getAdapter().getCount());
        assertEquals(Constants.baseUrl + "b.m3u8", d.getListView().getAdapter().getItem(1));
        server.enqueue(new MockResponse().setBody("<p>none</p>"));
        a.findViewById(R.id.parseBtn).performClick();
        // A page with no media link ends in a failure toast after the background fetch, so the
        // test has to wait for it.
        TestSupport.waitUntil(() -> "解析失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void introMenuAndReviewResult() {
        shadowOf(a).clickMenuItem(R.id.action_intro);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Constants.INTRO_URL, i.getStringExtra("url"));
        // The review result is injected directly. Its extras fill the dialog title and the URL
        // that the positive button opens.
        a.onActivityResult(ParseVideoActivity.REQUEST_VIDEO_REVIEW, Activity.RESULT_OK, new Intent()
                .putExtra("title", "t").putExtra("imgUrl", "file:///i.png").putExtra("videoUrl", Constants.baseUrl + "v.mp4"));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("标题:t", ((TextView) d.findViewById(R.id.titleTv)).getText().toString());
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Constants.baseUrl + "v.mp4", shadowOf(a).getNextStartedActivity().getDataString());
        // A cancelled result with null data shows a retry toast instead of a dialog.
        a.onActivityResult(ParseVideoActivity.REQUEST_VIDEO_REVIEW, Activity.RESULT_CANCELED, null);
        assertEquals("解析失败,再试一次", ShadowToast.getTextOfLatestToast());
    }
}
