/*
 * Turns UI actions into one screen state for the dashboard content host: callers pass load,
 * screen, scroll and backdrop actions to the action lambda, which emits them on a single shared
 * flow. Four filtered flows each pick out one action type, drop repeats, start from a seed value
 * and replay their latest value. The state flow combines those four latest values into a UiState
 * and derives the header and overview flags from the screen and scroll values. All flows share
 * lazily in the view model scope, so nothing is collected until state is first read.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.stream.model.Image

class DashboardContentHostViewModel() : ViewModel() {
    /**
     * The defaults equal what the seeded flows combine to at start, so the first real emission
     * matches the initial value.
     */
    data class UiState(
        val loadState: UiLoadState = UiLoadState.Loading,
        val screenState: UiScreenState = UiScreenState.Content,
        val backdrop: Image = Image.EMPTY_IMAGE,
        val hasMore: Boolean = false, val isOverviewExpanded: Boolean = false,
        val isOverviewOptionsEnabled: Boolean = false,
        val isHeaderMoveAllowed: Boolean = true
    )

    sealed class UiAction {
        data class Load(val loadState: UiLoadState) : UiAction()
        data class Screen(val contentState: UiScreenState) : UiAction()
        data class Scroll(val scrollState: UiScrollState) : UiAction()
        data class Backdrop(val backdrop: Image) : UiAction()
    }

    sealed class UiLoadState {
        object Loading : UiLoadState()
        object Empty : UiLoadState()
        object Fill : UiLoadState()

        /**
         * Objects have no generated toString, so this gives readable names in logs.
         */
        override fun toString(): String = when (this) {
            is Loading -> "UiLoadState.Loading"
            is Empty -> "UiLoadState.Empty"
            is Fill -> "UiLoadState.Fill"
        }
    }

    sealed class UiScreenState {
        object Content : UiScreenState()
        object Recent : UiScreenState()
        object Detail : UiScreenState()
    }

    sealed class UiScrollState {
        object Top : UiScrollState()
        object Middle : UiScrollState()
        object Bottom : UiScrollState()
    }

    /**
     * With no replay or buffer, actions emitted before state is first collected reach no
     * subscriber and are not kept.
     */
    private val actions = MutableSharedFlow<UiAction>()

    /**
     * The onStart seed lets combine emit before any Screen action arrives, and a replay of 1 hands
     * the latest value to a late collector.
     */
    private val screenFlow = actions.filterIsInstance<UiAction.Screen>()
        .distinctUntilChanged()
        .onStart { emit(UiAction.Screen(UiScreenState.Content))}
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val scrollFlow = actions.filterIsInstance<UiAction.Scroll>()
        .distinctUntilChanged()
        .onStart { emit(UiAction.Scroll(UiScrollState.Top)) }
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val loadFlow = actions.filterIsInstance<UiAction.Load>()
        .distinctUntilChanged()
        .onStart { emit(UiAction.Load(UiLoadState.Loading)) }
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val backdropFlow = actions.filterIsInstance<UiAction.Backdrop>()
        .distinctUntilChanged()
        .onStart { emit(UiAction.Backdrop(Image.EMPTY_IMAGE)) }
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    /**
     * Each call launches its own coroutine, so callers need not suspend.
     */
    val action: (UiAction) -> Unit = { uiAction ->
        viewModelScope.launch {
            actions.emit(uiAction)
        }
    }

    /**
     * Example: Detail with Top gives expanded overview, options off, header fixed and hasMore
     * false; Content with Middle gives hasMore true, overview collapsed, options off and header
     * movable.
     */
    val state: StateFlow<UiState> =
        combine(
            loadFlow, screenFlow, scrollFlow, backdropFlow, transform = { loadAction, screenAction, scrollAction, backdropFlow ->
                UiState(
                    loadAction.loadState,
                    screenAction.contentState,
                    backdropFlow.backdrop,
                    hasMore = (scrollAction.scrollState !is UiScrollState.Top),
                    isOverviewExpanded = ((screenAction.contentState is UiScreenState.Detail)
                            && (scrollAction.scrollState is UiScrollState.Top)),
                    isOverviewOptionsEnabled = ((screenAction.contentState !is UiScreenState.Detail)
                            && (scrollAction.scrollState is UiScrollState.Top)),
                    isHeaderMoveAllowed = screenAction.contentState !is UiScreenState.Detail
                )
            }
        ).stateIn(viewModelScope, SharingStarted.Lazily, UiState())
}
