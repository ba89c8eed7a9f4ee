/*
 * Turns actions sent through uiAction into two state flows: Move actions drive uiState and Focus
 * actions drive focusState. Both start on a screen chosen from the saved-state extra, and both
 * begin collecting only when first subscribed.
 */
package tv.solvinia.mol3.vod.core.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FlexibleBrowseHostViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    sealed class UiAction {
        data class Move(val destination: BrowseScreen) : UiAction()
        data class Focus(val destination: BrowseScreen) : UiAction()
    }

    sealed class BrowseScreen {
        object Unknown : BrowseScreen()
        object Header : BrowseScreen()
        object Content : BrowseScreen()

        override fun toString(): String = when (this) {
            is Unknown -> "BrowseScreen.Unknown"
            is Header -> "BrowseScreen.Header"
            is Content -> "BrowseScreen.Content"
        }
    }

    class UiState(val screen: BrowseScreen = BrowseScreen.Unknown)

    /**
     * Each call emits from a new viewModelScope coroutine. The shared flow keeps no replay, so
     * actions sent before either state flow has a subscriber are lost.
     */
    val uiAction: (UiAction) -> Unit

    val uiState: StateFlow<UiState>
    val focusState: StateFlow<UiState>

    private val flow = MutableSharedFlow<UiAction>()

    init {
        with(flow) {
            uiAction = { action -> viewModelScope.launch { emit(action) } }
            // Start on the content when a recent category was handed in, otherwise on the header
            val initialScreen = when {
                // An empty string counts the same as a missing key and gives Header.
                savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_RECENT_CATEGORY").isNullOrEmpty() -> BrowseScreen.Header
                else -> BrowseScreen.Content
            }
            // UiState compares by identity, so a repeated Focus on the same screen still emits a
            // new state.
            focusState = filterIsInstance<UiAction.Focus>()
                .map { UiState(it.destination) }
                .stateIn(viewModelScope, SharingStarted.Lazily, UiState(initialScreen))
            // Drops consecutive Moves to an equal destination because Move is a data class.
            // Without this, the identity-compared UiState would emit again for each repeat.
            uiState = filterIsInstance<UiAction.Move>()
                .distinctUntilChanged()
                .map { UiState(it.destination) }
                .stateIn(viewModelScope, SharingStarted.Lazily, UiState(initialScreen))
        }
    }
}
