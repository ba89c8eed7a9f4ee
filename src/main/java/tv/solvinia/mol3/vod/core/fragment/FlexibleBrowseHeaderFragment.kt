/*
 * Builds a TV browse header with two side-by-side grids: an optional root grid on the left and a
 * stem grid on the right. Each grid is driven by a FlexibleBrowseHeaderGridPresenter over an
 * ObjectAdapter that a subclass supplies. onCreateView wires both presenters and their listeners,
 * and applies sizes and colours from the subclass. Root selections are debounced before
 * onRootItemSelected runs, while stem selections reach onStemItemSelected at once. Channel up and
 * down keys page the stem grid by nine items. binding and the stem presenter are lateinit, so any
 * method that uses them must run only after onCreateView.
 */
package tv.solvinia.mol3.vod.core.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import tv.solvinia.mol3.databinding.FragmentBrowseHeaderBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.presenter.FlexibleBrowseHeaderGridPresenter
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

abstract class FlexibleBrowseHeaderFragment : FlexibleBrowseFragment() {

    companion object {
        /**
         * Number of rows one channel key moves; handleKeyEvent also uses it as the distance beyond
         * which selection jumps instead of smooth scrolling.
         */
        private const val ITEM_PER_PAGE = 9
        /**
         * Milliseconds a root selection must stay unchanged before onRootItemSelected is called.
         */
        private const val ROW_SELECTION_DEBOUNCE_DELAY = 500L
    }

    protected lateinit var binding: FragmentBrowseHeaderBinding
    /**
     * Assigned only when isRootUsed() is true, so it stays null otherwise.
     */
    protected var rootObjectAdapter: ObjectAdapter? = null
        private set
    /**
     * Always created in onCreateView, but it gets an adapter and listeners only when the root grid
     * is used.
     */
    private var rootGridPresenter: FlexibleBrowseHeaderGridPresenter? = null

    /**
     * Assigned in onCreateView from getStemAdapter(); reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stemObjectAdapter: ObjectAdapter
        protected set
    private lateinit var stemGridPresenter: FlexibleBrowseHeaderGridPresenter

    // The view model is shared with the nearest FlexibleBrowseHostFragment ancestor,
    // or with the top-most parent fragment when there is none.
    protected val browseHostViewModel: FlexibleBrowseHostViewModel by viewModels(ownerProducer = {
        var parent = parentFragment
        while (parent !is FlexibleBrowseHostFragment && parent != null) {
            val next = parent.parentFragment ?: return@viewModels parent
            if (next is FlexibleBrowseHostFragment) {
                return@viewModels next
            }
            parent = next
        }
        parent ?: throw IllegalStateException("host owner must not be null")
    })

    abstract fun isNotificationSupported(): Boolean
    /**
     * These width and colour getters return resource ids; returning -1 keeps the layout's default
     * value.
     */
    abstract fun getRootWidth(): Int
    abstract fun getStemWidth(): Int
    abstract fun getBackgroundColor(): Int
    abstract fun getContainerWidth(): Int
    abstract fun getRootAdapter(): ObjectAdapter?
    abstract fun getStemAdapter(): ObjectAdapter
    abstract fun getMenuResId(): Int
    abstract fun getMenuTitleResId(): Int
    abstract fun isRootUsed(): Boolean

    override val primaryFocusedViewId: Int
        get() = R.id.browse_header_stem_grid_view

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflatedBinding = FragmentBrowseHeaderBinding.inflate(inflater, container, false)

        inflatedBinding.browseHeaderRootContainer.root.let {
            rootGridPresenter = FlexibleBrowseHeaderGridPresenter(
                it,
                R.id.browse_header_root_grid_view,
                false
            ).apply {

                // When the root is unused, the presenter keeps no adapter or listeners, and its
                // container is hidden further down.
                if (isRootUsed()) {
                    val adapter = this@FlexibleBrowseHeaderFragment.getRootAdapter()
                    rootObjectAdapter = adapter
                    // The message lambda runs only on a null adapter, so the error is logged just
                    // before the exception is thrown.
                    requireNotNull(adapter) {
                        Timber.e("root adapter must not be null. when headerFragment root used ")
                    }

                    setAdapter(adapter)

                    // Captured by the listener below, this remembers the previously selected row
                    // view so its isSelected flag can be cleared when selection moves.
                    var selectedIvh: Presenter.ViewHolder? = null
                    var job: Job? = null
                    setOnItemViewSelectedListener(
                        OnItemViewSelectedListener { itemViewHolder, item, _, _ ->
                            selectedIvh?.view?.isSelected = false
                            itemViewHolder?.view?.isSelected = true
                            selectedIvh = itemViewHolder

                            // Debounce root selection so that fast scrolling does not reload every item
                            job?.cancel()
                            job = viewLifecycleOwner.lifecycleScope.launch {
                                delay(ROW_SELECTION_DEBOUNCE_DELAY)
                                onRootItemSelected(item)
                            }
                        }
                    )

                    // Clicking a root row hands focus to the stem grid.
                    setOnItemViewClickedListener(
                        OnItemViewClickedListener { _, _, _, _ ->
                            inflatedBinding.browseHeaderStemContainer
                                .browseHeaderStemGridView.requestFocus()
                        }
                    )
                }
            }
        }

