/*
 * Renders one channel cell. The constructor inflates the row into this view, makes it focusable
 * with a selectable background and caches its child views. onItemSet fills those views from a
 * ContentGridData whose content is a Channel. Focus changes turn the logo's elevation on or off.
 */
package tv.solvinia.mol3.register.commongrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.view.ChannelLogoImageView
import tv.solvinia.mol3.real.R

class ContentGridItemViewTv @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseGridItemView(context, attrs, defStyleAttr), ContentGridItemView {

    private val logoView: ChannelLogoImageView
    private val catchupView: ImageView
    private val favView: ImageView
    private val lockView: ImageView
    private val channelNameView: TextView

    init {
        // With attachToRoot true, inflate returns this view itself, so the focus and background
        // settings below apply to the cell.
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.layout_conent_manager_group_setup_channel_item, this, true)

        itemView.isFocusable = true
        itemView.isFocusableInTouchMode = true
        itemView.background = ResourcesCompat.getDrawable(
            itemView.resources,
            R.drawable.selector_list_item_bg_with_selected,
            context.theme
        )

        logoView = itemView.findViewById(R.id.image_channel_logo_group_setup_channel_item)
        catchupView = itemView.findViewById(R.id.image_catchup_group_setup_channel_item)
        favView = itemView.findViewById(R.id.image_fav_group_setup_channel_item)
        lockView = itemView.findViewById(R.id.image_lock_group_setup_channel_item)
        channelNameView = itemView.findViewById(R.id.channel_name_group_setup_channel_item)

        // This listener and the onFocusChanged override both pass the same focus state to
        // enableElevation.
        itemView.setOnFocusChangeListener { _, hasFocus ->
            logoView.enableElevation(hasFocus)
        }
    }

    override fun onFocusChanged(view: View?, hasFocus: Boolean) {
        logoView.enableElevation(hasFocus)
    }

    override fun onItemSet(item: Any) {
        // Any item that is not a ContentGridData holding a Channel throws ClassCastException here.
        val channel = (item as ContentGridData).content as Channel

        logoView.setChannelLogo(LiveMgr.get().getLogoUrl(channel))
        // The catchup badge shows only for an OttChannel whose isCatchup is true. A plain Channel
        // always hides it.
        catchupView.visibility = if (channel is OttChannel) {
            if (channel.isCatchup)
                View.VISIBLE
            else
                View.GONE
        } else View.GONE

        // GONE rather than INVISIBLE lets hidden badges give up their space in the row.
        favView.visibility = if (channel.isFav()) View.VISIBLE else View.GONE
        lockView.visibility = if (channel.isLocked) View.VISIBLE else View.GONE

        channelNameView.text = channel.name
    }
}
