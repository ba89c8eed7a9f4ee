/*
 * Turns a stream of UI actions into one search-result state for a module. Callers push Scroll and
 * BindQuery actions through action, and state combines the latest of each into Initialize, Loading
 * or Loaded. Scroll actions are deduplicated and seeded with Top, so a first BindQuery alone
 * yields a state; state starts collecting on its first subscriber and holds Initialize until then.
 */
package tv.solvinia.mol3.universalsearch.ui.result.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.Word

/**
 * 모듈별 독립적인 데이터를 처리하는 ViewModel 기본 구현체
 */
abstract class UsModuleViewModel : ViewModel() {

    sealed class UiAction {
        data class Scroll(
            val scrollState: UiScrollState
        ) : UiAction()

        data class BindQuery(
            val searchable: Searchable,
            val results: List<UsModuleListRow> = emptyList(),
            val isLoading: Boolean = false
        ) : UiAction()
    }

    sealed class UiState(
        open val searchable: Searchable = Word(""),
        open val results: List<UsModuleListRow> = emptyList()
    ) {
        object Initialize : UiState()
        data class Loading(
            override val searchable: Searchable
        ) : UiState(searchable)

        data class Loaded(
            override val searchable: Searchable,
            override val results: List<UsModuleListRow>,
            val hasMore: Boolean
        ) : UiState(searchable, results) {
            /**
             * Delegates to the sealed parent's toString so the log form stays Loaded(searchable /
             * result count) instead of the data class's generated form, which would include the
             * whole results list.
             */
            override fun toString(): String {
                return super.toString()
            }
        }

        override fun toString(): String {
            return when (this) {
                is Initialize -> "Initialize"
                is Loaded -> "Loaded($searchable / ${results.size})"
                is Loading -> "Loading($searchable)"
            }
        }
    }

    sealed class UiScrollState {
        object Top : UiScrollState()
        object Middle : UiScrollState()
        object Bottom : UiScrollState()
    }

    val state: StateFlow<UiState>
    val action: (UiAction) -> Unit

    init {
        // This flow has no replay or buffer, so an action only reaches state while the lazily
        // started collection below is running.
        val actionStateFlow = MutableSharedFlow<UiAction>()

        val searchable = actionStateFlow.filterIsInstance<UiAction.BindQuery>()
        val scrollState = actionStateFlow.filterIsInstance<UiAction.Scroll>()
            .distinctUntilChanged()
            .onStart {
                // Without this seed, combine would wait for a first Scroll action, and no query
                // would produce a state.
                emit(UiAction.Scroll(UiScrollState.Top))
            }

        // hasMore is false only at Top: a non-loading BindQuery while scrolled to Middle gives
        // Loaded with hasMore true.
        state = combine(
            scrollState,
            searchable
        ) { scroll, query ->
            when (query.isLoading) {
                true -> UiState.Loading(query.searchable)
                else -> UiState.Loaded(
                    searchable = query.searchable,
                    results = query.results,
                    hasMore = scroll.scrollState !is UiScrollState.Top
                )
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = UiState.Initialize
        )

        // Returns at once; because the emit runs in viewModelScope, actions sent after the
        // ViewModel is cleared and the scope is cancelled are never emitted.
        action = { uiAction ->
            viewModelScope.launch { actionStateFlow.emit(uiAction) }
        }

    }
}
