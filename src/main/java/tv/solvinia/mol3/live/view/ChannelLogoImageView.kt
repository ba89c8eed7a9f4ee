/*
 * Shows a channel logo loaded from a URL, with a bundled default drawable when there is none. It
 * takes its drawable state from the parent and can switch its elevation on or off.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorvotro.elevationimageview.ElevationImageView
import tv.solvinia.mol3.real.R

class ChannelLogoImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ElevationImageView(context, attrs, defStyleAttr) {
    init {
        // Mirrors the parent's drawable state, such as focused or pressed, so state-dependent
        // drawables follow the row that holds them.
        isDuplicateParentStateEnabled = true
        scaleType = ImageView.ScaleType.FIT_CENTER
        setTranslucent(true)
    }

    fun enableElevation(enable: Boolean) {
        elevation = if (enable) 1000f else 0f
    }

    fun setChannelLogo(logoUrl: String?) {
        // A null or empty URL sets the default drawable directly, with no Glide request. Otherwise
        // that same drawable is shown while loading and after a failure, and dontAnimate stops any
        // transition when the logo arrives.
        if (logoUrl.isNullOrEmpty()) {
            setImageResource(R.drawable.selectable_ic_live_channel_logo)
        } else {
            Glide.with(context)
                .load(logoUrl)
                .placeholder(R.drawable.selectable_ic_live_channel_logo)
                .error(R.drawable.selectable_ic_live_channel_logo)
                .dontAnimate()
                .into(this)
        }
    }
}
