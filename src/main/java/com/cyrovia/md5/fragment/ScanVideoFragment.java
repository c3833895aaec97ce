/*
 * Finds recent video files under the Android/data tree, groups them by app folder, and lets the
 * user play or save them. Each onResume and each pull-to-refresh runs loadVideos:
 * RecentVideoFinder scans on an io thread, the files are sorted newest first, and on the main
 * thread the shared sections list is rebuilt with a package header before each run of files.
 * Tapping a header opens a bottom sheet listing what FileScanner finds in that app's folder.
 * Tapping a file opens it in an external viewer, and a row's child view saves it through
 * VideoTabFragment.saveVideo.
 */
package com.cyrovia.md5.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.tools.FileScanner;
import app.tools.RecentVideoFinder;
import app.ui.adapter.FileAdapter;
import app.ui.adapter.VideoSectionAdapter;
import app.util2.ListDividerDecoration;
import app.util.ToastUtils;

import com.cyrovia.md5.APP;
import com.cyrovia.md5.VideoTabFragment;
import com.cyrovia.md5.model.dao.entity.MySection;
import com.cyrovia.watermark.R;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 展示扫描的源本地视频文件
 */
public class ScanVideoFragment extends Fragment {

    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public VideoSectionAdapter adapter;
    /**
     * The adapter is built over this very list, so loadVideos clears and refills it in place and
     * then calls notifyDataSetChanged instead of giving the adapter a new list.
     */
    public List<MySection> sections = new ArrayList<>();
    /**
     * Holds only the latest loadVideos subscription; the folder-sheet scans are not tracked here.
     */
    public Disposable disposable;
    /**
     * Created on the first header tap and reused after that, along with videoAdapter.
     */
    public BottomSheetDialog bottomSheetDialog;
    public FileAdapter videoAdapter;
    /**
     * Both addPackageSection and showFolderSheet depend on this path: the segment after "data/" is
     * taken as the package name.
     */
    public String rootPath = "/sdcard/Android/data";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scan_video, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new VideoSectionAdapter(sections);
        listView.setAdapter(adapter);
        // The empty view appears while sections holds nothing, such as before the first scan
        // returns or when no video is found.
        showEmptyView(adapter);
        ListDividerDecoration dividerItemDecoration = new ListDividerDecoration(getContext(), RecyclerView.VERTICAL, adapter);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        listView.addItemDecoration(dividerItemDecoration);
        bindListeners();
        return rootView;
    }

    public final void showEmptyView(VideoSectionAdapter adapter) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_video_layout, null);
        TextView hintTv = (TextView) emptyView.findViewById(R.id.hintTv);
        hintTv.setTextColor(Color.GRAY);
        TextView linkTv = (TextView) emptyView.findViewById(R.id.linkTv);
        linkTv.setVisibility(View.GONE);
        hintTv.setText("只显示最近15分钟且大于700K的视频");
        adapter.setEmptyView(emptyView);
    }

    public final void bindListeners() {
        refreshLayout.setOnRefreshListener(() -> loadVideos(rootPath));
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            MySection section = (MySection) adapter.getItem(i);
            if (section.isHeader) {
                showFolderSheet(section.pkg);
            } else {
                MobclickAgent.onEvent(APP.context, "shuiyin_play");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(section.t), "video/*");
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            MobclickAgent.onEvent(APP.context, "shuiyin_down");
            // Logs the save event, then passes the row's file and this activity to the shared save
            // routine.
            VideoTabFragment.saveVideo(((MySection) adapter.getItem(i)).t, getActivity());
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a scan that is still running from updating the views after the fragment
        // is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so videos saved while the user was away appear when they
        // return.
        loadVideos(rootPath);
    }

    /**
     * Sorts the scanned videos, newest first.
     */
    public static List<File> sortScanResult(List<File> list) throws Exception {
        // Compares file1 against file to get descending order: files modified at times 200 and 100
        // end up as 200 first.
        Collections.sort(list, (file, file1) -> Long.compare(file1.lastModified(), file.lastModified()));
        return list;
    }

    public final void loadVideos(String path) {
        // The whole scan happens inside this block on the io scheduler; the logged time covers
        // only the finder call.
        Observable.create((ObservableOnSubscribe<List<File>>) emitter -> {
            long start = System.currentTimeMillis();
            List<File> files = new RecentVideoFinder().findRecentVideos(path);
            Log.d("ScanVideoFragment", "loadData: spend time:" + (System.currentTimeMillis() - start));
            emitter.onNext(files);
            emitter.onComplete();
        })
                .map(ScanVideoFragment::sortScanResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> refreshLayout.setRefreshing(false))
                .doOnSubscribe(d -> {
                    disposable = d;
                    refreshLayout.setRefreshing(true);
                })
                .subscribe(files -> {
                    // A header is added whenever a file's path doesn't contain the current
                    // package. Because the files are sorted by time, not by folder, the order x,
                    // x, y, x (by package folder) gives headers x, y, x, so one app can appear
                    // more than once.
                    sections.clear();
                    String pkg = "";
                    for (File file : files) {
                        if (!TextUtils.isEmpty(pkg)) {
                            if (!file.getAbsolutePath().contains(pkg)) {
                                pkg = addPackageSection(file);
                            }
                        } else {
                            pkg = addPackageSection(file);
                        }
                        sections.add(new MySection(file));
                    }
                    adapter.notifyDataSetChanged();
                });
    }

    public final String addPackageSection(File file) {
        // Takes the first segment after "data/":
        // "/sdcard/Android/data/com.example.app/cache/v.mp4" gives "com.example.app".
        String pkg = file.getAbsolutePath().split("data/")[1].split("/")[0];
        PackageManager pm = APP.context.getPackageManager();
        CharSequence label = pkg;
        try {
            // The header shows the installed app's label when the package manager knows the
            // package.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            label = pm.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // the app is gone but its data folder stays: its videos go under the package name
        }
        // The header stores both the label and the package name, since a header tap reads pkg. The
        // return value becomes the loop's current package.
        sections.add(new MySection(true, label.toString(), pkg));
        return pkg;
    }

    /**
     * Sorts the videos of one app folder, newest first.
     */
    public static List<File> sortFolderFiles(List<File> list) throws Exception {
        // Same newest-first order as the main list.
        Collections.sort(list, (file, file1) -> Long.compare(file1.lastModified(), file.lastModified()));
        return list;
    }

    public final void showFolderSheet(String pkg) {
        // The sheet and its adapter are built only once. The listeners read the videoAdapter and
        // bottomSheetDialog fields, which never change after that, and later calls only reload the
        // data.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(getActivity());
            LayoutInflater inflater = LayoutInflater.from(APP.context);
            View parent = inflater.inflate(R.layout.bottom_sheet, null);
            RecyclerView recyclerView = parent.findViewById(R.id.recyclerView);
            LinearLayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(lm);
            videoAdapter = new FileAdapter(R.layout.item_video, new LinkedList<>(), "");
            videoAdapter.setOnItemClickListener((baseQuickAdapter, itemView, position) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(videoAdapter.getItem(position)), "video/*");
                ToastUtils.startActivityWithView(getActivity(), itemView, intent);
                bottomSheetDialog.dismiss();
            });
            videoAdapter.setOnItemChildClickListener((baseQuickAdapter, itemView, position) -> {
                VideoTabFragment.saveVideo(videoAdapter.getItem(position), getActivity());
                bottomSheetDialog.dismiss();
            });
            recyclerView.setAdapter(videoAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, null));
            recyclerView.addItemDecoration(dividerItemDecoration);
            bottomSheetDialog.setContentView(parent);
        }
        Observable.just(rootPath + "/" + pkg)
                .map(path -> {
                    // For the com.tencent.mm folder, the scan starts in its cache subfolder
                    // instead of the package root.
                    if (path.endsWith("com.tencent.mm")) {
                        path = path + "/cache/";
                    }
                    LinkedList<File> files = new LinkedList<>();
                    File f = new File(path);
                    // FileScanner fills the given list with what it finds under f; "auto" is
                    // passed through as it is.
                    new FileScanner().scanDirectory(f, files, "auto");
                    return files;
                })
                .map(ScanVideoFragment::sortFolderFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> {
                    // Replaces the sheet's contents on the main thread once the scan returns.
                    videoAdapter.setNewData(files);
                });
        // Shown at once, before the scan completes, so the sheet may list the previous folder's
        // videos until new data arrives.
        bottomSheetDialog.show();
    }
}
