/*
 * Implements the update model over the shared ApiService. Version info is read from an HTML page
 * at Constants.updateUrl: the first textarea's trimmed text is parsed as JSON, and a page with no
 * textarea yields an empty object. APK downloads stream the response body to FileSaver with the
 * given directory and name.
 */
package app.update.data;

import app.mvp.BaseMvpModel;
import app.net.http.ApiProvider;
import app.util2.Constants;
import app.util2.FileSaver;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateRepository extends BaseMvpModel implements UpdateApi {

    @Override
    public Observable<JSONObject> fetchVersionInfo() {
        return ApiProvider.getApi().fetchUrl(Constants.updateUrl)
                .map(new Function<ResponseBody, JSONObject>() {
                    @Override
                    public JSONObject apply(ResponseBody respBody) throws Exception {
                        try {
                            // string() reads the whole body and closes it, so the body can be read
                            // only once.
                            String text = respBody.string();
                            // the version info is JSON inside the page's first textarea
                            ArrayList<org.jsoup.nodes.Element> list = org.jsoup.Jsoup.parse(text).getElementsByTag("textarea");
                            if (list != null && list.size() > 0) {
                                text = list.get(0).text().trim();
                                // A textarea whose text is not valid JSON throws JSONException,
                                // which is printed and rethrown so the stream ends with an error.
                                return new JSONObject(text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return new JSONObject();
                    }
                });
    }

    @Override
    public Observable<File> downloadApk(String url, String dir, String fileName) {
        return ApiProvider.getApi().downloadFile(url)
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody respBody) throws Exception {
                        try {
                            // downloadFile is marked @Streaming, so byteStream reads from the
                            // network as FileSaver writes instead of holding the whole APK in
                            // memory.
                            return FileSaver.saveToFile(respBody.byteStream(), dir, fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                });
    }


}
