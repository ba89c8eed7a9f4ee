/*
 * Hosts a header child fragment and a content child fragment in two docks, and keeps keyboard and
 * remote focus, dimming and a sliding header in step with a view model's current screen. Focus
 * changes inside the frame are reported to the view model as Move actions, and back presses or
 * subclasses send Focus actions. Two collectors read the view model's flows and move focus to the
 * chosen dock's primary view. They also dim whichever dock is not the current screen and, when
 * folding is enabled, animate the header dock's start margin. Focus listeners are installed in
 * onStart and removed in onStop, and the animator is cancelled in onStop.
 */
package tv.solvinia.mol3.vod.core.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.leanback.graphics.ColorFilterDimmer
import androidx.leanback.widget.BrowseFrameLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.databinding.FragmentBrowseHostContainerBinding
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel.BrowseScreen
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel.UiAction
import timber.log.Timber

abstract class FlexibleBrowseHostFragment : FlexibleBrowseFragment() {

    lateinit var binding: FragmentBrowseHostContainerBinding
    /**
     * The screen held by the view model's latest uiState, read synchronously without collecting.
     */
    protected val currentState get() = viewModel.uiState.value.screen

    private val viewModel by viewModels<FlexibleBrowseHostViewModel>()
    /**
     * One dimmer is shared by both docks, so setDimmerEnabled sets its level right before applying
     * it to each view.
     */
    private val colorDimmer by lazy { ColorFilterDimmer.createDefault(requireContext()) }
    /**
     * Slides the header dock by animating its start margin over 300 ms. For example, with a 320 px
     * wide dock, folding runs from 0 to -320 and unfolding from -320 back to 0.
     */
    private val foldingAnimator by lazy {
        ValueAnimator().apply {
            duration = 300L
            addUpdateListener { animator ->
                if (::binding.isInitialized) {
                    setMargin(binding.browseHeaderDock, animator.animatedValue as Int)
                }
            }
            // Block focus moves while the header is folding.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    if (this@FlexibleBrowseHostFragment::binding.isInitialized) {
                        binding.root.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                }

                // ValueAnimator.cancel also ends the animation, so a cancelled fold in onStop
                // still restores focusability here.
                override fun onAnimationEnd(animation: Animator) {
                    if (this@FlexibleBrowseHostFragment::binding.isInitialized) {
                        binding.root.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    }
                }
            })
        }
    }

    protected abstract val headerFragment: FlexibleBrowseChild
    protected abstract val contentFragment: FlexibleBrowseChild
    protected abstract val useHostWallPaper: Boolean

    /**
     * Each child must expose the id of the view that gets focus when its dock becomes active.
     */
    abstract override val primaryFocusedViewId: Int

    abstract val isHeaderFoldingEnabled: Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching the delegate creates the view model during onCreate rather than on first use.
        viewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentBrowseHostContainerBinding.inflate(inflater, container, false)
        if (useHostWallPaper) {
            val bg = MolUtils.getWallpaper(requireContext())
            binding.run { browseHostFrame.background = bg }
        }
        // Child fragments survive recreation in the child fragment manager, so each is added only
        // when its dock is still empty. commitNow makes them attached before the collectors in
        // bindUiState look up their views.
        childFragmentManager.beginTransaction().setReorderingAllowed(true).apply {
            addFragmentIfNeeded(binding.browseHeaderDock.id, headerFragment as Fragment)
            addFragmentIfNeeded(binding.browseContentsDock.id, contentFragment as Fragment)
        }.commitNowAllowingStateLoss()
        bindUiState(binding)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val uiState = viewModel.uiState.value
        // Re-sends Focus for the stored screen so that focus is restored to the same dock after
        // the fragment restarts.
        viewModel.uiAction(UiAction.Focus(uiState.screen))
        binding.browseHostFrame.run {
            onFocusSearchListener = NextFocusPolicy(this)
            onChildFocusListener = ChildFocusPolicy(viewModel, binding)
        }
    }

    override fun onStop() {
        super.onStop()
        binding.browseHostFrame.run {
            onFocusSearchListener = null
            onChildFocusListener = null
        }
        if (foldingAnimator.isRunning) {
            foldingAnimator.cancel()
        }
    }

    override fun onBackPressed(): Boolean {
        // Children get first chance through super, then a back press in Content returns focus to
        // Header and is consumed. In any other screen it is left to the caller.
        if (super.onBackPressed()) {
            return true
        }

        val uiState = viewModel.uiState.value
        if (uiState.screen == BrowseScreen.Content) {
            viewModel.uiAction(UiAction.Focus(BrowseScreen.Header))
            return true
        }
        return false
    }

    protected fun setBrowseScreen(browseScreen: BrowseScreen) {
        val uiState = viewModel.uiState.value
        // Dispatches Focus only when the screen changes, so repeated calls with the current screen
        // do nothing.
        val isFocusDifferent = uiState.screen != browseScreen
        if (isFocusDifferent) {
            viewModel.uiAction(UiAction.Focus(browseScreen))
        }
    }

    private fun bindUiState(binding: FragmentBrowseHostContainerBinding) {
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // Each focusState emission moves focus to the primary view of the matching dock, with
            // Unknown treated like Header.
            viewModel.focusState
                .map { it.screen }
                .collectLatest { screen ->
                    when (screen) {
                        BrowseScreen.Header,
                        BrowseScreen.Unknown ->
                            findPrimaryFocusedView(binding.browseHeaderDock, headerFragment)
                        BrowseScreen.Content ->
                            findPrimaryFocusedView(binding.browseContentsDock, contentFragment)
                    }.requestFocus()
                }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // distinctUntilChanged means the dimming and folding below run once per actual screen
            // change, not once per uiState emission.
            viewModel.uiState
                .map { it.screen }
                .distinctUntilChanged()
                .collectLatest { screen ->
                    setDimmerEnabled(binding.browseHeaderDock, screen != BrowseScreen.Header)
                    setDimmerEnabled(binding.browseContentsDock, screen != BrowseScreen.Content)

                    if (!isHeaderFoldingEnabled) {
                        return@collectLatest
                    }

                    if (foldingAnimator.isRunning) {
                        foldingAnimator.cancel()
                    }

                    // Three cases: once laid out it animates from the current margin, a measured
                    // view without a pending layout gets the margin set directly, and otherwise it
                    // waits for the next layout to know the width.
                    binding.browseHeaderDock.run {
                        when {
                            isLaidOut -> {
                                val currentMarginStart = getMarginStart()
                                val marginStart = when (screen) {
                                    BrowseScreen.Header -> 0
                                    // Shifting by the dock's own width moves the header fully past
                                    // the start edge.
                                    BrowseScreen.Content -> -width
                                    else -> 0
                                }
                                when {
                                    // If the margin already equals the target, there is nothing to
                                    // animate.
                                    currentMarginStart != marginStart -> {
                                        if (foldingAnimator.isRunning) {
                                            foldingAnimator.cancel()
                                        }
                                        foldingAnimator.setIntValues(currentMarginStart, marginStart)
                                        foldingAnimator.start()
                                    }
                                    else -> {
                                        Timber.d("already $screen folding executed. this case maybe [HOME] to [MyTvOnline3]")
                                    }
                                }
                            }
                            ViewCompat.isLaidOut(this) && !isLayoutRequested -> {
                                val marginStart = when (screen) {
                                    BrowseScreen.Header -> 0
                                    BrowseScreen.Content -> -width
                                    else -> 0
                                }
                                setMargin(this, marginStart)
                            }
                            else -> {
                                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                    override fun onLayoutChange(
                                        v: View,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int,
                                    ) {
                                        // The listener removes itself so that the margin is set
                                        // only once per pending screen change. It reads the width
                                        // from the freshly laid-out view.
                                        v.removeOnLayoutChangeListener(this)

                                        val marginStart = when (screen) {
                                            BrowseScreen.Header -> 0
                                            BrowseScreen.Content -> -v.width
                                            else -> 0
                                        }
                                        setMargin(binding.browseHeaderDock, marginStart)
                                    }
                                })
                            }
                        }
                    }
                }
        }
    }

    /**
     * Up, down and left on the header dock point to the dock itself, so focus stays there, while
     * right leads to the content's primary view. The content dock mirrors this, with left leading
     * to the header.
     */
    override fun onInitialNextFocusId() {
        val dockHeader = binding.browseHeaderDock.apply {
            nextFocusUpId = id
            nextFocusDownId = id
            nextFocusLeftId = id
            nextFocusRightId = contentFragment.primaryFocusedViewId
        }
        val dockContents = binding.browseContentsDock.apply {
            nextFocusUpId = id
            nextFocusDownId = id
            nextFocusLeftId = headerFragment.primaryFocusedViewId
            nextFocusRightId = id
        }
    }

    private fun FragmentTransaction.addFragmentIfNeeded(id: Int, fragment: Fragment) {
        // The check uses the manager's committed state, so it looks only at fragments already
        // present before this transaction.
        if (childFragmentManager.findFragmentById(id) == null) {
            add(id, fragment)
        }
    }

    private fun findPrimaryFocusedView(
        browseDock: FragmentContainerView,
        browseFragment: FlexibleBrowseChild,
    ): View = browseDock.findViewById(browseFragment.primaryFocusedViewId)

    private fun setDimmerEnabled(view: View, enabled: Boolean) {
        // When enabled, the level is 0, and otherwise it is 1. The filter is applied right away
        // with that level.
        val level = if (enabled) {
            0.0f
        } else {
            1.0f
        }
        colorDimmer.setActiveLevel(level)
        colorDimmer.applyFilterToView(view)
    }

    /**
     * Views without MarginLayoutParams report 0.
     */
    private fun View.getMarginStart() = when (layoutParams) {
        is ViewGroup.MarginLayoutParams -> (layoutParams as ViewGroup.MarginLayoutParams).marginStart
        else -> 0
    }

    private fun setMargin(view: View, marginStart: Int) {
        // The cast requires MarginLayoutParams. Reassigning layoutParams makes the view request a
        // new layout with the new margin.
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        lp.marginStart = marginStart
        view.layoutParams = lp
    }

    /**
     * Handles directional focus search for the browse frame by following explicit next-focus ids
     * instead of geometry.
     */
    private class NextFocusPolicy(private val browseFrame: View) : BrowseFrameLayout.OnFocusSearchListener {

        override fun onFocusSearch(focused: View, direction: Int): View? {
            return findNextFocusView(focused, browseFrame, direction)
        }

        /**
         * Walks from the focused view up through its ancestors, and the first one with an id set
         * for the direction wins. For example, a header item with no ids set reaches
         * browseHeaderDock, whose right id leads to the content's primary view. The target is
         * looked up inside browseFrame. The walk returns null if no ancestor has an id or if the
         * id is not found there.
         */
        private fun findNextFocusView(focused: View?, browseFrame: View, direction: Int): View? {
            var focusedView = focused
            while (focusedView != null) {
                when (direction) {
                    // -1 is View.NO_ID, meaning no explicit target was set for this direction.
                    View.FOCUS_LEFT -> if (-1 != focusedView.nextFocusLeftId) {
                        return browseFrame.findViewById(focusedView.nextFocusLeftId)
                    }
                    View.FOCUS_UP -> if (-1 != focusedView.nextFocusUpId) {
                        return browseFrame.findViewById(focusedView.nextFocusUpId)
                    }
                    View.FOCUS_RIGHT -> if (-1 != focusedView.nextFocusRightId) {
                        return browseFrame.findViewById(focusedView.nextFocusRightId)
                    }
                    View.FOCUS_DOWN -> if (-1 != focusedView.nextFocusDownId) {
                        return browseFrame.findViewById(focusedView.nextFocusDownId)
                    }
                }
                focusedView = focusedView.parent as? View
            }
            return null
        }
    }

    private class ChildFocusPolicy(
        private val viewModel: FlexibleBrowseHostViewModel,
        private val binding: FragmentBrowseHostContainerBinding,
    ) : BrowseFrameLayout.OnChildFocusListener {

        override fun onRequestFocusInDescendants(
            direction: Int,
            previouslyFocusedRect: Rect?,
        ): Boolean {
            // Returning true reports the request as handled without moving focus into any
            // descendant.
            return true
        }

        override fun onRequestChildFocus(child: View, focused: View) {
            when (focused) {
                // Matches the newly focused view against the focused view inside each dock to tell
                // which dock now holds focus. Focus outside both docks sends nothing.
                binding.browseHeaderDock.findFocus() -> {
                    BrowseScreen.Header
                }
                binding.browseContentsDock.findFocus() -> {
                    BrowseScreen.Content
                }
                else -> {
                    null
                }
            }?.let {
                viewModel.uiAction(UiAction.Move(it))
            }
        }
    }

    companion object
}
