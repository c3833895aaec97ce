package app.net.http;

import app.manager.AppContext;
import app.net.interceptor.CacheInterceptor;
import app.net.interceptor.HeaderInterceptor;

import com.qunxun.baselib.utils.HttpLoggingInterceptor;

import f.x;

import i.m;
import i.p.a.g_2;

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
    public static volatile m retrofit = null;
    public static x client = null;

    public static m createRetrofit(String baseUrl) {

        createClient();

        m.b_2 builder = new m.b_2();
        builder.a(baseUrl);
        builder.a(client);
        builder.a(g_2.a());
        builder.a(app.net.gson.GsonConverterFactory.createDefault());
        retrofit = builder.a();
        return retrofit;
    }


    public static void createClient() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        f.c_2 cache = new f.c_2(new File(AppContext.getContext().getCacheDir(), "cache"), (50 << 20));
        x.b_2 builder = new x.b_2();

        builder.b(logging);

        builder.a(new HeaderInterceptor(commonParams()));
        builder.a(new CacheInterceptor(AppContext.getContext()));

        builder.a(cache);
        builder.a(15, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        builder.a(true);

        client = builder.a();
    }

    public static HashMap<String, Object> commonParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("device", "ANDROID");
        map.put("clientSysVersion", android.os.Build.VERSION.RELEASE);
        return map;
    }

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

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public static class TrustAllManager implements X509TrustManager {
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
                return new X509Certificate[0];
            }
        }
    }
}
