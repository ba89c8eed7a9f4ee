/*
 * Builds the state of a stream search screen. It reads the stream passed in saved state, asks the
 * repository what action that stream maps to, and collects the resulting detail flow. It then
 * merges that flow with scroll and backdrop events from the UI into one UiState. UI events enter
 * through action and go into a shared flow, which is split by type, deduplicated and seeded with
 * defaults. Every derived flow is shared lazily with replay 1, so combine always sees the latest
 * value of each. The external player and metadata calls just delegate to their managers.
 */
package tv.solvinia.mol3.vod.ui.search

import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import tv.solvinia.mol3.vod.externalplayer.ExternalPlayerManager
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.repository.StreamRepository

class StreamSearchHostViewModel(
    private val repo: StreamRepository,
    private val em: ExternalPlayerManager,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    val uiState: StateFlow<UiState>
    val action: (UiAction) -> Unit

    /**
     * Read from SavedStateHandle on each access. The throw fires once the selected stream flow
     * starts, which is at the first collection of uiState, not at construction.
     */
    val initialStream: Stream
        get() = savedStateHandle.get<Stream>("tv.solvinia.mol3.extra.EXTRA_SEARCH_STREAM")
            ?: throw IllegalArgumentException("search failed. stream must not be empty")

    init {
        val userAction = MutableSharedFlow<UiAction>()
        val initialUiState = UiState()

        // Replays the current stream to late subscribers. It is seeded with initialStream once
        // sharing starts.
        val selectedStreamFlow = MutableSharedFlow<Stream>()
            .onStart { emit(initialStream) }
            .shareIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                replay = 1,
            )

        // transformLatest cancels an unfinished detail load when a new stream is selected. Only
        // ActionStreamToDetail is handled; any other action emits nothing, so loadedStream keeps
        // its previous value, which is EMPTY at first.
        val loadedStreamFlow: Flow<LoadedStream> = selectedStreamFlow
            .transformLatest { stream ->
                when (val action = repo.getStreamAction(stream, false)) {
                    is Stream.Action.ActionStreamToDetail -> {
                        emitAll(
                            flow = action.work()
                                .map<Detail, LoadedStream> { LoadedStream.Payload(it) }
                                // On stream failures publish an error state and retry.
                                .retryWhen { cause, _ ->
                                    if (cause is StreamException) {
                                        // The Error is shown to the UI before the retry
                                        // resubscribes to action.work(). It stays until the
                                        // retried flow emits a Payload or another Error.
                                        emit(LoadedStream.Error(stream, cause))
                                        true
                                    } else {
                                        // Exceptions other than StreamException are not retried
                                        // and propagate out of the flow.
                                        false
                                    }
                                },
                        )
                    }
                }
            }
            .onStart { emit(LoadedStream.EMPTY) }
            .shareIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                replay = 1,
            )

        // distinctUntilChanged drops a Scroll equal to the previous one. Seeding with Top makes
        // hasMore start as false.
        val scrollStateFlow = userAction
            .filterIsInstance<UiAction.Scroll>()
            .distinctUntilChanged()
            .onStart { emit(UiAction.Scroll(UiScrollState.Top)) }
            .shareIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                replay = 1,
            )

        // Starts with EMPTY_IMAGE so combine has a backdrop before the UI sends one. A repeat of
        // the same image is ignored.
        val backdropFlow = userAction
            .filterIsInstance<UiAction.Backdrop>()
            .distinctUntilChanged()
            .onStart { emit(UiAction.Backdrop(backdrop = Image.EMPTY_IMAGE)) }
            .shareIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                replay = 1,
            )

        // combine emits only after all four flows have emitted once. Until then, uiState holds the
        // default initialUiState. hasMore is true for Middle and Bottom.
        uiState = combine(
            selectedStreamFlow,
            loadedStreamFlow,
            scrollStateFlow,
            backdropFlow,
        ) { selectedStream, loadedDetail, scrollState, backdrop ->
            UiState(
                selectedStream = selectedStream,
                loadedStream = loadedDetail,
                hasMore = scrollState.scrollState !is UiScrollState.Top,
                backdrop = backdrop.backdrop,
            )
        }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                initialValue = initialUiState,
            )

        // emit suspends, so each call launches a coroutine in viewModelScope. userAction has no
        // replay, so an action sent before uiState is collected reaches no subscriber and is lost.
        action = { viewModelScope.launch { userAction.emit(it) } }
    }

    val externalPlayer: ResolveInfo?
        get() = em.getExternalPlayer()

    fun loadAppIcon(resolveInfo: ResolveInfo): Drawable? {
        return em.loadAppIcon(resolveInfo)
    }

    /**
     * Delegates to the repository's metadata support check for this detail.
     */
    fun isTMDbAttributionUsed(detail: Detail): Boolean {
        return repo.isMetadataApiSupported(detail)
    }

    data class UiState(
        val selectedStream: Stream = Stream.EMPTY_STREAM,
        val loadedStream: LoadedStream = LoadedStream.EMPTY,
        val hasMore: Boolean = false,
        val backdrop: Image = Image.EMPTY_IMAGE,
    )

    sealed class UiAction {
        data class Scroll(val scrollState: UiScrollState) : UiAction()
        data class Backdrop(val backdrop: Image) : UiAction()
    }

    sealed class UiScrollState {
        object Top : UiScrollState()
        object Middle : UiScrollState()
        object Bottom : UiScrollState()
    }

    sealed class LoadedStream {
        object EMPTY : LoadedStream() {
            override fun toString(): String {
                return "EMPTY"
            }
        }

        data class Payload(val loadedDetail: Detail) : LoadedStream() {
            override fun toString(): String {
                return "Payload (\$ ${loadedDetail.streamName})"
            }
        }

        /**
         * Holds the failed stream and its exception. As a data class, two Errors are equal only
         * when both fields are equal.
         */
        data class Error(
            private val selectedStream: Stream,
            private val e: StreamException,
        ) : LoadedStream()
    }
}
