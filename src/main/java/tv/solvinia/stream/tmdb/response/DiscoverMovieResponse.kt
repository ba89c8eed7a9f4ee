/*
 * Gson model of one discover page; page and total_pages are 0 when absent.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of GET discover/movie, one page of movies.
 */
data class DiscoverMovieResponse(
    @SerializedName("page") val page: Int = 0,
    @SerializedName("total_pages") val totalPages: Int = 0,
    @SerializedName("results") val results: List<Result> = emptyList()
) {
    /**
     * Only the TMDb id of each movie is read; it is -1 when absent.
     */
    data class Result(
        @SerializedName("id") val id: Int = -1
    )
}
