/*
 * Handles activation of the movie skip button: a click or a confirm key reads the target from
 * MovieSkipIntroHandler, seeks there and hides the button through MovieSkipIntroButtonManager.
 */
package tv.solvinia.mol3.vod.skipmovieintro

import android.util.Log
import android.view.KeyEvent
import android.view.View

class MovieSkipIntroClickListener : View.OnClickListener, View.OnKeyListener {
    
    override fun onClick(v: View) {
        Log.d("MovieSkipIntroUI", "Movie skip button clicked")
        performSkip()
    }
    
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Consumes only the key-down of centre, Enter and numpad Enter; gamepad A is not in this
        // list, and key-up events return false.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                    Log.d("MovieSkipIntroUI", "Movie skip button key pressed")
                    performSkip()
                    return true
                }
            }
        }
        return false
    }
    
    companion object {
        /**
         * Private to the companion, so only this listener's handlers can call it.
         */
        private fun performSkip() {
            Log.d("MovieSkipIntroUI", "performSkip() called")
            val targetMs = MovieSkipIntroHandler.getSkipTargetMs()
            // A target of zero or less fails this check: no seek happens, an error is logged and
            // the button stays visible.
            if (targetMs > 0) {
                MovieSkipIntroHandler.performSeek(targetMs)
                MovieSkipIntroButtonManager.hideButton()
                Log.d("MovieSkipIntroUI", "Movie skip performed successfully")
            } else {
                Log.e("MovieSkipIntroUI", "Skip target not available")
            }
        }
    }
}
