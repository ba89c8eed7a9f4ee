/*
 * Keeps an in-memory list of watchlist entries (a programme on a channel), mirrors each change to
 * a database, and keeps one exact alarm set for the next upcoming alarm minute. Every add or
 * remove updates the list, adjusts the now-playing watchlist channels in LiveMgr, then calls
 * checkAlarms, which groups the earliest entries that share the next alarm minute and schedules
 * one broadcast carrying their EPG hashes. When that broadcast arrives, onWatchlistAlarm maps the
 * hashes back to entries, pushes their channels to LiveMgr and the listeners, starts the
 * notification service and schedules the next group. init must run before get(), and saved entries
 * arrive asynchronously after construction, so the list can be briefly empty.
 */
package tv.solvinia.mol3.alarm.watchlist

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import tv.solvinia.mol3.alarm.alarmMsToString
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.epg.MIN_MS
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.WatchlistGroup
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.notification.NotificationService

class WatchlistMgr private constructor(context: Context) {

    private val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private val db = WatchlistDao.Controller(context)
    private val intentCreator = IntentCreator(context)

    /**
     * Copy-on-write lets the loops here iterate a snapshot while load's IO coroutine appends,
     * without ConcurrentModificationException.
     */
    private val list = CopyOnWriteArrayList<Watchlist>()
    private val callbacks = CopyOnWriteArrayList<WatchlistListener>()

    companion object {
        private var instance: WatchlistMgr? = null
        // One thread runs the database coroutines, so inserts and deletes start in the order they
        // were launched.
        private val dbDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        @JvmStatic
        fun init(context: Context) {
            Clog.r("WatchlistMgr", "init")
            // Each call builds a new manager, which reloads from the database and replaces any
            // earlier instance.
            synchronized(this) {
                instance = WatchlistMgr(context)
            }
        }

        @JvmStatic
        fun get(): WatchlistMgr {
            // Throws IllegalArgumentException when init has not run yet.
            return requireNotNull(instance)
        }

        fun toMinuteMs(timeMs: Long): Long {
            // Integer division drops the remainder, so every time within a minute maps to that
            // minute's start.
            return (timeMs / MIN_MS) * MIN_MS
        }

        private fun getStartTimeMinuteMs(watchlist: Watchlist): Long {
            return toMinuteMs(watchlist.startTimeMs)
        }

        // The alarm fires one minute before the event starts
        private fun getEventStartTimeMinuteMs(watchlist: Watchlist): Long {
            return getStartTimeMinuteMs(watchlist) - MIN_MS
        }
    }

    init {
        load()
    }

    private class IntentCreator(context: Context) {

        private val weakContext = WeakReference(context)
        /**
         * Built at construction with an empty hash list, so cancelAlarms has a matching
         * PendingIntent even before any alarm was set.
         */
        var pendingIntent = create()
            private set

        fun create(epgHashes: ArrayList<Int> = arrayListOf()): PendingIntent {
            val context = requireNotNull(weakContext.get())
            // The request code and action never change, so every call yields the same
            // PendingIntent identity with its extras replaced; one watchlist alarm exists at a
            // time and setExact overrides the earlier one.
            pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                Intent("tv.solvinia.mol3.alarm.watchlist.ACTION_WATCHLIST_ON_TIME")
                    .setPackage(context.packageName)
                    .putIntegerArrayListExtra("EXTRA_WATCHLIST_EPG_HASHES", epgHashes)
                    .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            return pendingIntent
        }

    }

    interface WatchlistListener {
        fun onNowPlayingAdded(channels: ArrayList<Channel>)
    }

    fun registerListener(l: WatchlistListener) {
        // A listener already present is not added again, so it is notified once per event.
        if (l !in callbacks) {
            callbacks.add(l)
        }
    }

    fun unregisterListener(l: WatchlistListener) {
        callbacks.remove(l)
    }

    fun add(
        serverName: String,
        groupName: String,
        channel: Channel,
        adhoc: String?, // dicon
        epg: Epg
    ): Boolean {

        val watchlist = Watchlist(
            serverName, groupName,
            Watchlist.ChannelData(
                uid = channel.uid,
                name = channel.name,
                logoUrl = adhoc,
                isCatchUp = channel.isCatchup,
                isFav = channel.isFav(),
                isLock = channel.isLocked
            ), epg = epg
        )

        var ret = false
        // Duplicate detection uses Watchlist equality; ret true means the entry already exists.
        for (item in list) {
            if (item == watchlist) {
                ret = true
            }
        }

        if (!ret) {
            list.add(watchlist)
            // A programme already airing gets no alarm, so its channel is pushed to LiveMgr and
            // listeners right away.
            if (watchlist.isPlaying(System.currentTimeMillis())) {
                LiveMgr.get().addWatchListChannels(arrayListOf(channel))
                for (callback in callbacks) {
                    callback.onNowPlayingAdded(arrayListOf(channel))
                }
            }
            // The alarm is recomputed before the database write, which runs later on the database
            // thread.
            checkAlarms()

            CoroutineScope(dbDispatcher).launch {
                db.insert(watchlist)
            }
        }

        Clog.r("WatchlistMgr", "add - $watchlist, ret:$ret")

        // True only when the entry was new and added.
        return !ret
    }

