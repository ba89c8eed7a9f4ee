/*
 * Serializable value whose defaults, empty strings and -1, mark fields left unset.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.core

import java.io.Serializable

data class SourceInfo(
        val id: String = "",
        val password: String = "",
        val loginReason: Int = -1,
        val downloadDirPath: String = "",
        val tmdbId: Int = -1,
        val initialQuery: String = "",
        val seasonNumber: Int? = -1,
        val episodeNumber: Int? = -1,
) : Serializable {

    /**
     * True when id and password are both non-empty; no other field is checked.
     */
    val isValid: Boolean
        get() = id.isNotEmpty() && password.isNotEmpty()
}
