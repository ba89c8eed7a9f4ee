/*
 * An abstract Leanback rows fragment that renders one search module's results for a query held by
 * a shared host view model. Host state flows through bindParentState, which marks the child view
 * model as loading, builds rows off the main thread through the subclass's onCreateRows, and posts
 * them back as BindQuery. bindChildState then draws the child state as a spinner, empty text, a
 * more notice and the row adapter. Row bind and unbind are handed to subclasses through the row
 * presenter, which also saves and restores each row's column selection, and selection changes
 * report a Top, Middle or Bottom scroll state back to the child view model.
 */
package tv.solvinia.mol3.universalsearch.ui.result.core

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.SinglePresenterSelector
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.withContext
import timber.log.Timber
import tv.solvinia.mol3.databinding.FragmentSearchModuleBinding
import tv.solvinia.mol3.universalsearch.UsHostFragment
import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.PayloadWrapper
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle

abstract class UsModuleFragment : RowsSupportFragment() {

    /**
     * The exception is thrown only when this fragment has no parent fragment at all; otherwise
     * every module under one host resolves to the same host view model, so they all see one search
     * state.
     */
    private val parentViewModel: UsHostViewModel by viewModels(
        ownerProducer = {
            // 가장 가까운 UsHostFragment를 찾고, 없으면 최상위 부모 fragment를 사용함.
            var owner: Fragment? = parentFragment
            while (owner != null && owner !is UsHostFragment) {
                owner = owner.parentFragment ?: return@viewModels owner
            }
            owner ?: throw IllegalStateException("host owner must not be null")
        },
    )

    abstract val module: Module

    abstract val childViewModel: UsModuleViewModel

    /**
     * Reads the host's current search synchronously and untrimmed; callers such as the row
     * presenter and bindParentState trim it themselves.
     */
    internal val currentQuery: Searchable
        get() = parentViewModel.state.value.search

    abstract val rowHeightPx: Int

    protected open val containsEmptyRow = false

    /**
     * Lazy because rowHeightPx is an abstract property, so it is read only after the subclass has
     * finished initialising rather than during superclass construction.
     */
    private val rowPresenterSelector by lazy {
        val presenter = UsModuleListRowPresenter(
            rowHeightPx = rowHeightPx,
            onRowBound = { viewHolder, row ->
                val searchable = currentQuery.trim()
                onRowBound(
                    row = row,
                    searchable = searchable,
                    onLoading = { isLoading ->
                        viewHolder.setLoading(isLoading)
                        viewHolder.setEmpty(false)

                        if (!isLoading) {
                            // Once loading ends, this restores the column position that
                            // onRowUnbound saved into the row from the grid; NO_POSITION means
                            // nothing was saved, as on a row's first bind, and an equal position
                            // is left alone to avoid a needless reselect.
                            val gridView = viewHolder.gridView
                            val thisPosition = row.selectedPosition
                            if (gridView.selectedPosition != thisPosition) {
                                if (thisPosition != NO_POSITION) {
                                    gridView.selectedPosition = thisPosition
                                }
                            }
                        }
                    },
                    onEmpty = {
                        viewHolder.setLoading(false)
                        viewHolder.setEmpty(true)
                    },
                )
            },
            onRowUnbound = { viewHolder, row ->
                onRowUnbound(row)

                viewHolder.setLoading(false)
                viewHolder.setEmpty(false)

                row.selectedPosition = viewHolder.gridView.selectedPosition
            },
        )
        SinglePresenterSelector(presenter)
    }

    /**
     * Rows match by rowId and count as changed only when they are a different instance; see
     * RowDiffCallback.
     */
    internal val rowDiffCallback: DiffCallback<UsModuleListRow> by lazy {
        RowDiffCallback()
    }

    protected val columnPresenterSelector: PresenterSelector by lazy {
        SinglePresenterSelector(createColumnPresenter())
    }

