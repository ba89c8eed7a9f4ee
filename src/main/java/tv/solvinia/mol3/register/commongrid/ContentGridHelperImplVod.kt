/*
 * Drives a paged grid of VOD streams for a chosen category and writes the category visibility, pin
 * and pin-order changes the user makes. Selecting a group starts one collector that pushes paging
 * snapshots into a shared PagingDataAdapter; clearing or reselecting cancels that collector first,
 * so only one source feeds the adapter. Visibility and pin writes are chained through one shared
 * job, so each write starts only after the one before it ends. Visibility changes then refresh the
 * recent-content channels for movies or TV series.
 */
package tv.solvinia.mol3.register.commongrid

import android.view.ViewGroup
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import tv.solvinia.mol3.previewChannel.PreviewChannelManager
import tv.solvinia.mol3.previewChannel.channels.TVSeriesFavoriteChannel
import tv.solvinia.mol3.previewChannel.channels.TVSeriesHistoryChannel
import tv.solvinia.mol3.previewChannel.channels.VodFavoriteChannel
import tv.solvinia.mol3.previewChannel.channels.VodHistoryChannel
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.groupsetup.CheckBoxGridData
import tv.solvinia.mol3.register.managegroups.pinned.PinnedGridData
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.source.OptionSource
import tv.solvinia.stream.model.wrapper.CategoryWrapper
import tv.solvinia.stream.repository.StreamRepository

