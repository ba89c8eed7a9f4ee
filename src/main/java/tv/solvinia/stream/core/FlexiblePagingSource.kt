/*
 * Serves an in-memory list to Paging as a single page: each load returns the whole payload with
 * null previous and next keys, so no further pages are requested.
 */
package tv.solvinia.stream.core

import androidx.paging.PagingSource
import androidx.paging.PagingState

class FlexiblePagingSource<T : Any>(
    private val payload: List<T>,
) : PagingSource<Int, T>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        return LoadResult.Page(
            data = payload,
            prevKey = null,
            nextKey = null,
        )
    }

    /**
     * Every page here has null keys, so this returns null and a refresh reloads from a null key.
     */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