    internal lateinit var binding: FragmentSearchModuleBinding

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding must exist before super.onCreateView runs, because the superclass looks up
        // its grid through findGridViewFromRoot, which reads binding.
        binding = FragmentSearchModuleBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)

        // setListRows requires an ArrayObjectAdapter, so the adapter set here is the one every
        // later diff goes through.
        adapter = ArrayObjectAdapter(rowPresenterSelector)
        // 윈도우 상단 정렬 오프셋(px)
        setAlignment(38)

        initListener()

        binding.moreNotification.isVisible = false

        // Both collectors run only while the view is RESUMED and restart on each resume.
        bindParentState(parentViewModel.state)
        bindChildState(childViewModel.state)

        return binding.root
    }

    private fun bindParentState(flow: Flow<UsHostViewModel.UiState>) {
        // 자식 상태가 이미 같은 검색어로 로드된 경우는 건너뜀.
        val filteredFlow = flow.filter {
            // The child state is read when each host state arrives, so when the host's current
            // value is replayed after a resume, a module already Loaded for the same query text is
            // not searched again.
            val childUiState = childViewModel.state.value

            childUiState !is UsModuleViewModel.UiState.Loaded || it.search.query != childUiState.searchable.query
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle(
            state = Lifecycle.State.RESUMED,
        ) {
            // collectLatest cancels an unfinished bindQuery when a newer host state arrives, so
            // with the 300 ms delay in bindQuery only the last of several quick queries builds
            // rows.
            filteredFlow.collectLatest {
                // 로딩 상태를 먼저 전달한 뒤 결과 row를 전달함.
                childViewModel.action(
                    UsModuleViewModel.UiAction.BindQuery(
                        searchable = it.search,
                        isLoading = true,
                    ),
                )
                // Rows are built from the trimmed query, while both BindQuery actions carry the
                // untrimmed search.
                val rows = bindQuery(it.search.trim())
                childViewModel.action(
                    UsModuleViewModel.UiAction.BindQuery(
                        searchable = it.search,
                        results = rows,
                    ),
                )
            }
        }
    }

    private fun bindChildState(flow: Flow<UsModuleViewModel.UiState>) {
        viewLifecycleOwner.launchWithRepeatOnLifecycle(
            state = Lifecycle.State.RESUMED,
        ) {
            flow.collectLatest { state ->
                if (state is UsModuleViewModel.UiState.Loaded) {
                    // Any state other than Loaded shows the spinner, including the loading state
                    // sent first by bindParentState.
                    binding.loading.hide()
                } else {
                    binding.loading.show()
                }
                binding.emptyText.isVisible =
                    state is UsModuleViewModel.UiState.Loaded && state.results.isEmpty()

                binding.moreNotification.isVisible =
                    (state is UsModuleViewModel.UiState.Loaded && state.hasMore)

                // Every state carries results, so the adapter is diffed on each emission, not only
                // once loading finishes.
                setListRows(adapter, state.results, rowDiffCallback)
            }
        }
    }

    /**
     * The search goes through the host view model, so the resulting state reaches every module
     * bound to that host.
     */
    protected fun refresh() {
        // Search 시작
        parentViewModel.accept(UsHostViewModel.UiAction.Search(currentQuery))
    }

    internal inner class RowDiffCallback : DiffCallback<UsModuleListRow>() {
        override fun areItemsTheSame(oldItem: UsModuleListRow, newItem: UsModuleListRow): Boolean {
            return oldItem.verticalRowPayload.rowId == newItem.verticalRowPayload.rowId
        }

        /**
         * Because contents match only by reference, a newly built row with the same rowId is
         * rebound, while rows carried over as the same instances, as in removeRow, are left as
         * they are.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: UsModuleListRow,
            newItem: UsModuleListRow,
        ): Boolean {
            // 참조가 동일한지로 리스트의 변경 상태를 판별함.
            return oldItem === newItem
        }
    }

    /**
     * The default of NO_POSITION turns off automatic selection of a start row.
     */
    protected open fun getStartRowPosition(rows: List<UsModuleListRow>): Int = NO_POSITION

    internal fun setListRows(
        adapter: ObjectAdapter,
        rows: List<UsModuleListRow>,
        diffCallback: DiffCallback<UsModuleListRow>,
    ) {
        require(adapter is ArrayObjectAdapter)

        adapter.setItems(rows, diffCallback)

        // 선택된 위치가 없으면 시작 row 위치를 선택함.
        val startRowPosition = getStartRowPosition(rows)
        // A start row is applied only when nothing is selected yet and it is in range; with 3 rows
        // a start position of 5 is ignored.
        if (NO_POSITION == selectedPosition && NO_POSITION != startRowPosition && startRowPosition < rows.size) {
            selectedPosition = startRowPosition
        }

        val enabledFocus = rows.isNotEmpty()
        invalidate(enabledFocus = enabledFocus)
    }

    abstract suspend fun onCreateRows(searchable: Searchable): List<VerticalRowPayload>

    open fun onColumnSelected(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload,
    ) = Unit

    open fun onColumnClicked(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload,
    ) = Unit

    internal suspend fun bindQuery(
        searchable: Searchable,
    ): List<UsModuleListRow> =
        withContext(Dispatchers.IO) {
            // The delay is cancellable, so together with collectLatest it debounces queries; the
            // subclass's onCreateRows and createColumnAdapter then run on the IO dispatcher.
            delay(300)

            val verticalRowPayload = onCreateRows(searchable)

            return@withContext verticalRowPayload.map { verticalItemPayload ->
                val headerItem = HeaderItem(verticalItemPayload.title)
                // Each row gets its own freshly created column adapter, created once per row on
                // the IO dispatcher.
                val horizontalItemAdapter = createColumnAdapter()
                UsModuleListRow(
                    verticalRowPayload = verticalItemPayload,
                    header = headerItem,
                    columnAdapter = horizontalItemAdapter,
                )
            }
        }

    abstract fun createColumnPresenter(): UsModulePresenter

    abstract suspend fun createColumnAdapter(): ObjectAdapter

    abstract fun onRowBound(
        row: UsModuleListRow,
        searchable: Searchable,
        onLoading: (loading: Boolean) -> Unit,
        onEmpty: () -> Unit,
    )

    abstract fun onRowUnbound(row: UsModuleListRow)

    override fun findGridViewFromRoot(view: View): VerticalGridView {
        // The grid from the binding replaces the superclass's own lookup, and fixed size is set
        // again each time it is fetched.
        return binding.searchModuleGridView.apply {
            setHasFixedSize(true)
        }
    }

    private fun initListener() {
        // Any selection inside a UsModuleListRow reports a scroll state computed from the
        // fragment's selected row, and items wrapped in PayloadWrapper are passed to
        // onColumnSelected with their row and column payloads.
        setOnItemViewSelectedListener { itemViewHolder, item, rowViewHolder, row ->
            (row as? UsModuleListRow)?.let { vodRow ->
                val uiState = getScrollStateByIndex(selectedPosition)
                childViewModel.action(UsModuleViewModel.UiAction.Scroll(uiState))
            }
            (item as? PayloadWrapper)?.let { wrapper ->
                onColumnSelected(itemViewHolder, wrapper.rowPayload, wrapper.columnPayload)
            }
        }
        setOnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
            (item as? PayloadWrapper)?.let { wrapper ->
                onColumnClicked(itemViewHolder, wrapper.rowPayload, wrapper.columnPayload)
            }
        }
    }

    /**
     * With 5 rows, index 0 gives Top, 2 gives Middle, 4 gives Bottom, and 7 falls to the else
     * branch, also Top; a negative index or an empty adapter gives Top.
     */
    private fun getScrollStateByIndex(selectedIndex: Int): UsModuleViewModel.UiScrollState {
        return if (selectedIndex > 0 && adapter.size() != 0) {
            when {
                selectedIndex < (adapter.size() - 1) ->
                    UsModuleViewModel.UiScrollState.Middle
                selectedIndex == (adapter.size() - 1) ->
                    UsModuleViewModel.UiScrollState.Bottom
                else ->
                    UsModuleViewModel.UiScrollState.Top
            }
        } else {
            UsModuleViewModel.UiScrollState.Top
        }
    }

    private fun invalidate(enabledFocus: Boolean) {
        val gridView = binding.searchModuleGridView

        gridView.isFocusable = enabledFocus
        if (!enabledFocus) {
            // If focus is inside the grid when it becomes unfocusable, focus moves to the nearest
            // view above it, when there is one.
            val focusWithoutRestore = gridView.findFocus()
            if (focusWithoutRestore != null) {
                val nextFocus = gridView.focusSearch(View.FOCUS_UP)
                nextFocus?.requestFocus()
            }
        }

        // An empty list always reports Top; otherwise the state follows the grid's current
        // selected row.
        val scrollState = if (!enabledFocus) {
            UsModuleViewModel.UiScrollState.Top
        } else {
            getScrollStateByIndex(verticalGridView.selectedPosition)
        }

        childViewModel.action(UsModuleViewModel.UiAction.Scroll(scrollState))
    }

    protected fun removeRow(rowPayload: VerticalRowPayload) {
        val adapter = this.adapter as ArrayObjectAdapter
        val row = findRowByPayload(rowPayload)
        if (row != null) {
            val uiState = childViewModel.state.value

            // The row is removed from the child state's results rather than from the adapter, and
            // the adapter follows when bindChildState collects the new state; the searchable is
            // kept so the query stays the same.
            val newRows = uiState.results.toMutableList()
            newRows.remove(row)
            childViewModel.action(
                UsModuleViewModel.UiAction.BindQuery(
                    searchable = uiState.searchable,
                    results = newRows,
                ),
            )
            Timber.d("removeRow module: $module payload: ${rowPayload.title}")
        }
    }

    /**
     * A linear scan that returns the first row whose payload equals the given one, or null when no
     * row matches.
     */
    private fun findRowByPayload(payload: VerticalRowPayload): UsModuleListRow? {
        for (index in 0 until adapter.size()) {
            val row = adapter[index]
            if (row is UsModuleListRow) {
                if (row.verticalRowPayload == payload) {
                    return row
                }
            }
        }
        return null
    }

    /**
     * Throws CancellationException if the calling coroutine has been cancelled, letting a subclass
     * stop work such as onCreateRows when collectLatest has moved on to a newer query.
     */
    suspend fun ensureActive() {
        coroutineContext.ensureActive()
    }

    companion object {
        /**
         * Sentinel for no selection, compared against the fragment's, the grid's and each row's
         * selected position.
         */
        private const val NO_POSITION = -1
    }
}
