/*
 * Adds a negative button to a dialog builder; a tap opens the payment app named by
 * Constants.paymentPackage when isAlipayInstalled reports it present, otherwise it shows a long
 * toast.
 */
package app.tools;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import app.util2.Constants;
import app.util2.PackageUtils;
import app.util.ToastUtils;

import com.cyrovia.md5.APP;

public class DonateDialog {

    public void setupDonateButton(AlertDialog.Builder builder, Activity activity) {
        builder.setNegativeButton("打赏",
                (dialog, which) -> {
                    if (PackageUtils.isAlipayInstalled(APP.context)) {
                        PackageUtils.openPaymentApp(activity, Constants.paymentPackage);
                    } else {
                        ToastUtils.showLongToast("讨厌,您怎么还没有安装支付宝");
                    }
                });
    }
}
