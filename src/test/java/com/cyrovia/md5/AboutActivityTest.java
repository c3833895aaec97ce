/*
 * Builds AboutActivity and checks the version label. It then checks that the copy icon puts
 * Constants.videoUrl on the clipboard and that the link label starts a view intent for the same
 * URL.
 */
package com.cyrovia.md5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import app.util2.Constants;
import com.cyrovia.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsVersionCopiesAndOpensLink() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本: 1.0", ((TextView) a.findViewById(R.id.versionTv)).getText().toString());
        // performClick runs the click listener synchronously, so the clipboard can be read right
        // after it.
        a.findViewById(R.id.copyIv).performClick();
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        assertEquals(Constants.videoUrl, cm.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.linkTv).performClick();
        // getNextStartedActivity pops the intent that the click recorded; Robolectric does not
        // actually launch it.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Constants.videoUrl, i.getDataString());
    }
}
