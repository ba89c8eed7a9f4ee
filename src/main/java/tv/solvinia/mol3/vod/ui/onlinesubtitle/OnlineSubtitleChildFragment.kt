package tv.solvinia.mol3.vod.ui.onlinesubtitle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleHostViewModel.RunningState
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleHostViewModel.UiAction

/**
 * A screen of the online subtitle dialog's navigation graph. It reaches the dialog's host view
 * model through the nav host (its parent) to set the breadcrumb title and to end the dialog.
 */
abstract class OnlineSubtitleChildFragment : Fragment(), OnlineSubtitleChild {

    abstract val name: String

    abstract val primaryFocusedViewId: Int

    private val hostViewModel: OnlineSubtitleHostViewModel
        get() = (requireParentFragment().requireParentFragment() as OnlineSubtitleDialogFragment).viewModel

    fun setBreadcrumb(title: String) = hostViewModel.accept(UiAction.Breadcrumb(title))

    fun setAlive(alive: Boolean) =
        hostViewModel.accept(UiAction.Running(if (alive) RunningState.Alive else RunningState.Dead))

    /** The menu key closes the whole dialog, not just this step. */
    override fun onMenuClicked(parent: DialogFragment) {
        parent.dismiss()
    }
}
