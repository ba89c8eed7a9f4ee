package tv.solvinia.onlinesubtitles.opensubtitle.response

import kotlinx.serialization.Serializable

/**
 * Body of a refused download (4xx). Every field defaults to null, so a body missing any key still
 * decodes; the counts are present only when the download limit was reached.
 */
@Serializable
data class DownloadErrorResponse(
    val message: String? = null,
    val requests: Int? = null,
    val remaining: Int? = null
)
