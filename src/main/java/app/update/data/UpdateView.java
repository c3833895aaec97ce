/*
 * Callbacks the presenter uses to show available version info and a finished APK download.
 */
package app.update.data;

import app.mvp.MvpView;

import java.io.File;

import org.json.JSONObject;

public interface UpdateView extends MvpView {

    void onVersionInfo(JSONObject json);

    void onDownloadSuccess(File apkFile);
}
