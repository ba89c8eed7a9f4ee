/*
 * Owns the all-channel and per-channel guide managers; each clear call first clears the shared
 * Wrapper guide store, then stops the channel manager for one cpUid or entirely.
 */
package tv.solvinia.mol3.live.epg

import tv.solvinia.mol3.wrapper.Wrapper

class EpgMgr {
    companion object {
        const val DEBUG = false
    }

    val all = AllEpgMgr()
    val ch = ChEpgMgr()

    fun release() {
        all.release()
        ch.release()
    }

    fun clearEpg(cpUid: Int) {
        Wrapper.epg.clearEpg(cpUid)
        ch.stop(cpUid)
    }

    fun clearEpg() {
        Wrapper.epg.clearEpg()
        ch.stop()
    }

    fun clearEpgWithUpdate() {
        Wrapper.epg.clearAndUpdateEpgAll()
        ch.stop()
    }
}
