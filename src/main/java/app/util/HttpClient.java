/*
 * Holds a single process-wide OkHttpClient, built in init and reached through a lazily created
 * singleton. The client rewrites headers for most requests, carries a logging interceptor set to
 * log nothing, and uses fixed timeouts with connection retry. createSslSocketFactory and the two
 * nested classes provide a TLS socket factory and a hostname verifier that both defer to the
 * platform defaults. Nothing in init installs them on the client.
 */
package app.util;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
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
    public static String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    /**
     * Static, so each init call replaces the client that every caller of getClient sees.
     */
    public static OkHttpClient client;

    /**
     * Holder idiom: the JVM creates instance on first access to HttpClientHolder, and class
     * initialization is thread-safe, so only one HttpClient is built this way.
     */
    public static class HttpClientHolder {
        public static final HttpClient instance = new HttpClient();

        public static HttpClient getInstance() {
            return instance;
        }
    }

    public static HttpClient getInstance() {
        return HttpClientHolder.getInstance();
    }

    /**
     * The first getInstance call therefore builds the client, while calling the static init
     * directly rebuilds it.
     */
    public HttpClient() {
        init();
    }

    public static void init() {
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        // Requests not going to gitee get a desktop user agent and their own URL as Referer
        mBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            String url = request.url().toString();
            if (!url.contains("gitee")) {
                Request.Builder requestBuilder = request.newBuilder();
                requestBuilder.header("user-agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.131 Safari/537.36");
                // Referer is set to the request's own full URL, query string included, and both
                // header() calls overwrite any value set earlier.
                requestBuilder.header("Referer",url);

                request = requestBuilder.build();
            }

            return chain.proceed(request);
        });
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // NONE keeps the interceptor in the chain but logs nothing; raising the level turns on
        // request and response logging.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        mBuilder.addInterceptor(httpLoggingInterceptor);
        // Allows 15 s to connect and 20 s for each read or write; retryOnConnectionFailure lets
        // OkHttp retry some connection failures on its own.
        mBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        mBuilder.readTimeout(20L, TimeUnit.SECONDS);
        mBuilder.writeTimeout(20L, TimeUnit.SECONDS);
        mBuilder.retryOnConnectionFailure(true);
        client = mBuilder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static class TrustAllManager implements X509TrustManager {
        /**
         * The platform default X509 trust manager; all three checks forward to it.
         */
        private final X509TrustManager delegate;

        public TrustAllManager() {
            delegate = defaultTrustManager();
        }

        /**
         * Initializing the factory with a null KeyStore loads the system default trust store. The
         * first X509TrustManager found is returned. A security error, or no such manager, becomes
         * IllegalStateException.
         */
        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * Returns null if getting or initializing the TLS context throws, because the catch discards
     * the exception, so callers must check for null.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered.
            sc.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        public TrustAllHostnameVerifier() {
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Uses HttpsURLConnection's default verifier, so hostname checking matches that
            // default.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
