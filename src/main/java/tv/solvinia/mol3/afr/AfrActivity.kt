/*
 * Base activity that chooses an AFR manager in onCreate and turns its state changes into icon
 * updates in resumed fragments. It registers an HDMI plug receiver, fragment lifecycle callbacks
 * and an app lifecycle listener in onCreate and releases them all in onDestroy. Frame-rate
 * switches from AfrBinder call the subclass hooks that disable and then re-enable the video track.
 * A waiting state runs one shared runnable that polls the icon animation until the state settles.
 * mAfrManager is assigned in onCreate, so no member that uses it may run before onCreate.
 */
package tv.solvinia.mol3.afr

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.real.R

abstract class AfrActivity: BaseActivity() {
    /**
     * This is the only icon animation loop, shared by all fragments. A non-null value means a
     * waiting loop is active. It is cleared when the loop reaches an enabled or unable-to-change
     * state, when a final state is drawn without animation, or when an AFR fragment stops.
     */
    private var mAfrAnimationRunnable: AfrAnimationRunnable? = null

    protected lateinit var mAfrManager: AfrManager
    /**
     * Uses the main looper, so posted icon updates run on the UI thread. onStop drops every
     * pending post.
     */
    protected var mHandler: Handler = Handler(Looper.getMainLooper())

    companion object {
        const val TAG: String = "AfrActivity"
        private const val DURATION_ANIMATE_FRAME_RATE = 300
        private const val ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED"
        private const val EXTRA_HDMI_PLUGGED_STATE = "state"
    }

    /**
     * Wraps each frame-rate switch: the video track is disabled before the switch and enabled
     * again after it.
     */
    private val mOnFrameRateListener = object : AfrBinder.OnFrameRateListener {
        override fun onPreSetFrameRate(frameRate: Double) {
            onDisableVideoTrack()
        }

        override fun onPostSetFrameRate(frameRate: Double) {
            onEnableVideoTrack()
        }
    }

    /**
     * If false, the frame-rate listener is removed in onStop. If true, it stays registered until
     * onDestroy.
     */
    protected open fun isReceiveVideoTrackEventUntilOnDestroy(): Boolean {
        return false
    }

    protected open fun onEnableVideoTrack() {}

    protected open fun onDisableVideoTrack() {}

    abstract fun getSurface(): Surface?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // AfrManagerNew gets a lambda, so getSurface is called only when the manager calls it, not
        // here in onCreate.
        mAfrManager = if (useSurfaceFrameRate()) {
            AfrManagerNew(
                getSystemService(Context.DISPLAY_SERVICE) as DisplayManager, {
                    getSurface()
                }, getModule()
            )
        } else {
            AfrManagerOld(getModule())
        }
        mAfrManager.registerAfrListener(mOnAfrListener)

