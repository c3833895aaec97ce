/*
 * Builds the OkHttp client and Retrofit instance that API calls go through, keeping the latest of
 * each in static fields. createRetrofit first rebuilds the client through createClient, then wraps
 * it with an RxJava 2 call adapter and a Gson converter. The client logs full bodies through
 * HttpLogger, adds common parameters and a cache interceptor, and keeps a 50 MiB disk cache. The
 * nested trust classes and createSslSocketFactory build TLS pieces that defer every decision to
 * the platform's default checks.
 */
package app.net.http;

import com.cyrovia.md5.APP;
import app.net.interceptor.CacheInterceptor;
import app.net.interceptor.HeaderInterceptor;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClient {
    /**
     * Holds the most recent Retrofit built by createRetrofit; each call replaces it.
     */
    public static volatile Retrofit retrofit = null;
    /**
     * Replaced on every createClient call, so a Retrofit built earlier keeps the client it was
     * given.
     */
    public static OkHttpClient client = null;

    /**
     * Retrofit rejects a malformed baseUrl, or one whose path does not end in a slash, with an
     * exception.
     */
    public static Retrofit createRetrofit(String baseUrl) {

        // Runs first so the client field is set before builder.client reads it.
        createClient();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(client);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofit = builder.build();
        return retrofit;
    }


    public static void createClient() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        // BODY level logs the headers and full body of each request and response; as a network
        // interceptor it sees the request after the application interceptors below have run.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // 50 << 20 is 50 × 1,048,576 = 52,428,800 bytes, kept in a "cache" folder under the app
        // cache directory; APP.context must be set before this runs.
        okhttp3.Cache cache = new okhttp3.Cache(new File(APP.context.getCacheDir(), "cache"), (50 << 20));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addNetworkInterceptor(logging);

        // Application interceptors run in the order added: HeaderInterceptor with the device and
        // OS-version map first, then CacheInterceptor.
        builder.addInterceptor(new HeaderInterceptor(commonParams()));
        builder.addInterceptor(new CacheInterceptor(APP.context));

        builder.cache(cache);
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // Connecting may take 15 s, each read or write 30 s; a failed connection may be retried.
        builder.retryOnConnectionFailure(true);

        client = builder.build();
    }

    /**
     * Builds a fresh map on each call, with device fixed to ANDROID and clientSysVersion taken
     * from the running OS release string.
     */
    public static HashMap<String, Object> commonParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("device", "ANDROID");
        map.put("clientSysVersion", android.os.Build.VERSION.RELEASE);
        return map;
    }

    /**
     * Returns a TLS socket factory whose certificate checks go through TrustAllManager; any
     * failure while building it is swallowed and null is returned.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory result = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            result = sc.getSocketFactory();
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Despite the name, passes every hostname check to the platform's default verifier and returns
     * its answer.
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Wraps the platform's default X509 trust manager: each check looks it up again and delegates
     * to it.
     */
    public static class TrustAllManager implements X509TrustManager {
        /**
         * Initialising the factory with a null KeyStore loads the system's default trusted
         * certificates; the first X509TrustManager found is returned, and a setup error or the
         * absence of one surfaces as CertificateException.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // When the platform trust manager cannot be obtained, reports no accepted issuers
                // instead of throwing.
                return new X509Certificate[0];
            }
        }
    }
}
