/*
 * Builds the Leanback rows for the Recent dashboard category from the shared dashboard state. A
 * coroutine started in onStart watches the host view model's loaded category. Each time the loaded
 * category is the Recent category, it reports an Empty or Fill load state to the content host view
 * model and adds one ListRow per category. Each row is backed by a paging adapter fed from the
 * host's stream flow for that category. Selecting a Stream forwards it to the host view model,
 * clicking one navigates to detail, and favorite keys on a card record or refuse a favorite.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.recent

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.SinglePresenterSelector
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.recordFavorite
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentPresenter
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.wrapper.CategoryWrapper

@AndroidEntryPoint
class DashboardRecentFragment : Hilt_DashboardRecentFragment() {

    // Scoped to the nearest DashboardContentHostFragment ancestor, or the topmost parent if none.
    private val contentHostViewModel by viewModels<DashboardContentHostViewModel>(
        ownerProducer = {
            var parent: Fragment? = parentFragment
            while (parent !is DashboardContentHostFragment && parent != null) {
                // If the chain of parents ends without reaching a DashboardContentHostFragment,
                // the topmost parent becomes the owner. For example, a parent A with no parent of
                // its own returns A.
                val next = parent.parentFragment ?: return@viewModels parent
                if (next is DashboardContentHostFragment) return@viewModels next
                parent = next
            }
            parent ?: throw IllegalStateException("host owner must not be null")
        },
    )

    /**
     * Holds the collector launched by addListRow, so that a repeated onStart can cancel it before
     * starting another.
     */
    private var listRowJob: Job? = null

    /**
     * The row presenter gets the card height in pixels from the stream_content_card_height
     * dimension.
     */
    override fun getRowAdapter(): ArrayObjectAdapter =
        ArrayObjectAdapter(
            DashboardRecentListRowPresenter(
                resources.getDimensionPixelSize(R.dimen.stream_content_card_height),
            ),
        )

    override val contentState: DashboardContentHostViewModel.UiScreenState
        get() = DashboardContentHostViewModel.UiScreenState.Recent

    /**
     * Only Stream items are forwarded, and they are tagged with the Recent category state so the
     * host knows which category the selection came from.
     */
    override fun onRowSelected(row: Row, item: Any?) {
        if (item is Stream) {
            dashboardHostViewModel.accept(
                DashboardHostViewModel.UiAction.StreamSelection.Payload(
                    DashboardHostViewModel.CategoryState.Custom.Recent,
                    item,
                ),
            )
        }
    }

    override fun onRowClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Row,
    ) {
        // Clicks on anything other than a Stream are ignored, and the navigation action passes no
        // arguments.
        if (item is Stream) {
            findNavController().navigate(
                DashboardRecentFragmentDirections.actionRecentToDetail(),
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart and replaces the previous collector in the fragment's
        // lifecycleScope, and the isRowAttached check below keeps rows from being added
        // twice.
        addListRow(adapter as ArrayObjectAdapter)
    }

    override fun onInitialNextFocusId() {
    }

    override val primaryFocusedViewId: Int = -1

    private fun addListRow(rowAdapter: ArrayObjectAdapter) {
        // Cancelling first prevents two collectors from handling the same payload and racing to
        // add rows.
        listRowJob?.cancel()
        // This runs in the fragment's lifecycleScope rather than the view's, so it stays alive
        // until it is cancelled here or the fragment is destroyed.
        listRowJob = lifecycleScope.launch {
            // distinctUntilChanged skips payloads equal to the previous one, so an equal
            // re-emission builds no new adapters. collectLatest cancels unfinished handling when a
            // newer Recent payload arrives.
            dashboardHostViewModel.uiState
                .map { it.loadedCategory }
                .filterIsInstance<DashboardHostViewModel.LoadedCategory.Payload>()
                .filter { it.breadcrumb.categoryState is DashboardHostViewModel.CategoryState.Custom.Recent }
                .distinctUntilChanged()
                .collectLatest { payload ->
                    @Suppress("UNCHECKED_CAST")
                    val categories = payload.loadedCategoryPayload as List<CategoryWrapper>
                    // An empty list reports Empty and then adds no rows, because the forEach below
                    // has nothing to iterate.
                    if (categories.isEmpty()) {
                        contentHostViewModel.action(
                            DashboardContentHostViewModel.UiAction.Load(DashboardContentHostViewModel.UiLoadState.Empty),
                        )
                    } else {
                        contentHostViewModel.action(
                            DashboardContentHostViewModel.UiAction.Load(DashboardContentHostViewModel.UiLoadState.Fill),
                        )
                    }
                    categories.forEach { category ->
                        val listRowTitle = HeaderItem(category.category.serverName)
                        // Each category gets its own paging adapter, which uses DiffCallback to
                        // diff page updates.
                        val contentAdapter = PagingDataAdapter(
                            DiffCallback()
                        )
                        contentAdapter.setPresenterSelector(
                            SinglePresenterSelector(
                                DashboardContentPresenter(
                                    { vh, content ->
                                        viewLifecycleOwner.launchWithRepeatOnLifecycle {
                                            vh.bind(content, false)
                                        }
                                    },
                                    { vh, content, key ->
                                        // Favorite toggle keys
                                        if (key == -2 || key == 134) {
                                            // Restricted content only shows a toast and is never
                                            // passed to recordFavorite.
                                            if (content.isRestricted) {
                                                MolUtils.showToast(
                                                    requireContext(),
                                                    tv.solvinia.stream.R.string.restricted_contents_can_not_add_to_favorites,
                                                    0,
                                                )
                                            } else {
                                                // The favorite is recorded in the fragment's
                                                // lifecycleScope, and the callback's value updates
                                                // the card's favorite indicator.
                                                lifecycleScope.recordFavorite(
                                                    content
                                                ) {
                                                    vh.setFavoriteEnabled(it)
                                                }
                                            }
                                            // The key is reported as consumed for both restricted
                                            // and unrestricted content, while any other key
                                            // returns false so normal key handling continues.
                                            true
                                        } else {
                                            false
                                        }
                                    },
                                ),
                            ),
                        )
                        subscript(contentAdapter, category)
                        // Rows are identified by the category's serverId converted to Long. For
                        // example, if a row with id 7 is already attached, a category with
                        // serverId 7 is not added again.
                        val skipAdd = isRowAttached(category.category.identifier.serverId.toLong())
                        if (skipAdd.not()) {
                            rowAdapter.add(
                                ListRow(
                                    category.category.identifier.serverId.toLong(),
                                    listRowTitle,
                                    contentAdapter,
                                ),
                            )
                        }
                    }
                }
        }
    }

    /**
     * Streams the paging data for one category into its adapter for as long as the view lifecycle
     * repeats.
     */
    private fun subscript(
        adapter: PagingDataAdapter<Stream>,
        category: CategoryWrapper,
    ) {
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            dashboardHostViewModel.getStreamFlowBy(category)
                .collectLatest {
                    // submitData suspends while this generation of paging data is in use, and
                    // collectLatest cancels it when the flow emits a newer one.
                    adapter.submitData(it)
                }
        }
    }

    /**
     * Items count as the same Stream when their identifiers match, and they are rebound only when
     * the two Streams are not equal by ==.
     */
    class DiffCallback : DiffUtil.ItemCallback<Stream>() {
        override fun areItemsTheSame(
            oldItem: Stream,
            newItem: Stream,
        ): Boolean =
            oldItem.identifier == newItem.identifier

        override fun areContentsTheSame(
            oldItem: Stream,
            newItem: Stream,
        ): Boolean =
            oldItem == newItem
    }
}
