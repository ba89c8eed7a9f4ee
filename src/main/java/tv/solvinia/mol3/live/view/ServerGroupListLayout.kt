/*
 * Slides a combined server and group list panel in from the left by animating the translationX of
 * a parent view that the caller supplies. Other views the caller supplies are pushed right by the
 * same distance. One init overload must run before show or hide, because it stores those views and
 * parks the parent off screen. show and hide share one ValueAnimator and cancel it before
 * starting. While the panel is up, the left and right key handlers move focus between the two
 * lists.
 */
package tv.solvinia.mol3.live.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.common.constant.CommonStrings
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.real.R

class ServerGroupListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * This is the slide distance, the sum of both list widths. For example, 240 px plus 400 px
     * gives 640, so the parent rests at -640 when hidden and at 0 when shown.
     */
    private val width: Float = resources.getDimensionPixelSize(R.dimen.live_server_list_frame_width)
        .toFloat() + resources.getDimensionPixelSize(R.dimen.live_group_list_frame_width)
    val serverListView: LiveVerticalGridView
    val groupListView: LiveVerticalGridView
    private var animator: ValueAnimator? = null
    private val iconContainer: View
    private val lineGroup: View
    private val serverName: TextView

    /**
     * Set only by init, so show, hide and the update listener throw if init was never called.
     */
    private lateinit var parentView: View
    private lateinit var subViewsToMoveFromZeroX: Array<out View>

    private val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        parentView.translationX = it.animatedValue as Float
    }

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_live_server_group_list, this)
        serverListView = root.findViewById(R.id.vertical_grid_live_server_group_list_server)
        groupListView = root.findViewById(R.id.vertical_grid_live_server_group_list_group)
        iconContainer = root.findViewById(R.id.container_live_server_group_list_guide)
        lineGroup = root.findViewById(R.id.line_live_server_group_list_group)
        serverName = root.findViewById(R.id.text_live_server_group_list_group_server_name)
        serverListView.apply {
            setLoop(false)
            setItemSpacing(resources.getDimensionPixelSize(R.dimen.live_server_list_item_spacing))
            setItemAnimator(null)
        }
        groupListView.apply {
            setItemCountPerPage(ITEM_COUNT_PER_PAGE_GROUP)
        }
        // Starts hidden until show is called.
        visibility = INVISIBLE
    }

    fun init(
        parentView: View,
        showGuideIcon: Boolean,
        lineForGroup: Boolean,
        setColorBG: Boolean = false,
        vararg subViewsToMove: View
    ) {
        // Parks the parent fully off screen so the first show slides it in from -width.
        parentView.translationX = -width
        this.parentView = parentView
        iconContainer.visibility = if (showGuideIcon) View.VISIBLE else View.INVISIBLE
        lineGroup.visibility = if (lineForGroup) View.VISIBLE else View.INVISIBLE
        if (setColorBG) {
            setBackgroundColor(resources.getColor(R.color.live_server_group_list_bg, null))
        }

        subViewsToMoveFromZeroX = subViewsToMove
    }

    fun init(parentView: View, showGuideIcon: Boolean, lineForGroup: Boolean, vararg subViewsToMove: View) {
        init(parentView, showGuideIcon, lineForGroup, false, *subViewsToMove)
    }

    fun init(parentView: View, showGuideIcon: Boolean, vararg subViewsToMove: View) {
        init(parentView, showGuideIcon, false, *subViewsToMove)
    }

    fun show(withAnim: Boolean) {
        // Cancel comes first because cancelling a running hide fires its end and cancel callbacks,
        // which set INVISIBLE. Setting VISIBLE before this call would leave the panel hidden.
        animator?.cancel()

        visibility = VISIBLE
        // Focus lands on the group list first; handleLeftKey moves it to the server list.
        groupListView.requestFocus()
        if (withAnim) {
            animator = ValueAnimator.ofFloat(-width, 0.0f).setDuration(200).apply {
                addUpdateListener(animatorUpdateListener)
                start()
            }
        } else {
            parentView.translationX = 0.0f
        }
        showHideSubViews(true, withAnim)
    }

    fun hide(withAnim: Boolean) {
            animator?.cancel()
        if (withAnim) {
            animator = ValueAnimator.ofFloat(0.0f, -width).setDuration(200).apply {
                addUpdateListener(animatorUpdateListener)
                addListener(object :Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // Visibility and focus drop only when the slide ends or is cut short, so the
                    // panel stays visible while it moves out.
                    override fun onAnimationEnd(animation: Animator) {
                        visibility = INVISIBLE
                        clearFocus()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        visibility = INVISIBLE
                        clearFocus()
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                start()
            }
            showHideSubViews(false, true)
        } else {
            visibility = INVISIBLE
            clearFocus()
            parentView.translationX = -width
            showHideSubViews(false, false)
        }
    }

    private fun showHideSubViews(show: Boolean, withAnim: Boolean) {
        subViewsToMoveFromZeroX.forEach { view ->
            val animator = view.animate()
            // Stops a move still running from an earlier show or hide so two animations do not
            // fight over translationX.
            animator.cancel()
            if (withAnim) {
                // Sub-views sit at +width while the panel is open and return to 0 when it closes.
                // With width 640, they travel from 0 to 640 as the panel opens.
                animator.translationX(if (show) width else 0.0f)
                    .setDuration(200)
                    .start()
            } else {
                view.translationX = if (show) width else 0.0f
            }
        }
    }

    fun handleLeftKey(): Boolean {
        // Returns true and consumes the key only when focus moved from the group list to the
        // server list. Otherwise it returns false so the caller can handle the key.
        return groupListView.hasFocus().also { hasFocus ->
            if (hasFocus) {
                serverListView.requestFocus()
            }
        }
    }

    fun handleRightKey(): Boolean {
        // Mirror of handleLeftKey, consuming the key only when focus moves from the server list to
        // the group list.
        return serverListView.hasFocus().also { hasFocus ->
            if (hasFocus) {
                groupListView.requestFocus()
            }
        }
    }

    fun setServerName(name: String) {
        serverName.text = CommonStrings.plusColon(
            context.getString(tv.solvinia.mol3.live.R.string.provider), name
        )
    }

    companion object {
        private const val TAG = "ServerGroupListLayout"
        private const val ITEM_COUNT_PER_PAGE_GROUP = 9
        private const val DURATION_ANIMATE = 200L
    }
}
