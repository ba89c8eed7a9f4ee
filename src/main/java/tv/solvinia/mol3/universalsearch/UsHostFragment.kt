package tv.solvinia.mol3.universalsearch

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.leanback.widget.BrowseFrameLayout
import androidx.navigation.fragment.NavHostFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.databinding.FragmentSearchHostBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.UsHostViewModel.Screen.Prepare
import tv.solvinia.mol3.universalsearch.UsHostViewModel.Screen.Result
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import android.graphics.drawable.ColorDrawable

@AndroidEntryPoint
class UsHostFragment : Hilt_UsHostFragment() {

    /**
     * Exposes a state flow whose value carries both the initialScreen used once at view creation
     * and the currentScreen that drives the frame background.
     */
    val viewModel: UsHostViewModel by viewModels()

    companion object {
        // The arguments bundle is later handed to the navigation graph only when the start
        // destination is switched to the result screen.
        fun newInstance(args: Bundle?) = UsHostFragment().apply {
            arguments = args
        }
    }

    override fun onInitializeFocus() {
    }

    override fun getPrimaryFocusViewId(): Int {
        return -1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentSearchHostBinding.inflate(inflater, container, false)

        with(binding) {
            // Both focus policies attach to the browse frame, so directional focus search and
            // descendant focus requests from any search child pass through them first.
            searchBrowseFrame.onFocusSearchListener = FocusPolicy(searchBrowseFrame)
            searchBrowseFrame.onChildFocusListener = ChildFocusPolicy()
        }

        binding.setup()

        return binding.root
    }

    override fun onBackPressed(): Boolean {
        // Checks direct children and the children of any NavHostFragment; the first
        // UsChildFragment that consumes back stops the search with true, and false means no child
        // handled it.
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is NavHostFragment) {
                fragment.childFragmentManager.fragments.forEach { fragment ->
                    if (fragment is UsChildFragment && fragment.onBackPressed()) {
                        return true
                    }
                }
            } else if (fragment is UsChildFragment && fragment.onBackPressed()) {
                return true
            }
        }
        return false
    }

    private fun FragmentSearchHostBinding.setup() {
        // The layout must hold a NavHostFragment under this id, because the cast throws if the
        // fragment is missing or of another type.
        val navHost = childFragmentManager.findFragmentById(R.id.search_nav_host) as NavHostFragment
        setDestinationIfNeeded(navHost, viewModel.state.value.initialScreen, arguments)

        // Emits only when currentScreen changes, so other state updates do not rebuild or reassign
        // the background drawable.
        val currentScreen = viewModel.state.distinctUntilChangedBy { it.currentScreen }
            .map { it.currentScreen }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            currentScreen.collectLatest { screen ->
                searchBrowseFrame.background = when (screen) {
                    Prepare -> ColorDrawable(
                        ResourcesCompat.getColor(resources, R.color.black_alpha_80, null)
                    )
                    // The result screen shows the wallpaper drawable, while the prepare screen
                    // uses a translucent black color.
                    Result -> MolUtils.getWallpaper(requireContext())
                }
            }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.state.collect()
        }
    }

    /**
     * Inflates a fresh graph on each call but installs it only for Result; for Prepare or null,
     * the graph the NavHostFragment already has stays in place and the arguments are not applied.
     */
    private fun setDestinationIfNeeded(navHost: NavHostFragment, screen: UsHostViewModel.Screen?, arguments: Bundle?) {
        val navController = navHost.navController
        val naviInflater = navController.navInflater
        val graph = naviInflater.inflate(R.xml.nav_universal_search)

        val startDestinationId = when (screen) {
            is Prepare -> null
            is Result -> R.id.nav_fragment_us_result
            null -> null
        }?.also { graph.setStartDestination(it) }

        startDestinationId?.let {
            navController.setGraph(graph, arguments)
        }
    }

    private class FocusPolicy(
        private val browseFrame: View
    ) : BrowseFrameLayout.OnFocusSearchListener {
        /**
         * A null result lets BrowseFrameLayout fall back to its default focus search.
         */
        override fun onFocusSearch(focused: View, direction: Int): View? {
            return findNextFocusView(focused, browseFrame, direction)
        }

        private fun findNextFocusView(focused: View?, root: View, direction: Int): View? {

            // Walk up the hierarchy until a view declares an explicit next-focus id for the direction
            var origin = focused
            while (origin != null) {
                // Other directions, such as forward or backward, map to NO_ID, so the walk climbs
                // to the top and returns null.
                val nextFocusedViewId = when (direction) {
                    View.FOCUS_UP -> origin.nextFocusUpId
                    View.FOCUS_DOWN -> origin.nextFocusDownId
                    View.FOCUS_LEFT -> origin.nextFocusLeftId
                    View.FOCUS_RIGHT -> origin.nextFocusRightId
                    else -> View.NO_ID
                }

                if (View.NO_ID != nextFocusedViewId) {
                    // Only the browse frame's subtree is searched, so an id outside it yields null
                    // even when a view declared it.
                    return root.findViewById(nextFocusedViewId)
                }

                // The walk is not bounded by the browse frame; it stops only where the parent is
                // not a View.
                origin = (origin.parent as? View)
            }

            return null
        }
    }

    private class ChildFocusPolicy : BrowseFrameLayout.OnChildFocusListener {
        /**
         * Returning true makes the frame report the focus request as handled without passing it on
         * to its descendants.
         */
        override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
            return true
        }

        override fun onRequestChildFocus(child: View?, focused: View?) {
            // do nothing.
        }
    }
}
