/*
 * Lists video files from one directory in a pull-to-refresh list. Tapping an item plays the file,
 * a child view copies it into the download folder, and on the download tab a long press offers
 * deletion. The path and tab name come in as arguments from newInstance and are read in
 * onCreateView. FileScanner refills the list through the adapter on every resume and every
 * pull-to-refresh. The empty-list hint depends on the tab name and, after a fixed instant, can
 * offer a button that downloads and installs an APK.
 */
package com.cyrovia.md5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.adapter.FileAdapter;
import app.tools.DonateDialog;
import app.tools.FileScanner;
import app.util2.Constants;
import app.util2.FileSaver;
import app.util2.HttpHelper;
import app.util.ToastUtils;
import app.net.BaseObserver;

import com.cyrovia.md5.fragment.AppsFragment;
import com.cyrovia.watermark.R;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoTabFragment extends RxFragment {
    public String path;
    public String tabName;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Values go in the arguments bundle rather than constructor parameters, because the framework
     * restores arguments when it recreates the fragment through its no-arg constructor.
     */
    public static VideoTabFragment newInstance(String path, String tabName) {
        VideoTabFragment fragment = new VideoTabFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("tabName", tabName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The same list object is handed to FileAdapter, and the click handlers index into it by
     * adapter position, so both must hold the same items in the same order.
     */
    public List<File> files = new ArrayList<>();

    public FileAdapter adapter;


    /**
     * The download tab gets a plain "no videos" hint with no link line. Other tabs get an HTML
     * hint. After the fixed instant, three specific titles also get a version line and an install
     * button wired to their own APK URL, and one title swaps the hint for a pointer to link
     * parsing. Other titles get an empty link line.
     */
    public final void showEmptyView(FileAdapter adapter, String tabName) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_video_layout, null);
        TextView hintTv = emptyView.findViewById(R.id.hintTv);
        TextView linkTv = emptyView.findViewById(R.id.linkTv);
        TextView downBtn = emptyView.findViewById(R.id.downBtn);

        if ("下载".equals(tabName)) {
            hintTv.setText("暂无视频");
            linkTv.setVisibility(View.GONE);
        } else {
            String text = "打开" + tabName + ",看过的视频会在这里<font color=\"red\">无水印</font>显示哦";
            if ("西瓜".equals(tabName)) {
                text = "打开" + tabName + ",看过的小视频会在这里显示哦";
            }
            // Before the fixed instant only the hint is shown, whatever the tab name.
            if (System.currentTimeMillis() < 1632548958464L) {
                hintTv.setText(Html.fromHtml(text));
                linkTv.setVisibility(View.GONE);
            } else {
                linkTv.setVisibility(View.VISIBLE);
                String linkText = "";
                if ("快手".equals(tabName)) {
                    linkText = "请使用快手指定版本v5.9.5.7094";

                    downBtn.setVisibility(View.VISIBLE);
                    downBtn.setOnClickListener(v -> {
                        installApk(Constants.kuaishouSpecUrl);
                    });
                } else if (getString(R.string.douyin).equals(tabName)) {
                    linkText = "请使用抖音指定版本8.1.0";

                    downBtn.setVisibility(View.VISIBLE);
                    downBtn.setOnClickListener(v -> {
                        installApk(Constants.douyinSpecUrl);
                    });
                } else if (getString(R.string.douyin_mini).equals(tabName)) {
                    linkText = "请使用指定版本v2.9.0";
                    downBtn.setVisibility(View.VISIBLE);
                    downBtn.setOnClickListener(v -> {
                        installApk(Constants.douyinLiteSpecUrl);
                    });
                } else if (getString(R.string.weishi).equals(tabName)) {
                    text = "请使用链接解析，看顶部";
                }
                // fromHtml turns the font tag into a span, so "无水印" is drawn in red.
                hintTv.setText(Html.fromHtml(text));
                linkTv.setText(linkText);
                // LinkMovementMethod makes any link spans in the link line respond to taps.
                linkTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        adapter.setEmptyView(emptyView);
    }

    /**
     * Must run after the adapter exists, because every listener is attached to it.
     */
    public final void setupListeners() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MobclickAgent.onEvent(APP.context, "shuiyin_play");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The file is opened by a file URI with a fixed MIME type of video/mp4, whatever its
            // real format.
            intent.setDataAndType(Uri.fromFile(files.get(position)), "video/mp4");
            startActivity(intent);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            MobclickAgent.onEvent(APP.context, "shuiyin_down");
            saveVideo(files.get(position), getActivity());
        });

        // Deletion is only offered on the tab titled "下载"; other tabs have no long-press handler.
        String tabName = getArguments().getString("tabName");
        if ("下载".equals(tabName)) {
            adapter.setOnItemLongClickListener((adapter, view, position) -> {
                String[] data = new String[]{"删除"};
                new AlertDialog.Builder(getContext())
                        .setItems(data, (dialog, which) -> {
                            // The row is removed from the adapter only after the file itself has
                            // been deleted, so a failed delete leaves the list unchanged.
                            if (files.get(position).delete()) {
                                adapter.remove(position);
                                ToastUtils.showShortAppToast("已删除");
                            } else {
                                ToastUtils.showShortAppToast("删除失败");
                            }
                        })
                        .show();
                // Returning true consumes the long press, so it is not also treated as a normal
                // click.
                return true;
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is only non-null when the fragment was built by newInstance, so other
        // creation paths fail here.
        path = getArguments().getString("path");
        tabName = getArguments().getString("tabName");
        View view = inflater.inflate(R.layout.fragment_scan_video, container, false);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // A new FileScanner is made for each refresh, and it gets the adapter, path, tab name and
        // refresh layout it reports into.
        refreshLayout.setOnRefreshListener(() -> new FileScanner().refreshFileList(adapter, path, tabName, refreshLayout, VideoTabFragment.this));

        RecyclerView recyclerView = view.findViewById(R.id.listview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        //显示
        adapter = new FileAdapter(R.layout.item_video, files, tabName);
        // The empty view is set before the adapter is attached, so an empty directory shows the
        // hint straight away.
        showEmptyView(adapter, tabName);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        setupListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan runs on every resume, so files written while the user was in another app appear
        // when they come back.
        new FileScanner().refreshFileList(adapter, path, tabName, refreshLayout, VideoTabFragment.this);
    }

    public static void scanMedia(String path) {
        // Registers the saved file with the media store so galleries and players can list it.
        MediaScannerConnection.scanFile(APP.context, new String[]{path}, null, null);
    }


    /**
     * The APK is cached in the external cache directory under the absolute hashCode of its URL,
     * e.g. hashCode -12345 gives "12345.apk". An existing, non-empty file is reused only if the
     * package manager can parse it; otherwise it is downloaded again. Exceptions are rethrown, so
     * the observer shows the failure toast.
     */
    public final void installApk(String url) {
        ToastUtils.showLongToast("正在后台下载...");
        Observable.just(url)
                .map(s -> {
                    try {
                        String dir = APP.context.getExternalCacheDir().getPath();
                        File file = new File(dir, Math.abs(s.hashCode()) + ".apk");
                        if (file.exists() && file.length() > 0) {
                            // getPackageArchiveInfo returns null for a truncated or corrupt
                            // archive, which sends control to a fresh download.
                            PackageInfo info = APP.context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                            if (info != null) {
                                return file;
                            }
                        }
                        return HttpHelper.downloadFile(s, dir, Math.abs(s.hashCode()) + ".apk");
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<File>(null) {
                    @Override
                    public void onSuccess(File file) {
                        // The fragment may have been detached by the time the download finishes,
                        // so installation needs a live activity.
                        if (file != null && file.exists() && getActivity() != null) {
                            AppsFragment.installApk(getActivity(), file);
                        }
                    }

                    @Override
                    public void showError(String code, String error, boolean isNetworkError) {
                        ToastUtils.showLongToast("下载失败");
                    }
                });

    }

    /**
     * Copies the file synchronously on the caller's thread into Constants.downloadDir, creating
     * the folder if needed. It then shows a notice dialog with a donate button and finally
     * registers the copy with the media scanner.
     */
    public static void saveVideo(File file, Activity activity) {
        File downloadDir = new File(Constants.downloadDir);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The name is the current millisecond count plus ".mp4", so repeated saves of the same
        // video make separate copies.
        File newFile = new File(downloadDir, System.currentTimeMillis() + ".mp4");
        FileSaver.copy(file, newFile);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("已下载到Download/video目录下")
                .setPositiveButton("已阅", null);

        new DonateDialog().setupDonateButton(builder, activity);
        builder.show();
        scanMedia(newFile.getAbsolutePath());
    }
}
