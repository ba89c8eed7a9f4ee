package tv.solvinia.mol3

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.vod.model.RecentVodPendingItem
import tv.solvinia.mol3.vod.ui.StreamActivity

/**
 * The app's hub service. Screens bind it while they run; start requests from the launcher,
 * global search, deep links and alarms come to it as started-service intents and are handed on to
 * the screen or job they ask for.
 */
class MolService : Service() {
    companion object {
        private const val TAG = "MolService"
        const val ACTION_STARTED_BY_LIVE = "ACTION_STARTED_BY_LIVE"
        const val ACTION_STARTED_BY_RECENT_LIVE = "ACTION_STARTED_BY_RECENT_LIVE"
        const val ACTION_STARTED_BY_RECENT_VOD = "ACTION_STARTED_BY_RECENT_VOD"
        const val ACTION_ALARM_START = "tv.solvinia.mol3.alarm.ACTION_ALARM_START"
        const val ACTION_SPORTS_ALARM_START = "tv.solvinia.mol3.sports.ACTION_SPORTS_ALARM_START"
        private const val EXTRA_ALARM_ITEM = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM"
        private const val EXTRA_SPORTS_ALARM_ID = "tv.solvinia.mol3.alarm.EXTRA_SPORTS_ALARM_ID"
        private const val EXTRA_LIVE_GROUP_UID = "EXTRA_LIVE_GROUP_UID"
        private const val EXTRA_LIVE_CHANNEL_UID = "EXTRA_LIVE_CHANNEL_UID"
        private const val ACTION_START_WITH_LIVE_WITH_CHANNEL = "ACTION_START_WITH_LIVE_WITH_CHANNEL"
    }

    /** What a start request asks live or a screen to open. */
    interface StartItem

    /** A start request kept until the screen that serves it is ready. */
    interface PendingItem

    inner class MolServiceBinder : Binder() {
        fun getService(): MolService = this@MolService
    }

    private val binder = MolServiceBinder()

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Clog.r(TAG, "onStartCommand - $intent")
        intent ?: return START_NOT_STICKY
        val extras = intent.extras ?: Bundle()
        when (intent.action) {
            ACTION_STARTED_BY_LIVE ->
                startLive(extras.getString(EXTRA_LIVE_GROUP_UID), extras.getString(EXTRA_LIVE_CHANNEL_UID))
            // the launcher's live programmes and global search send the channel's uid (a search result without its group)
            ACTION_STARTED_BY_RECENT_LIVE -> extras.getString("unique_channel_id").let { uid ->
                startLive(extras.getString("group_id") ?: uid?.let { Channel.from(it).groupUid.toString() }, uid) }
            ACTION_STARTED_BY_RECENT_VOD ->
                StreamActivity.startByRecent(this, RecentVodPendingItem.parseIntentToRecentVodPendingItem(intent))
            ACTION_ALARM_START -> startAlarm(intent.getParcelableExtra(EXTRA_ALARM_ITEM))
            ACTION_SPORTS_ALARM_START -> startActivity(
                Intent(this, SportsActivity::class.java)
                    .putExtra(EXTRA_SPORTS_ALARM_ID, extras.getInt(EXTRA_SPORTS_ALARM_ID, -1))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            else -> Clog.w(TAG, "onStartCommand - unknown action ${intent.action}")
        }
        return START_NOT_STICKY
    }

    /** Opens live on the given channel; without both uids live opens on its last channel. */
    private fun startLive(groupUid: String?, channelUid: String?) {
        val live = MolUtils.getLiveActivityIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (groupUid != null && channelUid != null) {
            live.action = ACTION_START_WITH_LIVE_WITH_CHANNEL
            live.putExtra(EXTRA_LIVE_GROUP_UID, groupUid).putExtra(EXTRA_LIVE_CHANNEL_UID, channelUid)
        }
        startActivity(live)
    }

    /** A recording alarm starts its recording; a play alarm opens live on its channel. */
    private fun startAlarm(alarmItem: AlarmItem?) {
        if (alarmItem == null) {
            Clog.w(TAG, "startAlarm - no alarm item")
            return
        }
        if (alarmItem.alarm.isRec()) {
            val error = LiveMgr.getRecController().startAlarmRecord(this, alarmItem)
            Clog.r(TAG, "startAlarm - record: $error")
        } else if (alarmItem.alarm.isPlay()) {
            val uid = alarmItem.channelUid
            startLive(uid.groupUid.toString(), uid.toString())
        }
    }
}
