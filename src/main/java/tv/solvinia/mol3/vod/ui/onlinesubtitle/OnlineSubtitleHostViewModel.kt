/*
 * Keeps a screen's alive flag and breadcrumb title together as one UiState. The subtitle object is
 * initialized on construction and released when the view model is cleared. Callers push UiAction
 * values through accept, which emits them into a shared flow. That flow is split by action type,
 * each branch is deduplicated and seeded with a default, and the branches are combined into state.
 * Because state starts eagerly, the pipeline collects from construction onward.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.onlinesubtitles.OnlineSubtitle

class OnlineSubtitleHostViewModel(
    val onlineSubtitle: OnlineSubtitle,
    val savedStateHandle: SavedStateHandle
) : ViewModel() {
    sealed class RunningState {
        object Alive : RunningState()
        object Dead : RunningState()
    }

    sealed class UiAction {
        data class Running(val runningState: RunningState) : UiAction()
        data class Breadcrumb(val title: String) : UiAction()
    }

    data class UiState(
        val alive: Boolean = true,
        val title: String = "",
    )

    val state: StateFlow<UiState>

    val accept: (UiAction) -> Unit

    init {
        onlineSubtitle.initialize()

        val actionStateFlow = MutableSharedFlow<UiAction>()

        // Seeding with Alive lets combine emit before any Running action arrives, since combine
        // waits for one value from each source.
        val runningFlow = actionStateFlow
            .filterIsInstance<UiAction.Running>()
            .distinctUntilChanged()
            .onStart { emit(UiAction.Running(RunningState.Alive)) }

        // A Breadcrumb equal to the previous one, compared by title, is dropped, so repeats
        // produce no new state.
        val bifFlow = actionStateFlow
            .filterIsInstance<UiAction.Breadcrumb>()
            .distinctUntilChanged()
            .onStart { emit(UiAction.Breadcrumb("")) }

        state = combine(
            runningFlow,
            bifFlow.shareIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 1)
        ) { running, breadcrumb ->
            running to breadcrumb
        }
            .map { (running, breadcrumb) ->
                UiState(alive = running.runningState is RunningState.Alive, title = breadcrumb.title)
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = UiState()
            )

        // Each call launches its own coroutine in viewModelScope, so accept returns at once, and
        // calls made after the scope is cancelled are not delivered.
        accept = { action ->
            viewModelScope.launch { actionStateFlow.emit(action) }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // viewModelScope is already cancelled here, so the release runs outside it.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            onlineSubtitle.release()
        }
    }
}
