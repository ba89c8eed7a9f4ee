/*
 * Serves Int-keyed pages for the Paging 3 library, walking either forward from page 1 or backward
 * from the last page. A subclass implements onLoad and builds its result with createPayload. That
 * call picks ForwardPayload or BackwardPayload from direction, and the chosen class derives the
 * page's keys and the counts of items before and after it. load turns that payload into a
 * LoadResult.Page. When jumping is supported, the two config payloads give the first page to load
 * and the bounds that getRefreshKey uses to map an anchor position back to a page.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Job
import timber.log.Timber
import java.io.IOException

abstract class StalkerPagingSource<T : Any>(
    private val startPagePayload: ConfigPayload<T>? = null,
    private val endPagePayload: ConfigPayload<T>? = null
) : PagingSource<Int, T>() {

    protected sealed class Direction {
        object Forward : Direction()
        object Backward : Direction()
    }

    protected abstract var runningJob: Job?
    protected abstract val direction: Direction

    protected var isCanceled = false

    /**
     * Cancels the running job and sets isCanceled; nothing in this class resets the flag
     * afterwards.
     */
    fun cancel() {
        runningJob?.cancel()
        isCanceled = true
    }

    abstract class Payload<T>(
        open val requestedPage: Int,
        open val itemCount: Int,
        open val itemPerPage: Int,
        open val items: List<T>
    ) {
        companion object {
            const val STARTING_PAGE_INDEX = 1
            const val STEP_OF_PAGE = 1
        }

        /**
         * Ceiling division, for example 25 items at 10 per page gives 2 + 1 = 3 pages; an
         * itemPerPage of zero throws ArithmeticException.
         */
        val totalPageCount: Int
            get() = itemCount / itemPerPage + if (itemCount % itemPerPage != 0) 1 else 0

        override fun toString() =
            "Payload(requestedPage=$requestedPage, itemPerPage=$itemPerPage, totalItemCount=$itemCount, totalPageCount=$totalPageCount"
    }

    class ConfigPayload<T>(
        override val requestedPage: Int,
        override val itemCount: Int,
        override val itemPerPage: Int,
        override val items: List<T>
    ) : Payload<T>(requestedPage, itemCount, itemPerPage, items)

    abstract class DataPayload<T>(
        override val requestedPage: Int,
        override val itemCount: Int,
        override val itemPerPage: Int,
        override val items: List<T>
    ) : Payload<T>(requestedPage, itemCount, itemPerPage, items) {

        abstract val prevKey: Int?
        abstract val nextKey: Int?

        abstract val isStartPage: Boolean
        abstract val isEndPage: Boolean

        abstract val itemsBefore: Int
        abstract val itemsAfter: Int

        /**
         * Builds the opposite-direction payload from the same data, so the start page, end page
         * and key arithmetic all flip.
         */
        abstract fun reverse(): Payload<T>

        override fun toString() = "DataPayload(requestedPage=$requestedPage, itemCount=$itemCount, itemPerPage=$itemPerPage, items=${items.size}, isStartPage=$isStartPage, isEndPage=$isEndPage, nextKey=$nextKey, prevKey=$prevKey, itemsBefore=$itemsBefore, itemsAfter=$itemsAfter)"
    }

    private class ForwardPayload<T>(
        override val requestedPage: Int,
        override val itemCount: Int,
        override val itemPerPage: Int,
        override val items: List<T>
    ) : DataPayload<T>(requestedPage, itemCount, itemPerPage, items) {

        override val isStartPage: Boolean
            get() = requestedPage == STARTING_PAGE_INDEX

        override val isEndPage: Boolean
            get() = totalPageCount == requestedPage

        /**
         * An empty page yields no next key, which ends paging even if totalPageCount says more
         * pages remain.
         */
        override val nextKey: Int?
            get() = if (!isEndPage && items.isNotEmpty()) requestedPage + STEP_OF_PAGE else null

        override val prevKey: Int?
            get() = if (isStartPage) null else requestedPage - STEP_OF_PAGE

        override val itemsBefore: Int
            get() = if (isStartPage) 0 else (requestedPage - STEP_OF_PAGE).times(itemPerPage)

        /**
         * With 25 items at 10 per page, page 2 leaves 25 - 20 = 5 items after it, and the last
         * page leaves 0.
         */
        override val itemsAfter: Int
            get() =
                if (isEndPage || itemCount == 0) {
                    0
                } else {
                    itemCount - ((itemPerPage * requestedPage))
                }

        override fun reverse(): Payload<T> = BackwardPayload(requestedPage, itemCount, itemPerPage, items)
    }

    /**
     * Pages are requested from the highest number down to 1, so the start page here is the last
     * page.
     */
    private class BackwardPayload<T>(
        override val requestedPage: Int,
        override val itemCount: Int,
        override val itemPerPage: Int,
        override val items: List<T>
    ) : DataPayload<T>(requestedPage, itemCount, itemPerPage, items) {

        override val isStartPage: Boolean
            get() = requestedPage == totalPageCount

        override val isEndPage: Boolean
            get() = requestedPage == STARTING_PAGE_INDEX

        /**
         * Keys step downward, for example page 3 leads to page 2 and page 2 back to page 3.
         */
        override val nextKey: Int?
            get() = if (!isEndPage && items.isNotEmpty()) requestedPage - STEP_OF_PAGE else null

        override val prevKey: Int?
            get() = if (isStartPage) null else requestedPage + STEP_OF_PAGE

        /**
         * The size of the highest page, for example 25 - (3 - 1) * 10 = 5, or a full page when the
         * count divides evenly.
         */
        private val lastPageItemCount: Int
            get() = itemCount - (totalPageCount - STEP_OF_PAGE).times(itemPerPage)

        // The last page (loaded first) holds the remainder items
        override val itemsBefore: Int
            get() = if (isStartPage) 0 else lastPageItemCount + ((totalPageCount - STEP_OF_PAGE) - requestedPage).times(itemPerPage)

        /**
         * With 25 items at 10 per page, page 2 leaves 25 - (5 + 1 * 10) = 10 items after it (page
         * 1), and page 3 leaves 20.
         */
        override val itemsAfter: Int
            get() = if (isEndPage) 0 else itemCount - (lastPageItemCount + ((totalPageCount - STEP_OF_PAGE) - requestedPage + STEP_OF_PAGE).times(itemPerPage))

        override fun reverse(): Payload<T> = ForwardPayload(requestedPage, itemCount, itemPerPage, items)
    }

    protected abstract suspend fun onLoad(page: Int): DataPayload<T>?

    protected fun createPayload(
        requestedPage: Int,
        itemCount: Int,
        itemPerPage: Int,
        items: List<T>
    ): DataPayload<T> {
        // The direction property, which the subclass supplies, decides which key and count
        // arithmetic the loaded page uses.
        return when (direction) {
            Direction.Backward -> BackwardPayload(requestedPage, itemCount, itemPerPage, items)
            Direction.Forward -> ForwardPayload(requestedPage, itemCount, itemPerPage, items)
        }
    }

    /**
     * params.key is null on the first load; any later load uses the key from an earlier page.
     */
    final override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        try {
            val jumpingSupported = jumpingSupported
            // With jumping, the first page depends on the paging direction
            val requestKey = params.key ?: if (jumpingSupported) {
                // A failed requireNotNull throws IllegalArgumentException, which the generic catch
                // below turns into LoadResult.Error.
                requireNotNull(startPagePayload)
                requireNotNull(endPagePayload)
                when (direction) {
                    Direction.Backward -> endPagePayload.requestedPage
                    Direction.Forward -> startPagePayload.requestedPage
                }
            } else Payload.STARTING_PAGE_INDEX
            // A null payload produces an empty page with null keys and zero counts, which stops
            // paging in both directions.
            val responseData = onLoad(requestKey)
            return LoadResult.Page(
                data = responseData?.items ?: emptyList(),
                prevKey = responseData?.prevKey,
                nextKey = responseData?.nextKey,
                itemsBefore = responseData?.itemsBefore ?: 0,
                itemsAfter = responseData?.itemsAfter ?: 0
            )
        } catch (e: IOException) {
            return LoadResult.Error<Int, T>(e).apply {
                throwable.printStackTrace()
            }
        } catch (e: Exception) {
            return LoadResult.Error<Int, T>(e).apply {
                throwable.printStackTrace()
            }
        }
    }

    final override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        state.anchorPosition?.let { initialLoadKey ->
            if (initialLoadKey < 0 || initialLoadKey > (startPagePayload?.let { it.itemCount -1 } ?: -1)) {
                Timber.w("PagingSource Jumping Failed. cause by invalid anchorPosition: $initialLoadKey / itemCount: ${startPagePayload?.itemCount}")
                return null
            }

            when (direction) {
                Direction.Backward -> {
                    val endPagePayload = endPagePayload
                    if (endPagePayload != null) {
                        val totalItemCount = endPagePayload.itemCount
                        val itemPerPage = endPagePayload.itemPerPage
                        // Counts the items from the anchor to the end, then takes a ceiling
                        // division; for example, 25 items at 10 per page with anchor 7 gives 18,
                        // which maps to page 2 (positions 5 to 14).
                        val itemCount = (totalItemCount - initialLoadKey)
                        return  itemCount / itemPerPage + if (itemCount % itemPerPage != 0) 1 else 0
                    }
                }
                Direction.Forward -> {
                    // The closest page's prevKey + 1 or nextKey - 1 both give that page's own key.
                    val firstPage = state.closestPageToPosition(initialLoadKey)
                    if (firstPage?.prevKey != null) {
                        return firstPage.prevKey!! + 1
                    }
                    val secondPage = state.closestPageToPosition(initialLoadKey)
                    if (secondPage?.nextKey != null) {
                        return secondPage.nextKey!! - 1
                    }
                }
            }
        }
        // Reached when there is no anchor, when the backward direction has no endPagePayload, or
        // when the closest page has neither key.
        return null
    }
}
