package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {


    public static Toast toast;

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * The previous toast is cancelled first, so a new message replaces it instead of queueing
     * behind it. A null context shows nothing.
     */
    public static void showToast(Context mContext, String msg, int duration) {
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
}
