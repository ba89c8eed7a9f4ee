/*
 * Keeps a two-level header of servers (root list) and their categories (stem list) in step with
 * the shared dashboard view model, and keeps the two lists' selections matched to each other. Both
 * adapters are refilled from distinct slices of uiState, so each list is rebuilt only when its own
 * slice changes. Choosing a server moves the stem to that server's first category. Choosing a
 * category reports it to the view model, moves the root to its server and updates the provider
 * line in the notification view. The view model is shared with the enclosing host fragment, which
 * lets other screens drive and read the same selection.
 */
package tv.solvinia.mol3.vod.ui.dashboard.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.abs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import timber.log.Timber
import tv.solvinia.mol3.databinding.FragmentBrowseHeaderBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.CategoryState
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.ServerState
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiState

@AndroidEntryPoint
class DashboardHeaderFragment : Hilt_DashboardHeaderFragment() {

    /**
     * Owned by the host fragment rather than by this fragment, so category selections sent through
     * accept are seen by the host and its other children, and the state survives this fragment's
     * view being recreated.
     */
    private val dashboardHostViewModel: DashboardHostViewModel by viewModels(ownerProducer = {
        findParentHostFragment()
    })

    /**
     * The subscription runs on viewLifecycleOwner, so this adapter may only be requested once the
     * view exists; each call builds a new adapter with its own collector.
     */
    override fun getRootAdapter(): ObjectAdapter {
        return ArrayObjectAdapter(DashboardHeaderRootPresenter()).also {
            subscriptServerState(it)
        }
    }

    override fun getStemAdapter(): ObjectAdapter {
        return ArrayObjectAdapter(DashboardHeaderStemPresenter()).also {
            subscriptHeaderState(it)
        }
    }

    override fun isRootUsed(): Boolean = true

    override fun isNotificationSupported(): Boolean = true

    override fun getContainerWidth(): Int = R.dimen.dashboard_header_container_width
    override fun getRootWidth(): Int = R.dimen.dashboard_header_root_container_width
    override fun getStemWidth(): Int = R.dimen.dashboard_header_stem_container_width
    override fun getBackgroundColor(): Int = R.color.browse_primary_background_color
    override fun getMenuResId(): Int = R.drawable.selectable_ic_menu
    override fun getMenuTitleResId(): Int = tv.solvinia.stream.R.string.menu

    /**
     * Each distinct server list replaces the adapter's whole contents (clear, then addAll at 0)
     * rather than merging, so the order of the rows follows the order of the list.
     */
    private fun subscriptServerState(objectAdapter: ArrayObjectAdapter) {
        val uiState = dashboardHostViewModel.uiState
        val servers = uiState
            .map { it.servers }
            .distinctUntilChanged()

        // Collecting down to CREATED keeps the list current while the fragment is stopped but its
        // view still exists.
        viewLifecycleOwner.launchWithRepeatOnLifecycle(state = Lifecycle.State.CREATED) {
            servers.collectLatest {
                objectAdapter.clear()
                objectAdapter.addAll(0, it)
            }
        }
    }

