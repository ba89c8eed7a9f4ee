/*
 * Shows the dashboard's selected category as a paged, row-based grid of Stream items, and reports
 * focus, scroll and readiness back to view models owned by ancestor fragments. Data comes from the
 * dashboard host's uiState. A loaded category carrying PagingData is submitted to a
 * PagingDataAdapter, after a parental PIN dialog when it is not accepted, and the
 * DashboardContentGridPresenter renders it. Item selection goes back to the dashboard host as a
 * StreamSelection and moves row dimming through DimHolder, and onRowChanged turns the focused row
 * into a scroll state for the content host. The collectors share latestLoadedCategory, dimHolder
 * and restoration, and onCreateView starts all of them after binding is inflated.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.SinglePresenterSelector
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.dialog.PinDialogFragment
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.databinding.PresenterDashboardRowContentBinding
import tv.solvinia.mol3.previewChannel.channels.TVSeriesFavoriteChannel
import tv.solvinia.mol3.previewChannel.channels.VodFavoriteChannel
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.recordFavorite
import tv.solvinia.mol3.vod.core.fragment.FlexibleBrowseFragment
import tv.solvinia.mol3.vod.core.fragment.FlexibleBrowseHostFragment
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel
import tv.solvinia.mol3.vod.dialogwrapper.button.RemoveFavoriteDialogWrapper
import tv.solvinia.mol3.vod.dialogwrapper.button.RemoveHistoryDialogWrapper
import tv.solvinia.mol3.vod.dialogwrapper.checkbox.BaseCheckboxDialogWrapper
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.stream.core.Protocol
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.SupportFavorite

/**
 * Grid page for one dashboard category. Its state lives mostly in three view models borrowed from
 * ancestor fragments, so state outlives this fragment's view.
 */
class DashboardContentFragment : FlexibleBrowseFragment() {

    companion object

    /**
     * Set in onCreateView. onInitialNextFocusId and every collector read it, so none of them may
     * run before the view is created.
     */
    private lateinit var binding: PresenterDashboardRowContentBinding

    /**
     * True when the adapter already held items as the last block of subscriptCategorySelection
     * ran. While true, a Loading refresh is not counted as loading when deciding the grid's
     * visibility.
     */
    internal var restoration = false

    /**
     * Each of the three view models comes from the ViewModelStore of the ancestor that
     * findHostOwner returns. That ancestor and every other child using the same owner share the
     * same instance.
     */
    internal val browseHostViewModel: FlexibleBrowseHostViewModel by viewModels(
        ownerProducer = {
            findHostOwner<FlexibleBrowseHostFragment>()
        }
    )

    internal val dashboardHostViewModel: DashboardHostViewModel by viewModels(
        ownerProducer = {
            findHostOwner<DashboardHostFragment>()
        }
    )

    internal val contentHostViewModel: DashboardContentHostViewModel by viewModels(
        ownerProducer = {
            findHostOwner<DashboardContentHostFragment>()
        }
    )

    /**
     * The dimming pair applied most recently. onRowChanged compares against it to skip redundant
     * work, and a new category selection resets it to (-1, -1).
     */
    internal var dimHolder = DimHolder()

    /**
     * Category state of the last PagingData handed to the adapter. Selections are reported with
     * it, and a category selection that equals it does not clear the grid. It stays EMPTY until
     * the first load, which decides whether the SubscriptStreamStateJob is set up.
     */
    internal var latestLoadedCategory: DashboardHostViewModel.CategoryState =
        DashboardHostViewModel.CategoryState.EMPTY

    // Walks up the parent chain to the nearest fragment of type T, or to the top-most parent if none matches.
    private inline fun <reified T : Fragment> findHostOwner(): ViewModelStoreOwner {
        var parent = parentFragment
        while (parent !is T && parent != null) {
            // If an ancestor has no parent fragment, the loop stops there and returns it even
            // though it is not a T.
            parent = parent.parentFragment ?: return parent
        }
        // The exception is reached only when this fragment has no parent fragment at all.
        return parent ?: throw IllegalStateException("host owner must not be null")
    }

