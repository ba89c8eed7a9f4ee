/*
 * Wraps an optional TMDb API client so that each fetch returns either the parsed response body or
 * a failure message, instead of a raw HTTP response. Every public fetch first checks the client.
 * When the client is null, the fetch returns a Failure carrying MSG_TMDB_DISABLED and makes no
 * request. Otherwise the request runs through the private call helper, which turns a non-success
 * status, a null body or an HttpException into a Failure. The certification and recommendation
 * fetches choose their endpoint by stream type and throw for any other type.
 */
package tv.solvinia.stream.tmdb

import java.util.Locale

import retrofit2.HttpException
import retrofit2.Response

import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.tmdb.response.CertificationResponse
import tv.solvinia.stream.tmdb.response.CreditResponse
import tv.solvinia.stream.tmdb.response.DetailResponse
import tv.solvinia.stream.tmdb.response.DiscoverMovieResponse
import tv.solvinia.stream.tmdb.response.ImagesResponse
import tv.solvinia.stream.tmdb.response.RecommendationResponse
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse
import tv.solvinia.stream.tmdb.response.VideoResponse

class TMDbRetriever(
    private val tmdbApi: TMDbApi?,
    val locale: Locale,
) {
    companion object {
        /**
         * Every fetch returns this same message when no client is configured, so a caller can
         * compare against it to tell a disabled client from a failed request.
         */
        const val MSG_TMDB_DISABLED = "tmdb api does not allowed"
    }

    /**
     * Succeed requires a non-null payload. Failure keeps only a text message, so callers receive
     * no status code or exception object.
     */
    sealed class Result<out T> {
        data class Succeed<out T : Any>(val data: T) : Result<T>()

        data class Failure(val exception: String) : Result<Nothing>()
    }

    suspend fun fetchDetail(
        streamType: String,
        tmdbId: Int,
        language: String,
    ): Result<DetailResponse> {
        // The elvis return ends the fetch early when the client is disabled. Because tmdbApi is a
        // private val, it also lets Kotlin smart-cast tmdbApi to non-null inside the lambda below.
        tmdbApi ?: return Result.Failure(MSG_TMDB_DISABLED)
        return call { tmdbApi.getDetail(streamType, tmdbId, language) }
    }

    suspend fun fetchCredit(
        streamType: String,
        tmdbId: Int,
    ): Result<CreditResponse> {
        tmdbApi ?: return Result.Failure(MSG_TMDB_DISABLED)
        return call { tmdbApi.getCredits(streamType, tmdbId) }
    }

    suspend fun fetchImage(
        streamType: String,
        tmdbId: Int,
        languages: String,
    ): Result<ImagesResponse> {
        tmdbApi ?: return Result.Failure(MSG_TMDB_DISABLED)
        return call { tmdbApi.getImages(streamType, tmdbId, languages) }
    }

    suspend fun fetchVideo(
        streamType: String,
        tmdbId: Int,
        languages: String,
    ): Result<VideoResponse> {
        tmdbApi ?: return Result.Failure(MSG_TMDB_DISABLED)
        return call { tmdbApi.getVideos(streamType, tmdbId, languages) }
    }

    suspend fun fetchCertification(
        streamType: String,
        tmdbId: Int,
    ): Result<CertificationResponse> {
        tmdbApi ?: return Result.Failure(MSG_TMDB_DISABLED)
        return call {
            // The match is on the string key. An unknown key throws IllegalArgumentException
            // inside call, which does not catch it, so the exception reaches the caller instead of
            // becoming a Failure.
            when (streamType) {
                StreamType.Movie.key -> tmdbApi.getMovieCertification(tmdbId)
                StreamType.Tv.key -> tmdbApi.getTvCertification(tmdbId)
                else -> throw IllegalArgumentException("this streamType does not supported: $streamType")
            }
        }
    }

    suspend fun fetchSeasonDetail(
        tmdbId: Int,
        seasonNumber: Int,
    ): Result<SeasonDetailResponse> {
        tmdbApi ?: return Result.Failure(MSG_TMDB_DISABLED)
        return call { tmdbApi.getSeasonDetail(tmdbId, seasonNumber) }
    }

    suspend fun fetchMovieWithCast(
        page: Int,
        personId: Int,
    ): Result<DiscoverMovieResponse> {
        tmdbApi ?: return Result.Failure(MSG_TMDB_DISABLED)
        // The argument order is swapped here: page comes first in this signature, but personId
        // comes first in the API call.
        return call { tmdbApi.getMovieWithCast(personId, page) }
    }

    suspend fun fetchRecommendations(
        type: StreamType,
        tmdbId: Int,
        page: Int,
    ): Result<RecommendationResponse> {
        tmdbApi ?: return Result.Failure(MSG_TMDB_DISABLED)
        return call {
            // The match is on the StreamType subtype. As with certification, any other type throws
            // past call to the caller.
            when (type) {
                is StreamType.Movie -> tmdbApi.getMovieRecommendations(tmdbId, page)
                is StreamType.Tv -> tmdbApi.getTvRecommendations(tmdbId, page)
                else -> throw IllegalArgumentException("$type tmdb not be supported")
            }
        }
    }

    /**
     * Returns true only when a client exists and the detail's tmdbId is not -1.
     */
    fun isMetadataApiSupported(detail: Detail): Boolean =
        tmdbApi != null && detail.tmdbId != -1

    // Wraps a request; only HttpException is turned into a Failure, other errors propagate.
    private suspend fun <T : Any> call(block: suspend () -> Response<out T?>): Result<T> {
        return try {
            val response = block()
            // A 2xx status with an empty body still ends as a Failure, because Succeed cannot hold
            // null.
            return if (response.isSuccessful) {
                val body = response.body()
                if (body != null) Result.Succeed(body) else Result.Failure("response body must not be null")
            } else Result.Failure(response.message())
        } catch (e: HttpException) {
            // The failure text is the exception's string form, not only its message.
            Result.Failure(e.toString())
        }
    }

}
