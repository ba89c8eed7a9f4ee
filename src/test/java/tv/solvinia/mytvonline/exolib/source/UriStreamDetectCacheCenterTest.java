package tv.solvinia.mytvonline.exolib.source;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;

@RunWith(RobolectricTestRunner.class)
public class UriStreamDetectCacheCenterTest {

    @Test
    public void detectedTypeIsReloadedFromTheDatabase() {
        UriStreamDetectCacheCenter cache = UriStreamDetectCacheCenter.INSTANCE;
        SolviniaDatabase.Directory directory =
                SolviniaDatabase.getSingletonInstance(RuntimeEnvironment.getApplication()).open();
        cache.setDatabase(directory);
        Uri uri = Uri.parse("http://tv.example/channel/7");

        cache.put(uri, 2);
        cache.detectCache.clear();
        assertEquals(UriStreamDetectCacheCenter.UNKNOWN, cache.get(uri));

        cache.setDatabase(directory);
        assertEquals(2, cache.get(uri));
    }
}