    /**
     * -1 is View.NO_ID, so up and left fall back to the default focus search. Right and down name
     * the grid's own id, so focus searched in those directions lands on the grid again.
     */
    override fun onInitialNextFocusId(): Unit = binding.dashboardContentGridView.run {
        nextFocusUpId = -1
        nextFocusLeftId = -1
        nextFocusRightId = id
        nextFocusDownId = id
    }

    override val primaryFocusedViewId: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PresenterDashboardRowContentBinding.inflate(inflater, container, false)
        // The grid presenter is built around the inflated container. The listeners and adapter
        // below are attached to it before the view is returned.
        val gridPresenter = DashboardContentGridPresenter(binding.dashboardContentContainer)

        gridPresenter.setOnItemViewSelectedListener { itemViewHolder: Presenter.ViewHolder?,
                                                      item: Any?,
                                                      rowViewHolder: RowPresenter.ViewHolder?,
                                                      row: Row?
            ->
            if (item is Stream) {
                // The selection is tagged with latestLoadedCategory, the category whose data is on
                // screen, rather than the category currently selected, which may still be loading.
                dashboardHostViewModel.accept(
                    DashboardHostViewModel.UiAction.StreamSelection.Payload(
                        latestLoadedCategory,
                        item
                    )
                )

                // The previous next row becomes the row to dim. For example, moving from row 2 to
                // row 3 turns (1,2) into (2,3): row 2 is dimmed and row 3 undimmed. Staying in row
                // 2 gives (2,2), which dims and then undims row 2, leaving it lit. A later (2,2)
                // equals the stored holder and is skipped.
                onRowChanged(gridPresenter, DimHolder(dimHolder.nextRowIndex, gridPresenter.getCurrentRowIndex()))
            }
        }

        gridPresenter.setOnItemViewClickedListener { itemViewHolder: Presenter.ViewHolder?,
                                                     item: Any?,
                                                     rowViewHolder: RowPresenter.ViewHolder?,
                                                     row: Row?
            ->
            if (item is Stream) {
                // The action carries no arguments; the clicked Stream is not passed along here.
                findNavController().navigate(
                    DashboardContentFragmentDirections.actionContentToDetail()
                )
            }
        }

        val adapter: PagingDataAdapter<Stream> =
            PagingDataAdapter(DiffCallback {
                // The callback reads the current selection each time a diff runs, not the value at
                // adapter creation. An EMPTY selection maps to CategoryState.EMPTY.
                when (val categorySelection = dashboardHostViewModel.uiState.value.categorySelection) {
                    is DashboardHostViewModel.UiAction.CategorySelection.EMPTY -> DashboardHostViewModel.CategoryState.EMPTY
                    is DashboardHostViewModel.UiAction.CategorySelection.Payload -> categorySelection.categoryState
                }
            })

        // Each bind launches its own job tied to the view lifecycle. Key handling for every card
        // goes through onLongPress.
        val presenter = DashboardContentPresenter(
            { viewHolder, stream ->
                viewLifecycleOwner.launchWithRepeatOnLifecycle {
                    bindStreamAndUpdateRow(viewHolder, stream, this@DashboardContentFragment, gridPresenter)
                }
            },
            onLongPress
        )

        // Every item in the adapter uses this one presenter.
        adapter.presenterSelector = SinglePresenterSelector(presenter)

        gridPresenter.setAdapter(adapter)

