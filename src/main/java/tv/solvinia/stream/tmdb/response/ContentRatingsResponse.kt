/*
 * Parses TMDb TV content ratings and picks the one for a locale's region.
 */
package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

import java.util.Locale

data class ContentRatingsResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("results") val results: List<Result> = emptyList()
) : CertificationResponse {
    override fun getCertification(locale: Locale): String {
        // Compares locale.country, for example US for Locale.US, with each iso_3166_1 code; the
        // first match wins, otherwise the result is an empty string.
        return results.find { locale.country == it.iso31661 }?.certification ?: ""
    }

    data class Result(
        @SerializedName("iso_3166_1") val iso31661: String = "",
        @SerializedName("rating") val certification: String = ""
    )
}
