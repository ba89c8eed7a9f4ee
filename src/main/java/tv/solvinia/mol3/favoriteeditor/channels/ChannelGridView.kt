package tv.solvinia.mol3.favoriteeditor.channels

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DefaultItemAnimator
import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView

/**
 * Grid of channel rows in the favourite editor's search dialog (R.id.channel_list_grid).
 */
open class ChannelGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BaseVerticalGridView(context, attrs, defStyle) {
    /**
     * Moves the selection by delta rows (negative is up), stopping at the first and last row.
     */
    fun changeSelectedPosition(delta: Int) {
        val count = adapter?.itemCount ?: 0
        if (count > 0) {
            selectedPosition = (selectedPosition + delta).coerceIn(0, count - 1)
        }
    }

    /**
     * Item moves are animated only while enabled; page jumps switch it off so rows jump at once.
     */
    fun enableAnimator(enable: Boolean) {
        itemAnimator = if (enable) DefaultItemAnimator() else null
    }
}
