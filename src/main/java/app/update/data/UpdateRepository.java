package app.update.data;

import app.mvp.BaseMvpModel;
import app.net.http.ApiProvider;
import app.util2.Constants;
import app.util2.FileSaver;

import d.a.b0.g_2;
import d.a.m;

import f.c0;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateRepository extends BaseMvpModel implements UpdateApi {

    @Override
    public m<JSONObject> fetchVersionInfo() {
        return ApiProvider.getApi().fetchUrl(Constants.updateUrl)
                .b(new g_2<c0, JSONObject>() {
                    @Override
                    public JSONObject apply(c0 respBody) throws Exception {
                        try {
                            String text = respBody.s();
                            // the version info is JSON inside the page's first textarea
                            ArrayList<h.b.d.g_2> list = h.b.a_2.a(text).k("textarea");
                            if (list != null && list.size() > 0) {
                                text = list.get(0).y().trim();
                                return new JSONObject(text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return new JSONObject();
                    }
                });
    }

    @Override
    public m<File> downloadApk(String url, String dir, String fileName) {
        return ApiProvider.getApi().downloadFile(url)
                .b(new g_2<c0, File>() {
                    @Override
                    public File apply(c0 respBody) {
                        try {
                            return FileSaver.saveToFile(respBody.l(), dir, fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return new File("");
                    }
                });
    }


}
