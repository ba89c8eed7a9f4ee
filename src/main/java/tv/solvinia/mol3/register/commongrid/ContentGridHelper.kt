/*
 * Fills a content grid's adapter from a selected GridData group. getContentCount counts entries
 * without loading them, and clearItems empties the adapter.
 */
package tv.solvinia.mol3.register.commongrid

import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.register.GridData

interface ContentGridHelper {
    val isDataLoadSynced: Boolean

    fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>
    suspend fun onGroupSelected(groupData: GridData): Int
    suspend fun getContentCount(groupData: GridData): Int
    fun isAdult(groupData: GridData): Boolean
    fun clearItems()
}
