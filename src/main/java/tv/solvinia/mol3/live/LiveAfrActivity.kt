/*
 * Decides when frame-rate matching may start for the Live module using two flags. mIsAfrReady is
 * set when a channel start is requested or an IAfrFragment stops, and it is cleared on stop
 * requests. mIsAfrOnceReady follows whether an IAfrFragmentOnce is started. Channel events are
 * only received between onStart and onStop. isAfrReadyToStart consumes the flags it checks, so
 * each arming allows one positive answer.
 */
package tv.solvinia.mol3.live

import androidx.fragment.app.Fragment
import tv.solvinia.mol3.afr.AfrActivity
import tv.solvinia.mol3.afr.FrameRateGetter
import tv.solvinia.mol3.afr.IAfrFragment
import tv.solvinia.mol3.afr.IAfrFragmentOnce
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.manager.OnChannelListener

/**
 * Base activity of the Live module for frame rate matching.
 * isAfrReadyToStart reports readiness from the IAfrFragmentOnce and IAfrFragment state.
 */
abstract class LiveAfrActivity : AfrActivity() {
    companion object {
        private const val TAG = "LiveAfrActivity"
    }

    private var mIsAfrReady: Boolean = false
    private var mIsAfrOnceReady: Boolean = false

    private val channelListener = object : OnChannelListener {
        override fun onStartRequested(channel: Channel, group: Group?, nextChannel: Channel?) {
            mIsAfrReady = true
        }

        override fun onStopRequested(channel: Channel) {
            mIsAfrReady = false
            // A stop request also halts the frame-rate manager at once, not just the flag.
            mAfrManager.stop()
        }
    }

    override fun onStart() {
        super.onStart()
        // The listener is added on each start and removed in onStop, so channel events are ignored
        // while the activity is stopped.
        LiveMgr.get().registerChannelListener(channelListener)
    }

    override fun onStop() {
        super.onStop()
        LiveMgr.get().unregisterChannelListener(channelListener)
    }

    override fun getFrameRateGetter(): FrameRateGetter = LiveMgr.getFrameRateGetter()

    override fun getModule(): PrefMgr.Settings.Afr.Module = PrefMgr.Settings.Afr.Module.LIVE

    override fun onPostFragmentStarted(f: Fragment) {
        if (f is IAfrFragmentOnce) {
            mIsAfrOnceReady = true
        }
    }

    override fun onPostFragmentStopped(f: Fragment) {
        if (f is IAfrFragmentOnce) {
            mIsAfrOnceReady = false
        }

        if (f is IAfrFragment) {
            Clog.r(TAG, "onPostFragmentStopped - IAfrFragment")
            mIsAfrReady = true
        }
    }

    protected open fun isAfrReadyToStart(fragment: Fragment?): Boolean {
        Clog.r(TAG,
            "isAfrReadyToStart - mIsAfrOnceReady : $mIsAfrOnceReady, mIsAfrReady : $mIsAfrReady")
        // IAfrFragmentOnce is checked first, so a fragment implementing both types needs both
        // flags. Example: a channel start sets mIsAfrReady and the once fragment starting sets
        // mIsAfrOnceReady. The next call returns true and clears both, so an immediate second call
        // returns false.
        if (fragment is IAfrFragmentOnce) {
            if (mIsAfrOnceReady && mIsAfrReady) {
                mIsAfrReady = false
                mIsAfrOnceReady = false
                return true
            }
        } else if (fragment is IAfrFragment) {
            if (mIsAfrReady) {
                mIsAfrReady = false
                return true
            }
        } else {
            Clog.r(TAG, "isAfrReadyToStart - not ready")
            return false
        }

        return false
    }
}
