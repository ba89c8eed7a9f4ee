/*
 * Drives the movie skip button. initialize binds the container and button from a root view.
 * showButton records a skip target, wires a click and key listener, and posts a fade-in.
 * hideButton posts a fade-out that ends with the container gone. As in the episode manager,
 * isButtonVisible changes on the calling thread while the view work runs later on the container's
 * UI queue. Without a bound container, show calls return with nothing changed.
 */
package tv.solvinia.mol3.vod.skipmovieintro

import android.util.Log
import android.view.View
import tv.solvinia.mol3.real.R

object MovieSkipIntroButtonManager {
    
    @JvmField
    var buttonContainer: View? = null
    @JvmField
    var skipButton: View? = null
    @JvmField
    var isButtonVisible = false
    @JvmField
    var skipTargetMs = 0L
    @JvmField
    var isInitialized = false
    
    @JvmStatic
    fun initialize(rootView: View) {
        // Rebinding clears the visibility flag so a fresh layout can be shown; isInitialized
        // becomes true even when either lookup returned null.
        isButtonVisible = false
        buttonContainer = rootView.findViewById(R.id.skip_intro_container)
        skipButton = rootView.findViewById(R.id.btn_skip_intro)
        
        Log.d("MovieSkipIntroUI", "MovieSkipIntro Button initialized: container=${if (buttonContainer != null) "found" else "null"}, button=${if (skipButton != null) "found" else "null"}")
        isInitialized = true
    }
    
    @JvmStatic
    fun getSkipTarget(): Long {
        return skipTargetMs
    }
    
    @JvmStatic
    fun hideButton() {
        if (isButtonVisible) {
            val container = buttonContainer
            if (container != null) {
                container.post(HideRunnable(container))
                isButtonVisible = false
            }
        }
    }
    
    @JvmStatic
    fun isInitialized(): Boolean {
        return isInitialized
    }
    
    @JvmStatic
    fun isVisible(): Boolean {
        return isButtonVisible
    }
    
    @JvmStatic
    fun setSkipTarget(targetMs: Long) {
        skipTargetMs = targetMs
    }
    
    @JvmStatic
    fun showButton() {
        // Uses whatever target MovieSkipIntroHandler currently reports as the value to store and
        // show.
        showButton(MovieSkipIntroHandler.getSkipTargetMs())
    }
    
    @JvmStatic
    fun showButton(skipTargetMs: Long) {
        if (isButtonVisible) return
        
        val container = buttonContainer
        if (container == null) {
            return
        }
        
        isButtonVisible = true
        // The target is stored only when the button actually shows; an early return leaves the
        // previous value in place.
        this.skipTargetMs = skipTargetMs
        
        // Set up click listener
        skipButton?.let {
            val clickListener = MovieSkipIntroClickListener()
            it.setOnClickListener(clickListener)
            it.setOnKeyListener(clickListener)
        }
        
        container.post(ShowRunnable(container))
        
        Log.d("MovieSkipIntroUI", "Movie skip button shown, target: ${skipTargetMs}ms")
    }
    
    private class HideRunnable(
        private var container: View?
    ) : Runnable {
        override fun run() {
            container?.let {
                // Fades to alpha 0 over 200 ms and only then sets GONE, so the container keeps its
                // layout space during the fade.
                it.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction(EndAction(it))
                    .start()
                
                Log.d("MovieSkipIntroUI", "Movie skip button hide animation started")
            } ?: run {
                Log.e("MovieSkipIntroUI", "Cannot hide: container is null")
            }
        }
        
        private class EndAction(private var container: View?) : Runnable {
            override fun run() {
                container?.visibility = View.GONE
            }
        }
    }
    
    private class ShowRunnable(
        private var container: View?
    ) : Runnable {
        override fun run() {
            // Starting a new alpha animation on the view cancels a running fade-out, and a
            // cancelled animation skips its end action, so a quick hide followed by a show is not
            // left GONE.
            container?.let { cont ->
                cont.visibility = View.VISIBLE
                // Alpha is forced to 0 first so the 300 ms fade always runs from 0 to 1, whether
                // the view was left faded out by a hide or is being shown for the first time.
                cont.alpha = 0f
                
                // Animate fade in
                cont.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .start()
                
                // Request focus for TV remote (only once when first shown)
                skipButton?.let {
                    // Focus moves here each time a show actually runs, which the visibility flag
                    // limits to once per hidden-to-shown change.
                    it.requestFocus()
                    Log.d("MovieSkipIntroUI", "Movie skip button focused (once)")
                }
                
                Log.d("MovieSkipIntroUI", "Movie skip button show animation started")
            } ?: run {
                Log.e("MovieSkipIntroUI", "Cannot show: container is null")
            }
        }
    }
}
