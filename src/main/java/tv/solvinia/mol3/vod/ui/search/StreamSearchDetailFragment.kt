/*
 * Shows the detail screen of one stream found through search as a vertical list of rows, driven by
 * the loaded-stream state of a view model shared with the enclosing search host. Two collectors
 * watch that state. One shows a shimmer placeholder while loading, reports a failure and navigates
 * back on error, and builds the rows on success; the other hides the row grid while the state is
 * an error. On success the action row takes the shimmer row's place, followed by history, trailer,
 * cast, media, recommendation and an optional attribution row. Selection and click listeners
 * report scroll position and backdrops to the view model, and turn cards into navigation to
 * playback, quality, series or the search activity.
 */
package tv.solvinia.mol3.vod.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import java.util.WeakHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.databinding.FragmentDashboardRowBinding
import tv.solvinia.mol3.setting.trailer.TrailerPlayer
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.NonWord
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.findRootNavHostController
import tv.solvinia.mol3.vod.core.navigateUpOrFinish
import tv.solvinia.mol3.vod.core.recordFavorite
import tv.solvinia.mol3.vod.core.startExternalPlayer
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragmentDirections
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.DashboardDetailRowPresenterSelector
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.ActionCardPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.CastCardPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.HistoryPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.MediaCardPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.RecommendationCardPresenter
import tv.solvinia.mol3.vod.ui.dashboard.content.child.detail.rowpresenter.TrailerCardPresenter
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.WeakStream

@AndroidEntryPoint
class StreamSearchDetailFragment : Hilt_StreamSearchDetailFragment() {

    /**
     * Row ids identify each row for the lookup, replace and click handling below, so every id must
     * differ from the others.
     */
    companion object {
        private const val ROW_ID_ACTION = 923L
        private const val ROW_ID_HISTORY = 924L
        private const val ROW_ID_TRAILER = 925L
        private const val ROW_ID_CAST = 926L
        private const val ROW_ID_MEDIA = 927L
        private const val ROW_ID_RECOMMENDATION = 928L
        private const val ROW_ID_TMDB_ATTRIBUTION = 1923L
        private const val ROW_ID_SHIMMER = 1924L
    }

    /**
     * Assigned in onCreateView; findGridViewFromRoot reads it, so any call before that point would
     * throw for an uninitialized lateinit.
     */
    private lateinit var binding: FragmentDashboardRowBinding

    /**
     * A single placeholder instance is kept so that the action row can later find and replace
     * exactly this object in the adapter.
     */
    private val rowShimmer = Row(ROW_ID_SHIMMER, null)

    // The latest bind job per action card holder.
    private val actionBindJobs = WeakHashMap<Any, Job>()

