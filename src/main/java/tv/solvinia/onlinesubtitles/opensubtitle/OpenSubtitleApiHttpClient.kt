/*
 * Configures a CIO-engine Ktor client for the OpenSubtitles API. Every request gets an Api-key
 * header and a user agent, and JSON bodies are handled by kotlinx serialization with the api's
 * Json instance.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.cio.CIOEngineConfig
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.header
import io.ktor.http.userAgent

internal class OpenSubtitleApiHttpClient(private val api: OpenSubtitleApi) :
    (HttpClientConfig<CIOEngineConfig>) -> Unit {
    override fun invoke(config: HttpClientConfig<CIOEngineConfig>) {
        // Headers set here apply to every request that this client builds.
        config.defaultRequest {
            header("Api-key", "YOUR_API_KEY")
            userAgent("MyTvOnline/1.0.0")
        }

        config.install(JsonFeature) {
            serializer = KotlinxSerializer(api.json)
        }
    }
}
