/*
 * Holds the form state for the online subtitle search-prepare screen, seeded from a
 * SearchPrepareSource kept in saved state. Views send UiAction values through accept into a shared
 * flow, and state turns each new Search into a UiState while writing the query back to saved
 * state.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleChildViewModel
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchPrepareSource

class SearchPrepareViewModel(
    val savedStateHandle: SavedStateHandle
) : OnlineSubtitleChildViewModel(savedStateHandle) {
    companion object {
        private const val EXTRA_SEARCH_SOURCE = "tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE"
    }

    /**
     * The non-null assertion makes construction throw when saved state lacks this extra.
     */
    val source: SearchPrepareSource = savedStateHandle.get<SearchPrepareSource>(EXTRA_SEARCH_SOURCE)!!

    sealed class UiAction {
        data class Search(
            val query: String,
            val seasonNum: Int?,
            val episodeNum: Int?
        ) : UiAction()
    }

    /**
     * Season and episode default to -1, not null.
     */
    data class UiState(
        val query: String = "",
        val attribute: Attribute = Attribute.Empty,
        val seasonNum: Int? = -1,
        val episodeNum: Int? = -1,
    )

    private val actions = MutableSharedFlow<UiAction>()
    /**
     * Until a Search arrives, query and attribute come from source and season and episode from the
     * parent's sourceInfo. A repeated identical Search is skipped by distinctUntilChanged, so it
     * neither rewrites saved state nor emits. Upstream runs only while state has a collector.
     */
    val state: StateFlow<UiState> = actions
        .filterIsInstance<UiAction.Search>()
        .distinctUntilChanged()
        .map {
            // The attribute always comes from source; a Search action cannot change it.
            // Keep the last entered query so the screen can be restored with it; season and
            // episode numbers are not kept.
            savedStateHandle[EXTRA_SEARCH_SOURCE] = SearchPrepareSource(
                it.query,
                source.attribute,
                source.searchType
            )
            UiState(it.query, source.attribute, it.seasonNum, it.episodeNum)
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = UiState(
                source.query,
                source.attribute,
                sourceInfo.seasonNumber,
                sourceInfo.episodeNumber
            )
        )

    val accept: (UiAction) -> Unit = { uiAction ->
        viewModelScope.launch {
            // The shared flow has no replay or buffer, so an action sent while nothing collects
            // state is dropped.
            actions.emit(uiAction)
        }
    }
}
