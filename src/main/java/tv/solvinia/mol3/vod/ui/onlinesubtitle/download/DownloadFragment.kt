/*
 * Shows an online subtitle download and reacts to its outcome. The layout's positive button sends
 * an override request to DownloadViewModel, and the negative button leaves the screen. The view
 * model's state is collected for the view's lifecycle and routed to bindLoading or bindDownload. A
 * Duplicated download replaces the loading view with an override prompt. Success shows a toast and
 * calls setAlive(false), while failure either opens a separate screen or shows a toast and
 * navigates up.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.databinding.FragmentOnlineSubtitleDownloadBinding
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.navigate
import tv.solvinia.onlinesubtitles.OSStatus

@AndroidEntryPoint
class DownloadFragment : Hilt_DownloadFragment() {
    override val name: String
        get() = "DownloadFragment"

    override val primaryFocusedViewId: Int
        get() = tv.solvinia.mol3.real.R.id.positive

    private val viewModel by viewModels<DownloadViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = FragmentOnlineSubtitleDownloadBinding.inflate(inflater, container, false)
            .apply {
                positive.setOnClickListener {
                    // Override(true) asks the view model to go ahead with the download, whereas
                    // the negative button leaves without sending any action.
                    viewModel.accept(DownloadViewModel.UiAction.Override(true))
                }
                negative.setOnClickListener {
                    findNavController().navigateUp()
                }
            }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // collectLatest cancels any unfinished handling of an older state when a newer one
            // arrives, so the screen reflects only the latest state.
            viewModel.state.collectLatest {
                when (it) {
                    is DownloadViewModel.UiState.Download -> bindDownload(binding, it.downloadState)

                    is DownloadViewModel.UiState.Loading -> bindLoading(binding)
                }
            }
        }

        return binding.root
    }

    fun bindDownload(
        binding: FragmentOnlineSubtitleDownloadBinding,
        state: DownloadViewModel.DownloadState,
    ) = with(binding) {
        // The loading view and the override prompt are never visible together: Duplicated shows
        // only the prompt, and every other download state shows only the loading view.
        loadingView.visibility =
            if (state is DownloadViewModel.DownloadState.Duplicated) GONE else VISIBLE
        onlineSubtitleAskOverride.visibility =
            if (state is DownloadViewModel.DownloadState.Duplicated) VISIBLE else GONE

        when (state) {
            is DownloadViewModel.DownloadState.Succeed -> {
                Toast.makeText(
                    requireContext(),
                    getString(tv.solvinia.stream.R.string.online_subtitle_download_succeed, state.fileName),
                    Toast.LENGTH_LONG
                ).show()

                setAlive(false)
            }

            is DownloadViewModel.DownloadState.Failure -> {
                // A download-limit failure goes to its own screen instead of the generic failure
                // toast, and that branch does not navigate up.
                if (state.status is OSStatus.NotAcceptable.DownloadLimit) {
                    navigate(DownloadFragmentDirections.actionNavFragmentDownloadToNavFragmentDownloadFailed())
                } else {
                    Toast.makeText(
                        requireContext(),
                        getString(tv.solvinia.stream.R.string.online_subtitle_download_failed),
                        Toast.LENGTH_LONG
                    ).show()

                    findNavController().navigateUp()
                }

                state.status.message
            }

            else -> Unit
        }
    }

    /**
     * Loading always hides the override prompt, even if a Duplicated state had shown it before.
     */
    fun bindLoading(binding: FragmentOnlineSubtitleDownloadBinding) = with(binding) {
        loadingView.visibility = VISIBLE
        onlineSubtitleAskOverride.visibility = GONE
    }
}
