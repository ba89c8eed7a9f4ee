/*
 * Collects EPG responses for a batch of channel and date requests and reports when the batch is
 * complete. prepare stores the caller's list itself and clears earlier results. Each received call
 * removes the matching entries from that list, and once it is empty the queue resets to null and
 * the result is returned; until then, or with no batch prepared, the result is null or false.
 */
package tv.solvinia.mol3.live.epg

import java.text.SimpleDateFormat
import java.util.Locale
import tv.solvinia.mol3.live.channel.Channel

class EpgReceiver(private val applyOneDayFilter: Boolean = true) {

    companion object {
        private fun toTimeMs(date: String): Long {
            // Parses to midnight in the default time zone; a malformed string throws
            // ParseException.
            val parsed = requireNotNull(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date))
            return parsed.time
        }
    }

    private var reqDataQueue: ArrayList<ChEpgMgr.ReqDataSimple>? = null
    private var targetDate = ""
    private val receivedList = ArrayList<Epg>()

    fun prepare(reqDataQueue: ArrayList<ChEpgMgr.ReqDataSimple>) {
        receivedList.clear()
        // An empty queue throws here. The first entry's date sets the day that the filter keeps.
        targetDate = reqDataQueue[0].date
        this.reqDataQueue = reqDataQueue
    }

    // returns true once every requested entry has been received
    fun received(uid: Channel.Uid, date: String): Boolean {
        reqDataQueue?.let {
            it.removeIf { queue -> queue.uid == uid && queue.date == date }
            if (it.isEmpty()) {
                reqDataQueue = null
                return true
            }
        }

        return false
    }

    fun received(uid: Channel.Uid, date: String, receivedList: ArrayList<Epg>?): ArrayList<Epg>? {
        reqDataQueue?.let {
            // Data is kept only when a matching request was still pending, so repeated or
            // unrequested responses are dropped.
            if (it.removeIf { queue -> queue.uid == uid && queue.date == date }) {
                if (!receivedList.isNullOrEmpty()) this.receivedList.addAll(receivedList)
            }

            if (it.isEmpty()) {
                reqDataQueue = null

                return if (applyOneDayFilter) {
                    val timeMs = toTimeMs(targetDate)
                    Epg.filterItems(this.receivedList, timeMs, timeMs + DAY_MS, true)
                            .sortedBy { epg -> epg.startTimeMs }.let { list ->
                                ArrayList(list)
                            }
                } else this.receivedList
            }
        }

        return null
    }
}
