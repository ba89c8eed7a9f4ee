/*
 * Keeps one process-wide skip button for episodes: it finds the container and button views, tracks
 * whether the button should be showing, and stores an intro end time in milliseconds. showButton
 * and hideButton change the visibility flag at once on the calling thread. The view changes
 * themselves are posted to the container's UI queue through ShowRunnable and HideRunnable. When no
 * container has been bound, showButton falls back to tryAutoInitialize, which searches the running
 * activities for a layout holding the container. reset clears the flag and the stored time and
 * hides the container directly.
 */
package tv.solvinia.mol3.vod.skipintro

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Button
import tv.solvinia.mol3.real.R

object SkipIntroButtonManager {
    
    /**
     * Null until initialize runs or auto-initialization finds a layout; every show and hide goes
     * through this view.
     */
    @JvmField
    var buttonContainer: View? = null
    @JvmField
    var skipButton: View? = null
    /**
     * Records the last requested state, not what is on screen: it flips before the posted runnable
     * runs, and it gates repeated show and hide calls.
     */
    @JvmField
    var isButtonVisible = false
    @JvmField
    var introEndMs = 0L
    /**
     * Set true only by tryAutoInitialize after a successful search; from then on that method
     * returns true at once without searching again.
     */
    @JvmField
    var isInitialized = false
    
    @JvmStatic
    fun initialize(view: View) {
        // Either lookup yields null when the id is absent from the given view's tree, and the log
        // line reports which ones were found.
        buttonContainer = view.findViewById(R.id.skip_intro_container)
        skipButton = view.findViewById(R.id.btn_skip_intro)
        
        Log.d("SkipIntroUI", "Button initialized: container=${if (buttonContainer != null) "found" else "null"}, button=${if (skipButton != null) "found" else "null"}")
    }
    
    @JvmStatic
    fun getIntroEnd(): Long {
        return introEndMs
    }
    
    @JvmStatic
    fun hideButton() {
        // Nothing happens when the flag already says hidden; if the container is null the flag
        // stays true, because it is cleared only once a hide is posted.
        if (isButtonVisible) {
            val container = buttonContainer
            if (container != null) {
                container.post(HideRunnable(container))
                isButtonVisible = false
            }
        }
    }
    
    @JvmStatic
    fun isVisible(): Boolean {
        return isButtonVisible
    }

    @JvmStatic
    fun reset() {
        isButtonVisible = false
        introEndMs = 0L
        buttonContainer?.visibility = View.GONE
    }
    
    @JvmStatic
    fun setIntroEnd(introEndMs: Long) {
        this.introEndMs = introEndMs
    }
    
    @JvmStatic
    fun showButton() {
        showButton(1)
    }
    
    @JvmStatic
    fun showButton(skipType: Int) {
        Log.d("SkipIntroUI", "showButton called, skipType=$skipType")
        
        // A second call while shown returns early, so a request for skipType 2 after skipType 1
        // keeps the old text until the button is hidden or reset.
        if (isButtonVisible) return
        
        val container = buttonContainer ?: run {
            Log.d("SkipIntroUI", "Container is null, trying auto-init...")
            // If auto-init fails, the method returns before setting the flag, so a later call
            // tries again.
            if (!tryAutoInitialize()) return
            buttonContainer ?: return
        }
        
        container.post(ShowRunnable(container, skipType))
        isButtonVisible = true
        Log.d("SkipIntroUI", "Button show posted to UI thread")
    }
    
    /**
     * Try to auto-initialize using the current activity
     */
    @JvmStatic
    fun tryAutoInitialize(): Boolean {
        if (isInitialized) return true
        
        try {
            // Get current activity from ActivityThread
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread")
            val activityThread = currentActivityThreadMethod.invoke(null)
            
            val activitiesField = activityThreadClass.getDeclaredField("mActivities")
            activitiesField.isAccessible = true
            val activities = activitiesField.get(activityThread) as Map<*, *>
            
            // The first record whose decor view contains skip_intro_container wins, in whatever
            // order the map yields them.
            for (activityRecord in activities.values) {
                val activityRecordClass = activityRecord!!.javaClass
                val activityField = activityRecordClass.getDeclaredField("activity")
                activityField.isAccessible = true
                val activity = activityField.get(activityRecord) as Activity?
                
                if (activity != null) {
                    val rootView = activity.window?.decorView
                    if (rootView != null) {
                        val foundContainer = rootView.findViewById<View>(R.id.skip_intro_container)
                        if (foundContainer != null) {
                            // Binds to the whole decor view, so initialize finds the button
                            // anywhere in that window.
                            initialize(rootView)
                            isInitialized = true
                            Log.d("SkipIntroUI", "Auto-initialized via Activity!")
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("SkipIntroUI", "Auto-init failed: ${e.message}")
        }
        return false
    }
    
    private class HideRunnable(
        private val container: View
    ) : Runnable {
        override fun run() {
            container.visibility = View.GONE
            Log.d("SkipIntroUI", "Button HIDDEN (on UI thread)")
        }
    }
    
    private class ShowRunnable(
        private val container: View,
        private val skipType: Int
    ) : Runnable {
        override fun run() {
            // skipButton is read when this runs on the UI thread, not when the runnable was
            // posted.
            container.visibility = View.VISIBLE
            
            skipButton?.let {
                if (it is Button) {
                    // Set button text based on skip type
                    val buttonText = when (skipType) {
                        2 -> "Skip Credits"
                        else -> "Skip Intro"
                    }
                    it.text = buttonText
                    Log.d("SkipIntroUI", "Button text set for skipType=$skipType")
                }
                it.requestFocus()
            }
            
            Log.d("SkipIntroUI", "Button SHOWN (on UI thread)")
        }
    }
}
