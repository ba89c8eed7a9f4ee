/*
 * Schedules program-guide requests for live channels through Wrapper.epg and passes the results on
 * to registered listeners. The public request methods turn a channel uid and a time window into
 * request objects. The private Scheduler removes duplicates, queues the rest and hands them to a
 * fixed array of Requester slots, each running one job. When the wrapper reports a finished
 * request through mOnEpgListener, the request is recorded in a pool, the next queued request is
 * sent out and listeners are notified. Each request sent out is held in a cool-down list for ten
 * minutes, and queue state changes only inside coroutines that hold one mutex.
 */
package tv.solvinia.mol3.live.epg

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tv.solvinia.mol3.live.LivePref
import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.PtChannel
import tv.solvinia.mol3.live.channel.StkChannel
import tv.solvinia.mol3.live.channel.XtcChannel
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.epg.WrapperEpg

class ChEpgMgr {
    
    companion object {
        const val TAG = "ChEpgMgr"
        const val DEBUG = false

        /**
         * 10 * 60 * 1000 = 600000 ms, the time a request stays in the cool-down list after it is
         * sent out.
         */
        const val COOL_DOWN_MS_REQ_EPG = 10 * 60 * 1000L
        /**
         * Date key meaning every date; toEpgDate returns it for a non-positive time, and
         * XtcChannel requests use it.
         */
        const val DATE_ALL = "*"
        
        @JvmStatic
        fun toEpgDate(timeMs: Long, epgOffsetMs: Long): String {
            // A time of zero or less gives the all-dates key instead of a formatted day.
            val date: String = if (timeMs <= 0) {
                DATE_ALL
            } else {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                // The offset is subtracted before formatting in the default time zone, so with a
                // two-hour offset a time of 01:00 gives the previous day's string.
                val localTimeMs = timeMs - epgOffsetMs
                sdf.format(localTimeMs)
            }

            return date
        }
        
        @Suppress("SameParameterValue")
        @JvmStatic
        @Throws(ParseException::class)
        fun epgDateStringToMs(date: String): Long {
            val df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // Parses to midnight of that day in the default time zone and throws ParseException on
            // a malformed string.
            return df.parse(date)!!.time
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun toLocalDateStartTimeMs(timeMs: Long, epgOffsetMs: Long): Long {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // Formatting to a day string and parsing it back drops the time of day, so the result
            // is the start of the offset-adjusted local day.
            val dateTimeMs = sdf.format(timeMs - epgOffsetMs)
            val localeDate = sdf.parse(dateTimeMs)

            return localeDate!!.time
        }

        @JvmStatic
        private fun getReqDataSimpleInternal(
            timeMs: Long,
            epgOffsetMs: Long,
            nextDays: Int,
            prevDays: Int,
            createData: (date: String) -> ReqDataSimple
        ) : ArrayList<ReqDataSimple> {
            // Output order is the base day, then each following day in ascending order, then each
            // earlier day; with nextDays=2 and prevDays=1 this gives [d, d+1, d+2, d-1].
            val result = ArrayList<ReqDataSimple>()
            val localTimeMs = timeMs

            result.add(createData(toEpgDate(localTimeMs, epgOffsetMs)))

            // Zero or negative day counts add nothing, so the list always holds at least the base
            // day.
            if (nextDays > 0) {
                for (i in 1..nextDays) {
                    result.add(createData(toEpgDate(localTimeMs  + i * DAY_MS, epgOffsetMs)))
                }
            }

            if (prevDays > 0) {
                for (i in 1..prevDays) {
                    result.add(createData(toEpgDate(localTimeMs - i * DAY_MS, epgOffsetMs)))
                }
            }

            return result
        }
    }

    /**
     * Base equality uses the uid and the request class, so different request kinds for the same
     * uid stay distinct.
     */
    abstract class ReqData(val uid: Channel.Uid) {
        override fun equals(other: Any?): Boolean {
            // Comparing javaClass keeps a ReqDataShort from matching another ReqData subclass with
            // the same uid.
            return other is ReqData && other.javaClass == this.javaClass && other.uid == this.uid
        }

        override fun hashCode(): Int {
            // Hashing only the uid stays consistent with equals, because equal objects always
            // share a uid.
            return this.uid.hashCode()
        }
    }

    class ReqDataShort(uid: Channel.Uid) : ReqData(uid) {
        override fun toString(): String {
            return "ReqDataShort[uid:$uid]"
        }
    }

    abstract class ReqDataSimple(
        uid: Channel.Uid, val date: String
    ) : ReqData(uid) {
        override fun equals(other: Any?): Boolean {
            // The date is part of identity, so one uid can have one request per day at the same
            // time.
            return other is ReqDataSimple
                    && other.uid == this.uid
                    && other.date == this.date
        }

        override fun hashCode(): Int {
            return super.hashCode() + date.hashCode()
        }

        override fun toString(): String {
            return "ReqDataSimple[uid:$uid, date:$date]"
        }
    }

    class ReqDataSimpleUpdate(uid: Channel.Uid, date: String) : ReqDataSimple(uid, date) {
        override fun equals(other: Any?): Boolean {
            // Requiring the same subclass keeps an update and a get for the same uid and date as
            // separate entries in the queues.
            return other is ReqDataSimpleUpdate && super.equals(other)
        }

        override fun hashCode(): Int {
            return super.hashCode() + ReqDataSimpleUpdate::class.hashCode()
        }

        override fun toString(): String {
            return "ReqDataSimpleUpdate[uid:$uid, date:$date]"
        }
    }

    class ReqDataSimpleGet(
        uid: Channel.Uid,
        date: String,
        val updateDb: Boolean,
        val useRawData: Boolean
    ) : ReqDataSimple(uid, date) {
        override fun equals(other: Any?): Boolean {
            // updateDb and useRawData are left out of equality, so two gets for the same uid and
            // date with different flags count as duplicates and the later one is dropped.
            return other is ReqDataSimpleGet && super.equals(other)
        }

        override fun hashCode(): Int {
            return super.hashCode() + ReqDataSimpleGet::class.hashCode()
        }

        override fun toString(): String {
            return "ReqDataSimpleGet[uid:$uid, date:$date, updateDb:$updateDb, useRawData:$useRawData]"
        }
    }



    /**
     * Copy-on-write iteration lets listeners be added or removed from other threads while
     * callbacks are being sent.
     */
    private val mCallbacks = CopyOnWriteArrayList<OnChEpgListener>()
    /**
     * Wires the scheduler's start and end of request activity to every registered listener.
     */
    private val scheduler = Scheduler(
        reqStarted = {
            for (callback in mCallbacks) { callback.onReqStarted() }
        },
        reqEnded = {
            for (callback in mCallbacks) { callback.onReqEnded() }
        }
    )

    private class Scheduler(
        val reqStarted: () -> Unit,
        val reqEnded: () -> Unit
    ) {

        companion object {
            const val TAG = "ChEpgMgr_Scheduler"
        }

        // Written only inside reqNextLocked under the mutex, but read without it by
        // isRequestScheduled.
        var isRequesting = false
            private set

        private val reqQueue = ArrayList<ReqData>()
        private val coolDownQueue = ArrayList<ReqData>()

        // The slot count comes from the stored preference when the scheduler is built;
        // setRequesterSize can change it later.
        private var requesterList = Array(LivePref.Epg.epgRequesterSize) { Requester() }

        // Records requests whose results have arrived, for isRequested; unlike the queues it is
        // locked by its own synchronized methods.
        private val pool = ReqDataPool()

        private val scope = CoroutineScope(Dispatchers.IO)
        private val mutex = Mutex()

        // Queue, cool-down and job clearing are launched to run later, while pool.clear runs right
        // away on the calling thread.
        fun stop(serverId: Int?) {
            Log.d(TAG, "stop - serverId:$serverId")
            clearReqQueue(serverId)
            clearCoolDown(serverId)
            clearReq(serverId)
            pool.clear(serverId)
        }

        private fun clearReq(serverId: Int?) {
            lockedLaunch {
                for (requester in requesterList) {
                    if (serverId != null) {
                        // With a server id, only jobs whose current request belongs to that server
                        // are cancelled; a null id cancels every job.
                        if (requester.reqData?.uid?.serverId == serverId) {
                            requester.job?.cancel()
                        }
                    } else {
                        requester.job?.cancel()
                    }
                }
            }
        }

        fun clearReqQueue(serverId: Int?) {
            lockedLaunch {
                if (serverId != null) {
                    reqQueue.removeIf { it.uid.serverId == serverId }
                } else {
                    reqQueue.clear()
                }
            }
        }

        fun clearReqQueue(uid: Channel.Uid) {
            lockedLaunch {
                reqQueue.removeIf { it.uid == uid }
            }
        }

        private fun clearCoolDown(serverId: Int? = null) {
            lockedLaunch {
                if (serverId == null) {
                    coolDownQueue.clear()
                } else {
                    coolDownQueue.removeIf { it.uid.serverId == serverId }
                }
            }
        }

        // Work is launched on the IO scope, so nothing is queued yet when this returns. A request
        // is skipped if it is already queued, still cooling down (unless ignoreCoolDown) or being
        // run by an active requester.
        fun req(reqDataList: ArrayList<out ReqData>, ignoreCoolDown: Boolean) {
            lockedLaunch {
                for (reqData in reqDataList) {
                    Log.d(TAG, "req - ignoreCoolDown:$ignoreCoolDown, " +
                            "$reqData - contains - " +
                            "req:${reqQueue.contains(reqData)}, " +
                            "coolDown:${coolDownQueue.contains(reqData)}, " +
                            "pool:${pool.contains(reqData)}, " +
                            "requesting:${isRequestingLocked(reqData)}"
                    )
                    if (reqData !in reqQueue
                        && (ignoreCoolDown || reqData !in coolDownQueue)
                        && !isRequestingLocked(reqData)) {

                        reqQueue.add(reqData)
                    }
                }
                // Called even when nothing was added, so free slots are refilled and the
                // started/ended state is checked again.
                reqNextLocked()
            }
        }

        fun reqNext(reqData: ReqData) {
            lockedLaunch {
                // Only non-get requests are recorded in the pool.
                if (reqData !is ReqDataSimpleGet) {
                    pool.add(reqData)
                }
                reqNextLocked()
            }
        }

        fun isRequested(reqData: ReqData): Boolean {
            return reqData in pool
        }

        fun setRequesterSize(size: Int) {
            // Replaces the array with idle requesters outside the mutex; jobs held by the old
            // array are no longer counted or cancelled by this scheduler.
            requesterList = Array(size) { Requester() }
        }

        private fun isRequestingLocked(data: ReqData): Boolean {
            for (req in requesterList) {
                if (req.reqData == data && req.job?.isActive == true) {
                    return true
                }
            }
            return false
        }

        private fun reqNextLocked() {
            requestersToString()
            // The count taken before sending out new work is compared with the count afterwards to
            // detect the change from idle to busy.
            val currentReqCount = getActiveRequesterSizeLocked()

            if (!reqQueue.isEmpty()) {
                // Queued requests go out in order, first in first out, one to each free slot,
                // until the queue or the free slots run out.
                for (wr in requesterList) {
                    if (wr.isReqAvailable()) {
                        val data = reqQueue.firstOrNull()
                        if (data != null) {
                            reqQueue.remove(data)
                            // A request goes into cool-down when it is sent out, not when its
                            // result arrives.
                            addCoolDown(data)
                            wr.req(data)
                        }
                    }
                }
            }

            val newReqCount = getActiveRequesterSizeLocked()
            Log.i(TAG, "reqNextLocked - requester size:$currentReqCount to $newReqCount")
            // Going from zero active jobs to some fires reqStarted once. Zero active jobs after
            // any call fires reqEnded again each time, even when nothing was running before.
            if (currentReqCount <= 0 && newReqCount > 0) {
                isRequesting = true
                reqStarted()
            } else if (newReqCount <= 0) {
                isRequesting = false
                reqEnded()
            }
        }

        // Keeps the request in the cool-down queue until the cool-down time has passed
        private fun addCoolDown(data: ReqData) {
            coolDownQueue.add(data)
            // The delay runs outside the mutex, and the removal is launched as a new locked step
            // so it waits its turn behind other queue changes.
            scope.launch {
                delay(COOL_DOWN_MS_REQ_EPG)

                lockedLaunch {
                    coolDownQueue.remove(data)
                }
            }
        }

        private fun getActiveRequesterSizeLocked(): Int {
            var result = 0
            for (requester in requesterList) {
                if (requester.job?.isActive == true) {
                    result++
                }
            }
            return result
        }

        // Runs the given work under the shared mutex on the IO scope; every queue change goes
        // through it, so the work is never run at the same moment as other locked work.
        private fun lockedLaunch(function: () -> Unit) {
            scope.launch {
                mutex.withLock {
                    function()
                }
            }
        }
        
        private class Requester(
            var reqData: ReqData? = null,
            var job: Job? = null
        ) {
            fun isReqAvailable(): Boolean {
                job.let {
                    // A slot is free when it has never run a job or its last job has completed or
                    // been cancelled.
                    return it == null || (!it.isActive && it.isCompleted)
                }
            }

            fun req(reqData: ReqData) {
                this.reqData = reqData

                // An update asks for simple data with updateDb true and useRawData false; a get
                // passes its own flags; any other kind, in practice ReqDataShort, asks for the
                // short update.
                job = if (reqData is ReqDataSimpleUpdate) {
                    Wrapper.epg.reqSimpleEpg(reqData.uid, reqData.date, true, false)
                } else if (reqData is ReqDataSimpleGet) {
                    Wrapper.epg.reqSimpleEpg(
                        reqData.uid,
                        reqData.date,
                        reqData.updateDb,
                        reqData.useRawData
                    )
                } else {
                    Wrapper.epg.reqUpdateShortEpgDb(reqData.uid)
                }
            }

            override fun toString(): String {
                return "Requester[$reqData, $job]"
            }
        }

        private fun requestersToString(): String {
            val sb = StringBuilder()

            for (req in requesterList) {
                sb.append("$req, ")
            }

            return sb.toString()
        }

        class ReqDataPool {
            /**
             * Maps each uid to the dates of update requests that have finished; an empty list
             * marks a uid recorded only through a non-update request.
             */
            private val channelMap = HashMap<Channel.Uid, ArrayList<String>>()

            @Synchronized
            fun add(reqData: ReqData) {
                if (reqData is ReqDataSimpleUpdate) {
                    val dateList = channelMap[reqData.uid]
                    if (dateList != null) {
                        if (!dateList.contains(reqData.date)) {
                            dateList.add(reqData.date)
                        }
                    } else {
                        channelMap[reqData.uid] = arrayListOf(reqData.date)
                    }
                } else {
                    // Non-update requests only make sure the uid key exists, so an existing list
                    // of dates is kept as it is.
                    if (channelMap[reqData.uid] == null) {
                        channelMap[reqData.uid] = ArrayList()
                    }
                }
            }

            @Synchronized
            operator fun contains(reqData: ReqData): Boolean {
                return if (reqData is ReqDataSimpleUpdate) {
                    channelMap[reqData.uid]?.contains(reqData.date) == true
                } else {
                    // Any recorded entry for the uid matches here, including one created by an
                    // update for some date.
                    channelMap[reqData.uid] != null
                }
            }

            @Synchronized
            fun clear(serverId: Int?) {
                if (serverId != null) {
                    channelMap.entries.removeIf { it.key.serverId == serverId }
                } else {
                    channelMap.clear()
                }
            }

            override fun toString(): String {
                return "ReqDataPool[channel map:$channelMap]"
            }
        }
    }
    
    private val mOnEpgListener = object : WrapperEpg.OnEpgListener {
        // Each finished request first moves the scheduler on, then is passed to listeners.
        override fun onSimpleEpgDbUpdated(uid: Channel.Uid, date: String) {
            Log.i(TAG, "onSimpleEpgDbUpdated - $uid, data:$date")
            scheduler.reqNext(ReqDataSimpleUpdate(uid, date))

            for (callback in mCallbacks) { callback.onDbUpdated(uid, date) }
        }

        override fun onSimpleEpgReceived(
            uid: Channel.Uid,
            date: String,
            programs: ArrayList<Epg>?
        ) {
            Log.i(TAG, "onSimpleEpgReceived - "
                    + "$uid, date: $date, epg size: ${programs?.size ?: "null"}")
            // A received result is recorded in the pool as an update with the same uid and date,
            // whatever flags the original get used.
            scheduler.reqNext(ReqDataSimpleUpdate(uid, date))

            for (callback in mCallbacks) { callback.onReceived(uid, date, programs) }
        }

        override fun onDateReceived(serverId: Int, dateList: List<String>) {
            Log.i(TAG, "onDateReceived - serverId: $serverId, dateList size: ${dateList.size}")

            // Date lists go straight to listeners; the scheduler is not told, since this reply
            // does not come from a queued request.
            for (aCallback in mCallbacks) { aCallback?.onDateReceived(serverId, dateList) }
        }

        override fun onShortEpgDbUpdated(uid: Channel.Uid) {
            Log.i(TAG, "onShortEpgDbUpdated - uid: $uid")
            scheduler.reqNext(ReqDataShort(uid))

            // Short-update results are reported with an empty date string, because they have no
            // day.
            for (callback in mCallbacks) { callback.onDbUpdated(uid, "") }
        }
    }

    init {
        // The listener is registered for the lifetime of this object, and release undoes it.
        WrapperEpg.registerListener(mOnEpgListener)
    }

    fun release() {
        stop()
        WrapperEpg.unregisterListener(mOnEpgListener)
    }


    fun stop() {
        Log.i(TAG, "stop")

        scheduler.stop(null)
    }

    fun stop(serverId: Int) {
        Log.i(TAG, "stop - serverId:$serverId")

        scheduler.stop(serverId)
    }

    fun clearRequests() {
        // The cast picks the server-id overload, since a bare null would match both clearReqQueue
        // overloads.
        scheduler.clearReqQueue(null as Int?)
    }

    fun clearRequests(channel: PtChannel) {
        scheduler.clearReqQueue(channel.uid)
    }

    fun reqDate(channel: StkChannel) {
        // Goes to the wrapper directly, with no queueing, duplicate check or cool-down.
        Wrapper.epg.reqDate(channel)
    }

    fun reqUpdateShort(uid: Channel.Uid) {
        Log.i(TAG, "reqUpdateShort - $uid")

        // The normal path is used, so a repeat within the cool-down time is dropped.
        scheduler.req(arrayListOf(ReqDataShort(uid)), false)
    }

    fun reqUpdateSimple(
        uid: Channel.Uid,
        timeMs: Long,
        epgOffsetMs: Long,
        nextDays: Int,
        prevDays: Int
    ): ArrayList<ReqDataSimple> {
        val reqData = getReqDataSimpleInternal(
            timeMs, epgOffsetMs, nextDays, prevDays
        ) { date -> ReqDataSimpleUpdate(uid, date) }

        Log.i(TAG, "reqUpdateSimple - $reqData")

        // Cool-down applies; the list returned shows the dates that were asked for, including any
        // that were dropped as duplicates.
        scheduler.req(reqData, false)

        return reqData
    }

    fun reqGetSimple(
        uid: Channel.Uid,
        timeMs: Long,
        epgOffsetMs: Long,
        nextDays: Int,
        prevDays: Int,
        updateDb: Boolean,
        useRawData: Boolean
    ): ArrayList<ReqDataSimple> {
        val reqData = getReqDataSimpleInternal(
            timeMs, epgOffsetMs, nextDays, prevDays
        ) { date -> ReqDataSimpleGet(uid, date, updateDb, useRawData) }

        Log.i(TAG, "reqGetSimple - $reqData")

        // Cool-down is ignored for gets, but a request that is already queued or running is still
        // skipped.
        scheduler.req(reqData, true)

        return reqData
    }

    fun reqGetSimple(channel: XtcChannel) {
        Log.i(TAG, "reqGetSimple - $channel")

        // Fetches every date at once with raw data and no database update, outside the scheduler.
        Wrapper.epg.reqSimpleEpg(channel.uid, DATE_ALL, false, true)
    }

    fun isRequestScheduled(): Boolean {
        return scheduler.isRequesting
    }

    fun isSimpleEpgRequested(channel: PtChannel, timeMs: Long, epgOffsetMs: Long): Boolean {
        // Returns true only once the matching update's result has been recorded in the pool, not
        // while the request is queued or running.
        val data = when (channel) {
            is StkChannel -> {
                ReqDataSimpleUpdate(channel.uid, toEpgDate(timeMs, epgOffsetMs))
            }
            is XtcChannel -> {
                ReqDataSimpleUpdate(channel.uid, DATE_ALL)
            }
            else -> {
                Log.w(TAG, "isSimpleEpgRequested - invalid channel:$channel")
                null
            }
        }

        return data != null && scheduler.isRequested(data)
    }

    fun setRequesterSize(size: Int) {
        scheduler.setRequesterSize(size)
        // The new size is stored so that a scheduler built later starts with it.
        LivePref.Epg.epgRequesterSize = size
    }

    fun registerListener(listener: OnChEpgListener) {
        // Duplicate registrations are ignored, so each listener gets each event once.
        if (!mCallbacks.contains(listener)) {
            mCallbacks.add(listener)
        }
    }

    fun unregisterListener(listener: OnChEpgListener) {
        mCallbacks.remove(listener)
    }
}
