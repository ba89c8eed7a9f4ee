/*
 * Builds the HTTP stack for TMDb metadata calls. The locale comes from global settings and feeds
 * an OkHttp client whose interceptor adds the API key and a language to every request. That client
 * backs a Retrofit instance on the TMDb v3 base URL with Gson conversion. The API interface is
 * created only when the metadata setting is on, so construction runs in order: locale, client,
 * Retrofit, then the API.
 */
package tv.solvinia.stream.di

import android.content.Context

import java.io.IOException
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.internal.EMPTY_RESPONSE

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

import tv.solvinia.core.settings.GlobalSettings
import tv.solvinia.stream.core.toCode
import tv.solvinia.stream.tmdb.TMDbApi

object TMDbModule {
    private const val HTTP_TIMEOUT_MS = 5000L // 5 seconds
    private const val API_KEY = "YOUR_TMDB_API_KEY"

    fun provideMenuLocale(context: Context): Locale {
        return GlobalSettings.getCurrentLocale(context)
    }

    fun provideOkHttpClient(
        locale: Locale
    ): OkHttpClient {
        val interceptor = Interceptor { chain ->
            val request = chain.request()
            // A language the caller already set is kept: a request carrying language=fr stays as
            // it is, while one without a language gets the menu locale's code.
            val addLang = !request.url.queryParameterNames.contains("language")

            val url = request.url
                .newBuilder()
                .apply {
                    addQueryParameter("api_key", API_KEY)
                    if (addLang) {
                        addQueryParameter("language", locale.toCode())
                    }
                }
                .build()

            val req = request.newBuilder().apply {
                url(url)
            }.build()

            try {
                chain.proceed(req)
            } catch (exceptionOnProceed: IOException) {
                Timber.d("TMDb proceed failed. cause by [${exceptionOnProceed.message}].")
                // Answer with an empty 408 response instead of propagating the failure
                Response.Builder().apply {
                    // OkHttp's builder refuses to build without a protocol, a request, a message
                    // and a non-negative code, so all four are set here.
                    protocol(Protocol.HTTP_1_0)
                    request(req)
                    code(408)
                    message("empty response. maybe socket timeout / 408")
                    body(EMPTY_RESPONSE)
                }.build()
            }
        }

        return OkHttpClient
            .Builder()
            .addInterceptor(interceptor)
            .build()
    }

    fun provideRetrofit(okhHttpClient: OkHttpClient): Retrofit {
        return Retrofit
            .Builder()
            .client(okhHttpClient)
            .baseUrl("https://api.themoviedb.org/3/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun provideTMDbApi(
        context: Context,
        retrofit: Retrofit
    ): TMDbApi? {
        // Any value other than exactly 1 yields null, so callers must handle the API being absent.
        return if (GlobalSettings.getMetadataApiEnabled(context) == 1) {
            retrofit.create(TMDbApi::class.java)
        } else {
            null
        }
    }
}
