/*
 * Gathers a snapshot of the app's state for a usage report: server counts by account type, live,
 * VOD and series group visibility and pins, player and parental settings, and other counters.
 * Callers create the object, await the suspend init(context), and then read the public properties.
 * Those properties have private setters, so only the init steps change them. Before init, every
 * count is 0 and the string settings are null. Each init step writes its own fields, and toString
 * dumps them all, including the server total and keyword list that have no getter.
 */
package tv.solvinia.mol3.firebase.report

import android.content.Context
import tv.solvinia.core.settings.GlobalSettings
import tv.solvinia.mol3.alarm.AlarmDb
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.universalsearch.di.UsModule
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import tv.solvinia.molprovider.module.db.vod.VodDbMgr
import tv.solvinia.molprovider.module.server.config.ServerType

class MolReportData() {

    companion object {
        private const val TAG = "MolReportData"
    }

    var serverStkCount = 0
        private set
    var serverXtcCount = 0
        private set
    var serverPlaylistCount = 0
        private set
    /**
     * Sum of the STK, XTC and playlist counts only; servers with no account or with another
     * account type are left out.
     */
    private var serverCount = 0
    var liveShowGroupCount = 0
        private set
    var liveHideGroupCount = 0
        private set
    var liveFavoriteGroupCount = 0
        private set
    var livePinGroupCount = 0
        private set
    var vodShowGroupCount = 0
        private set
    var vodHideGroupCount = 0
        private set
    var vodPinGroupCount = 0
        private set
    var tvSeriesShowGroupCount = 0
        private set
    var tvSeriesHideGroupCount = 0
        private set
    var tvSeriesPinGroupCount = 0
        private set
    var settingMenuLanguage: String? = null
        private set
    var settingChannelStyle: String? = null
        private set
    var settingPlaybackLimit = 0
        private set
    var settingResumePlayback: String? = null
        private set
    var settingLiveAfr = 0
        private set
    var settingVodAfr = 0
        private set
    var settingTvSeriesAfr = 0
        private set
    var settingOnlineSubtitle = 0
        private set
    var settingLocalTimeShift = 0
        private set
    var settingExtraRecordingTime = 0
        private set
    var settingLockAdultCategories = 0
        private set
    var settingMenuLock = 0
        private set
    var isInstaller = 0
        private set
    var backup = 0
        private set
    var restore = 0
        private set
    /**
     * Reachable from outside only through toString.
     */
    private var searchKeywordList: List<String> = emptyList()
    var watchlistCount = 0
        private set
    var normalRecordingCount = 0
        private set
    var alarmRecordingCount = 0
        private set
    var alarmRemindCount = 0
        private set
    var useTuner = 0
        private set
    var catchupCount = 0
        private set

    /**
     * Steps run in sequence on the caller's coroutine, and a failure in one stops the later steps.
     * Every step reassigns all of its fields, including the empty-data branches, so calling init
     * again fully refreshes the snapshot.
     */
    suspend fun init(context: Context) {
        initServerCount()
        initLiveData()
        initVodData()
        initTvSeriesData()
        initSettings(context)
        initEtc(context)
    }

    override fun toString() =
        "MolReportData[serverCount:$serverCount, serverStkCount:$serverStkCount, serverXtcCount:$serverXtcCount, serverPlaylistCount:$serverPlaylistCount, " +
                "liveShowGroupCount:$liveShowGroupCount, liveHideGroupCount:$liveHideGroupCount, liveFavoriteGroupCount:$liveFavoriteGroupCount, livePinGroupCount:$livePinGroupCount, " +
                "vodShowGroupCount:$vodShowGroupCount, vodHideGroupCount:$vodHideGroupCount, vodPinGroupCount:$vodPinGroupCount, " +
                "tvSeriesShowGroupCount:$tvSeriesShowGroupCount, tvSeriesHideGroupCount:$tvSeriesHideGroupCount, tvSeriesPinGroupCount:$tvSeriesPinGroupCount, " +
                "settingMenuLanguage:$settingMenuLanguage, settingChannelStyle:$settingChannelStyle, settingPlaybackLimit:$settingPlaybackLimit, settingResumePlayback:$settingResumePlayback, " +
                "settingLiveAfr:$settingLiveAfr, settingVodAfr:$settingVodAfr, settingTvSeriesAfr:$settingTvSeriesAfr, settingOnlineSubtitle:$settingOnlineSubtitle, " +
                "settingLocalTimeShift:$settingLocalTimeShift, settingExtraRecordingTime:$settingExtraRecordingTime, settingLockAdultCategories:$settingLockAdultCategories, settingMenuLock:$settingMenuLock, " +
                "isInstaller:$isInstaller, backup:$backup, restore:$restore, searchKeywordList:$searchKeywordList, watchlistCount:$watchlistCount, " +
                "normalRecordingCount:$normalRecordingCount, alarmRecordingCount:$alarmRecordingCount, alarmRemindCount:$alarmRemindCount, useTuner:$useTuner, " +
                "catchupCount:$catchupCount]"


