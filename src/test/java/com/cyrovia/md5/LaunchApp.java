/*
 * Finds the launcher activity through the package manager's launch intent instead of naming it.
 * After the main looper drains, print walks the view tree depth-first and outputs every visible
 * non-empty text; a dialog that is still showing gets its own section. The screenshot paints that
 * dialog centred over the activity window, because the dialog is drawn from a separate decor view.
 */
package com.cyrovia.md5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the host's part of starting the app (run with mvn -q test -Dtest=LaunchApp).
 * Starts the launcher activity, lets the main looper run and prints what is on screen;
 * -Dshot=FILE also writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launch entry is not an Activity, so that
        // failure comes before anything is built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs whatever setup posted to the main looper, so the output shows the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed is ignored, even if it is the latest one.
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("== dialog");
            print(dialogView);
        }
        String shot = System.getProperty("shot");
        if (shot != null && !shot.isEmpty()) {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. A zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialogView != null) {
                // Moving by half the size difference centres the dialog. For example, a 1080x1920
                // window and a 900x600 dialog give offsets of 90 and 660.
                canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view) {
        // A view that is not visible cuts off its whole subtree, so its children are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
