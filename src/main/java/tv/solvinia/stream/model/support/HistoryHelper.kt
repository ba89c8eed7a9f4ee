/*
 * Parcelable contract that loads, stores and clears a History value through suspending calls.
 */
package tv.solvinia.stream.model.support

import android.os.Parcelable
import tv.solvinia.stream.model.History

interface HistoryHelper : Parcelable {
    suspend fun getHistoryInternal(): History

    suspend fun recordHistoryInternal(history: History)

    suspend fun removeHistoryInternal()
}
