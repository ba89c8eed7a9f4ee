package tv.solvinia.mol3.vod.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.databinding.FragmentDashboardOverviewBinding
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewDescriptionBinding
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Stream

@AndroidEntryPoint
class StreamSearchOverviewFragment : Hilt_StreamSearchOverviewFragment() {

    /**
     * Scoped to the owner returned by requireHost, so this fragment reads and drives the same view
     * model instance as the search host.
     */
    private val viewModel: StreamSearchHostViewModel by viewModels(
        ownerProducer = { requireHost() },
    )

    // Walks up to the search host; falls back to the top-most parent when no host is found.
    private fun requireHost(): ViewModelStoreOwner {
        var parent = parentFragment
        while (parent !is StreamSearchHostFragment) {
            parent = parent?.parentFragment ?: break
        }
        // Throws only when this fragment has no parent fragment at all.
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
        val binding = FragmentDashboardOverviewBinding.inflate(inflater, container, false)

        with(binding) {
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
        // distinctUntilChanged on each field keeps unrelated state changes from reapplying the
        // same visibility.
        val overviewExpanded = uiState
            .map { it.isOverviewExpanded }
            .distinctUntilChanged()
        val overviewVisible = uiState
            .map { it.isOverviewVisible }
            .distinctUntilChanged()

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            combine(
                overviewExpanded,
                overviewVisible,
            ) { expanded, visible ->
                expanded to visible
            }
            .collectLatest { (expanded, visible) ->
                if (!visible) {
                    binding.bottomGroup.isInvisible = true
                    binding.topGroup.isVisible = true
                } else if (expanded) {
                    binding.topGroup.isVisible = true
                    binding.topGroup.isInvisible = false
                    binding.bottomGroup.isInvisible = false
                } else {
                    // Collapsed: the top group keeps its space while hidden, and the bottom group
                    // is removed from layout.
                    binding.topGroup.isInvisible = true
                    binding.bottomGroup.isVisible = false
                }
            }
        }
    }

    private fun bindTitle(
        binding: LayoutDashboardOverviewTitleBinding,
        uiState: StateFlow<StreamSearchHostViewModel.UiState>,
    ) {
        // Type and rating are separate distinct flows so the combine below only reruns when one of
        // them changes.
        val titleSeries = uiState
            .map { it.selectedStream.type }
            .distinctUntilChanged()

        val titleRating = uiState
            .map { it.selectedStream.rating }
            .distinctUntilChanged()

        val titleSelected = uiState
            .map { it.selectedStream.name }
            .distinctUntilChanged()

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            titleSelected.collectLatest {
                binding.titleTextView.text = it
            }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // The series icon shows only for episodes.
            titleSeries.collectLatest { series ->
                binding.titleIconContainer.seriesImageView.isVisible =
                    series == Stream.Type.EPISODE
            }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            combine(
                titleSeries,
                titleRating,
                transform = { series, rating ->
                    series to rating
                }
            ).collectLatest { (series, rating) ->
                binding.titleIconContainer.ratingTextView.text = rating
                // The icon row is hidden only for a movie with a null or empty rating; every other
                // type keeps it, even with no rating.
                if (series == Stream.Type.MOVIE && rating.isNullOrEmpty()) {
                    binding.titleIconContainer.root.isVisible = false
                } else {
                    binding.titleIconContainer.root.isVisible = true
                }
            }
        }
    }

    private fun bindDescription(
        binding: LayoutDashboardOverviewDescriptionBinding,
        uiState: StateFlow<StreamSearchHostViewModel.UiState>,
    ) {
        // Each launch below collects this cold flow separately, so each one subscribes to uiState
        // on its own.
        val descriptionLoadedStream = uiState
            .let(::DescriptionLoadedStreamFlow)
            .distinctUntilChanged()

        val descriptionSelected = uiState
            .let(::DescriptionSelectedFlow)
            .distinctUntilChanged()

        // Publishes the first backdrop of the loaded detail once it matches the selected stream.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // The backdrop is the empty image unless the description is shown and a payload is
            // loaded; a payload with null or empty backdrops also gives the empty image.
            combine(
                descriptionLoadedStream,
                descriptionSelected,
            ) { loadedStream, backdropSelected ->
                when {
                    !backdropSelected -> Image.EMPTY_IMAGE
                    loadedStream !is StreamSearchHostViewModel.LoadedStream.Payload -> Image.EMPTY_IMAGE
                    else -> loadedStream.loadedDetail.backdrops?.firstOrNull() ?: Image.EMPTY_IMAGE
                }
            }.distinctUntilChanged().collectLatest { backdrop ->
                viewModel.action(StreamSearchHostViewModel.UiAction.Backdrop(backdrop))
            }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            descriptionSelected.collectLatest { selected ->
                binding.root.isVisible = selected
            }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // Anything other than a payload clears the year and description through the empty
            // detail.
            descriptionLoadedStream.collectLatest { loadedStream ->
                val detail = when (loadedStream) {
                    is StreamSearchHostViewModel.LoadedStream.Payload -> loadedStream.loadedDetail
                    else -> Detail.EMPTY_DETAIL
                }
                binding.descriptionMetaContainer.yearTextView.text = detail.releaseDate
                binding.partialDescriptionTextView.text = detail.description
            }
        }

    }

}
