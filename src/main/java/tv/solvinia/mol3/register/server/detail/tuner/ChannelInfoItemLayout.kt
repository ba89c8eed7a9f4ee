/*
 * Builds a row showing an icon, a title and a channel count: construction inflates the row layout
 * into this view, and init then fills the three children from resource ids and a number. init
 * finds the children by id on every call, so it may be called again to refill the row.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

import tv.solvinia.mol3.real.R

class ChannelInfoItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Passing this as root attaches the inflated views here, which is what lets init find them by
     * id.
     */
    init {
        LayoutInflater
            .from(context)
            .inflate(
                R.layout.layout_content_mgr_server_detail_tuner_channel_info_item,
                this
            )
    }

    fun init(@DrawableRes iconResId: Int, @StringRes titleResId: Int, channelCount: Int) {
        val imageView = findViewById<ImageView>(R.id.image_view_content_mgr_tuner_channel_info_item)
        imageView.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                iconResId,
                context.theme
            )
        )

        val titleView =
            findViewById<TextView>(R.id.text_view_title_content_mgr_tuner_channel_info_item)
        titleView.text = resources.getString(titleResId)

        val channelCountView =
            findViewById<TextView>(R.id.text_view_channel_count_content_mgr_tuner_channel_info_item)
        channelCountView.text = channelCount.toString()
    }
}
