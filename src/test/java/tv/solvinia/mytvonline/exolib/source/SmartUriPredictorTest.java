package tv.solvinia.mytvonline.exolib.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.solvinia.mytvonline.exolib.upstream.SolviniaHttpDataSource;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;

@RunWith(RobolectricTestRunner.class)
public class SmartUriPredictorTest {

    @Test
    public void hostHistoryOutweighsExtensionAndSurvivesRestart() {
        SolviniaDatabase.Directory directory =
                SolviniaDatabase.getSingletonInstance(RuntimeEnvironment.getApplication()).open();
        SmartUriPredictor predictor = new SmartUriPredictor(directory, SmartUriPredictor.LIVE_PREDICTION);
        Uri other = Uri.parse("http://tv.example/live/other.ts");
        assertEquals(4, predictor.prediction(other));

        // The server turned out to serve HLS under .ts names. One report is not yet enough to
        // outweigh the extension; a second one is.
        predictor.feedbackPrediction(2, Uri.parse("http://tv.example/live/news.ts"));
        assertEquals(4, predictor.prediction(other));
        predictor.feedbackPrediction(2, Uri.parse("http://tv.example/live/sport.ts"));
        assertEquals(2, predictor.prediction(other));

        SmartUriPredictor restarted = new SmartUriPredictor(directory, SmartUriPredictor.LIVE_PREDICTION);
        assertEquals(2, restarted.prediction(other));
    }

    @Test
    public void schemesOutsideHttpMapToFixedTypes() {
        SmartUriPredictor predictor = new SmartUriPredictor(
                SolviniaDatabase.getSingletonInstance(RuntimeEnvironment.getApplication()).open(),
                SmartUriPredictor.LIVE_PREDICTION);
        assertEquals(8, predictor.prediction(Uri.parse("udp://tv.example:1234")));
        assertEquals(-1, predictor.prediction(Uri.parse("ftp://tv.example/a.ts")));
    }

    @Test
    public void credentialsOfOneUriAreNotSentWithTheNextUri() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("#EXTM3U"));
        server.enqueue(new MockResponse().setBody("ts"));
        server.start();
        HttpDataSource source = new SolviniaHttpDataSource.Factory("ua").createDataSource();
        source.open(new DataSpec(Uri.parse("http://user:pw@127.0.0.1:" + server.getPort() + "/list.m3u8")));
        source.close();
        source.open(new DataSpec(Uri.parse("http://localhost:" + server.getPort() + "/seg.ts")));
        source.close();
        assertEquals("Basic dXNlcjpwdw==", server.takeRequest().getHeader("Authorization"));
        assertNull(server.takeRequest().getHeader("Authorization"));
        server.shutdown();
    }

    @Test
    public void basicCredentialsAreSentInTheStandardBase64Alphabet() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("#EXTM3U"));
        server.start();
        HttpDataSource source = new SolviniaHttpDataSource.Factory("ua").createDataSource();
        // "user:~pw" is "dXNlcjp+cHc=" in Base64, with a '+' as the server decodes it.
        source.open(new DataSpec(Uri.parse("http://user:~pw@127.0.0.1:" + server.getPort() + "/list.m3u8")));
        source.close();
        assertEquals("Basic dXNlcjp+cHc=", server.takeRequest().getHeader("Authorization"));
        server.shutdown();
    }
}
