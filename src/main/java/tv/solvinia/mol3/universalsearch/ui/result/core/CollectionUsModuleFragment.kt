/*
 * Loads each bound row's columns off the main thread, caches them by row and query, and shows them
 * in the row's adapter. On bind, a coroutine tied to the fragment lifecycle fetches columns
 * through onCreateColumns on the IO dispatcher. It then fills the adapter, or on an empty list
 * removes the row or reports invalid columns. The job is stored under the row id so that unbinding
 * the row cancels it.
 */
package tv.solvinia.mol3.universalsearch.ui.result.core

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ObjectAdapter
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.PayloadWrapper
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload

abstract class CollectionUsModuleFragment : UsModuleFragment() {

    /**
     * Pairs a row's column-loading job with the row id it is stored under, so unbind can cancel it
     * and drop the entry.
     */
    private data class JobScheduler(
        val rowId: String,
        private val search: Searchable,
        private val createColumnJob: Job
    ) {
        fun cancel() {
            createColumnJob.cancel()
        }
    }

    private val diffCallback = ColumnDiffCallback()

    private var schedules: MutableMap<String, JobScheduler> = hashMapOf()
    /**
     * Keyed by rowId, an underscore and the query, so row "r1" searched for "cat" gives "r1_cat".
     * Empty lists are stored too, so a row with no columns is not fetched again for the same
     * query.
     */
    private val cachedMap: MutableMap<String, List<PayloadWrapper>> = hashMapOf()

    private class ColumnDiffCallback : DiffCallback<PayloadWrapper>() {
        override fun areItemsTheSame(oldItem: PayloadWrapper, newItem: PayloadWrapper): Boolean {
            // Items match by row and column id, so setItems can update matching items in place.
            // Contents compare by data-class equality.
            return oldItem.rowPayload.rowId == newItem.rowPayload.rowId
                    && oldItem.columnPayload.columnId == newItem.columnPayload.columnId
        }

        override fun areContentsTheSame(oldItem: PayloadWrapper, newItem: PayloadWrapper): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * This is always an ArrayObjectAdapter, and onRowBound casts to that type when setting items.
     * Marking it final keeps subclasses from returning another type.
     */
    final override suspend fun createColumnAdapter(): ObjectAdapter {
        return ArrayObjectAdapter(columnPresenterSelector)
    }

    override fun onRowBound(
        listRow: UsModuleListRow,
        search: Searchable,
        onLoading: (Boolean) -> Unit,
        onInvalidColumns: () -> Unit
    ) {
        val rowPayload = listRow.verticalRowPayload
        // Columns are cached per row and search query
        val cacheKey = "${rowPayload.rowId}_${search.query}"
        // Read before launching, so the loading state is reported only on a cache miss.
        val needToLoading = cachedMap[cacheKey] == null
        val createColumnJob = lifecycleScope.launch(Dispatchers.Main) {
            if (needToLoading) {
                onLoading(true)
            }
            // If the job is cancelled during the IO fetch, nothing is cached or shown.
            val wrapperList = cachedMap[cacheKey] ?: withContext(Dispatchers.IO) {
                onCreateColumns(search, rowPayload).map { PayloadWrapper(rowPayload, it) }
            }.also {
                cachedMap[cacheKey] = it
            }
            if (needToLoading) {
                onLoading(false)
            }
            if (wrapperList.isEmpty()) {
                // With no columns, the row is either dropped or kept and reported to the caller,
                // depending on containsEmptyRow.
                if (!containsEmptyRow) {
                    removeRow(rowPayload)
                } else {
                    onInvalidColumns()
                }
            } else {
                listRow.columnAdapter.run { this as ArrayObjectAdapter }
                    .setItems(wrapperList, diffCallback)
            }
        }
        schedules[rowPayload.rowId] = JobScheduler(rowPayload.rowId, search, createColumnJob)
    }

    override fun onRowUnbound(listRow: UsModuleListRow) {
        val scheduler = schedules[listRow.verticalRowPayload.rowId]
        scheduler?.let {
            it.cancel()
            schedules.remove(scheduler.rowId)
        }
    }

    abstract suspend fun onCreateColumns(
        search: Searchable,
        rowPayload: VerticalRowPayload
    ): List<HorizontalColumnPayload>
}
