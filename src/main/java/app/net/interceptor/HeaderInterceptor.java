/*
 * Copies a fixed map of headers onto every outgoing request and logs each name/value pair at debug
 * level.
 */
package app.net.interceptor;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HeaderInterceptor implements Interceptor {

    public HashMap<String, Object> headers;

    public HeaderInterceptor(HashMap<String, Object> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder mBuild = chain.request().newBuilder();
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // header() replaces any same-named header rather than appending, and a null map
                // value throws NullPointerException from toString.
                mBuild.header(entry.getKey(), entry.getValue().toString());
                Log.d("HeaderInterceptor", entry.getKey() + " : " + entry.getValue().toString());
            }
        }
        return chain.proceed(mBuild.build());
    }
}
