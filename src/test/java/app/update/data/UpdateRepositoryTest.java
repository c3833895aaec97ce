/*
 * Checks how UpdateRepository turns a fetched page into JSON. Three fresh repositories each
 * consume one queued response, in order.
 */
package app.update.data;

import static org.junit.Assert.assertEquals;

import com.cyrovia.md5.TestSupport;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateRepositoryTest {
    @Test
    public void textareaJsonEmptyOrError() throws Exception {
        try (MockWebServer s = TestSupport.startServer()) {
            // Only the first textarea is used, with its surrounding spaces ignored; if the later
            // empty object were read, getInt("maxV") would throw.
            s.enqueue(new MockResponse().setBody("<p>x</p><textarea> {\"maxV\":7} </textarea><textarea>{}</textarea>"));
            // A page with no textarea gives an empty JSONObject rather than an error, even though
            // the paragraph holds valid JSON.
            s.enqueue(new MockResponse().setBody("<p>{\"maxV\":7}</p>"));
            // Textarea content that is not JSON reaches the subscriber as a JSONException error.
            s.enqueue(new MockResponse().setBody("<textarea>maxV=7</textarea>"));
            JSONObject j = new UpdateRepository().fetchVersionInfo().blockingFirst();
            assertEquals(7, j.getInt("maxV"));
            assertEquals(0, new UpdateRepository().fetchVersionInfo().blockingFirst().length());
            new UpdateRepository().fetchVersionInfo().test().assertError(org.json.JSONException.class);
            assertEquals(3, s.getRequestCount());
        }
    }
}
