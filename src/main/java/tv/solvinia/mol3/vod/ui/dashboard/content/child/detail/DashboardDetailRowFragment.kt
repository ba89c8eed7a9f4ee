/*
 * Fills a Leanback row list with the detail screen for one stream, and reacts to focus and clicks
 * on its cards. subscriptDetailState follows the host view model's match state and loaded stream,
 * and hands each value to handleLoadedStream. handleLoading adds the shimmer row.
 * handleLoadFailure reports the failure and leaves. handleLoadSucceed builds the action, history,
 * trailer, cast, media, recommendation and attribution rows through addListRowIfNeeded, which puts
 * the action row where the shimmer was. onRowClicked routes clicks by row id to playback, quality
 * or series navigation, external players, trailer players, universal search or favorite toggling.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import java.util.WeakHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.setting.trailer.TrailerPlayer
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.NonWord
import tv.solvinia.mol3.vod.core.findRootNavHostController
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.recordFavorite
import tv.solvinia.mol3.vod.core.startExternalPlayer
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragmentDirections
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.ActionCardPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.CastCardPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.HistoryPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.MediaCardPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.RecommendationCardPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.TrailerCardPresenter
import tv.solvinia.stream.R
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.WeakStream

/**
 * Hilt injects this fragment, so it must be hosted by a Hilt-enabled activity.
 */
@AndroidEntryPoint
class DashboardDetailRowFragment : DashboardDetailBaseRowFragment() {
    /**
     * Fixed to the Detail state for every instance of this fragment.
     */
    override val contentState: DashboardContentHostViewModel.UiScreenState
        get() = DashboardContentHostViewModel.UiScreenState.Detail

    override val primaryFocusedViewId: Int
        get() = View.NO_ID

    // The latest bind job per action card holder (LoadSucceedCallback).
    internal val actionBindJobs = WeakHashMap<Any, Job>()

    /**
     * Each call builds a new root adapter whose presenter selector picks a presenter per row. Rows
     * are later found in it by the ids defined on DashboardDetailRowPresenterSelector.
     */
    override fun getRowAdapter(): ArrayObjectAdapter {
        return ArrayObjectAdapter(
            DashboardDetailRowPresenterSelector(resources),
        )
    }

    override fun onInitialNextFocusId() {
        // no-op
    }

    /**
     * Only the media row reacts to selection. Moving onto an Image card makes it the backdrop;
     * other rows and non-Image items are ignored.
     */
    override fun onRowSelected(
        row: Row,
        selectedItem: Any?,
    ) {
        // media row
        if (row.id == DashboardDetailRowPresenterSelector.ID_MEDIA_ROW) {
            if (selectedItem is Image) {
                setBackdrop(selectedItem)
            }
        }
    }

