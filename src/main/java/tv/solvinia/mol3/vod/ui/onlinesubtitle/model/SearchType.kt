/*
 * Closed set of two search kinds, each carrying a title string resource: TmdbId holds an Int id,
 * and Text holds a query.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.model

import androidx.annotation.StringRes
import tv.solvinia.stream.R

sealed class SearchType(@StringRes val titleRes: Int) {
    data class TmdbId(val id: Int) : SearchType(R.string.automatic_search)
    data class Text(val query: String) : SearchType(R.string.text_search)
}
