/*
 * DashboardHostFragment hosts the dashboard browse screen, pairing a header fragment with a
 * content fragment. It routes a small set of remote-control keys: the menu key and the numeric
 * codes 227 and 134. A key that was long-pressed is remembered, and its matching key-up is then
 * passed through instead of acted on. This stops the release of a long press from also firing the
 * short-press action. Actions only run on ACTION_UP, and only after the parent class has declined
 * the event.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber
import tv.solvinia.mol3.vod.core.fragment.FlexibleBrowseChild
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel.BrowseScreen
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.header.DashboardHeaderFragment
import tv.solvinia.stream.core.StreamType

@AndroidEntryPoint
class DashboardHostFragment : Hilt_DashboardHostFragment() {

    private var needToSkipEvent: KeyEvent? = null

    private val dashboardHostViewModel by viewModels<DashboardHostViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create the view model early.
        dashboardHostViewModel
    }


    /**
     * Each read builds a new fragment instance, so callers should read it once per attachment.
     */
    override val headerFragment: FlexibleBrowseChild
        get() = DashboardHeaderFragment()

    override val contentFragment: FlexibleBrowseChild
        get() = DashboardContentHostFragment()

    override val primaryFocusedViewId: Int
        get() = View.NO_ID

    override val useHostWallPaper: Boolean
        get() = false

    override val isHeaderFoldingEnabled: Boolean
        get() = true

    /**
     * Returning false lets the event continue to other handlers. Only the menu branch and a
     * successful favourites move consume the event.
     */
    override fun onKeyEvent(event: KeyEvent): Boolean {
        if (super.onKeyEvent(event)) return true

        if (!isSupported(event)) return false

        if (event.isLongPress) {
            Timber.d(
                "skip event reserved: ${parseKeyCodeToString(event)} " +
                        "cause by this event long pressed"
            )
            // Only the most recent long-pressed key is kept. It is cleared only when a key-up with
            // the same key code arrives.
            needToSkipEvent = event
            // Not consumed.
            return false
        }

        // Key-down events that are not long presses are ignored here, so each action fires once
        // per press.
        if (event.action != KeyEvent.ACTION_UP) return false

        needToSkipEvent?.let {
            if (event.keyCode == it.keyCode) {
                Timber.d(
                    "event skipped: ${parseKeyCodeToString(event)}. " +
                            "cause by this event occurred after long pressed"
                )
                needToSkipEvent = null
                // Not consumed.
                return false
            }
        }

        when (event.keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                // The menu opens only while the header has focus and the host activity is a
                // StreamActivity.
                if (currentState !is BrowseScreen.Header) return false
                if (requireActivity() !is StreamActivity) return false
                (requireActivity() as StreamActivity).showMainMenu {
                    !((dashboardHostViewModel.streamType is StreamType.Movie && it == 2)
                            || (dashboardHostViewModel.streamType is StreamType.Tv && it == 3))
                }
                return true
            }

            // Favorites key
            134 -> {
                // first() throws if no child of this type is attached, so this branch assumes both
                // children are present.
                val contentHostFragment = childFragmentManager.fragments
                    .filterIsInstance<DashboardContentHostFragment>()
                    .first()

                val dashboardHeaderFragment = childFragmentManager.fragments
                    .filterIsInstance<DashboardHeaderFragment>()
                    .first()

                // If the content side refuses, control falls through to the final return false and
                // the key is left unconsumed.
                if (contentHostFragment.canMoveHeader()) {
                    dashboardHeaderFragment.moveToFavorite()
                    setBrowseScreen(BrowseScreen.Header)
                    return true
                }
            }

            // Group key
            227 -> {
                val contentHostFragment = childFragmentManager.fragments
                    .filterIsInstance<DashboardContentHostFragment>()
                    .first()

                if (contentHostFragment.canMoveHeader()) {
                    // This branch switches to the header but does not return true, so the event is
                    // still reported as not consumed.
                    setBrowseScreen(BrowseScreen.Header)
                }
            }
            else -> {}
        }

        return false
    }

    /**
     * This list must match the keys handled in onKeyEvent, because any other key is rejected
     * before the long-press tracking.
     */
    private fun isSupported(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            KeyEvent.KEYCODE_MENU,
            227,
            134,
            -> true

            else -> false
        }
    }

    /**
     * The labels are used only in debug log messages.
     */
    private fun parseKeyCodeToString(event: KeyEvent): String {
        return when (event.keyCode) {
            KeyEvent.KEYCODE_MENU -> "KEYCODE_MENU"
            227 -> "KEYCODE_GROUP"
            134 -> "KEYCODE_FAVORITES"
            else -> "UNSUPPORTED"
        }
    }
}
