/*
 * Gson model of movie recommendations, readable through the shared RecommendationResponse
 * interface alongside the series version.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of GET movie/{id}/recommendations.
 */
data class RecommendationMovieResponse(
    @SerializedName("results") override val results: List<Result> = emptyList()
) : RecommendationResponse {
    /**
     * A movie's "title" key fills the shared title property, and its id becomes tmdbId, which is
     * -1 when absent.
     */
    data class Result(
        @SerializedName("id") override val tmdbId: Int = -1,
        @SerializedName("title") override val title: String? = null,
        @SerializedName("poster_path") override val posterPath: String? = null
    ) : RecommendationResponse.Result
}