    fun remove(watchlist: Watchlist) {

        Clog.r("WatchlistMgr", "remove - $watchlist")

        list.remove(watchlist)
        removeIfNowPlayingWatchlistChannel(watchlist, System.currentTimeMillis())
        checkAlarms()

        CoroutineScope(dbDispatcher).launch {
            db.delete(watchlist)
        }
    }

    fun remove(serverId: Int) {

        list.removeIf { watchlist ->
            watchlist.channelData.uid.serverId == serverId
        }
        checkAlarms()

        CoroutineScope(dbDispatcher).launch {
            db.delete(serverId)
        }
    }

    fun remove(groupUids: ArrayList<Group.Uid>) {

        val removedWatchlists = ArrayList<Watchlist>()

        // The removed entries are collected so the database delete gets exactly the same set.
        list.removeIf { watchlist ->
            val ret = groupUids.contains(watchlist.channelData.uid.groupUid)
            if (ret) {
                removedWatchlists.add(watchlist)
            }
            ret
        }
        checkAlarms()

        CoroutineScope(dbDispatcher).launch {
            db.delete(removedWatchlists)
        }
    }

    fun remove(uid: Group.Uid) {

        val timeMs = System.currentTimeMillis()
        // One timestamp is shared so every entry is judged against the same instant.
        list.removeIf { watchlist ->
            val ret = watchlist.channelData.uid.serverId == uid.serverId
                    && watchlist.channelData.uid.groupId == uid.groupId
            if (ret) {
                removeIfNowPlayingWatchlistChannel(watchlist, timeMs)
            }
            ret
        }
        checkAlarms()

        CoroutineScope(dbDispatcher).launch {
            db.delete(uid.serverId, uid.groupId)
        }
    }

    private fun removeIfNowPlayingWatchlistChannel(watchlist: Watchlist, timeMs: Long) {
        if (watchlist.isPlaying(timeMs)) {
            // True when a PIP channel exists and is this entry's channel.
            val isExistOnFullScreen = if (LiveMgr.get().pipChannel == null) {
                false
            } else {
                (watchlist.channelData.uid == LiveMgr.get().pipChannel.uid)
            }
            // The channel stays in LiveMgr only when the live group is a WatchlistGroup and the
            // channel is the live channel or the PIP channel; otherwise it is removed.
            if (((LiveMgr.get().liveGroup is WatchlistGroup).not())
                || ((watchlist.channelData.uid == LiveMgr.get().liveChannel.uid)
                        || isExistOnFullScreen).not()
            ) {
                LiveMgr.get().removeWatchListChannel(watchlist.channelData.uid)
            }
        }
    }

    fun get(epg: Epg): Watchlist? {
        var resultWatchlist: Watchlist? = null
        for (watchlist in list) {
            // The first match in list order wins; null when none matches.
            if (watchlist.epg_ == epg) {
                resultWatchlist = watchlist
                break
            }
        }
        return resultWatchlist
    }

    fun get(epgHash: Int): Watchlist? {
        var resultWatchlist: Watchlist? = null
        for (watchlist in list) {
            // Matching is by hash alone, so two different Epgs with equal hashes resolve to
            // whichever comes first.
            if (watchlist.epg_.hashCode() == epgHash) {
                resultWatchlist = watchlist
                break
            }
        }
        return resultWatchlist
    }

    fun getAll(): List<Watchlist> {
        // Returns the backing list itself, typed as read-only.
        return list
    }

    fun load() {
        // Entries are appended as they are read, and checkAlarms runs after all of them are in, so
        // the first alarm considers the whole saved set.
        CoroutineScope(Dispatchers.IO).launch {
            val result = db.dao.getAll()
            for (item in result) {
                list.add(item.toWatchlist())
            }
            Clog.r("WatchlistMgr", "load - watchlist loaded")
            checkAlarms()
        }
    }

