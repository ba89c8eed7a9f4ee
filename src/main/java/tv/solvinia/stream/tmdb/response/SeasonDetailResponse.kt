/*
 * Gson model of a TMDb season with its episodes; Season.mergeSeasonDetail reads its name and
 * poster path to fill what the provider left empty.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of GET tv/{id}/season/{season_number}.
 */
data class SeasonDetailResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("season_number") val seasonNumber: Int = -1,
    @SerializedName("episodes") val episodes: List<Episode> = emptyList()
) {
    /**
     * One episode; the numbers are -1 and voteAverage is -1f when their keys are absent, so -1
     * marks a missing value.
     */
    data class Episode(
        @SerializedName("season_number") val seasonNumber: Int = -1,
        @SerializedName("episode_number") val episodeNumber: Int = -1,
        @SerializedName("name") val name: String? = null,
        @SerializedName("overview") val overview: String? = null,
        @SerializedName("still_path") val stillPath: String? = null,
        @SerializedName("vote_average") val voteAverage: Float = -1f
    )
}