abstract class ContentGridHelperImplVod(
    val repo: StreamRepository
) : ContentGridHelper, OnGroupChangedListener {

    override val isDataLoadSynced = false

    /**
     * Runs on the IO dispatcher under a plain Job, so an exception thrown in one launched child
     * cancels the scope, and later launches on it start already cancelled.
     */
    protected val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO + Job())
    }

    /**
     * Holds only the paging collector started by onGroupSelected or the empty submit from
     * clearItems, kept apart from runningJob so that grid loading never waits on repository
     * writes.
     */
    private var job: Job? = null

    /**
     * Two entries count as the same row when their identifiers match, and that row is redrawn only
     * when the streams differ by equality.
     */
    private class DiffCallback : DiffUtil.ItemCallback<Stream>() {
        override fun areItemsTheSame(oldItem: Stream, newItem: Stream): Boolean {
            return oldItem.identifier == newItem.identifier
        }

        override fun areContentsTheSame(oldItem: Stream, newItem: Stream): Boolean {
            return oldItem == newItem
        }
    }

    private class PagingAdapter : PagingDataAdapter<Stream, PagingAdapter.PagingViewHolder>(DiffCallback()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagingViewHolder {
            return PagingViewHolder(ContentGridItemViewVod(parent.context))
        }

        override fun onBindViewHolder(holder: PagingViewHolder, position: Int) {
            // getItem can return null for a position not yet loaded, and such a row is left
            // unbound until its data arrives.
            getItem(position)?.let {
                holder.bind(it)
            }
        }

        class PagingViewHolder(private val v: ContentGridItemViewVod) : RecyclerView.ViewHolder(v) {
            fun bind(stream: Stream) {
                v.onItemSet(stream)
            }
        }
    }

    private val pagingAdapter: PagingAdapter by lazy {
        PagingAdapter()
    }

    override fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> = pagingAdapter

    /**
     * Non-category items count as zero, and a category's count comes from the repository rather
     * than from the paged data.
     */
    override suspend fun getContentCount(data: GridData): Int {
        var result = 0
        val item = data.item
        if (item is CategoryWrapper) {
            result = repo.getCountPerCategory(item).totalItemCount
        }
        return result
    }

    override fun isAdult(data: GridData): Boolean {
        return when (val item = data.item) {
            is CategoryWrapper -> {
                item.category.isParental
            }
            else -> false
        }
    }

    /**
     * Cancels any running collector first, since one still collecting could otherwise submit a
     * later page over the empty snapshot.
     */
    override fun clearItems() {
        job?.cancel()
        job = scope.launch {
            pagingAdapter.submitData(PagingData.empty())
        }
    }

    /**
     * Only categories whose action maps to streams can be opened, and any other action throws
     * IllegalArgumentException. The returned count is read from the repository while the collector
     * keeps running on its own, and any non-category item returns 0 with the grid left as it was.
     */
    override suspend fun onGroupSelected(data: GridData): Int {
        return when (val item = data.item) {
            is CategoryWrapper -> {
                when (val action = item.category.action) {
                    is Category.Action.ActionCategoryToStream -> {
                        val work: Flow<PagingData<Stream>> = action.work(OptionSource())
                        job?.cancel()
                        job = scope.launch {
                            // collectLatest drops a snapshot that is still being submitted once a
                            // newer one arrives.
                            work.collectLatest {
                                pagingAdapter.submitData(it)
                            }
                        }
                        repo.getCountPerCategory(item).totalItemCount
                    }
                    else -> throw IllegalArgumentException("this work does not supported")
                }
            }
            else -> 0
        }
    }

    /**
     * The selection flag changes at once on the calling thread, while the repository write and
     * channel sync wait their turn in the chain.
     */
    override fun onShown(data: CheckBoxGridData, shown: Boolean) {
        if (data is Selectable) {
            data.isSelected = shown
        }
        // runningJob is shared with onPinned and onPinnedPositionChanged, so a new call waits for
        // any write of those kinds still in progress.
        val previous = runningJob
        runningJob = scope.launch {
            previous?.join()
            when (val item = data.item) {
                is CategoryWrapper -> {
                    repo.setCategoryVisible(item, shown)
                    syncRecentChannels(item.category.identifier.streamType)
                }
            }
        }
    }

    override fun onShown(data: ArrayList<CheckBoxGridData>, shown: Boolean) {
        for (d in data) {
            if (d is Selectable) {
                d.isSelected = shown
            }
        }
        val previous = runningJob
        runningJob = scope.launch {
            previous?.join()
            // Every entry's item is cast to CategoryWrapper, so the list must hold only
            // categories, and the channel sync uses the first entry's stream type for the whole
            // batch.
            val firstItem = data.firstOrNull()?.item
            val list = data.map {
                it.item as CategoryWrapper
            }
            repo.setCategoryVisible(list, shown)
            if (firstItem is CategoryWrapper) {
                syncRecentChannels(firstItem.category.identifier.streamType)
            }
        }
    }

    private var runningJob: Job? = null

    /**
     * Unlike onShown, the selection flag is set inside the coroutine and only after the pin write
     * has finished.
     */
    override fun onPinned(data: PinnedGridData, pinned: Boolean) {
        val previous = runningJob
        runningJob = scope.launch {
            previous?.join()
            when (val item = data.item) {
                is CategoryWrapper -> {
                    repo.setCategoryPinned(item, pinned)
                    if (data is Selectable) {
                        data.isSelected = pinned
                    }
                }
            }
        }
    }

    /**
     * Swaps the two pinned entries by giving each the other's position; moving from 2 to 5 stores
     * order 5 for fromData and order 2 for toData.
     */
    override fun onPinnedPositionChanged(
        fromData: PinnedGridData,
        toData: PinnedGridData,
        fromPosition: Int,
        toPosition: Int
    ) {
        val previous = runningJob
        runningJob = scope.launch {
            previous?.join()
            when (val item = fromData.item) {
                is CategoryWrapper -> {
                    repo.setPinnedCategoryOrder(item, toPosition)
                }
            }
            when (val item = toData.item) {
                is CategoryWrapper -> {
                    repo.setPinnedCategoryOrder(item, fromPosition)
                }
            }
        }
    }

    /**
     * Only Movie and Tv types trigger a sync, and each syncs both its favorites and its history
     * channel; any other type does nothing.
     */
    internal fun syncRecentChannels(type: StreamType) {
        if (type == StreamType.Movie) {
            VodFavoriteChannel.Manager.sync()
            VodHistoryChannel.Manager.sync()
        } else if (type == StreamType.Tv) {
            TVSeriesFavoriteChannel.Manager.sync()
            TVSeriesHistoryChannel.Manager.sync()
        }
    }
}
