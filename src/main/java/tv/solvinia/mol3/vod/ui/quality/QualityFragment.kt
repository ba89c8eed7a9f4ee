/*
 * Shows a leanback grid of qualities and starts playback of the one the user clicks. onCreateView
 * connects the grid to an ArrayObjectAdapter and then starts two collectors bound to the view
 * lifecycle. One renders the view model's UI state into the binding. The other fills the grid from
 * the quality flow and switches between the spinner, the grid and the failure notice. A click
 * launches play, which either hands a deep link to the external player or navigates to playback.
 */
package tv.solvinia.mol3.vod.ui.quality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.SinglePresenterSelector
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber
import tv.solvinia.mol3.databinding.FragmentQualityBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.navigate
import tv.solvinia.mol3.vod.core.startExternalPlayer
import tv.solvinia.stream.model.Quality

/**
 * Lists the qualities of the selected detail or episode; a click plays the chosen one, in the
 * external player when one is set, else in the app's playback screen.
 */
@AndroidEntryPoint
class QualityFragment : Hilt_QualityFragment() {
    private val viewModel: QualityViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentQualityBinding.inflate(inflater, container, false)
        val adapter = ArrayObjectAdapter(SinglePresenterSelector(QualityPresenter()))
        val gridPresenter = QualityGridPresenter(binding.root, R.id.quality_grid_view)
        gridPresenter.setAdapter(adapter)
        gridPresenter.onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            if (item is Quality) {
                // play suspends, so it runs in a coroutine scoped to the view lifecycle and is
                // cancelled if the view goes away.
                viewLifecycleOwner.lifecycleScope.launch { play(item) }
            }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.uiState.collect { binding.renderQualityUiState(it) }
        }
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // Until the first quality list arrives, only the spinner shows.
            binding.qualityLoading.isVisible = true
            binding.qualityNotificationIcon.isVisible = false
            binding.qualityNotificationTitle.isVisible = false
            try {
                viewModel.getQualityFlow().collect { qualities ->
                    binding.qualityLoading.isVisible = false
                    adapter.setItems(qualities, null)
                    // An empty list counts as a failure: the notice and the same failure text as
                    // the exception path are shown, and focus stays where it was.
                    binding.qualityNotificationIcon.isVisible = qualities.isEmpty()
                    binding.qualityNotificationTitle.isVisible = qualities.isEmpty()
                    // The text is set even when the notice is hidden, so it is ready if a later
                    // emission is empty.
                    binding.qualityNotificationTitle.setText(R.string.fail_loading_vod_data)
                    if (qualities.isNotEmpty()) binding.qualityGridView.requestFocus()
                }
            } catch (e: IllegalArgumentException) {
                Timber.w(e, "** quality list not loaded")
                binding.qualityLoading.isVisible = false
                binding.qualityNotificationIcon.isVisible = true
                binding.qualityNotificationTitle.isVisible = true
                binding.qualityNotificationTitle.setText(R.string.fail_loading_vod_data)
            }
        }
        return binding.root
    }

    private suspend fun play(quality: Quality) {
        val externalPlayer = viewModel.getExternalPlayer()
        if (externalPlayer != null) {
            // Only the first deep link the quality emits is used. first() throws
            // NoSuchElementException if the flow ends without a value.
            externalPlayer.startExternalPlayer(requireContext(), quality.getDeepLinkFlow().first())
            return
        }
        // This runs only when no external player is set. The stream type key, the quality, and the
        // view model's history and needToAsk values become the playback arguments.
        navigate(
            QualityFragmentDirections.actionQualityToPlayback(
                quality.identifier.streamType.key, quality, viewModel.history, viewModel.needToAsk
            )
        )
    }
}
