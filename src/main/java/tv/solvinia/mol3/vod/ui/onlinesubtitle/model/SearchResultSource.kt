/*
 * Serializable search context made of a SearchType plus season and episode numbers that may be
 * null.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.model

import java.io.Serializable
import tv.solvinia.mol3.onlineSubtitle.language.Attribute

data class SearchResultSource(
    val searchType: SearchType,
    val attribute: Attribute = Attribute.Empty,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
) : Serializable
