/*
 * Builds the search overview panel and binds its expanded state, title and description to the
 * UiState of the view model it shares with the search host. Each bind step derives narrow flows
 * from uiState, drops repeats with distinctUntilChanged, and collects them in coroutines launched
 * on viewLifecycleOwner through launchWithRepeatOnLifecycle. The description binding also writes
 * back: whenever the chosen backdrop image changes it sends a Backdrop action to the view model.
 * The first access to viewModel happens in onCreateView, so the parent-fragment lookup runs there.
 */
package tv.solvinia.mol3.vod.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import tv.solvinia.mol3.databinding.FragmentDashboardOverviewBinding
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewDescriptionBinding
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.stream.model.Image

@AndroidEntryPoint
class StreamSearchOverviewFragment : Hilt_StreamSearchOverviewFragment() {

    /**
     * Scoped to the owner returned by requireHostOwner, so this fragment reads and drives the same view
     * model instance as the search host.
     */
    private val viewModel: StreamSearchHostViewModel by viewModels(
        ownerProducer = { requireHostOwner() },
    )

    // Walks up to the search host; falls back to the top-most parent when no host is found.
    private fun requireHostOwner(): ViewModelStoreOwner {
        var parent = parentFragment
        // Trace: with no parent fragment, parent starts null, the loop breaks at once and
        // checkNotNull throws; with parents but no host, it stops at the top-most one and returns
        // it.
        while (parent !is StreamSearchHostFragment) {
            parent = parent?.parentFragment ?: break
        }
        return checkNotNull(parent) { "host owner must not be null" }
    }

    override val primaryFocusedViewId: Int
        get() = View.NO_ID

    override fun onInitialNextFocusId() = Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = FragmentDashboardOverviewBinding.inflate(inflater, container, false)

        with(binding) {
            // All three binders read the same StateFlow and tie their coroutines to the view
            // lifecycle, not the fragment's.
            bindOverviewExpanded(this, viewModel.uiState)
            bindTitle(this.dashboardOverviewTitleContainer, viewModel.uiState)
            bindDescription(this.dashboardOverviewDescriptionContainer, viewModel.uiState)
        }

        return binding.root
    }

    private fun bindOverviewExpanded(
        binding: FragmentDashboardOverviewBinding,
        uiState: StateFlow<StreamSearchHostViewModel.UiState>,
    ) {
        // The description expands once the selected stream's detail is loaded and nothing more
        // is scrolled below; it collapses again while more rows follow.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // Both inputs are deduplicated so ExpandedBinder reacts only to real changes in
            // selection or in whether more rows follow.
            ExpandedBinder(
                ExpandedSelectionFlow(uiState).distinctUntilChanged(),
                HasMoreFlow(uiState).distinctUntilChanged(),
                binding,
            ).bind()
        }
    }

    private fun bindTitle(
        binding: LayoutDashboardOverviewTitleBinding,
        uiState: StateFlow<StreamSearchHostViewModel.UiState>,
    ) {
        // titleSelected feeds two of the coroutines below, the selection collector and
        // bindTitleFlows.
        val titleSelected = TitleStreamFlow(uiState).distinctUntilChanged()
        val titleLoaded = TitleLoadedStreamFlow(uiState).distinctUntilChanged()

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            binding.collectTitleSelection(titleSelected)
        }
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // The has-selection flow is built inline because only this coroutine uses it.
            binding.collectTitleLoadState(TitleHasSelectionFlow(uiState).distinctUntilChanged())
        }
        // The logo replaces the text title once the detail of the selected stream is loaded.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            bindTitleFlows(titleSelected, titleLoaded, binding)
        }
    }

    private fun bindDescription(
        binding: LayoutDashboardOverviewDescriptionBinding,
        uiState: StateFlow<StreamSearchHostViewModel.UiState>,
    ) {
        // Equal consecutive loadedStream values are dropped, so the collectors below see only real
        // changes.
        val descriptionLoadedStream = uiState
            .let(::DescriptionLoadedStreamFlow)
            .distinctUntilChanged()

        // Used both for picking the backdrop and by collectDescriptionFrames.
        val descriptionSelected = uiState
            .let(::DescriptionSelectedFlow)
            .distinctUntilChanged()

        // Publishes the first backdrop of the loaded detail once it matches the selected stream.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // combine emits only after both flows have produced a value, then recomputes on either
            // change; collectLatest cancels a still-running block when a newer backdrop arrives.
            combine(
                descriptionLoadedStream,
                descriptionSelected,
            ) { loadedStream, backdropSelected ->
                when {
                    // Example: a detail loaded for stream A while B is selected gives false here,
                    // so the empty image is sent rather than A's backdrop.
                    !backdropSelected -> Image.EMPTY_IMAGE
                    // Needed for the smart cast below, and because combine can pair a newer
                    // loadedStream with an older flag; a null or empty backdrops list also falls
                    // back to the empty image.
                    loadedStream !is StreamSearchHostViewModel.LoadedStream.Payload -> Image.EMPTY_IMAGE
                    else -> loadedStream.loadedDetail.backdrops?.firstOrNull() ?: Image.EMPTY_IMAGE
                }
            }.distinctUntilChanged().collectLatest { backdrop ->
                viewModel.action(StreamSearchHostViewModel.UiAction.Backdrop(backdrop))
            }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // Frames follow only the selection flag, in a coroutine of their own so they update
            // independently of the details.
            collectDescriptionFrames(descriptionSelected, binding)
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // Details follow only the loaded stream; the fragment is passed along as well as the
            // binding.
            collectDescriptionDetails(descriptionLoadedStream, binding, this@StreamSearchOverviewFragment)
        }

    }

}
