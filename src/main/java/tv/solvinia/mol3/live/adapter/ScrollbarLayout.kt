/*
 * Draws a scrollbar thumb for a list whose selection moves freely within a fixed window of ten
 * items before the list scrolls. setScrollBarHeight must run first: it stores itemCount, sizes the
 * thumb and computes the pixel step per scrollable item. setScrollBarPosition then maps a selected
 * position to a step and moves the thumb, animating over 50 ms with one shared ValueAnimator.
 * Jumps between the first and last item happen without animation.
 */
package tv.solvinia.mol3.live.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import tv.solvinia.mol3.real.R
import kotlin.math.max
import kotlin.math.min

class ScrollbarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "ScrollbarLayout"
        private const val INTERVAL_ANIMATION = 50L
        private const val ITEM_SIZE_OF_FIXED_AREA_HALF = 5
        private const val ITEM_SIZE_OF_FIXED_AREA = ITEM_SIZE_OF_FIXED_AREA_HALF * 2
        private const val DEBUG = false
    }

    private var itemCount = 0
    private var prevPosition = 0
    private var oneStepSize = 0f
    private var scrollbarHeight = 0
    private val SCROLLBAR: View by lazy { findViewById<View>(R.id.scroll) }
    private val ANIMATOR: ValueAnimator by lazy{
            ValueAnimator().apply {
            addUpdateListener { animation: ValueAnimator ->
                SCROLLBAR.y = animation.animatedValue as Float
            }
            duration = INTERVAL_ANIMATION
        }
    }
    private val MIN_ITEM_HEIGHT:Int by  lazy {resources.getDimensionPixelOffset(R.dimen.live_classic_item_layout_height)}


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_scrollbar, this)
        // One-shot listener: after the first global layout it requests another layout of the thumb
        // and removes itself.
        SCROLLBAR.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                SCROLLBAR.requestLayout()
                SCROLLBAR.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }


    fun setScrollBarHeight(itemCount: Int, availableHeight: Int) {
        this.itemCount = itemCount

        // Counts scroll steps as items beyond the fixed area plus one, floored at 0. For example,
        // 30 items give 19 steps, and 11 or fewer give 0.
        val itemSizeScroll = max((itemCount - ITEM_SIZE_OF_FIXED_AREA - 1).toDouble(), 0.0)
            .toInt()
        // With 0 steps the height is 0. For example, 19 steps, a 100 px item height and 1000 px
        // available give 1000 - 100/2.9*19 ≈ 345 px.
        scrollbarHeight = getScrollbarHeight(itemSizeScroll, availableHeight)
        // Continuing the example, (1000 - 345) / 19 ≈ 34.5 px per step, so the last step puts the
        // thumb's bottom at the available height.
        oneStepSize = getOneStepSize(itemSizeScroll, scrollbarHeight, availableHeight)

        val params = SCROLLBAR.layoutParams
        params.height = scrollbarHeight
        SCROLLBAR.layoutParams = params
    }

    fun setScrollBarPosition(position: Int, isAnimate: Boolean) {
        // Wrap detection depends on prevPosition, which is updated on every call, even when the
        // thumb does not move.
        val isFromBottomToTop =
            prevPosition == itemCount - 1 && position == 0
        val isFromTopToBottom =
            prevPosition == 0 && position == itemCount - 1
        // Wrapping around the list jumps without animation
        val isFromUpdownToCenter = isFromBottomToTop || isFromTopToBottom
        // Clamps to steps 0..itemCount-11. With 30 items, position 3 maps to 0, 20 maps to 15 and
        // 29 maps to 19.
        val actualPos = min(
            Math.max(
                position - ITEM_SIZE_OF_FIXED_AREA_HALF,
                0
            ), (itemCount - ITEM_SIZE_OF_FIXED_AREA - 1)
        )
        val nextY = actualPos * oneStepSize
        prevPosition = position
        // Skipping an unchanged target avoids restarting the animator on moves inside the fixed
        // window.
        if (nextY != SCROLLBAR.y) {
            setScrollbarY(nextY, !isFromUpdownToCenter && isAnimate)
        }
    }

    private fun setScrollbarY(y: Float, isAnimate: Boolean) {
        if (isAnimate) {
            val animator = ANIMATOR
            // Starting from the thumb's current y lets an interrupted animation continue from
            // where the thumb is now.
            animator.setFloatValues(SCROLLBAR.y, y)
            animator.start()
        } else {
            // Cancelling first stops a running animation from overwriting the directly set
            // position.
            ANIMATOR.cancel()
            SCROLLBAR.y = (y)
        }
    }

    // Scrollbar shrinks with the number of scrollable items, but never below one item's height
    private fun getScrollbarHeight(itemSize: Int, availableHeight: Int): Int {
        var height = 0
        if (itemSize > 0) {
            val calcHeight =
                (availableHeight - MIN_ITEM_HEIGHT / (1 + itemSize / 10f) * itemSize).toDouble()
            height = max(MIN_ITEM_HEIGHT, calcHeight.toInt())
        }
        return height
    }

    private fun getOneStepSize(itemSize: Int, scrollbarHeight: Int, availableHeight: Int): Float {
        var scrollbarStepSize = 0f
        if (itemSize > 0) scrollbarStepSize =
            (availableHeight - scrollbarHeight).toFloat() / itemSize
        return scrollbarStepSize
    }
}
