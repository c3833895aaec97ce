/*
 * On first launch it shows a privacy dialog with a clickable policy link. Agreeing stores
 * isFirst=false in this activity's preferences and opens ScanVideoActivity, while cancelling
 * finishes the splash. Later launches wait 800 ms on an Rx timer and then open the scan screen.
 * The splash finishes itself after starting that screen.
 */
package com.cyrovia.md5.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import app.tools.LinkHelper;
import app.util2.Constants;

import com.cyrovia.md5.ScanVideoActivity;
import com.cyrovia.watermark.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set only on later launches, so on first launch it stays null, which is why onDestroy checks
     * it.
     */
    public Disposable timer;

    public final void showPrivacyDialog() {

        String html = "我们将通过<a href='" + Constants.PRIVACY_URL + "'>《用户隐私保护协议》</a>帮助您了解我们收集、使用、储存和共享个人信息的情况，以及您所享有的相关权利。" + "\n" + "您可以在相关界面访问、更正并管理您的权限。点击【同意】继续使用本软件";

        AlertDialog ad = new AlertDialog.Builder(SplashActivity.this).setMessage(Html.fromHtml(html)).setPositiveButton("同意", (dialogInterface, i) -> {

            // commit writes synchronously, so the flag is stored before the splash finishes.
            getPreferences(Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
            launchScanActivity();
        }).setNegativeButton("取消", (dialogInterface, i) -> {finish();}).show();
        // The message view exists only after show(), so it is looked up here, not on the builder.
        TextView dialogMsg = (TextView) ad.findViewById(android.R.id.message);
        new LinkHelper().makeLinksClickable(dialogMsg);
        ad.setCanceledOnTouchOutside(false);
        // With both off, the dialog can only be left through its two buttons.
        ad.setCancelable(false);

    }

    public final void launchScanActivity() {
        startActivity(new Intent(SplashActivity.this, ScanVideoActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The default of true makes a fresh install show the dialog; getPreferences uses a file
        // private to this activity.
        if (getPreferences(Context.MODE_PRIVATE).getBoolean("isFirst", true)) {
            showPrivacyDialog();
        } else {
            // observeOn moves the tick to the main thread, where startActivity and finish run;
            // errors are only logged.
            timer = Observable.timer(800L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((Long tick) -> {launchScanActivity();}, e -> e.printStackTrace());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // leaving during the delay, by back, must not open the scan screen afterwards
        if (timer != null) {
            timer.dispose();
        }
    }
}
