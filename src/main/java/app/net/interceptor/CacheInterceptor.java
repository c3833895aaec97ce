package app.net.interceptor;

import android.content.Context;

import app.util.NetworkUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class CacheInterceptor implements Interceptor {
    /**
     * Only used to query connectivity through NetworkUtils on every intercept.
     */
    public Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        //判断是否有网络
        if (NetworkUtils.isNetworkAvailable(context)) {
            Response originalResponse = chain.proceed(request);
            Response.Builder responseBuilder = originalResponse.newBuilder();
            responseBuilder.removeHeader("Pragma");
            responseBuilder.removeHeader("Cache-Control");
            int maxAge = 60 * 1; // read from cache for 1 minute
            responseBuilder.header("Cache-Control", "public, max-age=" + maxAge);
            return responseBuilder.build();
        } else {
            Request.Builder requestBuilder = request.newBuilder();
            // FORCE_CACHE makes OkHttp answer only from its cache; with no cached entry it returns
            // a 504 response instead of reaching the network.
            requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
            Response originalResponse = chain.proceed(requestBuilder.build());
            Response.Builder responseBuilder = originalResponse.newBuilder();
            responseBuilder.removeHeader("Pragma");
            responseBuilder.removeHeader("Cache-Control");
            // 60 * 60 * 24 * 3 = 259200 seconds.
            int maxStale = 60 * 60 * 24 * 3; // tolerate 3-days stale
            responseBuilder.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
            return responseBuilder.build();
        }
    }
}
