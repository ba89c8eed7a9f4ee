/*
 * A SeekBar that, while a listener is set, turns DPAD left and right key presses into seekPrev and
 * seekNext calls. It returns true, so SeekBar's own progress step does not run. Other keys, and
 * all keys when there is no listener, go to the standard SeekBar handling.
 */
package tv.solvinia.mol3.player

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.SeekBar

@SuppressLint("AppCompatCustomView")
class CustomSeekBar : SeekBar {

    var listener: Listener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    )

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        listener?.let { listener ->
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    listener.seekPrev()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    listener.seekNext()
                    return true
                }
                else -> {
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    interface Listener {
        fun seekPrev()
        fun seekNext()
    }

}