        inflatedBinding.browseHeaderStemContainer.root.let {
            stemGridPresenter = FlexibleBrowseHeaderGridPresenter(
                it,
                R.id.browse_header_stem_grid_view
            ).apply {
                stemObjectAdapter = this@FlexibleBrowseHeaderFragment.getStemAdapter()
                setAdapter(stemObjectAdapter)

                var selectedIvh: Presenter.ViewHolder? = null
                setOnItemViewSelectedListener(
                    OnItemViewSelectedListener { itemViewHolder, item, _, _ ->
                        selectedIvh?.view?.isSelected = false
                        itemViewHolder?.view?.isSelected = true
                        selectedIvh = itemViewHolder

                        // Unlike the root grid, the stem grid is not debounced, so every selection
                        // change is reported at once.
                        onStemItemSelected(item)
                    }
                )

                // Stem clicks go through the shared host view model, which decides how to move
                // focus to the content screen.
                setOnItemViewClickedListener { _, _, _, _ ->
                    browseHostViewModel.uiAction(
                        FlexibleBrowseHostViewModel.UiAction.Focus(
                            FlexibleBrowseHostViewModel.BrowseScreen.Content
                        )
                    )
                }
            }
        }

        inflatedBinding.browseHeaderRootContainer.root.apply {
            isVisible = isRootUsed()
            // The value is a dimension resource id, converted here to pixels.
            getRootWidth().takeIf { it != -1 }?.let { width ->
                val params = layoutParams as ViewGroup.LayoutParams
                params.width = resources.getDimensionPixelSize(width)
                layoutParams = params
            }
        }

        inflatedBinding.browseHeaderStemContainer.apply {
            root.apply {
                getStemWidth().takeIf { it != -1 }?.let { width ->
                    val params = layoutParams as ViewGroup.LayoutParams
                    params.width = resources.getDimensionPixelSize(width)
                    layoutParams = params
                }
            }

            browseHeaderNotification.isVisible = isNotificationSupported()
        }

        inflatedBinding.browseHeaderContainer.apply {
            getBackgroundColor().takeIf { it != -1 }?.let { color ->
                setBackgroundColor(ResourcesCompat.getColor(resources, color, null))
            }

            getContainerWidth().takeIf { it != -1 }?.let { width ->
                val params = layoutParams as ViewGroup.LayoutParams
                params.width = resources.getDimensionPixelSize(width)
                layoutParams = params
            }
        }

