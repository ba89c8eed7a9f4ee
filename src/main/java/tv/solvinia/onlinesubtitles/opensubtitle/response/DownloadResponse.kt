/*
 * Models a decoded download reply, with SerialName mapping snake_case JSON keys onto these
 * properties.
 */
package tv.solvinia.onlinesubtitles.opensubtitle.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization treats each key as optional and
 * decoding still succeeds when any of them is absent.
 */
@Serializable
data class DownloadResponse(
    @SerialName("file_name") val fileName: String? = null,
    val link: String? = null,
    val message: String? = null,
    val remaining: Int? = null,
    val requests: Int? = null,
    @SerialName("reset_time") val resetTime: String? = null,
    @SerialName("reset_time_utc") val resetTimeUtc: String? = null,
    val uk: String? = null,
    val uid: Int? = null,
    val ts: Int? = null
)