    /**
     * Dispatches by row id, and each branch also checks the item's type, so an item of an
     * unexpected type in a known row does nothing.
     */
    override fun onRowClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Row,
    ) {
        when (row.id) {
            DashboardDetailRowPresenterSelector.ID_ACTION_ROW -> {
                if (item is ActionCardPresenter.Action && itemViewHolder is ActionCardPresenter.OverviewActionViewHolder) {
                    // handleAction suspends, so it runs in the fragment's lifecycleScope, which is
                    // cancelled when the fragment is destroyed rather than when only its view is.
                    lifecycleScope.launch {
                        handleAction(itemViewHolder, item)
                    }
                }
            }

            DashboardDetailRowPresenterSelector.ID_TRAILER_ROW -> {
                if (item is String) {
                    // The trailer player from settings is used only if the package manager reports
                    // its app as installed; otherwise DEFAULT_TRAILER_PLAYER plays it. The card
                    // item itself is the video id string.
                    val player =
                        PrefMgr.Settings.playerTrailerPlayer.let {
                            val pm = requireContext().packageManager
                            if (it.isAppInstalled(pm)) {
                                it
                            } else {
                                TrailerPlayer.DEFAULT_TRAILER_PLAYER
                            }
                        }
                    player.startTrailer(context = requireContext(), videoId = item)
                }
            }

            DashboardDetailRowPresenterSelector.ID_CAST_ROW -> {
                if (item is Person) {
                    handleCastClicked(item)
                }
            }

            DashboardDetailRowPresenterSelector.ID_RECOMMENDATION_ROW -> {
                if (item is WeakStream) {
                    handleRecommendationClicked(item)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The collection is started before the base class builds the view. Because it is launched
        // on viewLifecycleOwner, it follows the view's lifecycle, not the fragment's.
        subscriptDetailState()
        return super
            .onCreateView(
                inflater,
                container,
                savedInstanceState,
            )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Left points at the container's own id, while up, down and right are NO_ID and are left
        // to the framework's default focus search.
        with(binding.dashboardRowContainer) {
            nextFocusUpId = View.NO_ID
            nextFocusDownId = View.NO_ID

            nextFocusLeftId = this.id
            nextFocusRightId = View.NO_ID
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns false when there is nothing to navigate up to.
        return findNavController().navigateUp()
    }

    /**
     * flatMapLatest cancels the previous inner flow whenever isAllMatched changes. collectLatest
     * cancels a still-running handleLoadedStream when a newer value arrives, so a slow build for
     * an old stream does not complete after a newer one starts. distinctUntilChanged on both flows
     * keeps equal repeated values from rebuilding the rows.
     */
    private fun subscriptDetailState(): Job =
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            val loadedStreamFlow = dashboardHostViewModel.uiState.loadedStream.distinctUntilChanged()
            // While the selection and the loaded stream do not all match, EMPTY is emitted so the
            // shimmer shows. Once they match, flatMapLatest switches to the distinct loaded streams
            // and drops the earlier inner flow.
            dashboardHostViewModel.uiState.isAllMatched
                .distinctUntilChanged()
                .flatMapLatest { matched -> flow { loadedStreams(matched, loadedStreamFlow) } }
                .collectLatest { loadedStream -> handleLoadedStream(loadedStream) }
        }

    /**
     * Appends the shimmer row at the end. handleLoadSucceed passes it as removePlaceHolderRowWith,
     * so the action row later takes its position.
     */
    internal fun handleLoading() {
        (adapter as ArrayObjectAdapter).add(rowShimmer)
    }

    internal suspend fun handleLoadFailure() {
        // Waits 700 ms before the toast and the navigation. If the calling coroutine is cancelled
        // during the wait, neither the toast nor the navigation happens.
        delay(700L)
        Toast.makeText(requireContext(), R.string.fail_loading_vod_data, Toast.LENGTH_LONG).show()
        findNavController().navigateUp()
    }

    /**
     * Builds or refreshes the detail rows from one payload. The action row comes first so it can
     * take the shimmer row's position. Each other row not yet present is then placed by
     * addListRowIfNeeded's rules, in the order history, trailer, cast, media, recommendation, and
     * finally attribution.
     */
    internal suspend fun handleLoadSucceed(loadedDetailStream: DashboardHostViewModel.LoadedStream.Payload) {
        val detail = loadedDetailStream.loadedDetail
        val arrayObjectAdapter = adapter as ArrayObjectAdapter

        val actions = buildActions(detail)
        // True when the shown action row already holds exactly these actions, so replaceRow is set
        // only when they changed. With no action row present it is also true, but the row is still
        // added because isRowAttached is then false.
        val isActionRowContained =
            containItems(
                arrayObjectAdapter,
                DashboardDetailRowPresenterSelector.ID_ACTION_ROW,
                actions,
            )
        addListRowIfNeeded(
            adapter = arrayObjectAdapter,
            rowId = DashboardDetailRowPresenterSelector.ID_ACTION_ROW,
            clientOwnerPresenter =
                ActionCardPresenter { holder, action ->
                    detail.backdrops?.firstOrNull()?.let { backdrop -> setBackdrop(backdrop) }
                    // On each bind of an action card, the detail's first backdrop (if any) is set
                    // first. Then the holder and action go to a new LoadSucceedCallback built for
                    // this fragment and detail.
                    LoadSucceedCallback(this, detail)(holder, action)
                },
            items = actions,
            removePlaceHolderRowWith = rowShimmer,
            replaceRow = !isActionRowContained,
        )

        val externalPlayer = dashboardHostViewModel.getExternalPlayer()
        val history = detail.getHistory()
        // The history row always has exactly one item, so it is never skipped as empty. The item
        // is Disabled when an external player is set or the history cannot be resumed, and
        // Enabled(history) otherwise.
        val historyList =
            listOf(
                if (externalPlayer != null) {
                    HistoryPresenter.State.Disabled
                } else {
                    if (history.canResumeHistory()) {
                        HistoryPresenter.State.Enabled(history)
                    } else {
                        HistoryPresenter.State.Disabled
                    }
                },
            )
        // As with the action row, the history row is rebuilt only when its single state differs,
        // by equals, from the shown one. For example, Disabled shown and Enabled(history) built
        // now triggers a replace.
        val isHistoryRowContained =
            containItems(
                arrayObjectAdapter,
                DashboardDetailRowPresenterSelector.ID_HISTORY_ROW,
                historyList,
            )
        addListRowIfNeeded(
            adapter = arrayObjectAdapter,
            rowId = DashboardDetailRowPresenterSelector.ID_HISTORY_ROW,
            clientOwnerPresenter = HistoryPresenter(),
            items = historyList,
            replaceRow = !isHistoryRowContained,
        )

        // Trailer, cast, media and recommendation rows keep replaceRow false, so once attached
        // they stay as first built for this view. A null or empty list adds no row, and each
        // header text comes from its string resource.
        addListRowIfNeeded(
            adapter = arrayObjectAdapter,
            rowId = DashboardDetailRowPresenterSelector.ID_TRAILER_ROW,
            clientOwnerPresenter = TrailerCardPresenter(),
            items = detail.youtube,
            headerLabel = R.string.trailer,
        )
        addListRowIfNeeded(
            adapter = arrayObjectAdapter,
            rowId = DashboardDetailRowPresenterSelector.ID_CAST_ROW,
            clientOwnerPresenter = CastCardPresenter(),
            items = detail.actors,
            headerLabel = R.string.cast,
        )
        // These Image items are the same objects onRowSelected turns into the backdrop when
        // focused.
        addListRowIfNeeded(
            adapter = arrayObjectAdapter,
            rowId = DashboardDetailRowPresenterSelector.ID_MEDIA_ROW,
            clientOwnerPresenter = MediaCardPresenter(),
            items = detail.backdrops,
            headerLabel = R.string.media,
        )
        addListRowIfNeeded(
            adapter = arrayObjectAdapter,
            rowId = DashboardDetailRowPresenterSelector.ID_RECOMMENDATION_ROW,
            clientOwnerPresenter = RecommendationCardPresenter(),
            items = detail.recommendations,
            headerLabel = R.string.recommended,
        )

        // TMDb attribution row
        if (!isRowAttached(DashboardDetailRowPresenterSelector.ID_ATTRIBUTION_ROW) && dashboardHostViewModel.isTMDbAttributionUsed(detail)) {
            // A plain Row with no header or items. It is appended once, at the end, and only when
            // the host view model reports TMDb attribution for this detail.
            arrayObjectAdapter.add(Row(DashboardDetailRowPresenterSelector.ID_ATTRIBUTION_ROW, null))
        }
    }

    /**
     * Order of the cards: play-related actions chosen by primaryAction (and by secondaryAction for
     * seasons), then Favorite last unless the detail is restricted. A primary action of another
     * kind yields only Favorite. If the detail is also restricted, the list is empty and
     * addListRowIfNeeded adds no action row.
     */
    private suspend fun buildActions(detail: Detail): List<ActionCardPresenter.Action> =
        buildList {
            when (detail.primaryAction) {
                is Detail.Action.ActionDetailToPlayback -> {
                    populateWatch(this, detail)
                }

                is Detail.Action.ActionDetailToSeason -> {
                    // For seasons, secondaryAction picks the variant: Playback gives episode
                    // actions, Quality gives quality-episode actions, and anything else adds
                    // nothing before Favorite.
                    when (detail.secondaryAction) {
                        is Detail.Action.ActionDetailToPlayback -> {
                            populateChooseEpisode(this, detail)
                        }

                        is Detail.Action.ActionDetailToQuality -> {
                            populateChooseQualityEpisode(this, detail)
                        }

                        else -> {
                            // no-op
                        }
                    }
                }

                is Detail.Action.ActionDetailToQuality -> {
                    populateChooseQuality(this, detail)
                }

                else -> {
                    // no-op
                }
            }

            if (!detail.isRestricted) {
                this.add(
                    ActionCardPresenter.Action.Favorite(requireContext(), detail),
                )
            } else {
                // A restricted detail gets a log line in place of the Favorite card.
                Clog.r(
                    "DashboardDetailRowFragment",
                    "this detail(${detail.streamName}) is restricted. favorite does not supported",
                )
            }
        }

    /**
     * An external player takes precedence over history: only ExternalWatch, with the player's
     * loaded icon, is added. Otherwise resumable history adds Continue then Restart, and anything
     * else adds a single DefaultWatch.
     */
    private suspend fun populateWatch(
        list: MutableList<ActionCardPresenter.Action>,
        detail: Detail,
    ) {
        val externalPlayer = dashboardHostViewModel.getExternalPlayer()
        if (externalPlayer != null) {
            list.add(
                ActionCardPresenter.Action.Watch.ExternalWatch(
                    requireContext(),
                    detail,
                    dashboardHostViewModel.loadAppIcon(externalPlayer),
                ),
            )
            return
        }

        val history = detail.getHistory()
        if (history.canResumeHistory()) {
            list.add(ActionCardPresenter.Action.Continue.WatchContinue(requireContext(), detail))
            list.add(ActionCardPresenter.Action.Restart.WatchRestart(requireContext(), detail))
        } else {
            list.add(ActionCardPresenter.Action.Watch.DefaultWatch(requireContext(), detail))
        }
    }

    /**
     * Unlike populateWatch, DefaultAllEpisodes is appended even when Continue and Restart were
     * added. For example, resumable history with no external player gives EpisodeContinue,
     * EpisodeRestart, DefaultAllEpisodes. The newly-added flag is passed to that last card.
     */
    private suspend fun populateChooseEpisode(
        list: MutableList<ActionCardPresenter.Action>,
        detail: Detail,
    ) {
        val externalPlayer = dashboardHostViewModel.getExternalPlayer()
        if (externalPlayer != null) {
            list.add(
                ActionCardPresenter.Action.AllEpisodes.ExternalAllEpisodes(
                    requireContext(),
                    detail,
                    dashboardHostViewModel.loadAppIcon(externalPlayer),
                ),
            )
            return
        }

        val history = detail.getHistory()
        if (history.canResumeHistory()) {
            list.add(ActionCardPresenter.Action.Continue.EpisodeContinue(requireContext(), detail))
            list.add(ActionCardPresenter.Action.Restart.EpisodeRestart(requireContext(), detail))
        }

        list.add(
            ActionCardPresenter.Action.AllEpisodes.DefaultAllEpisodes(
                requireContext(),
                detail,
                detail.isNewlyAdded(),
            ),
        )
    }

    /**
     * Same shape as populateChooseEpisode, but with the quality-episode Continue and Restart
     * cards. The trailing card is still DefaultAllEpisodes, which handleAction sends to the series
     * screen.
     */
    private suspend fun populateChooseQualityEpisode(
        list: MutableList<ActionCardPresenter.Action>,
        detail: Detail,
    ) {
        val externalPlayer = dashboardHostViewModel.getExternalPlayer()
        if (externalPlayer != null) {
            list.add(
                ActionCardPresenter.Action.AllEpisodes.ExternalAllEpisodes(
                    requireContext(),
                    detail,
                    dashboardHostViewModel.loadAppIcon(externalPlayer),
                ),
            )
            return
        }

        val history = detail.getHistory()
        if (history.canResumeHistory()) {
            list.add(
                ActionCardPresenter.Action.Continue.QualityEpisodeContinue(
                    requireContext(),
                    detail,
                ),
            )
            list.add(
                ActionCardPresenter.Action.Restart.QualityEpisodeRestart(
                    requireContext(),
                    detail,
                ),
            )
        }

        list.add(
            ActionCardPresenter.Action.AllEpisodes.DefaultAllEpisodes(
                requireContext(),
                detail,
                detail.isNewlyAdded(),
            ),
        )
    }

    /**
     * Same branching as populateWatch with quality variants: ExternalChooseQuality alone, or
     * QualityContinue plus QualityRestart, or a single DefaultChooseQuality.
     */
    private suspend fun populateChooseQuality(
        list: MutableList<ActionCardPresenter.Action>,
        detail: Detail,
    ) {
        val externalPlayer = dashboardHostViewModel.getExternalPlayer()
        if (externalPlayer != null) {
            list.add(
                ActionCardPresenter.Action.ChooseQuality.ExternalChooseQuality(
                    requireContext(),
                    detail,
                    dashboardHostViewModel.loadAppIcon(externalPlayer),
                ),
            )
            return
        }

        val history = detail.getHistory()
        if (history.canResumeHistory()) {
            list.add(
                ActionCardPresenter.Action.Continue.QualityContinue(
                    requireContext(),
                    detail,
                ),
            )
            list.add(
                ActionCardPresenter.Action.Restart.QualityRestart(
                    requireContext(),
                    detail,
                ),
            )
        } else {
            list.add(
                ActionCardPresenter.Action.ChooseQuality.DefaultChooseQuality(
                    requireContext(),
                    detail,
                ),
            )
        }
    }

    private fun <T> containItems(
        adapter: ArrayObjectAdapter,
        rowId: Long,
        items: List<T>,
    ): Boolean {
        // Scans every row. Each ListRow with rowId must match items in size and, by equals, at
        // each position. If no such row exists nothing fails, so the result is true. Example:
        // shown [A, B] against [A, B] gives true, while against [A] it gives false on size.
        for (i in 0 until adapter.size()) {
            val row = adapter.get(i)
            if (row is ListRow && row.id == rowId) {
                val listRowAdapter = row.adapter
                // We assume that the items have been added in order starting from the first element.
                if (items.size != listRowAdapter.size()) return false
                for (j in 0 until listRowAdapter.size()) {
                    if (items[j] != listRowAdapter.get(j)) {
                        return false
                    }
                }
            }
        }

        return true
    }

    // Adds a list row for non-empty items, replacing the placeholder row or an existing row with the same id.
    private fun <T> addListRowIfNeeded(
        adapter: ArrayObjectAdapter,
        indexer: Int = -1,
        rowId: Long,
        clientOwnerPresenter: Presenter,
        items: List<T>?,
        headerLabel: Int = -1,
        removePlaceHolderRowWith: Row? = null,
        replaceRow: Boolean = false,
    ): Unit? {
        // Null items return null and an empty list returns Unit; neither touches the adapter.
        if (items == null) return null

        if (items.isNotEmpty()) {
            // An attached row is left as it is unless replaceRow is set. This is what keeps the
            // trailer, cast, media and recommendation rows fixed after their first build.
            if (isRowAttached(rowId) && !replaceRow) {
                Timber.d("add list row failed. this row already attached")
            } else {
                // headerLabel -1 means no HeaderItem, as for the action and history rows.
                val header = if (headerLabel != -1) HeaderItem(getString(headerLabel)) else null
                val listRowAdapter = ArrayObjectAdapter(clientOwnerPresenter)
                items.forEach { listRowAdapter.add(it) }
                val listRow = ListRow(rowId, header, listRowAdapter)
                val indexByRow = findIndexByRow(removePlaceHolderRowWith)
                val indexById = findIndexById(rowId)
                // Placement order: first the placeholder's position, then an existing row with the
                // same id replaced in place, then the given indexer, and otherwise the row is
                // appended at the end.
                when {
                    indexByRow != -1 -> {
                        // Removing and then adding at the same index puts the new row exactly
                        // where the placeholder was, without moving the rows around it.
                        adapter.removeItems(indexByRow, 1)
                        adapter.add(indexByRow, listRow)
                    }

                    indexById != -1 -> {
                        adapter.replace(indexById, listRow)
                    }

                    indexer != -1 -> {
                        adapter.add(indexer, listRow)
                    }

                    else -> {
                        adapter.add(listRow)
                    }
                }
            }
        }
        return Unit
    }

    private suspend fun handleAction(
        holder: ActionCardPresenter.OverviewActionViewHolder,
        action: ActionCardPresenter.Action,
    ) {
        // Routes by the sealed action kind. AllEpisodes navigates the root nav controller to the
        // series screen with the payload; if no root controller is found, nothing happens.
        when (action) {
            is ActionCardPresenter.Action.AllEpisodes -> {
                findRootNavHostController(this@DashboardDetailRowFragment)?.let {
                    it.navigate(
                        DashboardHostFragmentDirections.actionDashboardToSeries(action.payload),
                    )
                }
            }

            is ActionCardPresenter.Action.ChooseQuality -> {
                handleChooseQuality(action)
            }

            is ActionCardPresenter.Action.Watch -> {
                handleWatch(action)
            }

            is ActionCardPresenter.Action.Continue -> {
                handleContinue(action)
            }

            is ActionCardPresenter.Action.Restart -> {
                handleRestart(action)
            }

            is ActionCardPresenter.Action.Favorite -> {
                // recordFavorite reports the resulting state, and the card's activated flag
                // mirrors it.
                lifecycleScope.recordFavorite(action.payload) { isFavorite ->
                    holder.view.isActivated = isFavorite
                }
            }
        }
    }

    private fun handleCastClicked(item: Person) {
        // Opens universal search on the result screen with the person as a NonWord payload and
        // typed queries not allowed. The destination follows the host's stream type, and any type
        // other than Movie or Tv throws IllegalArgumentException. A null name becomes an empty
        // query.
        UsActivity.startSearchKt(
            context = requireContext(),
            destination =
                when (val streamType = dashboardHostViewModel.streamType) {
                    is StreamType.Movie -> Module.MOVIE
                    is StreamType.Tv -> Module.TV
                    else -> throw IllegalArgumentException("$streamType search must not be supported")
                },
            contains = listOf(Module.MOVIE, Module.TV),
            isQueryAllowed = false,
            initialSearch = NonWord(query = item.name ?: "", payload = item),
            initialScreen = UsHostViewModel.Screen.Result,
        )
    }

    private fun handleRecommendationClicked(item: WeakStream) {
        // Same as handleCastClicked, with the stream's name as the query and the WeakStream as the
        // payload.
        UsActivity.startSearchKt(
            context = requireContext(),
            destination =
                when (val streamType = dashboardHostViewModel.streamType) {
                    is StreamType.Movie -> Module.MOVIE
                    is StreamType.Tv -> Module.TV
                    else -> throw IllegalArgumentException("$streamType search must not be supported")
                },
            contains = listOf(Module.MOVIE, Module.TV),
            isQueryAllowed = false,
            initialSearch = NonWord(query = item.streamName, payload = item),
            initialScreen = UsHostViewModel.Screen.Result,
        )
    }

    private suspend fun handleWatch(watch: ActionCardPresenter.Action.Watch) {
        when (watch) {
            is ActionCardPresenter.Action.Watch.DefaultWatch -> {
                val playerResumePlayback = PrefMgr.Settings.playerResumePlayback

                val history = watch.payload.getHistory()
                // The setting passes the check only for 0 or 2. For 0 the inner condition is
                // false; for 1 it is true; for 2, this != 0 holds but neither this == 1 nor this
                // != 2 does, so it is false; for 3 it is true. Resuming also needs resumable
                // history, and the resume dialog is asked for only when the setting is 2.
                val canResumeHistory =
                    playerResumePlayback.run {
                        !(this != 0 && (this == 1 || this != 2))
                    } && history.canResumeHistory()
                val startPlayerWithResumeDialog =
                    canResumeHistory && playerResumePlayback == 2

                findRootNavHostController(this)?.let {
                    // History is passed only when resuming applies, and null otherwise. The stream
                    // type key goes first.
                    val action =
                        DashboardHostFragmentDirections.actionDashboardToPlayback(
                            watch.payload.identifier.streamType.key,
                            watch.payload,
                            if (canResumeHistory) history else null,
                            startPlayerWithResumeDialog,
                        )
                    it.navigate(action)
                }
            }

            is ActionCardPresenter.Action.Watch.ExternalWatch -> {
                // requireNotNull throws IllegalArgumentException when the payload has no deep link
                // flow or no external player is set. first() suspends until the flow emits, and
                // throws if the flow completes without a value.
                val flow = requireNotNull(watch.payload.getDeepLinkFlow())
                val info = requireNotNull(dashboardHostViewModel.getExternalPlayer())
                info.startExternalPlayer(
                    requireContext(),
                    flow.first(),
                )
            }
        }
    }

    /**
     * Uses the same resume rule as DefaultWatch (setting 0 or 2 plus resumable history, with the
     * dialog only for 2). It navigates to the quality screen, which takes no stream type key.
     */
    private suspend fun handleChooseQuality(quality: ActionCardPresenter.Action.ChooseQuality) {
        val playerResumePlayback = PrefMgr.Settings.playerResumePlayback

        val history = quality.payload.getHistory()
        val canResumeHistory =
            playerResumePlayback.run {
                !(this != 0 && (this == 1 || this != 2))
            } && history.canResumeHistory()
        val startPlayerWithResumeDialog =
            canResumeHistory && playerResumePlayback == 2

        findRootNavHostController(this)?.let {
            val action =
                DashboardHostFragmentDirections.actionDashboardToQuality(
                    quality.payload,
                    if (canResumeHistory) history else null,
                    startPlayerWithResumeDialog,
                )
            it.navigate(action)
        }
    }

    private suspend fun handleContinue(continueAction: ActionCardPresenter.Action.Continue) {
        // Continue cards always pass the payload's history and no resume dialog, whatever the
        // resume setting. The card kind decides between the playback and quality screens.
        val action =
            when (continueAction) {
                is ActionCardPresenter.Action.Continue.WatchContinue,
                is ActionCardPresenter.Action.Continue.EpisodeContinue,
                -> {
                    DashboardHostFragmentDirections.actionDashboardToPlayback(
                        continueAction.payload.identifier.streamType.key,
                        continueAction.payload,
                        continueAction.payload.getHistory(),
                        false,
                    )
                }

                is ActionCardPresenter.Action.Continue.QualityContinue,
                is ActionCardPresenter.Action.Continue.QualityEpisodeContinue,
                -> {
                    DashboardHostFragmentDirections.actionDashboardToQuality(
                        continueAction.payload,
                        continueAction.payload.getHistory(),
                        false,
                    )
                }
            }

        findRootNavHostController(this)?.let {
            it.navigate(action)
        }
    }

    private fun handleRestart(restart: ActionCardPresenter.Action.Restart) {
        // Restart cards pass null history and no dialog, so the target screen gets no resume
        // position. The kinds split between playback and quality as in handleContinue.
        val action =
            when (restart) {
                is ActionCardPresenter.Action.Restart.WatchRestart,
                is ActionCardPresenter.Action.Restart.EpisodeRestart,
                -> {
                    DashboardHostFragmentDirections.actionDashboardToPlayback(
                        restart.payload.identifier.streamType.key,
                        restart.payload,
                        null,
                        false,
                    )
                }

                is ActionCardPresenter.Action.Restart.QualityRestart,
                is ActionCardPresenter.Action.Restart.QualityEpisodeRestart,
                -> {
                    DashboardHostFragmentDirections.actionDashboardToQuality(
                        restart.payload,
                        null,
                        false,
                    )
                }
            }

        findRootNavHostController(this)?.let {
            it.navigate(action)
        }
    }

    companion object
}
