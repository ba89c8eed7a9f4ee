/*
 * A horizontal progress bar for the current programme's elapsed time. The bar's range is set to
 * the programme span, and the progress is the time elapsed since the start. A change from a
 * non-zero value animates over one second, and a change from zero jumps straight to the new value.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar
import tv.solvinia.mol3.live.R

class EpgProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ProgressBar(context, attrs, defStyleAttr, R.style.Base_Widget_AppCompat_ProgressBar_Horizontal) {
    /**
     * Each frame reads the bar's current progress again and moves it part of the way toward to.
     * The motion is therefore not a straight line from a fixed starting value.
     */
    private class ProgressBarAnimation(
        val progressBar: ProgressBar,
        val to: Float
    ) : Animation() {

        init {
            duration = 1000
        }

        override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
            super.applyTransformation(interpolatedTime, transformation)
            val value = progressBar.progress + (to - progressBar.progress) * interpolatedTime
            progressBar.progress = value.toInt()
        }
    }

    init {
        progressDrawable = resources.getDrawable(tv.solvinia.mol3.real.R.drawable.new_live_info_progress, context.theme)
    }

    /**
     * The arguments run end, start, current. For example, start 0, end 3600000 and current 900000
     * give max 3600000 and progress 900000, so the bar is a quarter full.
     */
    fun setProgress(end: Long, start: Long, current: Long) {
        max = (end - start).toInt()

        val progress = (current - start).toInt()
        if (getProgress() != progress) {
            // Only a bar that already shows progress animates. From zero it is set directly, so
            // the first display does not sweep across the bar.
            if (getProgress() > 0) {
                startAnimation(ProgressBarAnimation(this, progress.toFloat()))
            } else {
                setProgress(progress)
            }
        }
    }
}
