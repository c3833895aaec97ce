/*
 * Collects large, recently changed files under a directory and shows them newest first in a
 * FileAdapter. refreshFileList runs the scan on an IO thread, sorts the result, then swaps the
 * adapter's list on the main thread and stops the refresh spinner when the stream ends.
 * scanDirectory walks the tree breadth-first with a queue, pruning to a few cache subfolders when
 * the start path contains the WECHAT_PACKAGE name. It hands each file to collectFile, which
 * applies the size, age, extension and tab filters.
 */
package app.tools;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.ui.adapter.FileAdapter;
import app.util2.FileTypeUtils;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FileScanner {


    /**
     * The scan is tied to activity through bindToLifecycle, so it ends when the matching lifecycle
     * event arrives.
     */
    public void refreshFileList(FileAdapter adapter, String path, String fileTypeTab, SwipeRefreshLayout swipeRefreshLayout, LifecycleProvider activity) {
        // Set on the calling thread, so this method must be called on the main thread; doFinally
        // clears the spinner.
        swipeRefreshLayout.setRefreshing(true);

        // the scan fills a list of its own; the adapter's list changes on the main thread only
        Observable.create((ObservableOnSubscribe<List<File>>) emitter -> {
            List<File> files = new ArrayList<>();
            scanDirectory(new File(path), files, fileTypeTab);
            // Newest first: a file modified at 2000 ms sorts before one at 1000 ms, because the
            // comparator returns -1 for the larger timestamp.
            Collections.sort(files, (o1, o2) -> {
                if (o1.lastModified() < o2.lastModified()) {
                    return 1;
                } else if (o1.lastModified() > o2.lastModified()) {
                    return -1;
                } else {
                    return 0;
                }
            });
            emitter.onNext(files);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .doFinally(() -> {
                    // doFinally runs after completion, error or disposal, so the spinner also
                    // stops when the scan fails or the lifecycle ends.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(files -> {
                    // Clearing and then calling addAll replaces the contents in place, so the list
                    // object getFiles returns stays the same.
                    adapter.getFiles().clear();
                    adapter.getFiles().addAll((List<File>) files);
                });
    }

    /**
     * Appends matches to results instead of returning them; a directory that does not exist leaves
     * results unchanged.
     */
    public void scanDirectory(File directory, List<File> results, String fileTypeTab) {
        if (!directory.exists()) {
            return;
        }

        // Breadth-first queue of directories still to list, seeded with the start directory.
        final Queue<File> dirs = new LinkedList<>();
        dirs.add(directory);

        final String WECHAT_PACKAGE = "com.tencent.mm";
        String path = directory.getPath();
        // The branch is chosen once, from the start path alone; subfolders reached later never
        // switch branches.
        boolean scanWeixin = path.contains(WECHAT_PACKAGE);
        if (scanWeixin) {
            do {
                // poll cannot return null, because the loop repeats only while the queue is
                // non-empty; a directory that cannot be listed gets no filter calls and adds
                // nothing.
                File dir = dirs.poll();
                // the filter collects files and queues subdirectories; it never accepts, so the result is ignored
                dir.listFiles(file -> {
                    if (file.isFile()) {
                        collectFile(file, results, fileTypeTab);
                    } else if (file.isDirectory()) {
                        String filePath = file.getPath();

                        // A subdirectory is queued only if it is MicroMsg or cache directly under
                        // the package folder, or lies under a folder of 32 or more word characters
                        // inside one of them, and its path holds none of the listed segments; so
                        // <WECHAT_PACKAGE>/MicroMsg/<32 chars>/video is queued, but the same path
                        // ending /image is not.
                        if ((filePath.matches(".*/" + WECHAT_PACKAGE + "/(MicroMsg|cache)/\\w{32}.*")
                                || filePath.matches(".*/" + WECHAT_PACKAGE + "/(MicroMsg|cache)/?"))
                                && !(filePath.contains("/voice")
                                || filePath.contains("/image")
                                || filePath.contains("/recbiz")
                                || filePath.contains("/emoji")
                                || filePath.contains("/sns/")
                                || filePath.contains("/openapi/"))
                                ) {
                            dirs.add(file);
                        }
                    }
                    return false;
                });
            } while (dirs.size() > 0);
        } else {
            do {
                File dir = dirs.poll();
                // Without the package name every subdirectory is queued, so the whole tree under
                // the start directory is scanned.
                dir.listFiles(file -> {
                    if (file.isFile()) {
                        collectFile(file, results, fileTypeTab);
                    } else if (file.isDirectory()) {
                        dirs.add(file);
                    }
                    return false;
                });

            } while (dirs.size() > 0);
        }

    }

    public final void collectFile(File file, List<File> results, String fileTypeTab) {
        // Keeps a file only if it is over 500 × 1024 = 512,000 bytes, was modified within the last
        // 24 hours, does not end in .log or .txt, and FileTypeUtils finds a non-empty extension
        // for it.
        if (file.length() > 500 * 1024 && file.lastModified() + DateUtils.DAY_IN_MILLIS > System.currentTimeMillis()
                && !file.getName().endsWith(".log")
                && !file.getName().endsWith(".txt")
                && !TextUtils.isEmpty(FileTypeUtils.getFileExtension(file.getAbsolutePath()))) {

            // On the "下载" tab only names ending in .mp4 are kept; any other tab value, null
            // included, keeps every file that passed the filters above.
            if ("下载".equals(fileTypeTab)) {
                if (file.getName().endsWith(".mp4")) {
                    results.add(file);
                }
            } else {
                results.add(file);
            }


        }
    }

}
