/*
 * Checks that Glide is set up through the app's generated module: image URLs load through OkHttp,
 * and GlideApp hands out GlideRequests.
 */
package tv.solvinia.mol3.glide

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpsImageModuleTest {

    @Test
    fun glideStartsWithTheAppModuleSoImagesLoadThroughOkHttp() {
        val app = RuntimeEnvironment.getApplication()

        // Lists the loaders the registry holds for a GlideUrl; OkHttpUrlLoader is there only if
        // the OkHttp integration registered it.
        val loaders = Glide.get(app).registry.getModelLoaders(GlideUrl("https://127.0.0.1/poster.png"))

        assertTrue(loaders.toString(), loaders.any { it is OkHttpUrlLoader })
        assertTrue(GlideApp.with(View(app)) is GlideRequests)
    }
}