    fun getNowPlayingWatchlistList(): List<Watchlist> {

        val nowMs = System.currentTimeMillis()

        val nowPlayingList = ArrayList<Watchlist>()
        for (watchlist in list) {
            // The window opens one minute before the start, matching the alarm minute, so an entry
            // counts as playing from the moment its alarm fires.
            if (Epg.isPlaying(watchlist.startTimeMs - MIN_MS,
                    watchlist.endTimeMs, nowMs)) {
                nowPlayingList.add(watchlist)
            }
        }
        return nowPlayingList
    }

    fun hasNowPlayingWatchlist(channel: Channel): Boolean {
        for (watchlist in getNowPlayingWatchlistList()) {
            if (watchlist.channelData.uid == channel.uid) {
                return true
            }
        }
        return false
    }

    fun onWatchlistAlarm(context: Context, intent: Intent) {
        val channels = ArrayList<Channel>()
        // The hashes come from the extra set in setWatchlistAlarm; each must still resolve to an
        // entry or requireNotNull throws.
        val epgHashes = requireNotNull(intent.getIntegerArrayListExtra("EXTRA_WATCHLIST_EPG_HASHES"))
        for (epgHash in epgHashes) {
            val watchlist = requireNotNull(get(epgHash))
            Clog.r("WatchlistMgr", "onWatchlistAlarm - $watchlist")
            channels.add(LiveMgr.get().getChannel(watchlist.channelData.uid))
        }
        LiveMgr.get().addWatchListChannels(channels)
        for (callback in callbacks) {
            callback.onNowPlayingAdded(channels)
        }

        // A fresh copy of the hashes is sent so the service can resolve the same entries.
        startNotificationService(context, ArrayList(epgHashes))

        // The fired group's alarm minute is now the current minute, so it fails the strictly-later
        // test and the next group is scheduled.
        checkAlarms()
    }

    fun hasWatchlists(serverId: Int): Boolean {
        var result = false

        for (watchlist in list) {
            if (watchlist.channelData.uid.serverId == serverId) {
                result = true
                break
            }
        }
        return result
    }

    private fun startNotificationService(context: Context, epgHashSet: ArrayList<Int>) {
        // The notification type and the same hash list travel as extras to the service.
        context.startService(Intent(context, NotificationService::class.java)
            .putExtra("notification_type", 17)
            .putIntegerArrayListExtra("EXTRA_WATCHLIST_EPG_HASHES", epgHashSet)
            .setPackage(NotificationService::class.java.getPackage()!!.name)
        )
    }

    private fun checkAlarms() {
        Clog.r("WatchlistMgr", "checkAlarms")
        val duplicatedWatchlist = ArrayList<Watchlist>()
        if (list.isNotEmpty()) {
            val nowMs = toMinuteMs(System.currentTimeMillis())
            // Only the earliest entry whose alarm minute is still ahead is picked, plus every
            // later entry with the same alarm minute, so one alarm
            // covers them all.
            for (watchlist in list.sortedBy { it.startTimeMs }) {
                // Example: alarm minutes 10:00, 10:00, 10:05 with now at 09:58 group the first
                // two; the 10:05 entry waits for the next checkAlarms.
                if (duplicatedWatchlist.isEmpty()) {
                    // Strictly later only, so an entry whose alarm minute equals the current
                    // minute is skipped.
                    if (getEventStartTimeMinuteMs(watchlist) > nowMs) {
                        duplicatedWatchlist.add(watchlist)
                    }
                } else if (getEventStartTimeMinuteMs(duplicatedWatchlist[0]) == getEventStartTimeMinuteMs(watchlist)) {
                    duplicatedWatchlist.add(watchlist)
                }
            }
        }
        if (duplicatedWatchlist.isNotEmpty()) {
            setWatchlistAlarm(duplicatedWatchlist)
        } else {
            // With no upcoming entry, any pending alarm is cancelled through the same
            // PendingIntent.
            cancelAlarms()
        }
    }

    private fun cancelAlarms() {
        alarmMgr.cancel(intentCreator.pendingIntent)
    }

    private fun setWatchlistAlarm(watchlistList: ArrayList<Watchlist>) {
        // Every entry in the group shares this minute, so the first one gives the trigger time.
        val startTimeMs = getEventStartTimeMinuteMs(watchlistList[0])
        Clog.r("WatchlistMgr", "setWatchlistAlarm - reserved time:${alarmMsToString(startTimeMs)}, " +
                watchlistList)

        val epgHashSet = ArrayList<Int>()
        for (watchlist in watchlistList) {
            epgHashSet.add(watchlist.epg_.hashCode())
        }
        // RTC does not wake the device; the alarm is delivered when it is next awake.
        alarmMgr.setExact(
            AlarmManager.RTC,
            startTimeMs,
            intentCreator.create(epgHashSet)
        )
    }

}
