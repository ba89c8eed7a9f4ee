/*
 * Draws a progress bar by setting the width of an inner view to a fraction of this view's measured
 * width. Progress is given either as a raw value against max or as start, end and current
 * timestamps. Timestamps are reduced to whole minutes and clamped to the span. Both paths end in
 * setProgressInternal, which resizes the inner view either at once or through a one-second width
 * animation.
 */
package tv.solvinia.mol3.live.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import tv.solvinia.mol3.live.epg.MIN_MS
import tv.solvinia.mol3.real.R

class EpgProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "EpgProgressView"
        private const val DURATION_ANIMATE_PROGRESS = 1000L
    }

    private var mProgress = 0
    val progress: Int
        get() = mProgress
    private val valueView: View by lazy {
        findViewById(R.id.live_epg_progress_value)
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_epg_progress_view, this, true)
    }

    /**
     * Setting a new range resets the stored progress to 0. The inner view's width is left
     * unchanged until the next setProgress call.
     */
    var max: Int = 1
        set(value) {
            mProgress = 0
            field = value
        }

    /**
     * Animation is off by default here, unlike in the timestamp overload.
     */
    @JvmOverloads
    fun setProgress(progress: Int, animator: Boolean = false) {
        this.mProgress = progress
        setProgressInternal(progress, animator)
    }

    @JvmOverloads
    fun setProgress(
        start: Long,
        end: Long,
        current: Long = System.currentTimeMillis(),
        animator: Boolean = true,
    ) {
        // Each timestamp is divided down to whole minutes before any comparison. For example,
        // start 10:00, end 11:00 and current 10:15 give max 60 and progress 15.
        val startMin = start / MIN_MS
        val endMin = end / MIN_MS
        val currentMin = current / MIN_MS

        val calculateMaxMinutes = (endMin - startMin).toInt()
        // A current time after the end fills the bar, and a time at or before the start empties
        // it.
        val calculateProgressMinutes = when {
            (currentMin > endMin) -> calculateMaxMinutes
            (currentMin <= startMin) -> 0
            else -> (currentMin - startMin).toInt()
        }

        this.max = calculateMaxMinutes
        setProgressInternal(
            calculateProgressMinutes,
            animator
        )
    }

    private fun setProgressInternal(progress: Int, animator: Boolean = true) {
        // The width comes from measuredWidth, so a call made before the first measure pass gives
        // 0. For example, 300px wide with progress 15 of 60 gives 75px.
        val ratio = progress.toFloat() / max
        val width = (measuredWidth * ratio).toInt()

        // The inner view's parent in the inflated layout must be a RelativeLayout, or this cast
        // throws.
        val layoutParams = valueView.layoutParams as RelativeLayout.LayoutParams
        if (animator) {
            // The animation starts from the inner view's current width, so a new call continues
            // from wherever the bar is drawn now.
            val anim = ValueAnimator.ofInt(layoutParams.width, width).apply {
                addUpdateListener {
                    valueView.layoutParams.width = it.animatedValue as Int
                    // Assigning the params again is what triggers a new layout with the updated
                    // width.
                    valueView.layoutParams = valueView.layoutParams
                }
            }
            anim.duration = DURATION_ANIMATE_PROGRESS
            anim.start()
        } else {
            layoutParams.width = width
            valueView.layoutParams = layoutParams
        }
        this.mProgress = progress
    }
}
