/*
 * A guide bar above the channel list with two independent areas. The left area shows a group or
 * server title, an arrow and an optional filter icon. The right area shows a second title. The
 * view inflates its layout once, keeps its children, and exposes one setter for each text or
 * visibility change, so callers can update each part separately.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import tv.solvinia.mol3.real.R

class LiveChannelListGuideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val leftItemContainer: View
    private val leftArrowIcon: View
    /**
     * Shown or hidden on its own, inside the left container, with setLeftFilterVisible.
     */
    private val leftFilterIcon: View
    private val leftTitleText: TextView

    private val rightItemContainer: View
    private val rightTitleText: TextView

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_live_channel_list_guide, this)

        leftItemContainer = root.findViewById(R.id.container_left_live_channel_list_guide)
        leftArrowIcon = root.findViewById(R.id.icon_live_channel_list_guide)
        leftFilterIcon = root.findViewById(R.id.icon_filter_live_channel_list_guide)
        leftTitleText = root.findViewById(R.id.select_group_server_name_live_channel_list_guide)

        rightItemContainer = root.findViewById(R.id.container_right_live_channel_list_guide)
        rightTitleText = root.findViewById(R.id.text_live_channel_list_guide_right)
    }

    /**
     * Changes only the text. Whether the left area is visible is controlled separately by
     * setLeftGuideVisible.
     */
    fun setLeftGuideText(headTitle: String) {
        leftTitleText.text = headTitle
    }

    fun setLeftFilterVisible(enable: Boolean) {
        // Uses GONE when disabled, so the title next to the icon can move into the freed space.
        leftFilterIcon.isVisible = enable
    }

    /**
     * Uses INVISIBLE rather than GONE, so the left area keeps its space and the rest of the bar
     * does not shift when it is hidden.
     */
    fun setLeftGuideVisible(visible: Boolean) {
        leftItemContainer.isInvisible = !visible
    }

    /**
     * Uses GONE, so a hidden right area takes up no space, unlike the left area.
     */
    fun setRightContainerVisible(visible: Boolean) {
        rightItemContainer.isVisible = visible
    }

    fun setRightTitle(title: String) {
        rightTitleText.text = title
    }
}
