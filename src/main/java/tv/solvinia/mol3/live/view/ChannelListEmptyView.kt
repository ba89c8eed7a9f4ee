/*
 * Shows a placeholder when a channel list has nothing to display. It has two message styles: a
 * plain title, and a watchlist variant with an icon and a description. Callers pass a flag saying
 * whether the list is empty. The view then fills in the right message and shows itself, or hides
 * itself with GONE.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.WatchlistGroup
import tv.solvinia.mol3.real.R

class ChannelListEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val iconView: ImageView
    private val titleView: TextView
    private val descView: TextView

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_live_channel_list_empty_view, this)

        iconView = root.findViewById(R.id.image_view_channel_list_empty_view_icon)
        titleView = root.findViewById(R.id.image_view_channel_list_empty_view_title)
        descView = root.findViewById(R.id.image_view_channel_list_empty_view_desc)
    }

    /**
     * Text is rewritten only when the list is empty. A non-empty call only hides the view, so the
     * previous message stays in place until the next empty refresh.
     */
    fun refresh(isEmptyView: Boolean, group: Group) {
        if (isEmptyView) {
            if (group is WatchlistGroup) showEmptyMessageWatchlist() else showEmptyMessage(tv.solvinia.mol3.live.R.string.no_channels)
        }

        visibility = if (isEmptyView) View.VISIBLE else View.GONE
    }

    /**
     * Sets the search message even when isEmptyView is false, but the view is then hidden, so the
     * text stays out of sight.
     */
    fun refreshWithSearch(isEmptyView: Boolean) {
        showEmptyMessage(tv.solvinia.mol3.live.R.string.no_channels_found)

        visibility = if (isEmptyView) View.VISIBLE else View.GONE
    }

    /**
     * A negative id gives an empty title instead of a resource lookup. The icon and description
     * are hidden so that a message left by the watchlist variant does not remain.
     */
    private fun showEmptyMessage(messageId: Int) {
        titleView.text = if (messageId < 0) "" else resources.getString(messageId)

        iconView.isVisible = false
        descView.isVisible = false

    }

    /**
     * The only path that shows the icon and description. It sets both texts before showing them.
     */
    private fun showEmptyMessageWatchlist() {
        titleView.text = resources.getString(tv.solvinia.mol3.live.R.string.watchlist)
        descView.text = resources.getString(tv.solvinia.mol3.live.R.string.desc_channel_list_empty_watchlist_v2)

        iconView.isVisible = true
        descView.isVisible = true
    }
}
