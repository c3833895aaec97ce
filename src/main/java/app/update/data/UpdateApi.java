/*
 * Model contract for updates: fetch version info as JSON, and download an APK into a given
 * directory under a given name.
 */
package app.update.data;

import app.mvp.MvpModel;

import io.reactivex.Observable;

import java.io.File;

import org.json.JSONObject;

public interface UpdateApi extends MvpModel {

    Observable<JSONObject> fetchVersionInfo();

    Observable<File> downloadApk(String url, String dir, String fileName);
}
