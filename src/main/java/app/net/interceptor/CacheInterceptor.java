package app.net.interceptor;

import android.content.Context;

import app.util.NetworkUtils;

import f.b0;
import f.d_2;
import f.u;
import f.z;

import java.io.IOException;

public class CacheInterceptor implements u {
    public Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Connectivity is checked on every call, so the cache policy follows the network state when
     * the request is made, not when this interceptor is built.
     */
    @Override
    public b0 a(u.a_2 chain) throws IOException {
        z request = chain.d();
        //判断是否有网络
        if (NetworkUtils.isNetworkAvailable(context)) {
            b0 originalResponse = chain.a(request);
            b0.a_2 responseBuilder = originalResponse.t();
            responseBuilder.b("Pragma");
            responseBuilder.b("Cache-Control");
            int maxAge = 60 * 1; // read from cache for 1 minute
            responseBuilder.b("Cache-Control", "public, max-age=" + maxAge);
            return responseBuilder.a();
        } else {
            z.a_2 requestBuilder = request.f();
            requestBuilder.a(d_2.n);
            b0 originalResponse = chain.a(requestBuilder.a());
            b0.a_2 responseBuilder = originalResponse.t();
            responseBuilder.b("Pragma");
            responseBuilder.b("Cache-Control");
            // 60 * 60 * 24 * 3 = 259200 seconds, so a cached copy up to three days old is still
            // accepted.
            int maxStale = 60 * 60 * 24 * 3; // tolerate 3-days stale
            responseBuilder.b("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
            return responseBuilder.a();
        }
    }
}
