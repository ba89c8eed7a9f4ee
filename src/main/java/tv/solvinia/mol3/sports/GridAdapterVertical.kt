/*
 * Adapter for a vertical grid whose items are rows. Each row is described by a VerticalGridItem
 * that carries a title, the row's own GridAdapter and an optional selection listener. Rows are
 * drawn with GridItemViewVertical and spacing 32. RootRowItem adds a RowType, and AlarmRowItem
 * adds a time in milliseconds.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.view.View
import androidx.leanback.widget.OnChildViewHolderSelectedListener

class GridAdapterVertical(items: ArrayList<out Any>) : GridAdapter(items) {

    enum class RowType {
        LEAGUE, SPORT, LEAGUE_FAV, TEAM_FAV, PROPERTY, ALARM
    }

    override fun getItemView(context: Context): View = GridItemViewVertical(context)
    override fun getSpacing(): Int = 32

    open class VerticalGridItem(
        val title: String?,
        val rowAdapter: GridAdapter,
        val onChildViewHolderSelectedListener: OnChildViewHolderSelectedListener? = null,
    )

    class RootRowItem(
        title: String,
        rowAdapter: GridAdapter,
        listener: OnChildViewHolderSelectedListener? = null,
        val type: RowType,
    ): VerticalGridItem(title, rowAdapter, listener)

    class AlarmRowItem(
        val timeMs: Long,
        title: String,
        rowAdapter: GridAdapter,
        listener: OnChildViewHolderSelectedListener? = null,
    ): VerticalGridItem(title, rowAdapter, listener)

    /**
     * Has the same effect as the inherited replaceItem, with item and index in reverse order: the
     * slot is overwritten and only that position is rebound.
     */
    fun replaceItem(item: Any, index: Int) {
        items[index] = item
        notifyItemChanged(index)
    }
}
