/*
 * Builds one dashboard screen state for a single stream type from a StreamRepository and an
 * ExternalPlayerManager. User actions are sent through accept into a shared action flow.
 * filterIsInstance splits that flow into category, stream and option selections. The category
 * selection is deduplicated and shared with a replay of one, and through flatMapLatest it drives
 * the stream selection, the option selection, paged stream loading and the sort/filter option
 * lists, so picking a new category resets all of them. uiState and optionState combine these flows
 * lazily in viewModelScope. Initial selections come from SavedStateHandle keys, and companion
 * helpers check that loaded results belong to the current selections.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted.Companion.Lazily
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.real.R.drawable.selectable_ic_collections_bookmark
import tv.solvinia.mol3.real.R.drawable.selectable_ic_filter
import tv.solvinia.mol3.real.R.drawable.selectable_ic_history
import tv.solvinia.mol3.real.R.drawable.selectable_ic_search
import tv.solvinia.mol3.real.R.drawable.selectable_ic_sort
import tv.solvinia.mol3.real.R.drawable.selectable_ic_star_fill
import tv.solvinia.mol3.real.R.drawable.selectable_ic_thunder
import tv.solvinia.mol3.real.R.drawable.selector_ic_pin
import tv.solvinia.mol3.vod.core.combine
import tv.solvinia.mol3.vod.externalplayer.ExternalPlayerManager
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction.CategorySelection
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction.OptionSelection
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction.StreamSelection
import tv.solvinia.stream.R
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Option
import tv.solvinia.stream.model.OptionWrapper
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.StreamServer
import tv.solvinia.stream.model.source.OptionSource
import tv.solvinia.stream.model.wrapper.CategoryWrapper
import tv.solvinia.stream.repository.StreamRepository

/**
 * Callers push every user choice through accept and read uiState and optionState. The
 * SavedStateHandle supplies the stream type and an optional recent category and stream identifier.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class DashboardHostViewModel(
    internal val repo: StreamRepository,
    private val em: ExternalPlayerManager,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Every action sent through accept is a UiAction, and actionFlow is split by subtype. No
     * pipeline here filters actionFlow for LoadedCategory or LoadedStream, which are produced by
     * the loading flows instead.
     */
    sealed class UiAction {
        /**
         * EMPTY means no category is chosen, and each downstream flow maps it to an empty result
         * without touching the repository.
         */
        sealed class CategorySelection : UiAction() {
            object EMPTY : CategorySelection() {
                override fun toString(): String {
                    return "CategorySelection.EMPTY"
                }
            }

            /**
             * Equality compares only categoryState. distinctUntilChanged and isCategoryMatched
             * both rely on this, so re-sending an equal category is dropped.
             */
            data class Payload(val categoryState: CategoryState) : CategorySelection() {
                override fun toString(): String = "CategorySelection.Payload / $categoryState"
            }
        }

        sealed class StreamSelection : UiAction() {
            object EMPTY : StreamSelection() {
                override fun toString(): String {
                    return "StreamSelection.EMPTY"
                }
            }

            /**
             * breadcrumb is the category state in which the stream was picked. isChained compares
             * it with the loaded category's state.
             */
            data class Payload(val breadcrumb: CategoryState, val selection: Stream) :
                StreamSelection() {
                override fun toString(): String {
                    return "StreamSelection.Payload ($breadcrumb, ${selection.streamName})"
                }
            }
        }

        /**
         * Holds one sort and four filter slots, defaulting to Unset and EMPTY. It is also built
         * from a repository OptionSource when a category changes.
         */
        data class OptionSelection(
            val sort: Option.Sort = Option.Sort.Unset,
            val genre: Option.Filter.Payload = Option.Filter.Payload.EMPTY,
            val year: Option.Filter.Payload = Option.Filter.Payload.EMPTY,
            val letter: Option.Filter.Payload = Option.Filter.Payload.EMPTY,
            val hd: Option.Filter.Payload = Option.Filter.Payload.EMPTY
        ) : UiAction() {
            companion object {
                /**
                 * Returns a copy with only the slot matching newOption replaced. For example, a
                 * previous selection with sort S and genre G, merged with a Year payload Y, gives
                 * (S, G, Y, previous letter, previous hd). Any Option other than Sort or
                 * Filter.Payload throws IllegalArgumentException.
                 */
                fun build(prevSelection: OptionSelection, newOption: Option): OptionSelection {
                    return when (newOption) {
                        is Option.Sort -> buildBySort(prevSelection, newOption)
                        is Option.Filter.Payload -> buildByFilter(prevSelection, newOption)
                        else -> throw IllegalArgumentException("$newOption not supported")
                    }
                }

                private fun buildBySort(selection: OptionSelection, sort: Option.Sort) =
                    OptionSelection(
                        sort,
                        selection.genre,
                        selection.year,
                        selection.letter,
                        selection.hd
                    )

                /**
                 * The slot is chosen by payload.group. The Unset group has no slot, so it throws
                 * instead of producing a selection.
                 */
                private fun buildByFilter(
                    selection: OptionSelection,
                    payload: Option.Filter.Payload
                ) =
                    when (payload.group) {
                    is Option.Filter.Group.Genre -> OptionSelection(
                        selection.sort,
                        payload,
                        selection.year,
                        selection.letter,
                        selection.hd
                    )
                    is Option.Filter.Group.Year -> OptionSelection(
                        selection.sort,
                        selection.genre,
                        payload,
                        selection.letter,
                        selection.hd
                    )
                    is Option.Filter.Group.FirstLetter -> OptionSelection(
                        selection.sort,
                        selection.genre,
                        selection.year,
                        payload,
                        selection.hd
                    )
                    is Option.Filter.Group.HDOnly -> OptionSelection(
                        selection.sort,
                        selection.genre,
                        selection.year,
                        selection.letter,
                        payload
                    )
                    is Option.Filter.Group.Unset -> throw IllegalArgumentException("Unset Filter must not be called")
                }
            }
        }
    }

    /**
     * Result of loading a category, plus a per-instance parental acceptance flag that the UI can
     * flip through accept.
     */
    sealed class LoadedCategory(private val forceAccept: Boolean = false) : UiAction() {
        /**
         * tryEmit on a MutableStateFlow always succeeds and simply replaces the current value.
         */
        val accept = fun(it: Boolean) {
            acceptState.tryEmit(it)
        }

        /**
         * The flag is lazy so that it is first read after the subclass constructor has set
         * breadcrumb, which isRestricted needs. The start value is true unless the category is
         * parental, and forceAccept makes it true regardless.
         */
        val acceptState: MutableStateFlow<Boolean> by lazy {
            MutableStateFlow(!isRestricted() || forceAccept)
        }

        /**
         * Only a Payload whose breadcrumb holds a CategoryState.Payload with category.isParental
         * counts as restricted. Custom categories and EMPTY never do.
         */
        private fun isRestricted(): Boolean {
            return when(this) {
                is Payload -> {
                    when(breadcrumb.categoryState) {
                        is CategoryState.Payload -> breadcrumb.categoryState.payload.category.isParental
                        else -> false
                    }
                }
                else -> false
            }
        }

        fun isAccepted(): Boolean {
            return acceptState.value
        }

        object EMPTY : LoadedCategory() {
            override fun toString() = "LoadedCategory.EMPTY"
        }

        /**
         * loadedCategoryPayload is untyped because sources differ. Recent yields a
         * List<CategoryWrapper>, while Favorite, History, normal and Dummy categories yield
         * PagingData<Stream>.
         */
        data class Payload(
            val breadcrumb: UiAction.CategorySelection.Payload,
            val loadedCategoryPayload: Any,
            val forceAccept: Boolean
        ) : LoadedCategory(forceAccept) {
            override fun toString() = "LoadedCategory.Payload ($breadcrumb)"
        }
    }

    sealed class LoadedStream : UiAction() {
        object EMPTY : LoadedStream() {
            override fun toString(): String {
                return "LoadedStream.EMPTY"
            }
        }

        data class Payload(val breadcrumb: UiAction.StreamSelection.Payload, val loadedDetail: Detail) : LoadedStream() {
            override fun toString(): String {
                return "LoadedStream.Payload ($breadcrumb, ${loadedDetail.streamName})"
            }
        }

        /**
         * Keeps the selection that failed so that isStreamMatched can tie the error to the current
         * selection.
         */
        data class Error(
            val breadcrumb: UiAction.StreamSelection,
            val e: StreamException
        ) : LoadedStream()
    }

    /**
     * The snapshot emitted by uiState. Only streamType lacks a default, because the initial state
     * is built from it alone.
     */
    data class UiState(
        val servers: List<ServerState> = emptyList(),
        val categories: List<CategoryState> = emptyList(),
        val streamType: StreamType,
        val categorySelection: UiAction.CategorySelection = UiAction.CategorySelection.EMPTY,
        val loadedCategory: LoadedCategory = LoadedCategory.EMPTY,
        val streamSelection: UiAction.StreamSelection = UiAction.StreamSelection.EMPTY,
        val loadedStream: LoadedStream = LoadedStream.EMPTY,
        val optionSelection: UiAction.OptionSelection = OptionSelection()
    )

    /**
     * Sort and filter choices for the category in breadcrumb. Both lists are empty until the
     * repository answers, and for any non-Payload category.
     */
    data class OptionState(
        val breadcrumb: CategoryState = CategoryState.EMPTY,
        val sortOptions: List<OptionWrapper> = emptyList(),
        val filterOptions: List<OptionWrapper> = emptyList()
    )

    /**
     * icon and title are drawable and string resource ids for the option menu entries.
     */
    sealed class UiOption(val icon: Int, val title: Int) {
        object Search : UiOption(selectable_ic_search, R.string.search)
        data class Sort(val sort: Option.Sort = Option.Sort.Unset) :
            UiOption(selectable_ic_sort, R.string.sorting)

        data class Filter(
            val genre: Option.Filter.Payload = Option.Filter.Payload.EMPTY,
            val year: Option.Filter.Payload = Option.Filter.Payload.EMPTY,
            val letter: Option.Filter.Payload = Option.Filter.Payload.EMPTY,
            val hd: Option.Filter.Payload = Option.Filter.Payload.EMPTY
        ) :
            UiOption(selectable_ic_filter, R.string.filters)
    }

    /**
     * The server list holds MyGroup first, then one Payload per server that has at least one
     * category.
     */
    sealed class ServerState {
        sealed class Custom(
            @DrawableRes
            val iconResId: Int,
            @StringRes
            val titleResId: Int,
            val startCategory: CategoryState.Custom = CategoryState.Custom.Favorite
        ) : ServerState() {
            object MyGroup : Custom(
                selectable_ic_collections_bookmark,
                R.string.my_groups
            )
        }

        data class Payload(val server: StreamServer) : ServerState()
    }

    /**
     * A value of -1 for iconResId or titleResId means no resource. Header sets title instead of
     * titleResId for server sections.
     */
    sealed class CategoryState(
        @DrawableRes
        val iconResId: Int = -1,
        @StringRes
        open val titleResId: Int = -1,
        open val title: String = ""
    ) {
        object EMPTY : CategoryState()
        /**
         * server is null for the "my groups" header, which uses titleResId. Server headers carry
         * the server and its name as title.
         */
        data class Header(
            val server: StreamServer? = null,
            override val titleResId: Int = -1,
            override val title: String = ""
        ) : CategoryState(titleResId = titleResId, title = title)

        /**
         * id is the key passed to repo custom-stream lookups and matched against the
         * recent-category extra.
         */
        sealed class Custom(
            val id: String,
            @DrawableRes
            iconResId: Int,
            @StringRes
            titleResId: Int
        ) : CategoryState(iconResId, titleResId) {
            override fun toString(): String {
                return when (this) {
                    is Recent -> "Recent"
                    is Favorite -> "Favorite"
                    is History -> "History"
                    is Dummy -> "Dummy"
                }
            }

            object Recent : Custom(
                "recent",
                selectable_ic_thunder,
                tv.solvinia.mol3.live.R.string.newly_added
            )

            object Favorite : Custom(
                "favorite",
                selectable_ic_star_fill,
                R.string.favorite
            )

            object History : Custom(
                "history",
                selectable_ic_history,
                R.string.history
            )

            /**
             * Placeholder listed under a server with no visible normal categories. Selecting it
             * loads an empty PagingData.
             */
            data class Dummy(val server: StreamServer) :
                Custom("dummy", -1, R.string.see_no_evil_monkey)
        }

        /**
         * Wraps a repository category. Pinned ones show the pin icon, and Normal ones use -1 for
         * no icon.
         */
        sealed class Payload(
            @DrawableRes
            iconResId: Int = -1,
            open val payload: CategoryWrapper
        ) : CategoryState(iconResId) {
            data class Pinned(override val payload: CategoryWrapper) :
                Payload(selector_ic_pin, payload) {
                override fun toString(): String = "Pinned / ${payload.category.categoryName}"
            }

            data class Normal(override val payload: CategoryWrapper) :
                Payload(-1, payload) {
                override fun toString(): String = "Normal / ${payload.category.categoryName}"
            }
        }
    }

    /**
     * Read once at construction. A missing extra falls back to the Movie key.
     */
    val streamType = StreamType.from(
        savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE") ?: StreamType.Movie.key
    )
    /**
     * Nothing in this class emits into this shared flow, so each collection yields only the
     * onStart list built from repo.servers.
     */
    private val serverFlow = MutableSharedFlow<List<ServerState>>()
        .onStart {
            emit(generateServer(repo.servers))
        }
    /**
     * Likewise, each collection emits only the category list loaded for streamType at that moment.
     */
    private val categoriesFlow = MutableSharedFlow<List<CategoryState>>()
        .onStart {
            emit(generateCategory(repo.getCategories(streamType)))
        }
    /**
     * Default MutableSharedFlow settings mean no replay, so an action emitted while nothing
     * collects it is not kept for later collectors.
     */
    private val actionFlow = MutableSharedFlow<UiAction>()
    /**
     * Computed from saved state during construction, before any flow is collected.
     */
    private val initialCategorySelection = getInitialCategorySelection()
    /**
     * distinctUntilChanged sits before onStart, so the initial selection bypasses it. A first
     * action equal to the initial selection therefore still passes through once.
     */
    private val categorySelections =
        actionFlow.filterIsInstance<CategorySelection>()
            .distinctUntilChanged()
            .onStart {
                emit(initialCategorySelection)
            }
    /**
     * Started by the first subscriber and kept alive for the ViewModel's lifetime. The replay of 1
     * gives each later subscriber (stream, option, loading and option-list flows) the current
     * category immediately.
     */
    private val sharedCategorySelections = categorySelections
        .shareIn(viewModelScope, Lazily, 1)
    /**
     * Each new category restarts this flow, which emits the initial stream selection for that
     * category and then relays StreamSelection actions. Changing the category therefore drops the
     * previous stream choice.
     */
    private val streamSelectionFlow = sharedCategorySelections.flatMapLatest {
        actionFlow.filterIsInstance<StreamSelection>()
            .onStart {
                emit(getInitialStreamSelection(it))
            }
    }
    /**
     * Each new category restarts the option selection from that category's defaults, then follows
     * OptionSelection actions until the next category change.
     */
    private val optionSelectionFlow = sharedCategorySelections.flatMapLatest {
        actionFlow.filterIsInstance<OptionSelection>()
            .onStart {
                emit(getDefaultOptionSelection(it))
            }
    }
    /**
     * Any change to the category or the options cancels the running load through flatMapLatest.
     * Only StreamException.Terminate triggers a retry, which resubscribes upstream and replays the
     * latest category. Other errors propagate.
     */
    private val loadedCategoryFlow = sharedCategorySelections.combine(
        optionSelectionFlow,
        ::Pair
    ).flatMapLatest {
        transformCategoryToStreamPagingFlow(streamType, it.first, it.second)
    }.retryWhen { cause, _ ->
        cause is StreamException.Terminate
    }
        .onStart {
            // Gives uiState a value for this slot before the first category load emits.
            emit(LoadedCategory.EMPTY)
        }
    /**
     * An EMPTY selection maps to LoadedStream.EMPTY. A Payload is loaded by loadStreamSelection
     * into this flow's collector, and a new selection cancels the previous load.
     */
    private val loadedStreamFlow = streamSelectionFlow.flatMapLatest { selection ->
        when (selection) {
            is StreamSelection.EMPTY -> flowOf<LoadedStream>(LoadedStream.EMPTY)
            is StreamSelection.Payload -> flow { loadStreamSelection(this, selection) }
        }.catch { error ->
            if (error !is StreamException) throw error
            // Only StreamException is turned into an Error carrying the selection. Any other
            // throwable is rethrown above.
            emit(LoadedStream.Error(selection, error))
        }
    }.onStart {
        emit(LoadedStream.EMPTY)
    }
    /**
     * Merges the seven flows into one UiState, shared lazily with an initial state that holds only
     * the stream type.
     */
    val uiState = combine(
        serverFlow,
        categoriesFlow,
        sharedCategorySelections,
        loadedCategoryFlow,
        streamSelectionFlow,
        loadedStreamFlow,
        optionSelectionFlow,
    ) { servers, categories, categorySelection, loadedCategory, streamSelection, loadedStream, optSelection ->
        UiState(
            servers,
            categories,
            streamType,
            categorySelection,
            loadedCategory,
            streamSelection,
            loadedStream,
            optSelection
        )
    }.stateIn(
        viewModelScope,
        Lazily,
        UiState(streamType = streamType)
    )

    /**
     * Sort options ignore the category's server id; only filter options use it.
     */
    private val sortOptionFlow = sharedCategorySelections.transformCategoryToOptionFlow { protocol, type, _ ->
        repo.getSortOption(protocol, type)
    }.filterIsInstance<List<OptionWrapper>>()
    /**
     * Filter options are fetched per category identifier, including its server id.
     */
    private val filterOptionFlow = sharedCategorySelections.transformCategoryToOptionFlow { protocol, type, serverId ->
        repo.getFilterOption(protocol, type, serverId)
    }.filterIsInstance<List<OptionWrapper>>()

    /**
     * breadcrumb follows the category selection, and the option lists start empty, so this state
     * can emit before the repository replies.
     */
    val optionState = combine(
        sharedCategorySelections,
        sortOptionFlow,
        filterOptionFlow,
    ) {categorySelection, sortOptions, filterOptions ->
        OptionState(
            when (categorySelection) {
                is CategorySelection.EMPTY -> CategoryState.EMPTY
                is CategorySelection.Payload -> categorySelection.categoryState
            },
            sortOptions,
            filterOptions
        )
    }.stateIn(
        viewModelScope,
        Lazily,
        OptionState()
    )

    /**
     * Launches one coroutine per action in viewModelScope, so callers need not suspend.
     */
    val accept: (UiAction) -> Unit = { action: UiAction ->
        viewModelScope.launch {
            actionFlow.emit(action)
        }
    }

    /**
     * Picks the data source for a category. Options apply only to CategoryState.Payload. Recent
     * emits the full category list once. Favorite and History page streams by the custom id. Dummy
     * is an empty page set. Header and EMPTY states throw.
     */
    private suspend fun transformCategoryToStreamPagingFlow(
        type: StreamType,
        selection: CategorySelection,
        optionSelection: OptionSelection
    ): Flow<LoadedCategory> {
        val source = when (selection) {
            is CategorySelection.EMPTY -> return flowOf(LoadedCategory.EMPTY)
            is CategorySelection.Payload -> when (val categoryState = selection.categoryState) {
                is CategoryState.Custom.Recent -> flow<Any> {
                    emit(getRecentCategories())
                }
                is CategoryState.Custom.Favorite -> repo.getStreamFlowOnCustom(
                    type,
                    categoryState.id
                ).cachedInOwnScope()
                is CategoryState.Custom.History ->
                    repo.getStreamFlowOnCustom(
                        type,
                        categoryState.id
                    ).map {
                        it
                    }.cachedInOwnScope()
                is CategoryState.Payload -> repo.getStreamFlowBy(
                    categoryState.payload,
                    OptionSource(
                        optionSelection.sort,
                        optionSelection.genre,
                        optionSelection.year,
                        optionSelection.letter,
                        optionSelection.hd
                    )
                ).cachedInOwnScope()
                is CategoryState.Custom.Dummy -> flowOf(PagingData.empty<Stream>())
                else -> {
                    throw kotlin.IllegalArgumentException("this category state can not called: $categoryState")
                }
            }
        }
        // Each emission builds a new LoadedCategory whose accept flag starts fresh, so an earlier
        // accept answer is not carried into a reloaded page set.
        return source.map {
            // The parental-lock preference is read on each emission and its negation is passed as
            // forceAccept. A parental category therefore starts accepted whenever
            // isParentalLocked() returns false.
            LoadedCategory.Payload(selection, it, !isAdultLocked())
        }
    }

    /**
     * Pages one given category outside the selection pipeline. distinctUntilChanged restarts
     * paging only when the option selection in uiState actually changes, not on other uiState
     * updates.
     */
    fun getStreamFlowBy(categoryWrapper: CategoryWrapper): Flow<PagingData<Stream>> {
        return uiState.map {
            it.optionSelection
        }.distinctUntilChanged().flatMapLatest {
            repo.getStreamFlowBy(
                categoryWrapper,
                OptionSource(
                    it.sort,
                    it.genre,
                    it.year,
                    it.letter,
                    it.hd
                )
            ).cachedInOwnScope()
        }
    }

    /**
     * Caches the pages in a scope of their own that ends when this collection ends, so a later
     * category or option selection doesn't leave the old paging pipeline running until the
     * ViewModel is cleared.
     */
    internal fun <T : Any> Flow<PagingData<T>>.cachedInOwnScope(): Flow<PagingData<T>> = flow {
        // A child of the ViewModel's job, so clearing the ViewModel also cancels the cache. The
        // finally block cancels it as soon as this collection ends or is cancelled by
        // flatMapLatest.
        val cacheJob = Job(viewModelScope.coroutineContext[Job])
        try {
            emitAll(cachedIn(CoroutineScope(viewModelScope.coroutineContext + cacheJob)))
        } finally {
            cacheJob.cancel()
        }
    }

    /**
     * Custom categories use the repository's general default, a Payload category uses the default
     * for its identifier, and EMPTY and Header use an empty OptionSource.
     */
    private suspend fun getDefaultOptionSelection(selection: CategorySelection): OptionSelection {
        val optionSource = when (selection) {
            is CategorySelection.EMPTY -> OptionSource()
            is CategorySelection.Payload -> when (val state = selection.categoryState) {
                is CategoryState.Custom -> repo.getDefaultOptionSource()
                is CategoryState.Payload -> repo.getDefaultOptionSource(state.payload.category.identifier)
                is CategoryState.EMPTY,
                is CategoryState.Header -> OptionSource()
            }
        }

        return OptionSelection(
            optionSource.sort,
            optionSource.genre,
            optionSource.year,
            optionSource.letter,
            optionSource.hd
        )
    }

    /**
     * Only CategoryState.Payload queries the repository, passing the identifier's protocol, stream
     * type and server id. Every other selection yields an empty list. onStart emits an empty list
     * first, so optionState can combine before the query returns.
     */
    private fun Flow<CategorySelection>.transformCategoryToOptionFlow(transform: suspend (Protocol, StreamType, Int) -> List<OptionWrapper>): Flow<List<OptionWrapper>> =
        flatMapLatest {
            when (it) {
                is CategorySelection.EMPTY -> flowOf(emptyList<OptionWrapper>())
                is CategorySelection.Payload -> when (val categoryState = it.categoryState) {
                    is CategoryState.Payload -> flow {
                        val source = transform(categoryState.payload.category.identifier.protocol, categoryState.payload.category.identifier.streamType, categoryState.payload.category.identifier.serverId)
                        emit(source)
                    }
                    else -> flowOf(emptyList<OptionWrapper>())
                }
            }
        }.onStart {
            emit(emptyList())
        }

    /**
     * The stream type extra is dropped from saved state when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        if (savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")) {
            savedStateHandle.remove<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")
        }
    }
    /**
     * MyGroup always comes first. A server is added only if some category from
     * repo.getCategories(streamType) has its serverId. For example, servers with ids 1 and 2 but
     * categories only on 1 give [MyGroup, Payload(server 1)].
     */
    private suspend fun generateServer(servers: List<StreamServer>): List<ServerState> {
        val result = mutableListOf<ServerState>()
        result.add(ServerState.Custom.MyGroup)

        return repo.getCategories(streamType).let { categories ->
            servers.forEach { server ->
                val isValid = categories.any {
                    it.category.identifier.serverId == server.identifier.serverId
                }
                if (isValid) {
                    result.add(ServerState.Payload(server))
                }
            }
            result
        }
    }

    /**
     * Order: "my groups" header, Favorite, History, Recent, all pinned categories, then for each
     * server in repo.servers order a header followed by its normal categories, or a Dummy if it
     * has none. A null serverName gives an empty header title.
     */
    private fun generateCategory(categories: List<CategoryWrapper>): List<CategoryState> {
        val result = mutableListOf<CategoryState>()

        result.add(
            CategoryState.Header(
                null,
                R.string.my_groups
            )
        )
        result.addAll(getCustomCategories())

        val pinned = getPinnedCategories(categories)
        if (pinned.isNotEmpty()) {
            result.addAll(pinned)
        }

        val normal = getNormalCategories(categories)
        repo.servers.forEach { server ->
            val sub = normal.filter { it.payload.category.identifier.serverId == server.identifier.serverId }
            result.add(
                CategoryState.Header(
                    server,
                    title = server.serverName ?: ""
                )
            )

            if (sub.isNotEmpty()) {
                result.addAll(sub)
            } else {
                result.add(CategoryState.Custom.Dummy(server))
            }
        }

        return result
    }

    /**
     * Reads the stream type from saved state on each call, on the IO dispatcher, rather than using
     * the streamType property.
     */
    private suspend fun getRecentCategories(): List<CategoryWrapper> {
        return withContext(Dispatchers.IO) {
            val streamType = StreamType.from(
                savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")
                    ?: StreamType.Movie.key
            )
            repo.getAllCategories(streamType)
        }
    }

    private fun getCustomCategories(): List<CategoryState.Custom> = listOf(
        CategoryState.Custom.Favorite,
        CategoryState.Custom.History,
        CategoryState.Custom.Recent
    )

    /**
     * Keeps visible pinned categories from all servers, sorted ascending by pinnedPosition.
     */
    private fun getPinnedCategories(categories: List<CategoryWrapper>): List<CategoryState.Payload.Pinned> {
        return categories.filter {
            it.isPinned && it.isVisible
        }.sortedBy { it.pinnedPosition }.map { CategoryState.Payload.Pinned(it) }
    }

    /**
     * Keeps visible, unpinned categories and excludes those with isAll set.
     */
    private fun getNormalCategories(categories: List<CategoryWrapper>): List<CategoryState.Payload.Normal> {
        return categories.filter {
            !it.isPinned &&
                    it.isVisible &&
                    it.category.isAll.not()
        }.map { CategoryState.Payload.Normal(it) }
    }

    /**
     * Intent 로 전달 되었던 카테고리값(recent)을 가지고 처리한다.
     */
    private fun getInitialCategorySelection(): CategorySelection {
        // Only the Favorite and History ids are recognised. Any other value, including Recent's id
        // or a missing extra, gives CategorySelection.EMPTY.
        val found = when (savedStateHandle.get<String?>("tv.solvinia.mol3.extra.EXTRA_RECENT_CATEGORY") ?: "") {
            CategoryState.Custom.Favorite.id -> CategoryState.Custom.Favorite
            CategoryState.Custom.History.id -> CategoryState.Custom.History
            else -> CategoryState.EMPTY
        }

        return if (found != CategoryState.EMPTY) {
            CategorySelection.Payload(found)
        } else {
            CategorySelection.EMPTY
        }
    }

    /**
     * Intent 로 전달 되었던 streamId값(recentIdentifier)을 가지고 처리한다.
     */
    private suspend fun getInitialStreamSelection(category: CategorySelection): StreamSelection {
        // Without a recent identifier no repository lookup happens.
        val recentIdentifier = savedStateHandle.get<String?>("tv.solvinia.mol3.extra.EXTRA_RECENT_IDENTIFIER") ?: ""
        if (recentIdentifier.isEmpty()) {
            return StreamSelection.EMPTY
        }
        return when (category) {
            is CategorySelection.EMPTY -> StreamSelection.EMPTY
            is CategorySelection.Payload -> {
                // The stream is looked up only under a Custom category, by its id. A null result
                // from the repository falls back to EMPTY.
                val streamId = Identifier.deserialize(recentIdentifier)
                when (val breadcrumb = category.categoryState) {
                    is CategoryState.Custom -> {
                        repo.getStreamByIdentifier(breadcrumb.id, streamId)?.let {
                            StreamSelection.Payload(breadcrumb, it)
                        } ?: StreamSelection.EMPTY
                    }
                    else -> StreamSelection.EMPTY
                }
            }
        }
    }

    suspend fun getFilterPayload(
        payload: CategoryState.Payload,
        group: Option.Filter.Group
    ): List<Option.Filter.Payload> {
        return repo.getFilterPayload(payload.payload.category.identifier, group)
    }

    fun getExternalPlayer(): ResolveInfo? {
        return em.getExternalPlayer()
    }

    fun loadAppIcon(resolveInfo: ResolveInfo): Drawable? {
        return em.loadAppIcon(resolveInfo)
    }

    fun isTMDbAttributionUsed(detail: Detail): Boolean {
        return repo.isMetadataApiSupported(detail)
    }

    suspend fun deleteHistoriesByStreamType(type: StreamType) {
        repo.deleteHistoriesByStreamType(type)
    }

    /**
     * Reads the parental-lock preference at call time, so each category emission sees the current
     * setting.
     */
    internal fun isAdultLocked(): Boolean {
        return PrefMgr.Settings.Parental.isParentalLocked
    }

    /**
     * Because the flows update at different moments, these helpers tell whether the loaded data in
     * a UiState belongs to its current selections.
     */
    companion object {
        /**
         * Returns false whenever either side is EMPTY. The loaded breadcrumb is the
         * CategorySelection.Payload that produced it, so equality comes down to categoryState.
         */
        fun UiState.isCategoryMatched(): Boolean {
            return if (loadedCategory is LoadedCategory.Payload && categorySelection is CategorySelection.Payload) {
                categorySelection == loadedCategory.breadcrumb
            } else false
        }

        /**
         * True when the selected stream was picked inside the category that is currently loaded.
         */
        fun UiState.isChained(): Boolean {
            return if (loadedCategory is LoadedCategory.Payload && streamSelection is StreamSelection.Payload) {
                loadedCategory.breadcrumb.categoryState == streamSelection.breadcrumb
            } else false
        }

        /**
         * Both a successful load and an Error count as matched when they carry the current stream
         * selection.
         */
        fun UiState.isStreamMatched(): Boolean {
            return if (streamSelection is StreamSelection.Payload) {
                when (loadedStream) {
                    is LoadedStream.Payload -> streamSelection == loadedStream.breadcrumb
                    is LoadedStream.Error -> streamSelection == loadedStream.breadcrumb
                    else -> false
                }
            } else false
        }

        fun UiState.isAllMatched(): Boolean {
            return (isCategoryMatched() and isChained()) and isStreamMatched()
        }

        /**
         * The extension and plain forms would compile to the same JVM signature taking a UiState,
         * so these get distinct JVM names.
         */
        @JvmName("isCategoryMatchedOf")
        fun isCategoryMatched(state: UiState): Boolean = state.isCategoryMatched()

        @JvmName("isChainedOf")
        fun isChained(state: UiState): Boolean = state.isChained()

        @JvmName("isAllMatchedOf")
        fun isAllMatched(state: UiState): Boolean = state.isAllMatched()

    }

}
