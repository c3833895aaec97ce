/*
 * Covers two helpers. SpUtils.putInFile stores values of mixed types in a named preferences file.
 * HttpHelper.fetchText reads a body, with browser-style headers or without them, from responses
 * served in order on the port Constants.baseUrl names.
 */
package app.util;

import static org.junit.Assert.*;

import app.util2.Constants;
import app.util2.HttpHelper;
import com.cyrovia.md5.TestSupport;
import java.io.IOException;
import java.util.*;
import okhttp3.mockwebserver.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void putInFileKeepsTypes() {
        // Keys and values alternate in one array, and the loop steps by two, so each pair becomes
        // one putInFile call.
        Object[] kv = {"s", "v", "i", 3, "b", true, "f", 1.5f, "l", 9L, "o", Arrays.asList(1, 2)};
        for (int i = 0; i < kv.length; i += 2) {
            SpUtils.putInFile("rules", (String) kv[i], kv[i + 1]);
        }
        // Values with a preferences type keep that type. The list has no preferences type, so it
        // comes back as its toString text "[1, 2]".
        assertEquals(Map.of("s", "v", "i", 3, "b", true, "f", 1.5f, "l", 9L, "o", "[1, 2]"),
                RuntimeEnvironment.getApplication().getSharedPreferences("rules", 0).getAll());
    }

    @Test
    public void fetchTextSendsBrowserHeaders() throws Exception {
        try (MockWebServer server = TestSupport.startServer()) {
            String url = Constants.baseUrl + "p";
            server.enqueue(new MockResponse().setBody("a"));
            server.enqueue(new MockResponse().setBody("b"));
            // The third response has status 500, and the fetch that receives it is expected to
            // throw an IOException.
            server.enqueue(new MockResponse().setResponseCode(500));
            assertEquals("a", HttpHelper.fetchText(url, true));
            RecordedRequest r = server.takeRequest();
            assertEquals("no-cache", r.getHeader("Cache-Control"));
            assertTrue(r.getHeader("User-Agent").contains("Windows NT 10.0"));
            assertEquals(url, r.getHeader("Referer"));
            // Passing false still returns the body, but the request has no Cache-Control header.
            assertEquals("b", HttpHelper.fetchText(url, false));
            assertNull(server.takeRequest().getHeader("Cache-Control"));
            assertThrows(IOException.class, () -> HttpHelper.fetchText(url, false));
        }
    }
}
