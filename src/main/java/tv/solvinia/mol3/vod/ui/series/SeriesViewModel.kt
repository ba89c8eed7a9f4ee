/*
 * Drives a series screen from the Detail saved under a fixed key, exposing paged seasons and paged
 * episodes as UiState flows. At creation, one coroutine runs the detail's season action and
 * streams its pages into seasonStateFlow. A second coroutine waits for seasons sent through
 * selection, runs each one's episode action, and streams those pages into episodeStateFlow. Both
 * pipelines publish Failure on any error but restart only for StreamException. The config getters
 * re-run the same actions to reach their Int config flows.
 */
package tv.solvinia.mol3.vod.ui.series

import android.content.pm.ResolveInfo
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import tv.solvinia.mol3.vod.externalplayer.ExternalPlayerManager
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.wrapper.EpisodeWrapper
import tv.solvinia.stream.model.wrapper.SeasonWrapper

class SeriesViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val em: ExternalPlayerManager
) : ViewModel() {

    companion object {}

    /**
     * Idle is the starting value of both state flows. Succeed carries one PagingData snapshot, and
     * Failure carries the error that stopped loading.
     */
    sealed class UiState<out T> {
        object Idle : UiState<Nothing>()
        data class Succeed<PAYLOAD : Any>(val payload: PagingData<PAYLOAD>) : UiState<PAYLOAD>()
        data class Failure(private val e: Throwable) : UiState<Nothing>()
    }

    /**
     * If the key is missing, the cast of null throws, so the view model can only be built when the
     * saved state holds a Detail.
     */
    val target: Detail =
        savedStateHandle.get<Detail>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") as Detail

    private val _selectionFlow = MutableSharedFlow<Season>()
    val selectionFlow: SharedFlow<Season> = _selectionFlow.asSharedFlow()

    private val _seasonStateFlow = MutableStateFlow<UiState<Season>>(UiState.Idle)
    val seasonStateFlow: StateFlow<UiState<Season>> = _seasonStateFlow.asStateFlow()

    private val _episodeStateFlow = MutableStateFlow<UiState<Episode>>(UiState.Idle)
    val episodeStateFlow: StateFlow<UiState<Episode>> = _episodeStateFlow.asStateFlow()

    init {
        viewModelScope.launch {
            val seasonWrapper = target.primaryAction.let { action ->
                if (action !is Detail.Action.ActionDetailToSeason) {
                    throw IllegalArgumentException("this detail season does not supported")
                }

                action.work.invoke() as SeasonWrapper
            }

            // The failure is published before deciding whether to retry. A StreamException
            // resubscribes to the paging flow, while any other error is rethrown into this
            // coroutine and ends season loading.
            seasonWrapper.pagingDataFlow.retryWhen { cause, _ ->
                _seasonStateFlow.emit(UiState.Failure(cause))
                cause is StreamException
            }.cachedIn(viewModelScope).map {
                UiState.Succeed(it)
            }.collectLatest {
                _seasonStateFlow.emit(it)
            }
        }

        viewModelScope.launch {
            // After distinctUntilChanged, sending the same season again does nothing. Through
            // transformLatest, a new season cancels the previous one's 500 ms wait or load. For
            // example, choosing S1 and then S2 200 ms later loads only S2.
            selectionFlow
                .filterIsInstance<Season>()
                .distinctUntilChanged()
                .transformLatest { season ->
                    delay(500)

                    // Any season action other than ActionSeasonToEpisode throws, which reaches the
                    // retryWhen below as a non-StreamException error.
                    val episodeWrapper = when (val action = season.action) {
                        is Season.Action.ActionSeasonToEpisode -> {
                            action.work.invoke()
                        }
                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    } as EpisodeWrapper

                    // The episode pages are forwarded until the next selection cancels this block.
                    emitAll(episodeWrapper.pagingDataFlow)
                }.retryWhen { cause, _ ->
                    _episodeStateFlow.emit(UiState.Failure(cause))
                    cause is StreamException
                }
                .cachedIn(viewModelScope)
                .map {
                    UiState.Succeed(it)
                }.collectLatest { uiState ->
                    _episodeStateFlow.emit(uiState)
                }
        }
    }

    /**
     * Invokes the season action again on each call instead of reusing the wrapper loaded in init,
     * and throws for non-season details just as init does.
     */
    suspend fun getSeasonConfigFlow(detail: Detail): Flow<Int> {
        val seasonWrapper = detail.primaryAction.let { action ->
            if (action !is Detail.Action.ActionDetailToSeason) {
                throw IllegalArgumentException("this detail season does not supported")
            }

            action.work.invoke() as SeasonWrapper
        }

        return seasonWrapper.configFlow
    }

    /**
     * Invokes the episode action again on each call and throws for any other action type.
     */
    suspend fun getEpisodeConfigFlow(season: Season): Flow<Int> {
        val episodeWrapper = when (val action = season.action) {
            is Season.Action.ActionSeasonToEpisode -> {
                action.work.invoke()
            }
            else -> {
                throw NoWhenBranchMatchedException()
            }
        } as EpisodeWrapper

        return episodeWrapper.configFlow
    }

    /**
     * Offered as a plain function so non-suspending UI code can send a selection. The emit runs in
     * viewModelScope.
     */
    val selection: (Season) -> Unit = { season ->
        viewModelScope.launch {
            _selectionFlow.emit(season)
        }
    }

    /**
     * Asks the manager on every read, so the result is never cached.
     */
    val externalPlayer: ResolveInfo?
        get() = em.getExternalPlayer()

    override fun onCleared() {
        super.onCleared()

        // Removes the Detail when the view model is cleared, so a later instance on this handle
        // will not find it.
        if (savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
            savedStateHandle.remove<Detail>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")
        }
    }
}
