package tv.solvinia.mol3.favoriteeditor.channels

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView

/**
 * Grid of channel rows in the favourite editor's search dialog (R.id.channel_list_grid).
 */
class ChannelGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BaseVerticalGridView(context, attrs, defStyle)
