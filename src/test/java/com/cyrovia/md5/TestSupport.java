package com.cyrovia.md5;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import app.util2.Constants;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared by the tests: waiting for work that ends on the main looper, and a server on the port
 * that Constants names.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; background Rx work posts back to it. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    public static MockWebServer startServer() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start(HttpUrl.get(Constants.baseUrl).port());
        return server;
    }

    /** Download under the storage root as on a device; FileProvider keeps its roots statically. */
    public static void deviceStorage() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }
}