    private fun subscriptHeaderState(objectAdapter: ArrayObjectAdapter) {
        val uiState = dashboardHostViewModel.uiState
        val categories = uiState
            .map { it.categories }
            .distinctUntilChanged()
        val categorySelection = uiState
            .map { it.categorySelection }
            .distinctUntilChanged()

        viewLifecycleOwner.launchWithRepeatOnLifecycle(state = Lifecycle.State.CREATED) {
            categories.collectLatest {
                // An empty category list is how loading is detected, so the stem loading indicator
                // shows until at least one category arrives.
                showStemLoading(it.isEmpty())
                objectAdapter.clear()
                objectAdapter.addAll(0, it)
            }
        }

        // This only restores a selection when the stem has none yet, matching the stored category
        // by equality; after that, the user's own selection is not overridden.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            categorySelection.collectLatest { selection ->
                if (selection is UiAction.CategorySelection.Payload) {
                    if (stemSelectedPosition == VerticalGridView.NO_POSITION) {
                        val size = objectAdapter.size()

                        for (index in 0 until size) {
                            if (selection.categoryState == objectAdapter[index]) {
                                stemSelectedPosition = index

                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Translates a server row into a stem position and moves the stem there, unless the stem
     * already sits inside that server's section.
     */
    override fun onRootItemSelected(item: Any?) {
        if (item is ServerState) {
            // The stem's current position is read below to compare items, so nothing happens until
            // the stem has a selection.
            if (stemSelectedPosition == VerticalGridView.NO_POSITION) {
                Timber.d("** onRootItemSelected: $item. but stem not ready yet **")

                return
            }

            var destination = VerticalGridView.NO_POSITION

            if (item is ServerState.Custom) {
                destination = stemObjectAdapter.findFirstIndex {
                    it == item.startCategory
                }
            } else if (item is ServerState.Payload) {
                destination = stemObjectAdapter.findFirstIndex {
                    if (it is CategoryState.Header) {
                        item.server.identifier == it.server?.identifier
                    } else {
                        false
                    }
                }.let {
                    if (VerticalGridView.NO_POSITION != it) {
                        // destination header + 1
                        it + 1
                    } else {
                        Timber.d("** onRootItemSelected. but destination not found **")
                        VerticalGridView.NO_POSITION
                    }
                }
            }

            if (VerticalGridView.NO_POSITION != destination) {
                val currentItem = stemObjectAdapter[stemSelectedPosition]
                val destinationItem = stemObjectAdapter[destination]

                // Three cases count as already there and stop: a pinned category moving to a
                // custom row, custom to custom, and an unpinned category moving to another
                // category of the same server.
                if (currentItem is CategoryState.Payload &&
                    destinationItem is CategoryState.Custom &&
                    currentItem.payload.isPinned
                ) {
                    Timber.d("** onRootItemSelected. but already same destination 1 **")

                    return
                } else if (currentItem is CategoryState.Custom &&
                    destinationItem is CategoryState.Custom
                ) {
                    Timber.d("** onRootItemSelected. but already same destination 2 **")

                    return
                } else if (currentItem is CategoryState.Payload &&
                    destinationItem is CategoryState.Payload
                ) {
                    val currentServerId = currentItem.payload.category.identifier.serverId
                    val destinationServerId = destinationItem.payload.category.identifier.serverId

                    if (!currentItem.payload.isPinned &&
                        currentServerId == destinationServerId
                    ) {
                        Timber.d("** onRootItemSelected. but already same destination 3 **")

                        return
                    }
                }

                // Example: the selection is at 2 and the destination is 15, so the distance is 13
                // and the position is set directly with no animation; a distance of 8 or less
                // scrolls smoothly.
                val distance = abs(stemSelectedPosition - destination)

                if (9 > distance) {
                    // scroll the stem list
                    smoothScrollToPosition(1, destination)
                } else {
                    stemSelectedPosition = destination
                }
            }
        } else {
            Timber.d("** onRootItemSelected: $item. but this item not supported **")
        }
    }

    /**
     * The selection is sent to the view model before the root is moved, so the notification text
     * and any restore see the new category even when no matching server row exists.
     */
    override fun onStemItemSelected(item: Any?) {
        if (item is CategoryState) {
            dashboardHostViewModel.accept(UiAction.CategorySelection.Payload(item))

            var destination = VerticalGridView.NO_POSITION

            rootObjectAdapter?.let {
                // A Dummy category finds the server payload with the same serverId; every other
                // custom category maps to the MyGroup row.
                if (item is CategoryState.Custom) {
                    destination = it.findFirstIndex {
                        if (item is CategoryState.Custom.Dummy) {
                            if (it is ServerState.Payload) {
                                item.server.identifier.serverId == it.server.identifier.serverId
                            } else {
                                false
                            }
                        } else {
                            it == ServerState.Custom.MyGroup
                        }
                    }
                } else if (item is CategoryState.Payload) {
                    // Pinned categories belong to the MyGroup row wherever they came from;
                    // unpinned ones match the server row by serverId.
                    destination = if (item.payload.isPinned) {
                        it.findFirstIndex {
                            it == ServerState.Custom.MyGroup
                        }
                    } else {
                        it.findFirstIndex {
                            if (it is ServerState.Payload) {
                                item.payload.category.identifier.serverId == it.server.identifier.serverId
                            } else {
                                false
                            }
                        }
                    }

                    if (VerticalGridView.NO_POSITION == destination) {
                        Timber.d("** onStemItemSelected. but destination not found **")

                        destination = VerticalGridView.NO_POSITION
                    }
                }
            }

            if (VerticalGridView.NO_POSITION != destination) {
                // scroll the root list
                smoothScrollToPosition(0, destination)
            }
        } else {
            Timber.d("** onStemItemSelected: $item. but this item not supported **")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is used only after super.onCreateView returns, because the header views
        // exist only after inflation.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            bindProviderState(binding, dashboardHostViewModel.uiState)
        }
    }

    private fun bindProviderState(
        binding: FragmentBrowseHeaderBinding,
        uiState: Flow<UiState>
    ) = viewLifecycleOwner.launchWithRepeatOnLifecycle {
        // Only selection changes update the text, so a change to the server or category lists
        // alone leaves the provider line as it is.
        val categorySelection = uiState.map { it.categorySelection }.distinctUntilChanged()

        categorySelection.collectLatest { action ->
            binding.browseHeaderStemContainer.browseHeaderNotification.apply {
                // A custom category shows the MyGroup title; a payload shows its server name, and
                // a null name becomes empty, which leaves the earlier text in place.
                if (action is UiAction.CategorySelection.Payload) {
                    when (action.categoryState) {
                        is CategoryState.Custom -> {
                            setTextHeaderProvider(
                                resources.getString(
                                    ServerState.Custom.MyGroup.titleResId
                                )
                            )
                        }

                        is CategoryState.Payload -> {
                            setTextHeaderProvider(
                                action.categoryState.payload.category.serverName ?: ""
                            )
                        }

                        else -> {
                            // noop
                        }
                    }
                }
            }
        }
    }

    private fun TextView.setTextHeaderProvider(title: String) {
        // An empty title is ignored rather than shown as a bare label, so the previous provider
        // text stays.
        if (title.isNotEmpty()) {
            text = resources.getString(tv.solvinia.stream.R.string.provider) + " : " + title
        }
    }

    // Walks up the parent chain until a DashboardHostFragment or the topmost parent is found
    private fun findParentHostFragment(): Fragment {
        // Example: if the parent is not a host but that parent's parent is, the grandparent is
        // returned. If no host is found, the topmost ancestor is returned. It throws only when
        // this fragment has no parent at all.
        var parent = parentFragment

        while (parent !is DashboardHostFragment && parent != null) {
            val next = parent.parentFragment ?: return parent

            if (next is DashboardHostFragment) {
                return next
            }

            parent = next
        }

        return parent ?: throw IllegalStateException("host owner must not be null")
    }

    /**
     * Selects the first Favorite category in the stem. If none exists, or it is already selected,
     * the selection does not change.
     */
    fun moveToFavorite() {
        var stemIndex = VerticalGridView.NO_POSITION

        for (index in 0 until stemObjectAdapter.size()) {
            if (stemObjectAdapter[index] is CategoryState.Custom.Favorite) {
                stemIndex = index

                break
            }
        }

        if (stemIndex != VerticalGridView.NO_POSITION) {
            if (stemSelectedPosition != stemIndex) {
                stemSelectedPosition = stemIndex
            }
        }
    }
}