        registerReceiver(mReceiver, IntentFilter(ACTION_HDMI_PLUGGED))
        // Passing false limits the callbacks to fragments of this manager; child fragments are not
        // included.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            mFragmentLifecycleCallbacks, false
        )

        registerSystemServiceListeners()
    }

    override fun onStart() {
        super.onStart()
        Clog.r(TAG, "onStart")

        AfrBinder.registerOnFrameRateListener(mOnFrameRateListener)
    }

    override fun onResume() {
        super.onResume()
        Clog.r(TAG, "onResume")
    }

    override fun onStop() {
        super.onStop()
        Clog.r(TAG, "onStop")

        // Drops every pending post, including queued icon updates and the stop posted by the app
        // lifecycle listener.
        mHandler.removeCallbacksAndMessages(null)

        if (!mAfrManager.afrState.isIdle()) {
            mAfrManager.stop()
        }

        if (!isReceiveVideoTrackEventUntilOnDestroy()) {
            AfrBinder.unregisterOnFrameRateListener(mOnFrameRateListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Clog.r(TAG, "onDestroy")

        mAfrManager.unregisterAfrListener(mOnAfrListener)

        unregisterSystemServiceListeners()
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks)
        unregisterReceiver(mReceiver)
        // Released last, after its listener has been removed.
        mAfrManager.release()

        if (isReceiveVideoTrackEventUntilOnDestroy()) {
            AfrBinder.unregisterOnFrameRateListener(mOnFrameRateListener)
        }
    }

    /**
     * Returns the first resumed fragment that implements IPlayerSurfaceFragment, or null if there
     * is none.
     */
    fun getResumedPlayerSurfaceFragment(): IPlayerSurfaceFragment? {
        for (fragment in resumedFragments) {
            if (fragment is IPlayerSurfaceFragment) {
                return fragment
            }
        }
        return null
    }

    /**
     * Called when AFR is started without FrameRate.
     * Specify FrameRate Subclass
     */
    protected abstract fun getFrameRateGetter(): FrameRateGetter

    /**
     * Specify AFR Module Subclass
     */
    protected abstract fun getModule(): PrefMgr.Settings.Afr.Module

    private val mOnAfrListener = object : AfrManager.OnAfrListener {
        override fun onAfrStateChanged(state: AfrState) {
            // The work runs on the main handler. Icons are updated only while AFR settings are
            // enabled, and only in fragments whose afrIcon is not null, always with animation.
            mHandler.post {
                val isAfrSettingsEnabled = isAfrSettingsEnabled()
                Clog.r(
                    TAG,
                    "onAfrStateChanged - state : $state, isAfrSettingEnabled: $isAfrSettingsEnabled"
                )

                if (isAfrSettingsEnabled) {
                    for (fragment in resumedFragments) {
                        if (fragment is IAfrFragment && fragment.afrIcon != null) {
                            updateAfrIcon(fragment, state, true)
                        }
                    }
                }
            }
        }
    }

    private fun updateAfrIcon(fragment: IAfrFragment, state: AfrState, animate: Boolean) {
        val afrIcon = fragment.afrIcon

        if (animate) {
            updateAfrIconWithAnimation(afrIcon.afrIconView, afrIcon.afrFrameRateIconView, state)
        } else {
            updateAfrIconWithoutAnimation(afrIcon.afrIconView, afrIcon.afrFrameRateIconView, state)
        }
    }

    private fun updateAfrIconWithoutAnimation(
        afr: ImageView, frameRate: ImageView, state: AfrState
    ) {
        Clog.d(TAG, "updateAfrIconWithoutAnimation - state:$state")

        // A waiting state still takes the animated path, because only that path starts the polling
        // loop.
        if (state.isWaiting()) {
            updateAfrIconWithAnimation(afr, frameRate, state)
        } else {
            // A non-waiting state cancels any running loop, so the loop cannot overwrite the icon
            // drawn here.
            afr.removeCallbacks(mAfrAnimationRunnable)
            mAfrAnimationRunnable = null
            if (state.isEnabled()) {
                afr.setImageDrawable(getDrawable(R.drawable.new_ic_afr))
                frameRate.visibility = View.VISIBLE
                frameRate.setImageDrawable(getAfrFrameRateDrawable(state.convertedFrameRate))
            } else if (state.isUnableToChange()) {
                afr.setImageDrawable(getDrawable(R.drawable.new_ic_afr_not_supported))
            }
        }
    }

    private fun updateAfrIconWithAnimation(
        afr: ImageView, frameRate: ImageView, state: AfrState
    ) {
        Clog.d(TAG, "updateAfrIconWithAnimation - state: $state")

        // Hands the newest state to a running loop. While a loop is active, the enabled and
        // unable-to-change branches below do nothing and leave the final icon to the loop.
        mAfrAnimationRunnable?.state = state

        if (state.isEnabled()) {
            if (mAfrAnimationRunnable == null) {
                showFrameRateIcon(state.convertedFrameRate, frameRate)
            }
        } else if (state.isWaiting()) {
            frameRate.visibility = View.GONE

            // Starts at most one loop. Later waiting states only update the state of the loop that
            // is already running.
            if (mAfrAnimationRunnable == null) {
                afr.setImageResource(R.drawable.new_ic_afr)
                val drawable = afr.drawable
                if (drawable is Animatable) {
                    drawable.start()
                }

                mAfrAnimationRunnable = AfrAnimationRunnable(afr, frameRate, state)
                afr.post(mAfrAnimationRunnable)
            }
        } else if (state.isUnableToChange() && mAfrAnimationRunnable == null) {
            afr.setImageResource(R.drawable.new_ic_afr_not_supported)
        }
    }

    private fun getAfrFrameRateDrawable(frameRate: Double): Drawable? {
        // Matches by exact double equality. For example, 23.976 gets the 23_97 icon, but 23.98
        // returns null and no frame-rate icon is set.
        return when (frameRate) {
            23.976 -> getDrawable(R.drawable.new_ic_afr_23_97)
            24.0 -> getDrawable(R.drawable.new_ic_afr_24)
            25.0 -> getDrawable(R.drawable.new_ic_afr_25)
            29.97 -> getDrawable(R.drawable.new_ic_afr_29_97)
            30.0 -> getDrawable(R.drawable.new_ic_afr_30)
            50.0 -> getDrawable(R.drawable.new_ic_afr_50)
            59.94 -> getDrawable(R.drawable.new_ic_afr_59_94)
            60.0 -> getDrawable(R.drawable.new_ic_afr_60)
            else -> null
        }
    }

    private inner class AfrAnimationRunnable(
        private var imageViewAfr: ImageView, private var imageViewFrameRate: ImageView,
        var state: AfrState
    ) : Runnable {
        /**
         * While the drawable is still running, it checks again every 100 ms. Once the drawable
         * stops, an enabled state shows the frame-rate icon and ends the loop, and an
         * unable-to-change state shows the not-supported icon and ends the loop. A state that is
         * still waiting restarts the drawable and checks again after 1000 ms.
         */
        override fun run() {
            val drawable = imageViewAfr.drawable

            if (drawable is Animatable) {
                if (!drawable.isRunning) {
                    if (state.isEnabled()) {
                        imageViewFrameRate.visibility = View.VISIBLE
                        showFrameRateIcon(state.convertedFrameRate, imageViewFrameRate)
                        mAfrAnimationRunnable = null
                    } else if (state.isUnableToChange()) {
                        imageViewAfr.setImageResource(R.drawable.new_ic_afr_not_supported)
                        mAfrAnimationRunnable = null
                    } else {
                        drawable.start()
                        imageViewAfr.postDelayed(this, 1000)
                    }
                } else {
                    imageViewAfr.postDelayed(this, 100)
                }
            }
        }
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_HDMI_PLUGGED -> {
                    // If the extra is missing, plugged is taken as true.
                    val plugged = intent.getBooleanExtra(EXTRA_HDMI_PLUGGED_STATE, true)
                    Clog.r(TAG, "received HDMI_PLUGGED - plugged: $plugged")
                    mAfrManager.onHdmiChanged(plugged)
                }
            }
        }
    }

    protected open fun onPostFragmentStarted(f: Fragment) {
        /* for overriding */
    }

    protected open fun onPostFragmentStopped(f: Fragment) {
        /* for overriding */
    }

    private val mFragmentLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            // When an AFR fragment starts, its icon is synced to the current state without
            // animation, or hidden if settings are disabled. onPostFragmentStarted is called only
            // for IAfrFragment instances.
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                if (f is IAfrFragment) {
                    f.afrIcon?.let {
                        if (isAfrSettingsEnabled()) {
                            val afrState = mAfrManager.afrState
                            Clog.r(TAG, "onFragmentStarted - afr state: $afrState")

                            it.setVisible(true)
                            updateAfrIcon(f, afrState, false)
                        } else {
                            it.setVisible(false)
                        }
                    }

                    onPostFragmentStarted(f)
                }
            }

            override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                super.onFragmentStopped(fm, f)

                // Stopping an AFR fragment with an icon cancels an active loop and stops its
                // drawable. The field is cleared, so the next waiting state starts a fresh loop.
                if (f is IAfrFragment && f.afrIcon != null && mAfrAnimationRunnable != null) {
                    val afrIcon = f.afrIcon

                    afrIcon.afrIconView.removeCallbacks(mAfrAnimationRunnable)
                    val drawable = afrIcon.afrIconView.drawable
                    (drawable as? Animatable)?.stop()
                    mAfrAnimationRunnable = null
                }

                onPostFragmentStopped(f)
            }
        }

    fun startAfr() {
        Clog.r(TAG, "startAfr")

        // Starts AFR with the subclass's getter instead of a known frame rate.
        startAfr(getFrameRateGetter())
    }

    fun startAfr(frameRate: Double) {
        Clog.r(TAG, "startAfr - frameRate: $frameRate")

        mAfrManager.start(frameRate)
    }

    fun stopAfr() {
        mAfrManager.stop()
    }

    private fun startAfr(frameRateGetter: FrameRateGetter) {
        Clog.r(TAG, "startAfr with custom getter - " + frameRateGetter.javaClass)
        mAfrManager.start(frameRateGetter)
    }

    private fun showFrameRateIcon(frameRate: Double, icon: ImageView) {
        getAfrFrameRateDrawable(frameRate)?.let {
            icon.setImageDrawable(it)
        }

        // Both animations use DURATION_ANIMATE_FRAME_RATE, which is 300 ms.
        val animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        val animSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_rtl_with_fade)
        animFadeIn.duration = DURATION_ANIMATE_FRAME_RATE.toLong()
        animSlideIn.duration = DURATION_ANIMATE_FRAME_RATE.toLong()
        icon.startAnimation(animFadeIn)
        icon.startAnimation(animSlideIn)
    }

    fun getFrameRateToString(): String {
        // A raw state value of -2 yields "- ". Otherwise the requested rate is formatted once the
        // frame rate is obtained, and an empty string is returned before that.
        return if (mAfrManager.afrState.state == -2) {
            "- "
        } else if (mAfrManager.afrState.isFrameRateObtained()) {
            AfrManager.frameRateToString(mAfrManager.afrState.requestedFrameRate)
        } else {
            ""
        }
    }

    /**
     * Returns a fragment only while this activity is the top activity. It prefers the resumed top
     * non-dialog fragment and falls back to the top non-dialog fragment.
     */
    protected fun getAvailableTopFragmentWithoutDialog(): Fragment? {
        var topFragment: Fragment? = null
        val topActivityName = MolUtils.getTopActivityName(this)
        if (componentName.className == topActivityName) {
            topFragment = resumedFragmentTopWithoutDialog
            if (topFragment == null) {
                topFragment = fragmentTopWithoutDialog
            }
        }
        return topFragment
    }

    fun registerAfrListener(listener: AfrManager.OnAfrListener) {
        mAfrManager.registerAfrListener(listener)
    }

    fun unregisterAfrListener(listener: AfrManager.OnAfrListener) {
        mAfrManager.unregisterAfrListener(listener)
    }

    private val mAppLifecycleListener =
        object : AppLifeCycleObserver.Listener {
            // When the app stops, the frame rate is restored at once, and stopping the manager is
            // posted to the handler. If onStop clears the handler first, the post is dropped, and
            // onStop does its own non-idle check and stop.
            override fun onStop() {
                mAfrManager.restoreFrameRate()
                mHandler.post {
                    if (!mAfrManager.afrState.isIdle()) {
                        mAfrManager.stop()
                    }
                }
            }
        }

    private fun registerSystemServiceListeners() {
        AppLifeCycleObserver.registerListener(mAppLifecycleListener)
    }

    private fun unregisterSystemServiceListeners() {
        AppLifeCycleObserver.unregisterListener(mAppLifecycleListener)
    }

    /**
     * This flag decides whether fragment AFR icons are shown and whether they are updated on state
     * changes.
     */
    fun isAfrSettingsEnabled(): Boolean {
        return mAfrManager.module.isEnabled
    }
}
