/*
 * Draws a program progress bar by resizing an inner value view inside a container inflated from a
 * layout. setProgress sets that width and then makes the whole view visible.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import tv.solvinia.mol3.real.R

class EpgProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    val container: View
    private val valueView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.live_channel_progress, this).apply {
            container = findViewById(R.id.container_live_channel_progress)
            valueView = findViewById(R.id.view_live_channel_progress_value)
        }
    }

    // Width of the value bar is (passedMins - playTimeMins) / totalMins of the full progress width.
    fun setProgress(totalMins: Long, playTimeMins: Long, passedMins: Long) {
        val lp = valueView.layoutParams as LayoutParams
        // For example, with a 300 px progress dimension, 60 total minutes, playTimeMins 0 and
        // passedMins 15, the width is 300 * 0.25 = 75 px. The fraction is computed as a float
        // before the final truncation to int.
        lp.width = (resources.getDimensionPixelOffset(R.dimen.live_simple_epg_progress_width) * ((passedMins - playTimeMins).toInt().toFloat() / totalMins.toInt())).toInt()
        valueView.layoutParams = lp

        visibility = View.VISIBLE
    }
}
