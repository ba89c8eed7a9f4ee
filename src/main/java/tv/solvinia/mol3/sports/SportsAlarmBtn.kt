/*
 * A FrameLayout that holds one alarm icon, which callers swap through changeAlarmImage. It also
 * lets an optional OnFocusSearch listener change where focus moves next.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import tv.solvinia.mol3.real.R

class SportsAlarmBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val alarmImage: ImageView
    private var listener: OnFocusSearch.Listener? = null

    init {
        // inflate attaches the layout to this view, so findViewById searches the inflated child.
        alarmImage = LayoutInflater.from(context).inflate(R.layout.sports_alarm_btn, this)
            .findViewById(R.id.sports_alarm_btn_image)
    }

    fun changeAlarmImage(resId: Int) {
        alarmImage.setImageResource(resId)
    }

    override fun focusSearch(direction: Int): View? {
        var next = super.focusSearch(direction)
        listener?.run {
            // The listener receives the default target and may return a replacement; a null result
            // keeps the framework's choice.
            focusSearch(this@SportsAlarmBtn, direction, next)?.run {
                next = this
            }
        }
        return next
    }

    fun setListener(l: OnFocusSearch.Listener) {
        this.listener = l
    }
}
