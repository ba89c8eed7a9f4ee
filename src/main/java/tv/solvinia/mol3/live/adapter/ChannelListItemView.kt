/*
 * Base row view for a channel list: subclasses supply the child views through the abstract
 * getters, and updateChannelView fills them from a Channel on each bind. It writes the number,
 * name and logo, shows the favourite, lock and catchup icons as the channel's flags say, and dims
 * the number, name, logo and EPG text when the row is disabled. One special channel, checked
 * through ChannelListAdapter, stands for clearing the filter and is drawn with a filter icon and
 * message instead of a number and logo.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R

abstract class ChannelListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "ChannelListItemView"

        const val ALPHA_ENABLED = 1.0f
        const val ALPHA_DISABLED = 0.5f
    }

    abstract fun getNumberView(): TextView
    abstract fun getChannelNameView(): TextView
    abstract fun getEpgNameView(): TextView?
    abstract fun getLogoView(): ImageView
    abstract fun getFavIconView(): ImageView
    abstract fun getLockIconView(): ImageView
    abstract fun getCatchupIconView(): ImageView
    abstract fun getIconMarginView(): View?
    abstract fun clearEpgInfo()
    abstract fun onEpgUpdated(epg: Epg?)

    /**
     * Stays 0f until the first updateChannelView sets it to 1.0 or 0.5.
     */
    var enableAlpha: Float = 0f

    open fun updateChannelView(
        channel: Channel,
        numberText: String,
        enabled: Boolean,
        selected: Boolean
    ) {
        enableAlpha = if (enabled) ALPHA_ENABLED else ALPHA_DISABLED
        val numberView = getNumberView()
        val nameView = getChannelNameView()
        val logoView = getLogoView()
        val epgNameView = getEpgNameView()

        // Glide's pending load is cleared before the fixed icon is set, so a logo request left
        // over from a recycled row cannot replace it later.
        if (ChannelListAdapter.isNoFavItem(channel)) {
            numberView.visibility = View.GONE
            Glide.with(context).clear(logoView)
            logoView.setImageResource(R.drawable.selectable_ic_filter_on)

            if (epgNameView != null) {
                epgNameView.text = " - " + context.getString(tv.solvinia.mol3.live.R.string.msg_clear_filter)
            }
        } else {
            numberView.visibility = View.VISIBLE
            numberView.text = numberText
            setLogo(logoView, LiveMgr.get().getLogoUrl(channel))
        }

        updateIconVisibility(channel)
        nameView.text = channel.name

        // A disabled row is made unclickable as well as dimmed.
        this.isSelected = selected
        this.isClickable = enabled

        nameView.alpha = enableAlpha
        numberView.alpha = enableAlpha
        logoView.alpha = enableAlpha

        if (epgNameView != null) {
            epgNameView.alpha = enableAlpha
        }
    }

    private fun setLogo(view: ImageView, url: String?) {
        // Null and empty URLs both fall back to the default logo; otherwise the same drawable
        // shows while loading and on error.
        if (url.isNullOrEmpty()) {
            Glide.with(context).clear(view)
            view.setImageResource(R.drawable.selectable_ic_live_channel_logo)
        } else {
            Glide.with(context)
                .load(url)
                .placeholder(R.drawable.selectable_ic_live_channel_logo)
                .error(R.drawable.selectable_ic_live_channel_logo)
                .dontAnimate()
                .into(view)
        }
    }

    fun updateIconVisibility(channel: Channel) {
        getFavIconView().visibility = if (channel.isFav()) View.VISIBLE else View.GONE
        getLockIconView().visibility = if (channel.isLocked) View.VISIBLE else View.GONE
        getCatchupIconView().visibility = if (channel.isCatchup) View.VISIBLE else View.GONE

        // The margin view is shown when at least one of the three icons is visible.
        getIconMarginView()?.visibility = if (channel.isLocked || channel.isFav() || channel.isCatchup) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
