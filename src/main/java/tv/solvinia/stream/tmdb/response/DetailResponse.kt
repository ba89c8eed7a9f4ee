package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of GET {movie|tv}/{id}. Movies carry release_date and runtime (minutes), series carry
 * first_air_date and episode_run_time; the other kind's fields keep their defaults.
 */
data class DetailResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("vote_average") val voteAverage: Float? = null,
    @SerializedName("release_date", alternate = ["first_air_date"]) val releaseDate: String? = null,
    @SerializedName("runtime") val runtime: Int = -1,
    @SerializedName("episode_run_time") val episodeRunTime: List<Int> = emptyList()
)
