/*
 * Plugs an OkHttp-backed loader into Glide. As the annotated app module, it turns off manifest
 * module discovery and replaces the GlideUrl-to-InputStream loader with one built on the client
 * from unsafeOkhttpsClient, so Glide URL fetches go through that client's interceptor.
 */
package tv.solvinia.mol3.glide

import android.content.Context
import androidx.annotation.Keep
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import tv.solvinia.mol3.common.util.Clog

/**
 * AppGlideModule for Https image download
 */
@Keep
@GlideModule
class HttpsImageModule : AppGlideModule() {
    companion object {
        private const val TAG = "HttpsImageModule"
    }

    /**
     * Returning false stops Glide from loading modules declared in the manifest.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        Clog.d(TAG, "registerComponents >> $glide")

        val okHttpClient = unsafeOkhttpsClient()
        // replace drops the loaders already registered for this model and data pair, so Glide's
        // default URL loader is not kept as a fallback.
        registry.replace(GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(okHttpClient))
        super.registerComponents(context, glide, registry)
    }
}