        // These three calls only start collectors on the view lifecycle. They rely on binding,
        // gridPresenter and adapter being fully set up above.
        subscriptCategorySelection(binding, adapter)
        subscriptStreamState(gridPresenter, adapter)
        subscriptScrollState()

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Sent on every start, so the content host switches back to the Content screen each time
        // this fragment becomes visible again.
        contentHostViewModel.action(	
            DashboardContentHostViewModel.UiAction.Screen(
                DashboardContentHostViewModel.UiScreenState.Content
            )	
        )
    }

    private fun subscriptScrollState() {
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // The grid shows a vertical fading edge only while the content host reports hasMore.
            // distinctUntilChanged keeps the view from being touched on unrelated state changes.
            contentHostViewModel.state
                .map { it.hasMore }
                .distinctUntilChanged()
                .collectLatest { hasMore ->
                    binding.dashboardContentGridView.isVerticalFadingEdgeEnabled = hasMore
                }
        }
    }

    private fun subscriptStreamState(
        gridPresenter: DashboardContentGridPresenter,
        adapter: PagingDataAdapter<Stream>
    ) {
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // Only loaded categories whose payload is PagingData pass. An EMPTY loadedCategory
            // never reaches the adapter through this path.
            dashboardHostViewModel.uiState
                .map { it.loadedCategory }
                .filterIsInstance<DashboardHostViewModel.LoadedCategory.Payload>()
                .filter { it.loadedCategoryPayload is PagingData<*> }
                .distinctUntilChanged()
                .collectLatest { loadedCategory ->
                    latestLoadedCategory = loadedCategory.breadcrumb.categoryState
                    // latestLoadedCategory is updated before submission, so selections made during
                    // a PIN prompt already carry the new category. collectLatest cancels a pending
                    // submitData when a newer category arrives.
                    if (loadedCategory.isAccepted().not()) {
                        adapter.submitDataWithPin(loadedCategory)
                    } else {
                        adapter.submitData(getPayload(loadedCategory))
                    }
                }
        }

        // The fragment's first view restores the pending selection (a film link's) as it stood before the grid's first
        // row reported itself; a view made again (back from the detail page) opens no detail again.
        if (latestLoadedCategory == DashboardHostViewModel.CategoryState.EMPTY) {
            viewLifecycleOwner.launchWithRepeatOnLifecycle {
                // The selection flow passes values only while the adapter holds no items. That
                // size check runs each time a selection is emitted.
                SubscriptStreamStateJob(
                    StreamStateNotLoadingFlow(StreamStateRefreshFlow(adapter.loadStateFlow)),
                    StreamSelectionFlow(dashboardHostViewModel.uiState).filter { adapter.size() == 0 },
                    this@DashboardContentFragment, adapter, gridPresenter
                )()
            }
        }

        // Only refreshes that have finished count. Repeated equal NotLoading states are dropped.
        val loadStates = adapter.loadStateFlow
            .map { it.refresh }
            .filter { it is LoadState.NotLoading }
            .distinctUntilChanged()

        val categorySelections = dashboardHostViewModel.uiState
            .map { it.categorySelection }
            .distinctUntilChanged()

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // combine waits until both flows have emitted, then fires on each change. force=true
            // reapplies dimming even when the DimHolder is unchanged, because the rows may have
            // been rebuilt by the new load.
            combine(loadStates, categorySelections) { _, _ -> }
                .collectLatest {
                    onRowChanged(
                        gridPresenter,
                        DimHolder(dimHolder.nextRowIndex, gridPresenter.getCurrentRowIndex()),
                        force = true
                    )
                }
        }
    }

    private fun subscriptCategorySelection(
        binding: PresenterDashboardRowContentBinding,
        adapter: PagingDataAdapter<Stream>
    ) {
        // A new category selection clears the grid at once, before its data arrives. A selection
        // equal to the category already loaded, such as on a view rebuilt with the same category,
        // leaves the grid as it is.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            dashboardHostViewModel.uiState
                .map { it.categorySelection }
                .distinctUntilChanged()
                .collectLatest { categorySelection ->
                    if (categorySelection is DashboardHostViewModel.UiAction.CategorySelection.Payload &&
                        categorySelection.categoryState != latestLoadedCategory
                    ) {
                        // The dimming reset to (-1, -1) keeps the next selection from dimming a
                        // row index that belonged to the old category.
                        dimHolder = DimHolder()
                        binding.dashboardContentGridView.scrollTo(0, 0)
                        adapter.submitData(PagingData.empty())
                    }
                }
        }

        // Unlike the other collectors, this one is launched with Lifecycle.State.CREATED.
        viewLifecycleOwner.launchWithRepeatOnLifecycle(state = Lifecycle.State.CREATED) {
            val states = dashboardHostViewModel.uiState
                .map { it.categorySelection }
                .distinctUntilChanged()

            // This emits true whenever the loaded category is a Payload. flatMapLatest over flowOf
            // acts as a plain map here.
            val selections = dashboardHostViewModel.uiState
                .map { it.loadedCategory }
                .flatMapLatest { loadedCategory ->
                    flowOf(loadedCategory is DashboardHostViewModel.LoadedCategory.Payload)
                }
                .distinctUntilChanged()

            // restoration is read each time a load state arrives, not once when the flow is built.
            val loadStates = adapter.loadStateFlow
                .map { it.refresh is LoadState.Loading && !restoration }
                .distinctUntilChanged()

            // Until the first ready value, not-ready values are ignored so the grid keeps its
            // inflated visibility. For example, emissions false, false, true, false, true give:
            // ignored, ignored, VISIBLE, INVISIBLE, VISIBLE.
            var shouldUpdateCategory = true

            // The category selection value is ignored. Because of distinctUntilChanged after
            // combine, only a change in the ready boolean reaches the collector.
            combine(states, selections, loadStates) { _, isLoaded, isLoading ->
                isLoaded && !isLoading
            }
                .distinctUntilChanged()
                .collectLatest { isReady ->
                    if (shouldUpdateCategory && !isReady) {
                        return@collectLatest
                    }
                    shouldUpdateCategory = false
                    binding.dashboardContentGridView.visibility =
                        if (isReady) View.VISIBLE else View.INVISIBLE
                }
        }

        // The refresh load states reach the content host (filled, empty or loading).
        viewLifecycleOwner.launchWithRepeatOnLifecycle { collectCategorySelection(adapter, this@DashboardContentFragment, binding) }

        // restoration is true only when items were already submitted by the time this block runs.
        // In that case focus goes straight to the grid.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            restoration = adapter.size() > 0
            if (restoration) {
                binding.dashboardContentGridView.requestFocus()
            }
        }
    }

    internal fun PagingDataAdapter<Stream>.submitDataWithPin(
        loadedCategory: DashboardHostViewModel.LoadedCategory
    ) {
        // The PIN prompt appears only when the host activity is a BaseActivity. With any other
        // activity nothing is submitted.
        val activity = requireActivity()
        if (activity is BaseActivity) {
            activity.showPinDialog(
                activity.window.decorView,
                { isSuccess: Boolean ->
                    activity.lifecycleScope.launch {
                        // A correct PIN submits the category's data and a failed one submits an
                        // empty list. The submission runs in the activity's lifecycleScope.
                        submitData(if (isSuccess) getPayload(loadedCategory) else PagingData.empty())
                    }
                },
                { _: KeyEvent -> true },
                PinDialogFragment.PinType.PARENTAL
            )
        }
    }

    /**
     * Callers pass only payloads already checked to be PagingData<*>. The Stream element type
     * cannot be checked at runtime, hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun getPayload(loadedCategory: DashboardHostViewModel.LoadedCategory): PagingData<Stream> =
        when (loadedCategory) {
            is DashboardHostViewModel.LoadedCategory.EMPTY -> PagingData.empty()
            is DashboardHostViewModel.LoadedCategory.Payload ->
                loadedCategory.loadedCategoryPayload as PagingData<Stream>
        }

    /**
     * Suspends until the adapter's refresh state is NotLoading. withTimeout throws
     * TimeoutCancellationException if that takes longer than timeMillis.
     */
    private suspend fun waitForLoading(adapter: PagingDataAdapter<Stream>, timeMillis: Long): LoadState =
        withTimeout(timeMillis) {
            adapter.loadStateFlow
                .map { it.refresh }
                .first { it is LoadState.NotLoading }
        }

    /**
     * The checks run in order: restricted streams get a toast, then unavailable ones get a retry
     * toast, and only the rest are recorded. The callback updates the card's favorite state. It
     * returns true in all three cases, so the key is always consumed.
     */
    private fun handleFavoriteKeyEvent(
        holder: DashboardContentPresenter.ViewHolder,
        isRestricted: Boolean,
        isAvailable: Boolean,
        support: SupportFavorite
    ): Boolean {
        when {
            isRestricted -> {
                MolUtils.showToast(
                    requireContext(),
                    tv.solvinia.stream.R.string.restricted_contents_can_not_add_to_favorites,
                    Toast.LENGTH_SHORT
                )
            }

            !isAvailable -> {
                MolUtils.showToast(
                    requireContext(),
                    tv.solvinia.stream.R.string.please_try_again_later,
                    Toast.LENGTH_SHORT
                )
            }

            else -> {
                lifecycleScope.recordFavorite(support) { isFavorite -> holder.setFavoriteEnabled(isFavorite) }
            }
        }

        return true
    }

    /**
     * The key is consumed only when the loaded category is Favorite or History, where it opens the
     * matching removal dialog. In any other category, or with nothing loaded, it returns false and
     * the key passes on.
     */
    private fun handleDpadCenterKeyEvent(
        stream: Stream
    ): Boolean = dashboardHostViewModel.uiState.value
        .loadedCategory.let { loadedCategory ->
            when (loadedCategory) {
                is DashboardHostViewModel.LoadedCategory.Payload -> {
                    when (loadedCategory.breadcrumb.categoryState) {
                        is DashboardHostViewModel.CategoryState.Custom.Favorite -> {
                            showRemoveFavoriteDialog(stream)
                            true
                        }

                        is DashboardHostViewModel.CategoryState.Custom.History -> {
                            showRemoveHistoryDialog(stream)
                            true
                        }

                        else -> false
                    }
                }

                else -> {
                    false
                }
            }
        }

    private fun showRemoveFavoriteDialog(stream: Stream) {
        RemoveFavoriteDialogWrapper(
            requireContext(),
            { dialogId: Int ->
                if (dialogId == 924) {
                    // Only button id 924 triggers removal. The favorite is cleared on the IO
                    // dispatcher, then the preview channel matching the stream type is synced:
                    // Movie to the VOD channel, Tv to the TV series channel. Other types sync
                    // nothing.
                    lifecycleScope.launch(Dispatchers.IO) {
                        stream.recordFavorite(false)
                        when (stream.identifier.streamType) {
                            is StreamType.Movie -> {
                                VodFavoriteChannel.Manager.sync()
                            }

                            is StreamType.Tv -> {
                                TVSeriesFavoriteChannel.Manager.sync()
                            }

                            else -> {
                            }
                        }
                    }
                }
            }
        )
            .build()
            .show(parentFragmentManager, "TwoButtonDialog")
    }

    private fun showRemoveHistoryDialog(stream: Stream) {
        RemoveHistoryDialogWrapper(
            requireContext(),
            object : BaseCheckboxDialogWrapper.OnCheckboxDialogListener {
                override fun onButtonWithCheckboxClicked(buttonId: Int, isChecked: Boolean) {
                    // Only button id 924 removes the entry. Every other button just dismisses.
                    if (buttonId == 924) {
                        // isChecked is passed through to removeHistoryWithCheckbox. Removal runs on IO.
                        lifecycleScope.launch(Dispatchers.IO) {
                            removeHistoryWithCheckbox(isChecked, stream)
                        }
                    }
                }
            }
        )
            .build()
            .show(parentFragmentManager, "TwoButtonDialog")
    }

    /**
     * Key codes -2 and F4 toggle a favorite, DPAD_CENTER may open a removal dialog, and every
     * other key returns false. The current uiState is read at the moment of the press.
     */
    private val onLongPress: (holder: DashboardContentPresenter.ViewHolder, stream: Stream, keyCode: Int) -> Boolean =
        { holder, stream, keyCode ->
            when (keyCode) {
                -2,
                KeyEvent.KEYCODE_F4 -> {
                    dashboardHostViewModel.uiState.value.let { uiState ->
                        val loadedStream = uiState.loadedStream
                        // An Xtream movie records its favorite through the loaded Detail. For
                        // example, before that detail has loaded, loadedStream is not a Payload,
                        // support falls back to the Stream, isAvailable becomes false, and the
                        // user sees the retry toast. Any other stream records itself and counts as
                        // always available.
                        val isRecordFavorite =
                            stream.identifier.streamType is StreamType.Movie &&
                                    stream.identifier.protocol is Protocol.Xtream

                        val support: SupportFavorite =
                            if (isRecordFavorite && loadedStream is DashboardHostViewModel.LoadedStream.Payload) {
                                loadedStream.loadedDetail
                            } else {
                                stream
                            }

                        return@let handleFavoriteKeyEvent(
                            holder = holder,
                            isRestricted = stream.isRestricted,
                            isAvailable = if (isRecordFavorite) {
                                support is Detail && DashboardHostViewModel.isAllMatched(uiState)
                            } else {
                                true
                            },
                            support = support
                        )
                    }
                }

                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    handleDpadCenterKeyEvent(stream)
                }

                else -> false
            }
        }

    /**
     * Items match by identifier only in Custom categories. In all others every item counts as new,
     * and areContentsTheSame always returns false, so even matched items are rebound after each
     * submission.
     */
    private class DiffCallback(
        val onCurrentCategoryState: () -> DashboardHostViewModel.CategoryState
    ) : DiffUtil.ItemCallback<Stream>() {
        override fun areItemsTheSame(oldItem: Stream, newItem: Stream): Boolean =
            when (onCurrentCategoryState()) {
                is DashboardHostViewModel.CategoryState.Custom -> {
                    oldItem.identifier == newItem.identifier
                }

                else -> false
            }

        override fun areContentsTheSame(oldItem: Stream, newItem: Stream): Boolean {
            return false
        }
    }

    /**
     * -1 means no row, and that side is skipped. The previous row is dimmed first, then the next
     * row is undimmed, so when both are the same row it ends undimmed.
     */
    internal fun updateRow(gridPresenter: DashboardContentGridPresenter, holder: DimHolder) {
        if (holder.prevRowIndex != -1) {
            gridPresenter.setRowDimEnabled(holder.prevRowIndex, true)
        }

        if (holder.nextRowIndex != -1) {
            gridPresenter.setRowDimEnabled(holder.nextRowIndex, false)
        }
    }

    private fun onRowChanged(
        gridPresenter: DashboardContentGridPresenter,
        dimHolder: DimHolder,
        force: Boolean = false
    ) {
        // The row is redrawn only when the pair differs from the stored one or force is set. The
        // stored pair is replaced only when it was applied.
        if (this.dimHolder != dimHolder || force) {
            updateRow(gridPresenter, dimHolder)
            this.dimHolder = dimHolder
        }

        // With 5 rows, row 0 is Top, rows 1 to 3 are Middle and row 4 is Bottom. A single-row grid
        // reports Top, since the first branch wins. Indexes past the last row also report Top.
        val state = when {
            dimHolder.nextRowIndex == 0 -> DashboardContentHostViewModel.UiScrollState.Top
            dimHolder.nextRowIndex < gridPresenter.getItemCount() - 1 ->
                DashboardContentHostViewModel.UiScrollState.Middle

            dimHolder.nextRowIndex == gridPresenter.getItemCount() - 1 ->
                DashboardContentHostViewModel.UiScrollState.Bottom

            else -> DashboardContentHostViewModel.UiScrollState.Top
        }

        contentHostViewModel.action(
            DashboardContentHostViewModel.UiAction.Scroll(
                state
            )
        )
    }

    /**
     * prevRowIndex is the row to dim and nextRowIndex the row to undim, with -1 meaning none. As a
     * data class, equal pairs compare equal, and onRowChanged relies on that.
     */
    internal data class DimHolder(
        val prevRowIndex: Int = -1,
        val nextRowIndex: Int = -1,
    )
}
