/*
 * Robolectric tests that pin the network layer's rules. They cover how CacheInterceptor rewrites
 * cache headers depending on connectivity and that HeaderInterceptor adds each map entry as a
 * header. They also check which providers RxUtils accepts for lifecycle binding and how
 * BaseObserver maps errors to a code, a message and a network flag. Each test gets a fresh
 * MockWebServer from TestSupport, and the shared request carries one header of its own.
 */
package app.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.net.interceptor.CacheInterceptor;
import app.net.interceptor.HeaderInterceptor;
import app.net.rx.RxUtils;
import app.util2.Constants;
import com.cyrovia.md5.TestSupport;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.support.RxFragment;
import io.reactivex.Observable;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.*;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {
    MockWebServer server;
    Request req = new Request.Builder().url(Constants.baseUrl).header("X-B", "b").build();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a Wi-Fi NetworkInfo that is either fully connected or disconnected, for the shadowed
     * ConnectivityManager.
     */
    static NetworkInfo net(boolean on) {
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void cacheInterceptorFollowsNetwork() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CacheInterceptor(c)).build();
        // The server sends headers that forbid caching, so the assertions show the interceptor
        // replacing them on the way back.
        server.enqueue(new MockResponse().setHeader("Cache-Control", "no-store").setHeader("Pragma", "no-cache"));
        shadowOf(cm).setActiveNetworkInfo(net(true));
        Response r = client.newCall(req).execute();
        assertEquals("public, max-age=60", r.header("Cache-Control"));
        assertNull(r.header("Pragma"));
        // Offline, the request is forced to only-if-cached. With nothing cached, OkHttp answers
        // 504 itself, so the server still counts a single request.
        shadowOf(cm).setActiveNetworkInfo(net(false));
        r = client.newCall(req).execute();
        assertTrue(r.request().cacheControl().onlyIfCached());
        assertEquals(504, r.code());
        assertEquals(1, server.getRequestCount());
        // 259200 seconds allows three days of staleness.
        assertEquals("public, only-if-cached, max-stale=259200", r.header("Cache-Control"));
    }

    @Test
    public void headerInterceptorAddsEachEntry() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("X-A", 7);
        map.put("device", "ANDROID");
        // The null map must be tolerated; that second request then carries only the request's own
        // header.
        for (HashMap<String, Object> m : Arrays.asList(map, null)) {
            server.enqueue(new MockResponse());
            new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(m)).build().newCall(req).execute().close();
        }
        // takeRequest returns requests in arrival order, so the first is the one built from the
        // map; the Integer 7 arrives as the text "7".
        RecordedRequest r = server.takeRequest();
        assertEquals("7", r.getHeader("X-A"));
        assertEquals("ANDROID", r.getHeader("device"));
        r = server.takeRequest();
        assertEquals("b", r.getHeader("X-B"));
        assertNull(r.getHeader("X-A"));
    }

    @Test
    public void lifecycleProviderKinds() {
        LifecycleProvider plain = (LifecycleProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{LifecycleProvider.class}, (p, m, a) -> null);
        // Both a null provider and a bare proxy provider are rejected with
        // IllegalArgumentException.
        for (LifecycleProvider p : Arrays.asList(null, plain)) {
            assertThrows(IllegalArgumentException.class, () -> RxUtils.getLifecycleTransformer(p));
        }
        // An RxFragment is accepted, and the composed stream still passes its value through.
        assertEquals(1, (int) Observable.just(1).compose(RxUtils.getLifecycleTransformer(new RxFragment() {
        })).blockingFirst());
    }

    @Test
    public void baseObserverMapsErrors() {
        List<Object> seen = new ArrayList<>();
        // The view records "code|msg" and the override records the network flag before delegating,
        // so seen alternates flag then message.
        BaseObserver<Object> o = new BaseObserver<Object>((code, msg) -> seen.add(code + "|" + msg)) {
            public void onSuccess(Object t) {
            }

            public void showError(String code, String error, boolean network) {
                seen.add(network);
                super.showError(code, error, network);
            }
        };
        o.onError(new IOException("down"));
        o.onError(new HttpException(retrofit2.Response.error(404, ResponseBody.create(null, "x"))));
        o.onError(new IllegalStateException("bad"));
        // IOException gives an empty code and true. HttpException gives its status, 404, with
        // Retrofit's message. Any other error gives an empty code and false.
        assertEquals(Arrays.asList(true, "|down", false, "404|HTTP 404 Response.error()", false, "|bad"), seen);
    }
}
