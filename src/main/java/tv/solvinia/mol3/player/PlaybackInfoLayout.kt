/*
 * Inflates the player's playback info panel and exposes setters for the channel logo, breadcrumb,
 * title and description. The breadcrumb and description become visible when first set, and nothing
 * here hides them again. The logo's visibility feeds the title's width cap, so enableTvChannelLogo
 * should be called before updateTitleViewMaxWidth. The AFR icon is public for callers to drive
 * directly.
 */
package tv.solvinia.mol3.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.isVisible

import tv.solvinia.mol3.live.DelayedMarqueeTextView
import tv.solvinia.mol3.live.view.ChannelLogoImageView
import tv.solvinia.mol3.live.view.LiveStreamInfoIcon
import tv.solvinia.mol3.real.R

class PlaybackInfoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val logoView: ChannelLogoImageView
    private val breadcrumbView: TextView
    private val titleView: DelayedMarqueeTextView
    private val descView: TextView
    val afrIconView: LiveStreamInfoIcon

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.player_playback_info, this)
        logoView = view.findViewById(R.id.channel_logo_image_view_player_playback_info_logo)
        breadcrumbView = view.findViewById(R.id.text_view_player_playback_info_breadcrumb)
        titleView = view.findViewById(R.id.text_view_player_playback_info_title)
        descView = view.findViewById(R.id.text_view_player_playback_info_desc)
        afrIconView = view.findViewById(R.id.stream_info_icon_player_playback_info)
    }

    fun enableTvChannelLogo(enable: Boolean) {
        logoView.isVisible = enable
    }

    /**
     * An empty url leaves whatever logo was shown before in place.
     */
    fun setTvChannelLogo(url: String) {
        if (url.isNotEmpty()) {
            logoView.setChannelLogo(url)
        }
    }

    /**
     * Each call forces the view visible.
     */
    fun setBreadcrumb(breadcrumb: String) {
        breadcrumbView.isVisible = true
        breadcrumbView.text = breadcrumb
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * The logo visibility is read only at call time, so toggling the logo afterwards leaves the
     * old cap. When longEpgTexts is true and the logo is visible, the cap is
     * player_playback_info_title_max_width. With the logo hidden it is the _wide dimension, and
     * when longEpgTexts is false, Int.MAX_VALUE removes the cap.
     */
    fun updateTitleViewMaxWidth(longEpgTexts: Boolean) {
        titleView.maxWidth = if (longEpgTexts) {
            if (logoView.isVisible) {
                resources.getDimensionPixelSize(R.dimen.player_playback_info_title_max_width)
            } else {
                resources.getDimensionPixelSize(R.dimen.player_playback_info_title_max_width_wide)
            }
        } else {
            Int.MAX_VALUE
        }
    }

    /**
     * Like the breadcrumb, this shows the view on every call.
     */
    fun setDesc(desc: String) {
        descView.isVisible = true
        descView.text = desc
    }
}
