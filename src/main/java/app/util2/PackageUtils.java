package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.lib.util.AppUtils;

public class PackageUtils {

    public static boolean isAlipayInstalled(Context context) {
        return AppUtils.isAppInstalled(context, Constants.paymentPackage);
    }

    /**
     * Starts the package's launcher screen; does nothing when it has none.
     */
    public static void openPaymentApp(Activity activity, String pkg) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the payment app's scan page on the transfer QR address for the given code.
     */
    public static void openAlipayTransfer(Activity activity, String code) {
        String qrUrl = "https://qr.alipay.com/" + code;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode=" + Uri.encode(qrUrl)));
        intent.setPackage(Constants.paymentPackage);
        activity.startActivity(intent);
    }
}
