package tv.solvinia.mol3.register.server.detail

import android.graphics.drawable.Animatable
import android.os.Handler

/**
 * Reposts itself on the handler until stop() runs. Subclasses supply the animatable, which is
 * fetched again on every tick.
 */
abstract class AnimLoopRunnable(val handler: Handler) : Runnable {

    // Restarts the animation once it has stopped and keeps polling while it runs.
    override fun run() {
        val animatable = getAnimatable()

        if (animatable.isRunning) {
            handler.postDelayed(this, 100)
        } else {
            animatable.start()
            handler.postDelayed(this, 500)
        }
    }

    fun start() {
        handler.post(this)
    }

    fun stop() {
        // Removes every pending post of this runnable, so a loop started twice still stops with
        // one call.
        handler.removeCallbacks(this)
    }

    abstract fun getAnimatable(): Animatable
}
