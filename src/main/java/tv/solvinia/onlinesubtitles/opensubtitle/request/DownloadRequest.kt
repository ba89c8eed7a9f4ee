/*
 * Serializable request body holding one integer file identifier, serialized under the name
 * file_id.
 */
package tv.solvinia.onlinesubtitles.opensubtitle.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DownloadRequest(
    @SerialName("file_id")
    val fileId: Int,
)
