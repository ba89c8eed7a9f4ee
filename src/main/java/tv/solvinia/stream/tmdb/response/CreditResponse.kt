/*
 * Gson model of the TMDb credits answer; keys missing from the JSON keep the defaults below.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of GET {movie|tv}/{id}/credits; only the cast is read.
 */
data class CreditResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("cast") val cast: List<Cast> = emptyList()
) {
    /**
     * One cast member; id is -1 and the texts are null when the JSON lacks them.
     */
    data class Cast(
        @SerializedName("id") val id: Int = -1,
        @SerializedName("name") val name: String? = null,
        @SerializedName("profile_path") val profilePath: String? = null,
        @SerializedName("character") val character: String? = null
    )
}
