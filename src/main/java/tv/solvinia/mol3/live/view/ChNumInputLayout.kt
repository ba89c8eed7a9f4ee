/*
 * Abstract overlay that collects number-key presses into a channel number, shows it in a
 * subclass-provided text view and returns the running value to the caller. Making the view
 * anything but visible resets the number to -1, which isAlreadyVisible reads as no input in
 * progress. Subclasses supply both the number and the name text views.
 */
package tv.solvinia.mol3.live.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.common.util.Clog

@SuppressLint("CustomViewStyleable")
abstract class ChNumInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "NumberSearchLayout"

        const val SHOW_CHANNEL_NAME = true

        const val NUMBER_INPUT_DELAY = 1500
    }

    /**
     * -1 means no digits entered.
     */
    private var mInputNum = -1

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        if (visibility != VISIBLE) {
            // Any non-visible state discards partial input, so the next key starts a fresh number.
            mInputNum = -1
        }
    }

    fun handleNumberKey(event: KeyEvent): Int {
        // Assumes a digit key: KEYCODE_0 through KEYCODE_9 map to 0 through 9.
        val numKeyDigit: Int = event.keyCode - KeyEvent.KEYCODE_0

        // A hidden view starts a new number with this digit and makes itself visible.
        if (!isShown) {
            visibility = VISIBLE

            mInputNum = numKeyDigit
        } else {
            // Appends the digit by shifting one decimal place; for example 123 then key 4 gives
            // 1230 + 4 = 1234.
            mInputNum *= 10
            if (mInputNum > 99999) {
                // more than five digits: start over with the new digit
                mInputNum = numKeyDigit
            } else {
                mInputNum += numKeyDigit
            }
        }

        Clog.d(
            TAG,
            "handleNumberKey - input num : $mInputNum"
        )

        val input: String = mInputNum.toString()
        numberTextView.text = input

        return mInputNum
    }

    val isAlreadyVisible: Boolean
        get() = mInputNum >= 0

    abstract val numberTextView: TextView

    fun setChannelName(name: String?) {
        nameTextView.text = name ?: ""
    }

    abstract val nameTextView: TextView

}
