/*
 * Serializable credentials body; userName is serialized as username, while password keeps its own
 * property name.
 */
package tv.solvinia.onlinesubtitles.opensubtitle.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    @SerialName("username")
    val userName: String,
    val password: String,
)
