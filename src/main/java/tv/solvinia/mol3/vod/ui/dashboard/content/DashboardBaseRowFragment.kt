/*
 * An abstract Leanback row-list base for dashboard screens that connects each row screen to two
 * view models owned by ancestor fragments. When the view is created it subscribes to both view
 * models and installs selection and click listeners. On start, and whenever the selected row or
 * backdrop changes, it reports to the content host view model. It reads that host's state back to
 * show the "more" notification and adjust alignment. Subclasses supply the adapter, screen state
 * and row handlers.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridView
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.databinding.FragmentDashboardRowBinding
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.model.Image

@AndroidEntryPoint
abstract class DashboardBaseRowFragment : BaseRowFragment() {

    companion object

    // Scoped to the nearest enclosing DashboardHostFragment
    protected val dashboardHostViewModel: DashboardHostViewModel by viewModels(ownerProducer = {
        var parent: Fragment? = parentFragment
        while (parent !is DashboardHostFragment && parent != null) {
            val next = parent.parentFragment ?: return@viewModels parent
            if (next is DashboardHostFragment) return@viewModels next
            parent = next
        }
        parent ?: throw IllegalStateException("host owner must not be null")
    })

    // Scoped to the nearest enclosing DashboardContentHostFragment
    private val contentHostViewModel: DashboardContentHostViewModel by viewModels(ownerProducer = {
        var parent: Fragment? = parentFragment
        while (parent !is DashboardContentHostFragment && parent != null) {
            val next = parent.parentFragment ?: return@viewModels parent
            if (next is DashboardContentHostFragment) return@viewModels next
            parent = next
        }
        parent ?: throw IllegalStateException("host owner must not be null")
    })

    protected lateinit var binding: FragmentDashboardRowBinding

    protected abstract fun getRowAdapter(): ArrayObjectAdapter

    protected val rowShimmer: Row = Row(1924, null)

    /**
     * Starts as EMPTY so that the first category emitted is only recorded and never triggers
     * navigation.
     */
    private var latestCategory: DashboardHostViewModel.UiAction.CategorySelection =
        DashboardHostViewModel.UiAction.CategorySelection.EMPTY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter is created once per fragment instance, here in onCreate, before any view
        // exists.
        adapter = getRowAdapter()
    }

    override fun findGridViewFromRoot(view: View): VerticalGridView {
        return binding.dashboardRows
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate before calling super, because findGridViewFromRoot reads binding.dashboardRows
        // and the lateinit binding must already be set by then.
        binding = FragmentDashboardRowBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)

        subscriptCategorySelection()

        subscriptScrollState()

        initListener()
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Resent on every start so the content host reflects this screen after returning to it.
        contentHostViewModel.action.invoke(DashboardContentHostViewModel.UiAction.Screen(contentState))
    }

    private fun initListener() {
        setOnItemViewSelectedListener { _, item, _, row ->
            if (row is Row) {
                // With five rows, index 0 maps to Top, 1 to 3 to Middle, and 4 to Bottom. A
                // one-row adapter gives Top, because the first branch wins. A row not found in the
                // adapter falls through to the else branch, which also gives Top.
                val index = findIndexByRow(row)
                val scrollState =
                    when {
                        index == 0 -> DashboardContentHostViewModel.UiScrollState.Top
                        index < (adapter.size() - 1) -> DashboardContentHostViewModel.UiScrollState.Middle

                        index == (adapter.size() - 1) -> DashboardContentHostViewModel.UiScrollState.Bottom
                        else -> DashboardContentHostViewModel.UiScrollState.Top
                    }

                contentHostViewModel.action.invoke(DashboardContentHostViewModel.UiAction.Scroll(scrollState))

                // Subclass handling runs after the scroll state has been reported.
                onRowSelected(row, item)
            }
        }

        setOnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
            if (row is Row) {
                onRowClicked(itemViewHolder, item, rowViewHolder, row)
            }
        }
    }

    private fun subscriptScrollState() {
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // collectLatest drops the handling of an older state as soon as a newer one arrives.
            contentHostViewModel.state.collectLatest { state ->
                binding.moreNotification.isVisible = state.hasMore
                // Alignment is 0 while the overview is expanded and 38 otherwise.
                setAlignment(if (state.isOverviewExpanded) 0 else 38)
            }
        }
    }

    protected abstract val contentState: DashboardContentHostViewModel.UiScreenState

    private fun subscriptCategorySelection() =
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // distinctUntilChanged already filters out repeated selections, so only a real change
            // reaches the navigation check.
            dashboardHostViewModel.uiState
                .map { it.categorySelection }
                .distinctUntilChanged()
                .collectLatest { state ->
                    if (latestCategory is DashboardHostViewModel.UiAction.CategorySelection.EMPTY) {
                        latestCategory = state
                    } else if (latestCategory != state) {
                        // A category change after the first one pops this screen, so the dashboard
                        // can show the newly selected category.
                        findNavController().navigateUp()
                        latestCategory = state
                    }
                }
        }

    protected abstract fun onRowClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Row
    )

    protected abstract fun onRowSelected(row: Row, item: Any?)

    abstract override val primaryFocusedViewId: Int

    abstract override fun onInitialNextFocusId()

    /**
     * Subclasses call this to push an image to the content host as the current backdrop.
     */
    protected fun setBackdrop(image: Image) {
        contentHostViewModel.action.invoke(DashboardContentHostViewModel.UiAction.Backdrop(image))
    }
}