        // binding is assigned only after all setup, so methods that use it, such as
        // showStemLoading, must not be called before onCreateView returns.
        binding = inflatedBinding
        return binding.root
    }

    /**
     * Up and down on each grid stay on that grid. Root right goes to the stem grid and stem left
     * goes back to root; stem right is set to -1.
     */
    override fun onInitialNextFocusId() {
        binding.browseHeaderRootContainer.browseHeaderRootGridView.apply {
            nextFocusUpId = id
            nextFocusDownId = id
            nextFocusLeftId = id
            nextFocusRightId = binding.browseHeaderStemContainer.browseHeaderStemGridView.id
        }

        binding.browseHeaderStemContainer.browseHeaderStemGridView.apply {
            nextFocusUpId = id
            nextFocusDownId = id
            nextFocusLeftId = binding.browseHeaderRootContainer.browseHeaderRootGridView.id
            nextFocusRightId = -1
        }
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        // The base class gets the first chance, and after that only key-down events are handled,
        // and only while the stem grid has focus.
        if (super.onKeyEvent(event)) {
            return true
        }

        if (event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        // Only Custom or Payload category states count as valid landing items; other entries are
        // skipped when paging.
        if (stemGridPresenter.hasFocus) {
            return handleKeyEvent(stemGridPresenter, event, stemObjectAdapter) {
                it is DashboardHostViewModel.CategoryState.Custom ||
                    it is DashboardHostViewModel.CategoryState.Payload
            }
        }

        return false
    }

    /**
     * Tree 0 is the root grid and 1 is the stem grid; any other value is only logged.
     */
    protected fun smoothScrollToPosition(tree: Int, position: Int): Unit? {
        return when (tree) {
            // root tree
            0 -> {
                rootGridPresenter?.smoothScrollToPosition(position)
            }

            // stem tree
            1 -> {
                stemGridPresenter.smoothScrollToPosition(position)
            }

            else -> {
                Timber.w("this tree($tree) must not be support")
            }
        }
    }

    /**
     * Delegates straight to the stem presenter, so it has the same effect as a selection change
     * made there.
     */
    var stemSelectedPosition: Int
        get() = stemGridPresenter.selectedPosition
        set(value) {
            stemGridPresenter.selectedPosition = value
        }

    // Pages through the list with the channel keys, wrapping around at both ends.
    private fun handleKeyEvent(
        presenter: FlexibleBrowseHeaderGridPresenter,
        event: KeyEvent,
        adapter: ObjectAdapter,
        predicate: (Any) -> Boolean
    ): Boolean {
        var consumed = false
        var newPosition = -1

        // Index of the first item matching the predicate, or -1 if none matches.
        val firstVisibleIndex = adapter.findFirstIndex(predicate)
        // An empty grid gives 0, not -1.
        val lastPosition = if (presenter.itemCount > 0) presenter.itemCount - 1 else 0

        when (event.keyCode) {
            KeyEvent.KEYCODE_CHANNEL_UP -> {
                // Example with firstVisibleIndex 2: from 12 the target is 3, and it moves to 2 if
                // item 3 fails the predicate. From 5 the target -4 is clamped to 2. From 2 it
                // wraps to the last position.
                val targetPosition = presenter.selectedPosition - ITEM_PER_PAGE
                newPosition =
                    if (presenter.selectedPosition == firstVisibleIndex) {
                        lastPosition
                    } else if (targetPosition < firstVisibleIndex) {
                        firstVisibleIndex
                    } else {
                        if (!predicate(adapter[targetPosition])) targetPosition - 1 else targetPosition
                    }
            }

            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                // Example with 30 items (last 29): from 25 the target 34 is clamped to 29, and
                // from 29 it wraps to firstVisibleIndex. From 10 the target is 19, and it moves to
                // 20 if item 19 fails the predicate.
                val targetPosition = presenter.selectedPosition + ITEM_PER_PAGE
                newPosition =
                    if (presenter.selectedPosition == lastPosition) {
                        firstVisibleIndex
                    } else if (targetPosition > lastPosition) {
                        lastPosition
                    } else {
                        if (!predicate(adapter[targetPosition]) && targetPosition < lastPosition) targetPosition + 1 else targetPosition
                    }
            }
        }

        // If no item matches, a wrap yields -1 and the key is not consumed.
        if ((newPosition != -1) && (presenter.selectedPosition != newPosition)) {
            // Short moves animate, but a wrap such as 29 to 2 (distance 27) sets the selection
            // directly.
            if (abs(presenter.selectedPosition - newPosition) < ITEM_PER_PAGE) {
                presenter.smoothScrollToPosition(newPosition)
            } else {
                presenter.selectedPosition = newPosition
            }

            consumed = true
        }

        return consumed
    }

    /**
     * Shows or hides the loading indicator inside the stem container; binding must already be set.
     */
    fun showStemLoading(visible: Boolean) {
        binding.browseHeaderStemContainer.browseHeaderLoading.apply {
            if (visible) show() else hide()
        }
    }

    abstract fun onRootItemSelected(item: Any?)
    abstract fun onStemItemSelected(item: Any?)

    /**
     * Linear scan from index 0; returns -1 for an empty adapter or when nothing matches.
     */
    protected fun ObjectAdapter.findFirstIndex(predicate: (Any) -> Boolean): Int {
        for (i in 0 until this.size()) {
            val item = this[i]
            if (predicate(item)) {
                return i
            }
        }
        return -1
    }
}
