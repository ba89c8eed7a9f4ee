/*
 * Relays whole-guide EPG update events from WrapperEpg to any number of app listeners, and
 * forwards update, cancel and status queries to Wrapper.getEpg(). The constructor registers one
 * internal listener with WrapperEpg, and each of its callbacks logs the event and then loops over
 * the registered OnEpgAllListeners in order. release() must be called to undo that registration.
 */
package tv.solvinia.mol3.live.epg;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.solvinia.mol3.live.Log;
import tv.solvinia.mol3.wrapper.Wrapper;
import tv.solvinia.mol3.wrapper.epg.WrapperEpg;

public class AllEpgMgr {
    private static final String TAG = "EpgMgr";

    /**
     * Copy-on-write list: each dispatch loop walks a snapshot, so a listener may register or
     * unregister from inside a callback without a ConcurrentModificationException, and the change
     * takes effect from the next event.
     */
    private final CopyOnWriteArrayList<OnEpgAllListener> mEpgAllCallbacks =
            new CopyOnWriteArrayList<>();

    private final WrapperEpg.OnEpgListener mOnEpgListener = new WrapperEpg.OnEpgListener() {
        @Override
        public void onEpgAllReserved(int serverId) {
            Log.i(TAG, "onEpgAllReserved - serverId:" + serverId);
            for (OnEpgAllListener listener : mEpgAllCallbacks) {
                listener.onReserved(serverId);
            }
        }

        @Override
        public void onEpgAllCanceled(int serverId) {
            Log.i(TAG, "onEpgAllCanceled - serverId:" + serverId);
            for (OnEpgAllListener listener : mEpgAllCallbacks) {
                listener.onCanceled(serverId);
            }
        }

        @Override
        public void onEpgAllStarted(int serverId) {
            Log.i(TAG, "onEpgAllStarted - serverId:" + serverId);
            for (OnEpgAllListener listener : mEpgAllCallbacks) {
                listener.onStarted(serverId);
            }
        }

        @Override
        public void onEpgAllUpdated(int serverId, boolean isSuccess) {
            Log.i(TAG, "onEpgAllUpdated - serverId:" + serverId + ", isSuccess:" + isSuccess);
            for (OnEpgAllListener listener : mEpgAllCallbacks) {
                listener.onUpdated(serverId, isSuccess);
            }
        }

        @Override
        public void onEpgUpdateEnded() {
            Log.i(TAG, "onEpgUpdateEnded");
            for (OnEpgAllListener listener : mEpgAllCallbacks) {
                listener.onEnded();
            }
        }
    };

    /**
     * Registration happens per instance, so two AllEpgMgr objects each receive and relay every
     * event.
     */
    public AllEpgMgr() {
        WrapperEpg.registerListener(mOnEpgListener);
    }

    public void release() {
        Log.i(TAG, "release");
        WrapperEpg.unregisterListener(mOnEpgListener);
    }

    public void updateEpgAll(int serverId) {
        Wrapper.getEpg().updateEpgAll(serverId);
    }

    public void cancelEpgAll(int serverId) {
        Wrapper.getEpg().cancelEpgAll(serverId);
    }

    public boolean isEpgAllUpdating() {
        return Wrapper.getEpg().isEpgAllUpdating();
    }

    public boolean isEpgAllUpdating(int serverId) {
        return Wrapper.getEpg().isEpgAllUpdating(serverId);
    }

    public void registerListener(OnEpgAllListener l) {
        // Adding the same listener twice is ignored, so each listener hears each event once;
        // removing one that was never registered does nothing.
        if (!mEpgAllCallbacks.contains(l)) {
            mEpgAllCallbacks.add(l);
        }
    }

    public void unregisterListener(OnEpgAllListener l) {
        mEpgAllCallbacks.remove(l);
    }

    /**
     * Every callback defaults to a no-op, so an implementer overrides only the events it needs;
     * serverId is passed through unchanged from WrapperEpg.
     */
    public interface OnEpgAllListener {
        default void onReserved(int serverId) {
        }

        default void onCanceled(int serverId) {
        }

        default void onStarted(int serverId) {
        }

        default void onUpdated(int serverId, boolean isSuccess) {
        }

        default void onEnded() {
        }
    }
}
