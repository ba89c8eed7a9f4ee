package tv.solvinia.stream.tmdb.response

import com.google.gson.annotations.SerializedName

import java.util.Locale

/**
 * Answer of GET movie/{id}/release_dates: per country, its releases with their certification.
 */
data class ReleaseDatesResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("results") val results: List<Result> = emptyList()
) : CertificationResponse {
    override fun getCertification(locale: Locale): String {
        // The country's first release that carries a certification; "" when there is none.
        return results.find { locale.country == it.iso31661 }
            ?.releaseDates
            ?.firstOrNull { it.certification.isNotEmpty() }
            ?.certification ?: ""
    }

    data class Result(
        @SerializedName("iso_3166_1") val iso31661: String = "",
        @SerializedName("release_dates") val releaseDates: List<ReleaseDate> = emptyList()
    )

    data class ReleaseDate(
        @SerializedName("certification") val certification: String = ""
    )
}
