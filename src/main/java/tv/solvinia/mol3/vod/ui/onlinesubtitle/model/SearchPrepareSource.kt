/*
 * Bundles a query string, an Attribute and a SearchType into one Serializable data class.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.model

import java.io.Serializable
import tv.solvinia.mol3.onlineSubtitle.language.Attribute

data class SearchPrepareSource(val query: String, val attribute: Attribute, val searchType: SearchType) : Serializable
