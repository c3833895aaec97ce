/*
 * Drives the update flow between UpdateRepository and an UpdateView. checkUpdate fetches version
 * info and passes it to the view only when maxV exceeds the installed version code; otherwise it
 * reports that the app is current. downloadApk saves the file as md5.apk in the external cache and
 * reports it when it is non-empty. Both streams are bound to the view's lifecycle and route errors
 * to showErrorMessage.
 */
package app.update.data;

import app.mvp.BasePresenter;
import app.net.BaseObserver;
import app.net.rx.RxUtils;
import com.common.lib.util.AppUtils;

import com.cyrovia.md5.APP;

import java.io.File;

import org.json.JSONObject;

public class UpdatePresenter extends BasePresenter<UpdateApi, UpdateView> {

    public void checkUpdate() {
        getModel().fetchVersionInfo()
                .compose(RxUtils.<JSONObject>bindLifecycle(asHttpView()))
                .subscribe(new BaseObserver<JSONObject>(getView()) {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // An empty JSON object, which the repository emits when the page has no
                        // textarea, produces no view callback at all.
                        if (json != null && json.length() > 0) {
                            // optInt gives 0 when maxV is missing or not a number, so with
                            // installed version code 5 the view is told the app is up to date.
                            int maxV = json.optInt("maxV");
                            if (maxV > AppUtils.getVersionCode(APP.context)) {
                                getView().onVersionInfo(json);
                            } else {
                                getView().showErrorMessage("", "已是最新版本");
                            }
                        }
                    }

                    @Override
                    public void showError(String code, String error, boolean isNetworkError) {
                        getView().showErrorMessage(code, error);
                    }
                });
    }
    
    @Override
    public UpdateApi createModel() {
        return new UpdateRepository();
    }

    /**
     * Repeats checkUpdate's comparison for JSON obtained elsewhere, with no network call.
     */
    public void handleVersionInfo(JSONObject json) {
        if (json != null && json.length() > 0) {
            int maxV = json.optInt("maxV");
            if (maxV > AppUtils.getVersionCode(APP.context)) {
                getView().onVersionInfo(json);
            } else {
                getView().showErrorMessage("", "已是最新版本");
            }
        }
    }


    public void downloadApk(String url) {
        // getExternalCacheDir can return null when external storage is unavailable, which throws
        // here before any request starts; the fixed name md5.apk gives every download the same
        // path.
        String dir = APP.context.getExternalCacheDir().getPath();
        String fileName = "md5.apk";
        getModel().downloadApk(url, dir, fileName)
                .compose(RxUtils.<File>bindLifecycle(asHttpView()))
                .subscribe(new BaseObserver<File>(getView()) {
                    @Override
                    public void onSuccess(File apkFile) {
                        if (apkFile != null && apkFile.length() > 0) {
                            getView().onDownloadSuccess(apkFile);
                        }
                    }

                    @Override
                    public void showError(String code, String error, boolean isNetworkError) {
                        getView().showErrorMessage(code, error);
                    }
                });

    }
}
