/*
 * Creates one EpgMgr on first use, keeps it in a companion object and hands out its all and ch
 * managers. It also fetches the first EPG entry a channel has between the current time and a given
 * end time.
 */
package tv.solvinia.mol3.live.impl.epg

import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.epg.AllEpgMgr
import tv.solvinia.mol3.live.epg.ChEpgMgr
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.epg.EpgMgr
import tv.solvinia.mol3.wrapper.Wrapper

class EpgMgrGetter {
    companion object {
        const val DEBUG: Boolean = false
        private var instance: EpgMgr? = null
        /**
         * Property initializers run in declaration order, so instance is already null here and
         * get() creates the EpgMgr; declared after these lines, its null initializer would discard
         * that manager.
         */
        private val all: AllEpgMgr = get().all
        private val ch: ChEpgMgr = get().ch

        @JvmStatic
        fun get(): EpgMgr {
            if (instance == null) {
                instance = EpgMgr()
            }
            return instance!!
        }

        @JvmStatic
        fun getAll(): AllEpgMgr {
            return all
        }

        @JvmStatic
        fun getCh(): ChEpgMgr {
            return ch
        }

        @JvmStatic
        fun getLiveEpg(ottChannel: OttChannel?, endTime: Long): Epg? {
            val startTime = System.currentTimeMillis()
            val epgList =
                Wrapper.epg.getEpg(ottChannel!!, 1, startTime, endTime, false)
            // Asks Wrapper.epg for entries from now until endTime and returns the first one, or
            // null when the list is empty; a null channel throws at the !!.
            return if (!epgList.isEmpty()) epgList[0] else null
        }
    }
}
