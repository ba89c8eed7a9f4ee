/*
 * History capability whose recordHistory takes position, duration and timestamp as separate Longs;
 * historyHelper may be null.
 */
package tv.solvinia.stream.model.support

import tv.solvinia.stream.model.History

interface SupportHistory {
    val historyHelper: HistoryHelper?

    suspend fun getHistory(): History

    suspend fun recordHistory(
        position: Long,
        duration: Long,
        timestamp: Long,
    )

    suspend fun removeHistory()
}
