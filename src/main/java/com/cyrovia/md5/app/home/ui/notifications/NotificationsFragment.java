/*
 * Builds the settings page: it shows the installed version name and wires each row to an update
 * check, the about screen, feedback, an Alipay transfer, or one of two in-app web pages. The
 * update flow goes through the UpdatePresenter made by createPresenter. A click checks the network
 * and then calls checkUpdate. Results come back through the UpdateView callbacks: onVersionInfo
 * shows the upgrade dialog, whose button calls downloadApk, and onDownloadSuccess passes the file
 * to AppsFragment.installApk. A VersionEvent delivered on the main thread also feeds version info
 * to the presenter.
 */
package com.cyrovia.md5.app.home.ui.notifications;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.update.data.UpdatePresenter;
import app.update.data.UpdateView;
import com.app.core.tools.event.VersionEvent;
import app.util2.Constants;
import app.util.NetworkUtils;
import app.util2.PackageUtils;
import app.util.ToastUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.common.lib.util.AppUtils;
import com.qunxun.baselib.base.BaseFragment;
import com.cyrovia.md5.APP;
import com.cyrovia.md5.AboutActivity;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.fragment.AppsFragment;
import com.cyrovia.watermark.R;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NotificationsFragment extends BaseFragment<UpdatePresenter> implements UpdateView {


    @Override
    public int getLayoutId() {
        return R.layout.fragment_notifications;
    }

    @Override
    public void initView() {
        TextView versionTv = rootView.findViewById(R.id.versionTv);
        versionTv.setText(AppUtils.getVersionName(APP.context));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        rootView.findViewById(R.id.rl_version_update).setOnClickListener(view -> {
            // Offline, the click only shows a toast, so the presenter is never asked to check
            // without a network.
            if (!NetworkUtils.isNetworkAvailable(APP.context)) {
                ToastUtils.showShortAppToast("请检查您的网络");
                return;
            }
            presenter.checkUpdate();
        });
        rootView.findViewById(R.id.aboutRl).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            ToastUtils.startActivityWithView(getActivity(), view, intent);
        });
        rootView.findViewById(R.id.feedbackRl).setOnClickListener(view -> {
            FeedbackAPI.openFeedbackActivity();
            FeedbackAPI.setBackIcon(R.drawable.ic_arrow_back_black_24dp);
        });
        rootView.findViewById(R.id.awardRl).setOnClickListener(view -> {
            // The transfer opens with Constants.ALIPAY_CODE only when Alipay is reported
            // installed; otherwise a toast says it is missing.
            if (PackageUtils.isAlipayInstalled(APP.context)) {
                PackageUtils.openAlipayTransfer(getActivity(), Constants.ALIPAY_CODE);
            } else {
                ToastUtils.showShortToast(APP.context, "您还没有安装支付宝");
            }
        });
        // The help page is a bundled file loaded from the APK's assets, while the privacy page
        // uses a URL from Constants. Both open WebviewActivity with the "title" and "url" extras.
        rootView.findViewById(R.id.helpRl).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", "常见问题");
            intent.putExtra("url", "file:///android_asset/problem.html");
            startActivity(intent);
        });
        rootView.findViewById(R.id.yinsiRl).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", Constants.PRIVACY_URL);
            startActivity(intent);
        });
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    /**
     * Runs on the main thread and hands the event's info to the presenter, which decides whether
     * to report a new version.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNewVersion(VersionEvent msg) {
        Log.d("NotificationsFragment", "showNewVersion() called with: msg = [" + msg + "]");
        presenter.handleVersionInfo(msg.info);
    }

    @Override
    public UpdatePresenter createPresenter() {
        return new UpdatePresenter();
    }

    /**
     * Shows the red dot on the update row, then builds the dialog from forceV, hint and downUrl. A
     * missing field gives 0 or "", so a missing forceV never forces an upgrade.
     */
    @Override
    public void onVersionInfo(JSONObject json) {
        rootView.findViewById(R.id.iv_red_point).setVisibility(View.VISIBLE);
        int forceVersion = json.optInt("forceV");
        String hint = json.optString("hint");
        String downUrl = json.optString("downUrl");
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("提示");
        dialog.setPositiveButton("升级", (dialogInterface, i) -> {
            presenter.downloadApk(downUrl);
        });
        // With forceV 12 and an installed version code of 10, the dialog can't be cancelled and
        // has no cancel button, so "升级" is the only way out. With forceV 10 and code 10, the
        // upgrade is optional.
        if (forceVersion > AppUtils.getVersionCode(APP.context)) {
            dialog.setCancelable(false);
            dialog.setMessage(hint + "\n请升级，否则无法使用");
        } else {
            dialog.setCancelable(true);
            dialog.setNegativeButton("取消", null);
            dialog.setMessage(hint);
        }
        dialog.create().show();
    }

    @Override
    public void onDownloadSuccess(File apkFile) {
        ToastUtils.showLongToast("下载成功，安装新包");
        AppsFragment.installApk(APP.context, apkFile);
    }
}