    private suspend fun initServerCount() {
        // These locals shadow the properties. Counting happens here and the results are written
        // through this only after the loop, so the fields never hold a partial count.
        var serverStkCount = 0
        var serverXtcCount = 0
        var serverPlaylistCount = 0

        EtcDbMgr.getServerList().let {
            for (server in it) {
                // A server whose account lookup returns null is skipped. The account type is
                // matched against ServerType ordinals, and any other value falls through the when
                // uncounted. Example: 2 STK accounts, 1 playlist account and 1 server without an
                // account give stk 2, playlist 1, serverCount 3.
                EtcDbMgr.getAccount(server.id)?.let { account ->
                    when (account.accountType) {
                        ServerType.STK.ordinal -> {
                            serverStkCount++
                        }
                        ServerType.XTC.ordinal -> {
                            serverXtcCount++
                        }
                        ServerType.PLAYLIST.ordinal -> {
                            serverPlaylistCount++
                        }
                    }
                }
            }
        }
        this.serverStkCount = serverStkCount
        this.serverXtcCount = serverXtcCount
        this.serverPlaylistCount = serverPlaylistCount
        serverCount = serverStkCount + serverXtcCount + serverPlaylistCount
        Clog.r(TAG, "initServerCount server:$serverCount, stk:$serverStkCount, xtc:$serverXtcCount, playlist:$serverPlaylistCount")
    }

    private suspend fun initLiveData() {
        // Declared outside the branches so the closing log line can read it.
        var showCount = 0

        LiveDbMgr.getTvAllGroups().let { groups ->
            if (groups.isEmpty()) {
                liveShowGroupCount = 0
                liveHideGroupCount = 0
                livePinGroupCount = 0
            } else {
                var hideCount = 0

                // Shortcut: when no hidden-group rows exist at all, every group counts as shown
                // and the per-group lookups are skipped.
                if (LiveDbMgr.getOptGroupHiddens().isEmpty()) {
                    liveShowGroupCount = groups.size
                    liveHideGroupCount = 0
                } else {
                    for (group in groups) {
                        // A group counts as hidden if any hidden row exists for its serverId,
                        // channelType and groupId triple, whatever that row holds; otherwise it is
                        // shown. So show plus hide always equals groups.size.
                        LiveDbMgr.getOptGroupHidden(group.serverId, group.channelType, group.groupId)?.let {
                            hideCount++
                        } ?: run{
                            showCount++
                        }
                    }
                    liveShowGroupCount = showCount
                    liveHideGroupCount = hideCount
                }
                // This is the raw size of the pin list, not matched against the groups loaded
                // above.
                livePinGroupCount = LiveDbMgr.getOptPinGroups().size
            }
        }
        // Unlike the other live counts, favorites are read even when there are no groups.
        liveFavoriteGroupCount = LiveDbMgr.getFavoriteGroups().size
        Clog.r(TAG, "total:${showCount+liveHideGroupCount}, show:$showCount, hidden:$liveHideGroupCount, favorite:$liveFavoriteGroupCount")
    }

    private suspend fun initVodData() {
        var showCount = 0
        // Argument 0 is also passed to getOptGroups and getPinGroups below, so all three VOD
        // counts use the same group set.
        VodDbMgr.getGroups(0).let { groups ->
            if (groups.isEmpty()) {
                vodShowGroupCount = 0
                vodHideGroupCount = 0
                vodPinGroupCount = 0
            } else {
                var hideCount = 0
                VodDbMgr.getOptGroups(0).let {
                    // With no option rows, nothing can be marked hidden, so every group is shown.
                    if (it.isEmpty()) {
                        vodShowGroupCount = groups.size
                        vodHideGroupCount = 0
                    } else {
                        // Each group is checked against the option rows. A group is hidden only if
                        // a row has the same key and hidden == 1; rows with other hidden values,
                        // or with keys matching no group, have no effect. Example: groups A, B, C
                        // and rows (A, 1), (B, 0) give hide 1, show 2.
                        groups.forEach { group ->
                            var isHidden = false
                            for(optGroup in it) {
                                if (optGroup.hidden == 1 && group.key == optGroup.key) {
                                    isHidden = true
                                    break
                                }
                            }

                            if (isHidden) {
                                hideCount++
                            } else {
                                showCount++
                            }
                        }
                        vodShowGroupCount = showCount
                        vodHideGroupCount = hideCount
                    }
                }
                // Pin count is the raw pin list size, independent of the visibility split.
                vodPinGroupCount = VodDbMgr.getPinGroups(0).size
            }
        }
        Clog.r(TAG, "initVodData total:${showCount+vodHideGroupCount}, show:$vodShowGroupCount, hidden:$vodHideGroupCount, pin:$vodPinGroupCount")
    }

