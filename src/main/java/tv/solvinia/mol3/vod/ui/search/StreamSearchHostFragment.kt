/*
 * Inflates the host layout, puts an overview and a detail fragment into their frames, and keeps
 * the backdrop view in step with the backdrop in the view model's uiState for the life of the
 * view.
 */
package tv.solvinia.mol3.vod.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.databinding.FragmentStreamSearchHostBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.clearImage
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.loadImage

/**
 * Host of a searched stream: owns the StreamSearchHostViewModel that its overview and detail
 * children share, and shows the backdrop they publish behind them.
 */
@AndroidEntryPoint
class StreamSearchHostFragment : Hilt_StreamSearchHostFragment() {

    /**
     * Scoped to this fragment by viewModels(), so it outlives recreation of the view.
     */
    private val viewModel: StreamSearchHostViewModel by viewModels()

    override val primaryFocusedViewId: Int
        get() = R.id.stream_search_detail_frame

    override fun onInitialNextFocusId() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentStreamSearchHostBinding.inflate(inflater, container, false)

        // Children are added once; after a configuration change the fragment manager restores them.
        if (childFragmentManager.findFragmentById(R.id.stream_search_detail_frame) == null) {
            // Only the detail frame is checked; both children are added in the same commit.
            childFragmentManager.commit {
                // Lets the manager settle both replace calls together.
                setReorderingAllowed(true)
                replace(R.id.stream_search_overview_frame, StreamSearchOverviewFragment())
                replace(R.id.stream_search_detail_frame, StreamSearchDetailFragment())
            }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // distinctUntilChanged skips repeated backdrops, and collectLatest drops work for an
            // older backdrop once a newer one arrives.
            viewModel.uiState.map { it.backdrop }
                .distinctUntilChanged()
                .collectLatest { backdrop ->
                    if (backdrop.uri.isEmpty()) {
                        // An empty uri clears the view rather than starting a load.
                        binding.streamSearchBackdropFrame.clearImage()
                    } else {
                        // No rounded corners and no placeholder while loading.
                        binding.streamSearchBackdropFrame.loadImage(backdrop.uri, roundCorner = false, showPlaceholder = false)
                    }
                }
        }

        return binding.root
    }
}
