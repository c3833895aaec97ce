/*
 * Drives SplashActivity under Robolectric through its privacy dialog. Accepting must start
 * ScanVideoActivity and finish the splash. A second launch then shows no new dialog and opens the
 * scan screen only after at least 700 ms. Declining must finish the splash without starting
 * anything. The helpers build an activity through setup, read the class of the next started
 * activity, and press a dialog button.
 */
package com.cyrovia.md5.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cyrovia.md5.ScanVideoActivity;
import com.cyrovia.md5.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private String next(SplashActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs whatever is queued on the main looper, so anything the click posted has run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeOpensScanAndIsRemembered() throws Exception {
        SplashActivity a = start();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().contains("《用户隐私保护协议》"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ScanVideoActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());

        long t = System.currentTimeMillis();
        SplashActivity b = start();
        // The latest dialog is still the one from the first launch, so the second launch showed
        // none.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(b).getNextStartedActivity());
        TestSupport.waitUntil(b::isFinishing);
        assertTrue(System.currentTimeMillis() - t >= 700);
        assertEquals(ScanVideoActivity.class.getName(), next(b));
    }

    @Test
    public void cancelFinishes() {
        SplashActivity a = start();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
