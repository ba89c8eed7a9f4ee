/*
 * Base for container views that show an OttServer's details under a title; subclasses fill both
 * in, and the disabled state is shown only by fading the view to 0.4 opacity.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import tv.solvinia.mol3.live.server.OttServer

abstract class DetailItemContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun set(server: OttServer)
    abstract fun setTitle(title: String)

    fun setEnabledUi(enabled: Boolean) {
        alpha = if (enabled) 1.0f else 0.4f
    }
}
