/*
 * Turns a click or a confirm key on the episode skip button into a seek to the target from
 * SkipIntroHandler, followed by hiding the button.
 */
package tv.solvinia.mol3.vod.skipintro

import android.util.Log
import android.view.KeyEvent
import android.view.View

class SkipIntroClickListener : View.OnClickListener, View.OnKeyListener {

    override fun onClick(v: View) {
        Log.d("SkipIntroUI", "Skip button CLICKED!")
        performSkip()
    }
    
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Handle D-pad center/enter for TV remote
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, 
                KeyEvent.KEYCODE_ENTER, 
                KeyEvent.KEYCODE_BUTTON_A -> {
                    Log.d("SkipIntroUI", "Skip button KEY pressed: $keyCode")
                    performSkip()
                    return true
                }
            }
        }
        return false
    }
    
    companion object {
        @JvmStatic
        fun performSkip() {
            val skipTarget = SkipIntroHandler.getSkipTargetMs()
            // A target of zero or less counts as unavailable: no seek happens and the button stays
            // shown.
            if (skipTarget > 0) {
                SkipIntroHandler.performSeek(skipTarget)
                SkipIntroButtonManager.hideButton()
            } else {
                Log.w("SkipIntroUI", "Invalid skip target, cannot skip")
            }
        }
    }
}
