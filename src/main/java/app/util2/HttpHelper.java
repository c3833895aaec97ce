package app.util2;

import app.util.HttpClient;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking requests over the shared client; call them off the main thread.
 */
public class HttpHelper {

    public static File downloadFile(String url, String dir, String fileName) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = HttpClient.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return FileSaver.saveToFile(response.body().byteStream(), dir, fileName);
        }
    }

    /**
     * With noCache the request asks every cache on the way for a fresh copy.
     */
    public static String fetchText(String url, boolean noCache) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (noCache) {
            builder.header("Cache-Control", "no-cache");
        }
        try (Response response = HttpClient.getInstance().getClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }
}
