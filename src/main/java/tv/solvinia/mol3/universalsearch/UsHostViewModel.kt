/*
 * Backs the universal search host screen by turning launch extras and incoming actions into a
 * single UiState stream. The first init block reads the screen, module, query, search and crumb
 * extras from SavedStateHandle, then builds three action streams (screen moves, searches, EPG
 * loading) from one shared action flow and combines them into state. Callers push actions through
 * accept, which emits into that flow. The EPG listener is registered after accept exists and is
 * unregistered in onCleared.
 */
package tv.solvinia.mol3.universalsearch

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber
import tv.solvinia.mol3.live.epg.AllEpgMgr
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.universalsearch.persistance.UsRepository

class UsHostViewModel(
    usRepository: UsRepository,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * The ids are the integers stored in the initial-screen extra; getScreenStateById throws for
     * any value other than 0 or 1, so a bad extra fails construction.
     */
    sealed class Screen(val id: Int) {
        object Prepare : Screen(0)
        object Result : Screen(1)

        companion object {
            fun getScreenStateById(id: Int): Screen {
                return when (id) {
                    0 -> Prepare
                    1 -> Result
                    else -> throw IllegalArgumentException("this screen state must not be supported: $id")
                }
            }
        }
    }

    data class UiState(
        val destination: Module = Module.default,
        val targetModules: List<Module> = listOf(*Module.values()),
        val isQueryAllowed: Boolean = true,
        val initialScreen: Screen = Screen.Prepare,
        val currentScreen: Screen = Screen.Prepare,
        val search: Searchable = Word("", Long.MIN_VALUE),
        val wordCrumbs: List<Searchable> = listOf(),
        val epgLoading: Boolean = false,
    )

    sealed class UiAction {
        data class Search(val search: Searchable) : UiAction()
        data class Move(val screen: Screen) : UiAction()
        data class EpgLoad(val loadState: EpgLoadState) : UiAction()
    }

    sealed class EpgLoadState {
        object Idle : EpgLoadState()
        object Loading : EpgLoadState()
    }

    val state: StateFlow<UiState>
    val accept: (UiAction) -> Unit

    init {
        // Has no replay or buffer, so an action emitted before state has a collector reaches no
        // one and is lost.
        val actionStateFlow = MutableSharedFlow<UiAction>()

        val initialScreenState = Screen.getScreenStateById(
            savedStateHandle.get<Int>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SCREEN") ?: Screen.Prepare.id
        )

        val destination = Module.findModuleById(
            savedStateHandle.get<Int>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_MODULE_ID") ?: Module.default.moduleId
        )

        // Without this extra every module id is targeted, and each id is resolved through
        // findModuleById.
        val targetModuleIds = savedStateHandle.get<IntArray>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_CONTAINS_MODULE_ID") ?: Module.moduleIds
        val targetModules = targetModuleIds.map { Module.findModuleById(it) }

        val isQueryAllowed = savedStateHandle.get<Boolean>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_QUERY_ALLOWED") ?: true

        val initialSearch = savedStateHandle.get<Searchable>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SEARCH") ?: Word("", Long.MIN_VALUE)

        // Entries that are not Searchable are dropped rather than failing.
        val wordCrumbs = (savedStateHandle.get<Array<Parcelable>>("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_WORD_CRUMBS") ?: emptyArray())
            .filterIsInstance(Searchable::class.java)

        // distinctUntilChanged sits upstream of onStart, so it never sees the seed. A first Move
        // equal to the initial screen still passes, yielding an equal UiState.
        val screenAction = actionStateFlow
            .filterIsInstance<UiAction.Move>()
            .distinctUntilChanged()
            .onStart { emit(UiAction.Move(initialScreenState)) }
            .map {
                Timber.d("onUniversalSearchScreenStateChanged: ${it.screen}")
                it.screen
            }

        // The seed also goes through map, so a persistent initial Word is inserted into the
        // repository as soon as state starts collecting.
        val searchableAction = actionStateFlow
            .filterIsInstance<UiAction.Search>()
            .distinctUntilChanged()
            .onStart { emit(UiAction.Search(initialSearch)) }
            .map {
                Timber.d("onUniversalSearchWordStateChanged: ${it.search}")
                it.search.also { previousSearch ->
                    if (previousSearch is Word && previousSearch.isPersistent) {
                        usRepository.insert(previousSearch)
                    }
                }
            }

        // The seed reads the manager's current flag, so a load already running when the screen
        // opens shows as loading; Loading maps to true and Idle to false.
        val epgLoadAction = actionStateFlow
            .filterIsInstance<UiAction.EpgLoad>()
            .distinctUntilChanged()
            .onStart { emit(UiAction.EpgLoad(if (EpgMgrGetter.getAll().isEpgAllUpdating) EpgLoadState.Loading else EpgLoadState.Idle)) }
            .map { it.loadState is EpgLoadState.Loading }

        // combine emits only after all three streams have a value, and the onStart seeds give it
        // one at once. Lazily starts on the first subscriber and never stops; until then the
        // stateIn default is exposed.
        state = combine(screenAction, searchableAction, epgLoadAction) { screen, search, epgLoadState ->
            UiState(destination, targetModules, isQueryAllowed, initialScreenState, screen, search, wordCrumbs, epgLoadState)
        }.stateIn(viewModelScope, SharingStarted.Lazily, UiState(destination, targetModules, isQueryAllowed, initialScreenState, wordCrumbs = wordCrumbs))

        // Each action launches its own coroutine in viewModelScope, so actions sent after the
        // scope is cancelled are not delivered.
        accept = { action -> viewModelScope.launch { actionStateFlow.emit(action) } }
    }

    private val epgListener = object : AllEpgMgr.OnEpgAllListener {
        override fun onStarted(size: Int) {
            accept.invoke(UiAction.EpgLoad(EpgLoadState.Loading))
        }

        override fun onEnded() {
            accept.invoke(UiAction.EpgLoad(EpgLoadState.Idle))
        }
    }

    /**
     * This runs after the first init block and the epgListener initializer, so accept is already
     * assigned when a callback arrives.
     */
    init {
        EpgMgrGetter.getAll().registerListener(epgListener)
    }

    /**
     * Unregistering stops EPG callbacks from reaching this cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        EpgMgrGetter.getAll().unregisterListener(epgListener)
    }

    companion object {
    }
}
