/*
 * Declares Retrofit endpoints for version 3 of the TMDb API, relative to BASE_URL. Each is a
 * suspend call returning Response, so an HTTP error status arrives as a value to check rather than
 * as a thrown exception. Most lookups take a stream_type path segment, which the fixed paths
 * elsewhere show as movie or tv, plus a numeric TMDb id. Certification, season and recommendation
 * calls use fixed movie or tv paths instead.
 */
package tv.solvinia.stream.tmdb

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import tv.solvinia.stream.tmdb.response.ContentRatingsResponse
import tv.solvinia.stream.tmdb.response.CreditResponse
import tv.solvinia.stream.tmdb.response.DetailResponse
import tv.solvinia.stream.tmdb.response.DiscoverMovieResponse
import tv.solvinia.stream.tmdb.response.ImagesResponse
import tv.solvinia.stream.tmdb.response.RecommendationMovieResponse
import tv.solvinia.stream.tmdb.response.RecommendationTvResponse
import tv.solvinia.stream.tmdb.response.ReleaseDatesResponse
import tv.solvinia.stream.tmdb.response.SearchMovieResponse
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse
import tv.solvinia.stream.tmdb.response.VideoResponse

interface TMDbApi {

    companion object {
        /**
         * The relative paths below have no leading slash, so they resolve under this base because
         * it ends in a slash.
         */
        const val BASE_URL = "https://api.themoviedb.org/3/"
        /**
         * Image file paths from responses are appended to this prefix, which requests the original
         * image size.
         */
        const val IMAGE_URL = "https://image.tmdb.org/t/p/original"
        /**
         * Query key names for code outside this interface; no method here sets the api key itself.
         */
        const val KEY_OF_API_KEY = "api_key"
        const val KEY_OF_LANGUAGE = "language"
    }

    /**
     * The language query asks TMDb to localize the text fields of the detail.
     */
    @GET("{stream_type}/{id}")
    suspend fun getDetail(
        @Path("stream_type") streamType: String,
        @Path("id") id: Int,
        @Query(KEY_OF_LANGUAGE) language: String
    ): Response<DetailResponse>

    /**
     * Images and videos filter with include_image_language and include_video_language rather than
     * the shared language key.
     */
    @GET("{stream_type}/{id}/images")
    suspend fun getImages(
        @Path("stream_type") streamType: String,
        @Path("id") id: Int,
        @Query("include_image_language") language: String
    ): Response<ImagesResponse>

    @GET("{stream_type}/{id}/videos")
    suspend fun getVideos(
        @Path("stream_type") streamType: String,
        @Path("id") id: Int,
        @Query("include_video_language") language: String
    ): Response<VideoResponse>

    @GET("{stream_type}/{id}/credits")
    suspend fun getCredits(
        @Path("stream_type") streamType: String,
        @Path("id") id: Int
    ): Response<CreditResponse>

    @GET("movie/{id}/release_dates")
    suspend fun getMovieCertification(
        @Path("id") id: Int
    ): Response<ReleaseDatesResponse>

    @GET("tv/{id}/content_ratings")
    suspend fun getTvCertification(
        @Path("id") id: Int
    ): Response<ContentRatingsResponse>

    @GET("tv/{id}/season/{season_number}")
    suspend fun getSeasonDetail(
        @Path("id") id: Int,
        @Path("season_number") seasonNumber: Int
    ): Response<SeasonDetailResponse>

    /**
     * Finds movies that have the given TMDb person id in their cast, one result page at a time.
     */
    @GET("discover/movie")
    suspend fun getMovieWithCast(
        @Query("with_cast") cast: Int,
        @Query("page") page: Int
    ): Response<DiscoverMovieResponse>

    @GET("search/{stream_type}")
    suspend fun search(
        @Path("stream_type") streamType: String,
        @Query("query") query: String
    ): Response<SearchMovieResponse>

    @GET("movie/{id}/recommendations")
    suspend fun getMovieRecommendations(
        @Path("id") id: Int,
        @Query("page") page: Int
    ): Response<RecommendationMovieResponse>

    @GET("tv/{id}/recommendations")
    suspend fun getTvRecommendations(
        @Path("id") id: Int,
        @Query("page") page: Int
    ): Response<RecommendationTvResponse>
}