    private suspend fun initTvSeriesData() {
        var showCount = 0
        // Same counting as initVodData, with argument 1 for the group, option and pin lookups.
        VodDbMgr.getGroups(1).let { groups ->
            if (groups.isEmpty()) {
                tvSeriesShowGroupCount = 0
                tvSeriesHideGroupCount = 0
                tvSeriesPinGroupCount = 0
            } else {
                var hideCount = 0
                VodDbMgr.getOptGroups(1).let {
                    if (it.isEmpty()) {
                        tvSeriesShowGroupCount = groups.size
                        tvSeriesHideGroupCount = 0
                    } else {
                        groups.forEach { group ->
                            var isHidden = false
                            for(optGroup in it) {
                                if (optGroup.hidden == 1 && group.key == optGroup.key) {
                                    isHidden = true
                                    break
                                }
                            }

                            if (isHidden) {
                                hideCount++
                            } else {
                                showCount++
                            }
                        }
                        tvSeriesShowGroupCount = showCount
                        tvSeriesHideGroupCount = hideCount
                    }
                }
                tvSeriesPinGroupCount = VodDbMgr.getPinGroups(1).size
            }
        }
        Clog.r(TAG, "initTvSeriesData total:${showCount+tvSeriesHideGroupCount}, show:$tvSeriesShowGroupCount, hidden:$tvSeriesHideGroupCount, pin:$tvSeriesPinGroupCount")
    }

    /**
     * Copies the current preferences. Yes/no options are stored as 0/1 ints, and a few values are
     * converted to a label or Int for the report.
     */
    private suspend fun initSettings(context: Context) {
        settingMenuLanguage = getLanguage(context)
        settingChannelStyle = PrefMgr.Settings.channelListStyle
        // Converted with toInt so the report field stays an Int.
        settingPlaybackLimit = PrefMgr.Settings.playbackLimit.toInt()
        settingResumePlayback = getResumePlayback()
        settingLiveAfr = PrefMgr.Settings.Afr.Module.LIVE.getEnabled()
        settingVodAfr = PrefMgr.Settings.Afr.Module.VOD.getEnabled()
        settingTvSeriesAfr = PrefMgr.Settings.Afr.Module.SERIES.getEnabled()
        settingOnlineSubtitle = getOnlineSubtitle()
        settingLocalTimeShift = getLocalTimeshift()
        settingExtraRecordingTime = PrefMgr.Settings.dvrExtraRecTimeMinute
        settingLockAdultCategories = PrefMgr.Settings.Parental.parentLockPrefix
        settingMenuLock = PrefMgr.Settings.Parental.menuLocked
    }

    /**
     * Reads the report counters kept in PrefMgr, plus live counts from the search database, the
     * watchlist table and the tuner.
     */
    private suspend fun initEtc(context: Context) {
        isInstaller = getInstaller()
        searchKeywordList = getSearchKeywords(context)
        backup = PrefMgr.getReportBackup()
        restore = PrefMgr.getReportRestore()
        watchlistCount = getWatchlistCount(context)
        normalRecordingCount = PrefMgr.getReportNormalRecording()
        alarmRecordingCount = PrefMgr.getReportAlarmRecording()
        catchupCount = PrefMgr.getReportCatchupPlay()
        alarmRemindCount = PrefMgr.getReportAlarmRemind()
        useTuner = getUseTuner()
    }

    /**
     * Reports the locale's display name text rather than its language code.
     */
    private suspend fun getLanguage(context: Context): String {
        val locale = GlobalSettings.getCurrentLocale(context)
        return locale.displayName
    }

    private suspend fun getResumePlayback(): String {
        var type = "None"

        // Maps the stored mode 0, 1 or 2 to a readable label, and any other value to "unknown".
        // The initial "None" is always replaced, because the when has an else branch.
        when(PrefMgr.Settings.playerResumePlayback) {
            0 -> type = "Resume"
            1 -> type = "Start Over"
            2 -> type = "Ask at Startup"
            else -> type = "unknown"
        }

        return type
    }

    private suspend fun getOnlineSubtitle(): Int {
        // 1 when an online subtitle user name is set (non-empty), else 0; the password is not
        // consulted.
        return if (PrefMgr.Settings.playerOnlineSubtitleUserName.length > 0) 1 else 0
    }

    private suspend fun getLocalTimeshift(): Int {
        return if (PrefMgr.Settings.isDvrLocalTimeshiftEnabled) 1 else 0
    }

    private suspend fun getInstaller(): Int {
        return 0
    }

    /**
     * Keeps only the query text of each stored search entry, in the order the dao returns them,
     * duplicates included.
     */
    private suspend fun getSearchKeywords(context: Context): List<String> {
        val result = mutableListOf<String>()

        UsModule.provideSearchRoomDatabase(context).searchDao().getWordList().forEach {
            result.add(it.query)
        }

        return result
    }

    private suspend fun getWatchlistCount(context: Context) : Int {
        // Loads the whole watchlist table only to take its size.
        return AlarmDb.getInstance(context).getWatchlistDao().getAll().size
    }

    private suspend fun getUseTuner(): Int {
        // 1 if a tuner is attached right now, else 0, so this reflects the moment of the report.
        return if (TunerMgr.get().isAttached()) 1 else 0
    }
}