    // The view model is owned by the nearest StreamSearchHostFragment up the parent chain.
    private val viewModel: StreamSearchHostViewModel by viewModels(ownerProducer = ownerProducer@{
        // Walks up from the direct parent. If that parent is already a StreamSearchHostFragment,
        // it is used; otherwise the first ancestor of that type is returned. If the chain ends
        // first, the topmost ancestor reached is used instead.
        var parent = parentFragment
        while (parent !is StreamSearchHostFragment && parent != null) {
            // A fragment without a parent ends the walk, so that topmost fragment becomes the
            // owner even though it is not of the host type.
            val next = parent.parentFragment ?: return@ownerProducer parent
            if (next is StreamSearchHostFragment) {
                return@ownerProducer next
            }
            parent = next
        }
        // Reached only when the loop never ran: the direct parent is either the host, which is
        // returned, or null, which throws.
        parent ?: throw IllegalStateException("host owner must not be null")
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Rows get their presenters from this selector; the adapter is created here so it exists
        // before the view is built and the state collectors start adding rows.
        val presenterSelector = DashboardDetailRowPresenterSelector(resources)

        adapter = ArrayObjectAdapter(presenterSelector)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated before super.onCreateView because findGridViewFromRoot returns a view from this
        // binding.
        binding = FragmentDashboardRowBinding.inflate(inflater, container, false)

        super.onCreateView(inflater, container, savedInstanceState)

        // Listeners and collectors are set up again on every view creation, and the collectors are
        // tied to the new view lifecycle.
        initListener()
        subscriptDetailState(binding)

        return binding.root
    }

    override fun findGridViewFromRoot(view: View?): VerticalGridView {
        return binding.dashboardRows
    }

    private fun subscriptDetailState(binding: FragmentDashboardRowBinding) {
        // collectLatest cancels an unfinished handler when a different state arrives. For example,
        // a state change within the 700 ms failure delay skips the toast and the navigation.
        // distinctUntilChanged stops an equal consecutive state from running its handler again.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.uiState.map { it.loadedStream }
                .distinctUntilChanged()
                .collectLatest { loadedStream ->
                    when (loadedStream) {
                        is StreamSearchHostViewModel.LoadedStream.EMPTY -> handleLoading()
                        is StreamSearchHostViewModel.LoadedStream.Error -> handleLoadFailure()
                        is StreamSearchHostViewModel.LoadedStream.Payload -> handleLoadSucceed(loadedStream)
                    }
                }
        }
        // This separate collector only toggles visibility. The grid is hidden while the state is
        // an Error and shown for the loading and payload states.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.uiState.map { it.loadedStream }
                .distinctUntilChanged()
                .collectLatest { loadedStream ->
                    binding.dashboardRows.isVisible = loadedStream !is StreamSearchHostViewModel.LoadedStream.Error
                }
        }
    }

    /**
     * Appends the shimmer placeholder; handleLoadSucceed later puts the action row in its place.
     */
    internal fun handleLoading() {
        (adapter as ArrayObjectAdapter).add(rowShimmer)
    }

    internal suspend fun handleLoadFailure() {
        // Wait briefly before reporting the failure and navigating back.
        delay(700L)
        Toast.makeText(requireContext(), tv.solvinia.stream.R.string.fail_loading_vod_data, Toast.LENGTH_LONG).show()
        // Leaves this detail screen once the failure message is shown.
        findNavController().navigateUp()
    }

    /**
     * Builds or refreshes the rows from the loaded detail. It suspends while the action list is
     * built, because that may load an external player's icon.
     */
    internal suspend fun handleLoadSucceed(payload: StreamSearchHostViewModel.LoadedStream.Payload) {
        val detail = payload.loadedDetail

        val arrayAdapter = adapter as ArrayObjectAdapter

        // Every bind of an action card goes through this callback, which receives the holder and
        // the action being bound.
        val actionCardPresenter = ActionCardPresenter { vh, action ->
            // Only the latest bind of a holder keeps running; earlier binds are cancelled.
            actionBindJobs.remove(vh)?.cancel()
            // Jobs are keyed by holder in a WeakHashMap, so a holder that is no longer referenced
            // drops out without explicit cleanup; each job follows the view lifecycle.
            actionBindJobs[vh] = viewLifecycleOwner.launchWithRepeatOnLifecycle {
                // A favourite card shows as selected while the stream is a favourite.
                if (action is ActionCardPresenter.Action.Favorite) {
                    bindFavoriteAction(detail, vh, action)
                } else {
                    vh.bind(action, false)
                }
            }
        }
        // The action row takes the shimmer row's position. With replace set, a later payload
        // replaces the existing action row instead of being skipped. An empty action list leaves
        // the rows unchanged.
        addListRowIfNeeded(
            arrayAdapter,
            ROW_ID_ACTION,
            actionCardPresenter,
            buildActions(detail),
            row = rowShimmer,
            replace = true
        )

        val externalPlayer = viewModel.externalPlayer
        val history = detail.getHistory()

        val historyPresenter = HistoryPresenter()
        // History is offered only when there is no external player and the saved history can
        // resume; otherwise a Disabled state is shown. The list always holds one item, so this row
        // is always added or replaced.
        val historyState = when {
            externalPlayer == null && history.canResumeHistory() -> {
                HistoryPresenter.State.Enabled(history)
            }
            else -> {
                HistoryPresenter.State.Disabled
            }
        }
        addListRowIfNeeded(arrayAdapter, ROW_ID_HISTORY, historyPresenter, listOf(historyState), replace = true)

        // The next four rows are added only when their list is non-null and non-empty. Without
        // replace, each is added only once: a later payload leaves an already attached row as it
        // was. On first success they are appended after history in this order.
        val trailerCardPresenter = TrailerCardPresenter()
        addListRowIfNeeded(arrayAdapter, ROW_ID_TRAILER, trailerCardPresenter, detail.youtube, tv.solvinia.stream.R.string.trailer)

        val castCardPresenter = CastCardPresenter()
        addListRowIfNeeded(arrayAdapter, ROW_ID_CAST, castCardPresenter, detail.actors, tv.solvinia.stream.R.string.cast)

        val mediaCardPresenter = MediaCardPresenter()
        addListRowIfNeeded(arrayAdapter, ROW_ID_MEDIA, mediaCardPresenter, detail.backdrops, tv.solvinia.stream.R.string.media)

        val recommendationCardPresenter = RecommendationCardPresenter()
        addListRowIfNeeded(arrayAdapter, ROW_ID_RECOMMENDATION, recommendationCardPresenter, detail.recommendations, tv.solvinia.stream.R.string.recommended)

        // NOTE. tmdb attribution row should below recommendations
        if (!isRowAttached(ROW_ID_TMDB_ATTRIBUTION) && viewModel.isTMDbAttributionUsed(detail)) {
            // The attachment check comes first so that repeated payloads never add a second
            // attribution row.
            arrayAdapter.add(Row(ROW_ID_TMDB_ATTRIBUTION, null))
        }
    }

    /**
     * Left empty, so no initial next-focus id is set.
     */
    override fun onInitialNextFocusId() {
    }

    override val primaryFocusedViewId: Int
        get() = -1

    private fun initListener() {
        // Every selection reports a scroll position derived from the row's adapter index. On the
        // media row, the selected image is also reported as the backdrop.
        setOnItemViewSelectedListener { _, item, _, row ->
            if (row is Row) {
                val index = findIndexByRow(row)

                // With five rows, index 0 gives Top, 1 to 3 give Middle and 4 gives Bottom; a
                // single row at index 0 gives Top because the first branch wins. An index of -1
                // falls into Middle, or into Bottom with an empty adapter. The last branch is
                // reached only for an index past the end.
                val scrollState = when {
                    index == 0 -> {
                        StreamSearchHostViewModel.UiScrollState.Top
                    }
                    index < adapter.size() - 1 -> {
                        StreamSearchHostViewModel.UiScrollState.Middle
                    }
                    index == adapter.size() - 1 -> {
                        StreamSearchHostViewModel.UiScrollState.Bottom
                    }
                    else -> {
                        StreamSearchHostViewModel.UiScrollState.Top
                    }
                }
                viewModel.action(StreamSearchHostViewModel.UiAction.Scroll(scrollState))

                when (row.id) {
                    ROW_ID_MEDIA -> {
                        if (item is Image) {
                            viewModel.action(StreamSearchHostViewModel.UiAction.Backdrop(item))
                        }
                    }
                }
            }
        }

        // Clicks are dispatched by row id; items of an unexpected type are ignored.
        setOnItemViewClickedListener { vh, item, _, row ->
            if (row is Row) {
                when (row.id) {
                    ROW_ID_ACTION -> {
                        if (item is ActionCardPresenter.Action && vh is ActionCardPresenter.OverviewActionViewHolder) {
                            // handleAction may suspend, so it runs in the fragment's lifecycle
                            // scope rather than directly in the listener.
                            lifecycleScope.launch {
                                handleAction(vh, item)
                            }
                        }
                    }
                    ROW_ID_TRAILER -> {
                        if (item is String) {
                            // The trailer player from settings is used only if its app is
                            // installed; otherwise the default player starts the clicked trailer
                            // string.
                            val player = PrefMgr.Settings.playerTrailerPlayer.takeIf {
                                it.isAppInstalled(requireContext().packageManager)
                            } ?: TrailerPlayer.DEFAULT_TRAILER_PLAYER

                            player.startTrailer(requireContext(), item)
                        }
                    }
                    ROW_ID_CAST -> {
                        if (item is Person) {
                            handleCastClicked(item)
                        }
                    }
                    ROW_ID_RECOMMENDATION -> {
                        if (item is WeakStream) {
                            handleRecommendationClicked(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Cards are chosen by the primary action. Playback gives watch cards and quality gives quality
     * cards. Season picks, by the secondary action, between episode and quality-episode cards. Any
     * other combination adds none. A favourite card is appended last unless the detail is
     * restricted, so an unmatched restricted detail yields an empty list.
     */
    private suspend fun buildActions(detail: Detail): List<ActionCardPresenter.Action> {
        return buildList {
            when (detail.primaryAction) {
                is Detail.Action.ActionDetailToPlayback -> {
                    populateWatch(this@buildList, detail)
                }
                is Detail.Action.ActionDetailToSeason -> {
                    when (detail.secondaryAction) {
                        is Detail.Action.ActionDetailToPlayback -> {
                            populateChooseEpisode(this@buildList, detail)
                        }
                        is Detail.Action.ActionDetailToQuality -> {
                            populateChooseQualityEpisode(this@buildList, detail)
                        }
                        else -> {
                        }
                    }
                }
                is Detail.Action.ActionDetailToQuality -> {
                    populateChooseQuality(this@buildList, detail)
                }
                else -> {
                }
            }

            if (!detail.isRestricted) {
                add(ActionCardPresenter.Action.Favorite(requireContext(), detail))
            } else {
                Timber.d("this detail(${detail.streamName}) is restricted. favorite does not supported")
            }
        }
    }

    /**
     * With an external player, one external watch card carrying the player's icon is added and
     * history is not consulted. Otherwise, resumable history yields continue and restart cards,
     * and non-resumable history yields one default watch card.
     */
    private suspend fun populateWatch(list: MutableList<ActionCardPresenter.Action>, detail: Detail) {
        val externalPlayer = viewModel.externalPlayer
        if (externalPlayer != null) {
            list.add(ActionCardPresenter.Action.Watch.ExternalWatch(requireContext(), detail, viewModel.loadAppIcon(externalPlayer)))
        } else {
            val history = detail.getHistory()

            if (history.canResumeHistory()) {
                list.add(ActionCardPresenter.Action.Continue.WatchContinue(requireContext(), detail))
                list.add(ActionCardPresenter.Action.Restart.WatchRestart(requireContext(), detail))
            } else {
                list.add(ActionCardPresenter.Action.Watch.DefaultWatch(requireContext(), detail))
            }
        }
    }

    /**
     * Unlike populateWatch, the all-episodes card is added after any continue and restart cards
     * rather than instead of them; its third argument comes from isNewlyAdded.
     */
    private suspend fun populateChooseEpisode(list: MutableList<ActionCardPresenter.Action>, detail: Detail) {
        val externalPlayer = viewModel.externalPlayer
        if (externalPlayer != null) {
            list.add(ActionCardPresenter.Action.AllEpisodes.ExternalAllEpisodes(requireContext(), detail, viewModel.loadAppIcon(externalPlayer)))
        } else {
            val history = detail.getHistory()

            if (history.canResumeHistory()) {
                list.add(ActionCardPresenter.Action.Continue.EpisodeContinue(requireContext(), detail))
                list.add(ActionCardPresenter.Action.Restart.EpisodeRestart(requireContext(), detail))
            }
            list.add(ActionCardPresenter.Action.AllEpisodes.DefaultAllEpisodes(requireContext(), detail, detail.isNewlyAdded()))
        }
    }

    /**
     * Follows the same layout as populateChooseEpisode, but its continue and restart cards lead to
     * quality selection; the external and all-episodes cards are the same types.
     */
    private suspend fun populateChooseQualityEpisode(list: MutableList<ActionCardPresenter.Action>, detail: Detail) {
        val externalPlayer = viewModel.externalPlayer
        if (externalPlayer != null) {
            list.add(
                ActionCardPresenter.Action.AllEpisodes.ExternalAllEpisodes(
                    requireContext(),
                    detail,
                    viewModel.loadAppIcon(externalPlayer)
                )
            )
        } else {
            val history = detail.getHistory()

            if (history.canResumeHistory()) {
                list.add(ActionCardPresenter.Action.Continue.QualityEpisodeContinue(requireContext(), detail))
                list.add(ActionCardPresenter.Action.Restart.QualityEpisodeRestart(requireContext(), detail))
            }
            list.add(ActionCardPresenter.Action.AllEpisodes.DefaultAllEpisodes(requireContext(), detail, detail.isNewlyAdded()))
        }
    }

    /**
     * Mirrors populateWatch: the default choose-quality card appears only when history cannot
     * resume.
     */
    private suspend fun populateChooseQuality(list: MutableList<ActionCardPresenter.Action>, detail: Detail) {
        val externalPlayer = viewModel.externalPlayer
        if (externalPlayer != null) {
            list.add(ActionCardPresenter.Action.ChooseQuality.ExternalChooseQuality(requireContext(), detail, viewModel.loadAppIcon(externalPlayer)))
        } else {
            val history = detail.getHistory()

            if (history.canResumeHistory()) {
                list.add(ActionCardPresenter.Action.Continue.QualityContinue(requireContext(), detail))
                list.add(ActionCardPresenter.Action.Restart.QualityRestart(requireContext(), detail))
            } else {
                list.add(ActionCardPresenter.Action.ChooseQuality.DefaultChooseQuality(requireContext(), detail))
            }
        }
    }

    /**
     * Routes a clicked card. All-episodes navigates to the series screen through the root nav
     * controller, and the other navigation kinds go to their own handlers. Favourite toggles
     * through recordFavorite, whose callback updates the card's favourite state. A null root
     * controller makes navigation do nothing.
     */
    internal suspend fun handleAction(vh: ActionCardPresenter.OverviewActionViewHolder, action: ActionCardPresenter.Action) {
        when (action) {
            is ActionCardPresenter.Action.AllEpisodes -> {
                findRootNavHostController()?.navigate(
                    DashboardHostFragmentDirections.actionDashboardToSeries(
                        action.payload
                    )
                )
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
                lifecycleScope.recordFavorite(action.payload) { favorite ->
                    vh.setFavoriteEnabled(favorite)
                }
            }
        }
    }

    /**
     * Opens the universal search activity on its result screen for the clicked person, limited to
     * the movie and TV modules with query entry disabled, then leaves this screen.
     */
    private fun handleCastClicked(person: Person) {
        val requireContext = requireContext()

        // The destination module follows the type of the stream the search host started with, not
        // anything about the person; any type other than Movie or Tv throws.
        val streamType = viewModel.initialStream.identifier.streamType

        // A person without a name is searched with empty text, and the person object itself is
        // passed along.
        UsActivity.startSearchKt(
            requireContext,
            destination = when (streamType) {
                is StreamType.Movie -> Module.MOVIE

                is StreamType.Tv -> Module.TV

                else -> throw IllegalArgumentException("$streamType search must not be supported")
            },
            contains = listOf(Module.MOVIE, Module.TV),
            isQueryAllowed = false,
            initialSearch = NonWord(person.name ?: "", person),
            initialScreen = UsHostViewModel.Screen.Result
        )
        // Pops this screen once the search has been started.
        findNavController().navigateUpOrFinish(requireActivity())
    }

    /**
     * Follows the same flow as handleCastClicked, searching for the recommended stream by its
     * name.
     */
    private fun handleRecommendationClicked(stream: WeakStream) {
        val requireContext = requireContext()

        val streamType = viewModel.initialStream.identifier.streamType

        UsActivity.startSearchKt(
            requireContext,
            destination = when (streamType) {
                is StreamType.Movie -> Module.MOVIE

                is StreamType.Tv -> Module.TV

                else -> throw IllegalArgumentException("$streamType search must not be supported")
            },
            contains = listOf(Module.MOVIE, Module.TV),
            isQueryAllowed = false,
            initialSearch = NonWord(stream.streamName, stream),
            initialScreen = UsHostViewModel.Screen.Result
        )
        findNavController().navigateUpOrFinish(requireActivity())
    }

    /**
     * Default watch navigates to playback; external watch hands the first deep link to the
     * external player. Other Watch subtypes do nothing here.
     */
    private suspend fun handleWatch(watch: ActionCardPresenter.Action.Watch) {
        if (watch is ActionCardPresenter.Action.Watch.DefaultWatch) {
            val resumePlayback = PrefMgr.Settings.playerResumePlayback

            val history = watch.payload.getHistory()

            // Settings 0 and 2 pass the saved history on; only 2 resumes it directly.
            var startDraw = when (resumePlayback) {
                0 -> history.canResumeHistory()
                1 -> false
                2 -> history.canResumeHistory()
                else -> false
            }
            // Example: setting 2 with resumable history makes both startDraw and startResume true.
            // Setting 0 passes the history but leaves startResume false. Setting 1 or an unknown
            // value passes null history.
            val startResume = startDraw && resumePlayback == 2

            findRootNavHostController()?.navigate(
                DashboardHostFragmentDirections.actionDashboardToPlayback(
                    watch.payload.identifier.streamType.key,
                    watch.payload,
                    if (startDraw) { history } else { null },
                    startResume
                )
            )
        } else if (watch is ActionCardPresenter.Action.Watch.ExternalWatch) {
            // A null deep-link flow throws here, which fails the launched coroutine. first()
            // suspends until a link is emitted and throws if the flow completes empty.
            val deepLink = watch.payload.getDeepLinkFlow() ?: throw IllegalArgumentException("Required value was null.")

            (viewModel.externalPlayer ?: throw IllegalArgumentException("Required value was null.")).startExternalPlayer(
                requireContext(),
                deepLink.first()
            )
        }
    }

    /**
     * Applies the same resume-setting rules as default watch, but navigates to quality selection,
     * which takes no stream type key.
     */
    private suspend fun handleChooseQuality(quality: ActionCardPresenter.Action.ChooseQuality) {
        val resumePlayback = PrefMgr.Settings.playerResumePlayback

        val history = quality.payload.getHistory()

        // Settings 0 and 2 pass the saved history on; only 2 resumes it directly.
        var startDraw = when (resumePlayback) {
            0 -> history.canResumeHistory()
            1 -> false
            2 -> history.canResumeHistory()
            else -> false
        }
        val startResume = startDraw && resumePlayback == 2

        findRootNavHostController()?.navigate(
            DashboardHostFragmentDirections.actionDashboardToQuality(
                quality.payload,
                if (startDraw) { history } else { null },
                startResume
            )
        )
    }

    /**
     * Continue always passes the saved history with the resume flag false. Watch and episode cards
     * go to playback, and the quality variants go to quality selection.
     */
    private suspend fun handleContinue(continueAction: ActionCardPresenter.Action.Continue) {
        val direction = when (continueAction) {
            is ActionCardPresenter.Action.Continue.WatchContinue,
            is ActionCardPresenter.Action.Continue.EpisodeContinue -> {
                val payload = continueAction.payload

                DashboardHostFragmentDirections.actionDashboardToPlayback(
                    payload.identifier.streamType.key,
                    payload,
                    payload.getHistory(),
                    false
                )
            }
            is ActionCardPresenter.Action.Continue.QualityContinue,
            is ActionCardPresenter.Action.Continue.QualityEpisodeContinue -> {
                val payload = continueAction.payload

                DashboardHostFragmentDirections.actionDashboardToQuality(payload, payload.getHistory(), false)
            }
        }
        findRootNavHostController()?.navigate(direction)
    }

    /**
     * Restart passes null history, so playback or quality selection starts without saved history.
     * Unlike handleContinue, it does not suspend.
     */
    private fun handleRestart(restart: ActionCardPresenter.Action.Restart) {
        val direction = when (restart) {
            is ActionCardPresenter.Action.Restart.WatchRestart,
            is ActionCardPresenter.Action.Restart.EpisodeRestart -> {
                DashboardHostFragmentDirections.actionDashboardToPlayback(restart.payload.identifier.streamType.key, restart.payload, null, false)
            }
            is ActionCardPresenter.Action.Restart.QualityEpisodeRestart,
            is ActionCardPresenter.Action.Restart.QualityRestart -> {
                DashboardHostFragmentDirections.actionDashboardToQuality(restart.payload, null, false)
            }
        }
        findRootNavHostController()?.navigate(direction)
    }

    /**
     * Builds a ListRow from the items and places it. Nothing happens for null or empty items, and
     * an attached row with the same id is kept unless replace is set.
     */
    private fun <T> addListRowIfNeeded(
        target: ArrayObjectAdapter,
        id: Long,
        presenter: Presenter,
        items: List<T>?,
        titleRes: Int = -1,
        index: Int = -1,
        row: Row? = null,
        replace: Boolean = false
    ) {
        items?.takeIf { it.isNotEmpty() }?.let {
            if (isRowAttached(id) && !replace) {
                Timber.d("add list row failed. this row already attached")

                // This return leaves addListRowIfNeeded itself, because the let lambda is inlined.
                return
            }

            // A titleRes of -1 means the row gets no header.
            val title: HeaderItem? = when (titleRes) {
                -1 -> {
                    null
                }
                else -> {
                    HeaderItem(getString(titleRes))
                }
            }

            val arrayObjectAdapter = ArrayObjectAdapter(presenter).apply {
                it.forEach { item ->
                    add(item)
                }
            }

            val listRow = ListRow(id, title, arrayObjectAdapter)

            // Placement order is: the given row's position if found, then the position of a row
            // with the same id, then the explicit index, else the end. Example: on first success
            // the shimmer at index 0 is removed and the action row inserted at 0. On a later
            // success, if the shimmer is not found, the existing ROW_ID_ACTION row is replaced in
            // place.
            val replaceIndex = findIndexByRow(row)

            val attachedRowIndex = findIndexById(id)

            when {
                replaceIndex != -1 -> {
                    // The row is removed and then inserted at the same index, because the
                    // placeholder is a different object from the new row.
                    target.removeItems(replaceIndex, 1)
                    target.add(replaceIndex, listRow)
                }
                attachedRowIndex != -1 -> {
                    target.replace(attachedRowIndex, listRow)
                }
                index != -1 -> {
                    target.add(index, listRow)
                }
                else -> {
                    target.add(listRow)
                }
            }
        }
    }
}
