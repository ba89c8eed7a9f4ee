package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of GET {movie|tv}/{id}/videos; key is the YouTube video key.
 */
data class VideoResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("results") val results: List<Result> = emptyList()
) {
    data class Result(
        @SerializedName("iso_639_1") val iso6391: String? = null,
        @SerializedName("key") val key: String = ""
    )
}
