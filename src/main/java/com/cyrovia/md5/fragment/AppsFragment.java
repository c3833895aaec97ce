/*
 * Lists apps taken from the "apps" array of the JSON stored under "config" in the "share_data"
 * preferences, and lets the user open or download them. initList builds the list at view setup and
 * again whenever an AppListEvent arrives on the main thread. Rows whose JSON has "size" lead to a
 * download into the public Downloads directory followed by installApk; other rows open their
 * "link" with ACTION_VIEW. installApk is static so NotificationsFragment can reuse it.
 */
package com.cyrovia.md5.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.mvp.BasePresenter;
import app.net.BaseObserver;
import app.net.rx.RxUtils;
import com.app.core.tools.event.AppListEvent;
import app.ui.adapter.AppListAdapter;
import app.util2.HttpHelper;
import app.util.ToastUtils;

import com.qunxun.baselib.base.BaseFragment;
import com.cyrovia.md5.APP;
import com.cyrovia.watermark.R;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppsFragment extends BaseFragment {

    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apps;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(APP.context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(APP.context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // initList never reads its event argument, so calling it with null at setup is fine.
        initList(null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initList(AppListEvent event) {
        SharedPreferences settings = getActivity().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // An empty or invalid config makes the JSONObject constructor throw; the stack trace is
        // printed and the list stays empty.
        String config = settings.getString("config", "");
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = new JSONObject(config).optJSONArray("apps");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // config without an "apps" entry yields null
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        final List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optJSONObject(i));
        }
        AppListAdapter appListAdapter = new AppListAdapter(R.layout.item_home_game, list);
        recyclerView.setAdapter(appListAdapter);
        // A row with "size" counts as downloadable and asks for confirmation first; any other row
        // hands its "link" to the system as a view intent.
        appListAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (list.get(position).has("size")) {
                confirmDownload(true, list.get(position));
            } else {
                String uri = list.get(position).optString("link", "");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });
        // A tap on a row's child view downloads at once, with no dialog.
        appListAdapter.setOnItemChildClickListener((adapter, view, position) -> confirmDownload(false, list.get(position)));
    }

    /**
     * When confirm is true, a dialog whose positive button starts the download is shown; when
     * false, downloadApk runs directly.
     */
    public final void confirmDownload(boolean confirm, JSONObject o) {
        if (confirm) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("下载安装此应用吗？")
                    .setPositiveButton("下载", (dialog, which) -> downloadApk(o))
                    .setNegativeButton("取消", null);
            builder.show();
        } else {
            downloadApk(o);
        }
    }


    public final void downloadApk(JSONObject o) {
        String downloadUrl = o.optString("link");
        Observable.just(downloadUrl)
                .map(url -> {
                    try {
                        String destFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                        // The name comes from the URL's hash, so the same URL always maps to the
                        // same file name, e.g. hash -123 gives "123.apk".
                        String destFileName = Math.abs(url.hashCode()) + ".apk";
                        return HttpHelper.downloadFile(url, destFileDir, destFileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrowing lets the error reach the observer instead of emitting a file.
                        throw e;
                    }
                })
                .compose(RxUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<File>(this) {
                    @Override
                    public void onSuccess(File file) {
                        // A null or missing file ends quietly, with no toast and no install.
                        if (file == null || !file.exists()) {
                            return;
                        }
                        ToastUtils.showLongToast("已下载到Download目录下");
                        installApk(getActivity(), file);
                    }
                });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public static void installApk(Context context, File apkFile) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(context, APP.context.getPackageName() + ".fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                contentUri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast("文件在Android/data/com.ss.adlna/cache目录下，请手动安装");
        }
    }
}
