/*
 * Decodes a login JSON reply with kotlinx.serialization and exposes only the token publicly; every
 * field defaults to null, so keys missing from the reply decode without error.
 */
package tv.solvinia.onlinesubtitles.opensubtitle.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    @SerialName("base_url") private val baseUrl: String? = null,
    private val status: Int? = null,
    val token: String? = null,
    private val user: User? = null
) {

    /**
     * Nested user object; SerialName maps its snake_case JSON keys to camelCase properties, and
     * all of its values are private.
     */
    @Serializable
    data class User(
        @SerialName("allowed_downloads") private val allowedDownloads: Int? = null,
        @SerialName("allowed_translations") private val allowedTranslations: Int? = null,
        @SerialName("ext_installed") private val extInstalled: Boolean? = null,
        private val level: String? = null,
        @SerialName("user_id") private val userId: Int? = null,
        private val vip: Boolean? = null
    )
}
