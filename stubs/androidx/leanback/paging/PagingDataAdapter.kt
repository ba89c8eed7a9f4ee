// Stands in for androidx.leanback:leanback-paging (not served by the registry): a leanback
// ObjectAdapter over paging-runtime's AsyncPagingDataDiffer, with the members the VOD and search
// screens call (submitData, retry, size/get, load-state flow and listeners).
package androidx.leanback.paging

import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

class PagingDataAdapter<T : Any> : ObjectAdapter {

    private val differ: AsyncPagingDataDiffer<T>

    constructor(diffCallback: DiffUtil.ItemCallback<T>) : super() {
        differ = newDiffer(diffCallback)
    }

    constructor(presenter: Presenter, diffCallback: DiffUtil.ItemCallback<T>) : super(presenter) {
        differ = newDiffer(diffCallback)
    }

    constructor(presenterSelector: PresenterSelector, diffCallback: DiffUtil.ItemCallback<T>) :
        super(presenterSelector) {
        differ = newDiffer(diffCallback)
    }

    /**
     * The dispatchers are fixed here to Dispatchers.Main and Dispatchers.Default, whereas the
     * leanback-paging class takes them as constructor arguments that only default to these.
     */
    private fun newDiffer(diffCallback: DiffUtil.ItemCallback<T>) = AsyncPagingDataDiffer(
        diffCallback,
        object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position, count)
            override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position, count)
            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemRangeRemoved(fromPosition, 1)
                notifyItemRangeInserted(toPosition, 1)
            }
            override fun onChanged(position: Int, count: Int, payload: Any?) =
                notifyItemRangeChanged(position, count, payload)
        },
        Dispatchers.Main,
        Dispatchers.Default
    )

    suspend fun submitData(pagingData: PagingData<T>) = differ.submitData(pagingData)

    fun retry() = differ.retry()

    fun refresh() = differ.refresh()

    val loadStateFlow: Flow<CombinedLoadStates> get() = differ.loadStateFlow

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) = differ.addLoadStateListener(listener)

    fun removeLoadStateListener(listener: (CombinedLoadStates) -> Unit) =
        differ.removeLoadStateListener(listener)

    override fun size(): Int = differ.itemCount

    override fun get(position: Int): Any? = differ.getItem(position)
}
