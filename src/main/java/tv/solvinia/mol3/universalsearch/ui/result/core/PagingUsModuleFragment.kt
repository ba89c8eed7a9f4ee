/*
 * Feeds each bound search row's horizontal columns from a paged flow and watches that row's load
 * state to show loading, or to drop or flag a row that fails or comes back empty. On bind, one
 * coroutine fetches or reuses a cached paged flow for the row and query, wraps each item with its
 * row payload and submits it to the row's paging adapter. A second coroutine on the main thread
 * reacts to that adapter's refresh and prepend states. Both jobs are kept per row id, so unbinding
 * the row or destroying the view cancels them.
 */
package tv.solvinia.mol3.universalsearch.ui.result.core

import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.PayloadWrapper
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload

abstract class PagingUsModuleFragment : UsModuleFragment() {

	/**
	 * One callback instance is shared by every column adapter this fragment creates.
	 */
	private val diffCallback = ColumnDiffCallback()

	/**
	 * Pairs the two coroutines launched for one bound row so they are cancelled together.
	 */
	private data class JobScheduler(
		val rowId: String,
		private val search: Searchable,
		private val loadStateJob: Job,
		private val createColumnJob: Job
	) {

		fun cancel() {
			loadStateJob.cancel()
			createColumnJob.cancel()
		}
	}

	private var schedules: MutableMap<String, JobScheduler> = mutableMapOf()
	/**
	 * Keyed by row id plus query, so rebinding a row for the same search reuses its loaded pages.
	 */
	private val cachedMap: MutableMap<String, Flow<PagingData<HorizontalColumnPayload>>> =
		mutableMapOf()
	/**
	 * Makes the lookup and insert in cachedMap one step, so concurrent binds for one key build a
	 * single flow.
	 */
	private val cacheMutex = Mutex()

	final override suspend fun createColumnAdapter(): ObjectAdapter {
		return PagingDataAdapter(columnPresenterSelector, diffCallback)
	}

	final override fun onRowBound(
		listRow: UsModuleListRow,
		search: Searchable,
		onLoading: (Boolean) -> Unit,
		onInvalidColumns: () -> Unit
	) {

		val rowPayload = listRow.verticalRowPayload
		// For example, rowId "movies" and query "star" give "movies_star", while a new query gets
		// its own entry.
		val cacheKey = rowPayload.rowId + "_" + search.query
		val columnAdapter = listRow.columnAdapter as PagingDataAdapter<PayloadWrapper>

		val createColumnJob = lifecycleScope.launch(Dispatchers.IO) {
			val pagingData: Flow<PagingData<HorizontalColumnPayload>> = cacheMutex.withLock {
				var pagingData = cachedMap[cacheKey]

				if (pagingData == null) {
					// cachedIn shares the loaded pages within lifecycleScope, so later collectors
					// replay them instead of reloading.
					pagingData = onCreateColumns(search, rowPayload).cachedIn(lifecycleScope)
				}

				cachedMap[cacheKey] = pagingData
				pagingData
			}
			pagingData.map {
				it.map { PayloadWrapper(rowPayload, it) }
			}.collectLatest {
				columnAdapter.submitData(it)
			}
		}

		val loadStateJob = lifecycleScope.launch(Dispatchers.Main) {
			columnAdapter.loadStateFlow
				.map { it.refresh to it.prepend }
				.distinctUntilChanged()
				.collectLatest { (refresh, prepend) ->
					val loading = refresh is LoadState.Loading
					val size = columnAdapter.size()

					// Loading shows only while the row is still empty: a refresh in progress with
					// 3 items gives false.
					onLoading.invoke(size == 0 && loading)
					Timber.d("module: $module / payload: ${rowPayload.title} / refresh: $refresh / prepend: $prepend / size: $size ")

					// A failed or empty row is either dropped or reported as invalid
					if (refresh is LoadState.Error) {
						if (containsEmptyRow.not()) {
							removeRow(rowPayload)
						} else {
							onInvalidColumns.invoke()
						}
					} else if (refresh is LoadState.NotLoading) {
						// A finished refresh with no items and no earlier pages means the search
						// produced nothing for this row.
						if (prepend.endOfPaginationReached && size == 0) {
							if (containsEmptyRow.not()) {
								removeRow(rowPayload)
							} else {
								onInvalidColumns.invoke()
							}
						}
					}
				}
		}

		schedules[rowPayload.rowId] = JobScheduler(
			rowId = rowPayload.rowId,
			search = search,
			loadStateJob = loadStateJob,
			createColumnJob = createColumnJob
		)
	}

	final override fun onRowUnbound(listRow: UsModuleListRow) {
		// Cancels both of the row's jobs and forgets them, so the row stops receiving data once it
		// is unbound.
		schedules[listRow.verticalRowPayload.rowId]?.let {
			it.cancel()
			schedules.remove(it.rowId)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		schedules.forEach { it.value.cancel() }
		schedules.clear()
	}

	abstract suspend fun onCreateColumns(
		search: Searchable,
		rowPayload: VerticalRowPayload
	): Flow<PagingData<HorizontalColumnPayload>>

	companion object {

	}

	private class ColumnDiffCallback : DiffUtil.ItemCallback<PayloadWrapper>() {

		override fun areItemsTheSame(
			oldItem: PayloadWrapper,
			newItem: PayloadWrapper
		): Boolean {
			// Items are the same when both the row id and the column id match.
			return oldItem.rowPayload.rowId == newItem.rowPayload.rowId &&
					oldItem.columnPayload.columnId == newItem.columnPayload.columnId
		}

		override fun areContentsTheSame(
			oldItem: PayloadWrapper,
			newItem: PayloadWrapper
		): Boolean {
			return oldItem == newItem
		}
	}
}
