/*
 * Holds one subtitle entry; an id of -1 means unset.
 */
package tv.solvinia.onlinesubtitles

data class Subtitle(
    val id: Int = -1,
    val fillName: String = "",
    val rating: String = "",
    val language: String = ""
)
