/*
 * Shows toasts through one shared Toast reference, so each new message cancels the one still on
 * screen. The context-free variants use the app-wide context. Also starts an activity with a
 * scale-up animation from a view's bounds.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.Toast;

import com.cyrovia.md5.APP;

public class ToastUtils {


    public static Toast toast;

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context mContext, String msg, int duration) {
        // A null context shows nothing and leaves the previous toast on screen.
        if (mContext == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, msg, duration);
        toast.setText(msg);
        toast.show();

    }

    public static void showLongToast(String msg) {
        showToast(APP.context, msg, Toast.LENGTH_LONG);
    }

    public static void showShortAppToast(String msg) {
        showToast(APP.context, msg, Toast.LENGTH_SHORT);
    }

    public static void startActivityWithView(Activity activity, View view, Intent intent) {
        // The animation grows from the view's top-left corner (0,0) to its full width and height.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }
}
