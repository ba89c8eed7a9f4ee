/*
 * Routes an incoming deep-link intent by picking a MolService action and passing the intent's
 * extras along. start tries four handlers in a fixed order and stops at the first that claims the
 * intent. Most claiming paths end in startMolService, for VOD links during a recording only after
 * the record-interrupt dialog; a live preview link read from the URI opens the intro activity
 * instead.
 */
package tv.solvinia.mol3.deeplink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.common.dialog.RecordInterruptDialog
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.previewChannel.PreviewChannelManager

object SchemeLink {

    @JvmStatic
    fun start(activity: FragmentActivity, intent: Intent): Boolean {
        // Short-circuiting makes the order matter: a global-search VIEW intent is claimed before
        // its channel_type or path is read as a preview link. Returns false when no handler claims
        // the intent.
        return handleGlobalSearch(activity, intent)
                        || handlePreviewChannel(activity, intent)
                        || handleAlarm(activity, intent)
                        || handleSport(activity, intent)
    }

    private fun handleAlarm(activity: FragmentActivity, intent: Intent): Boolean {
        return if ("tv.solvinia.mol3.alarm.ACTION_ALARM_START" == intent.action) {
            startMolService(activity, "tv.solvinia.mol3.alarm.ACTION_ALARM_START", intent.extras)
            true
        } else {
            false
        }
    }

    private fun handleSport(activity: FragmentActivity, intent: Intent): Boolean {
        return if ("tv.solvinia.mol3.sports.ACTION_SPORTS_ALARM_START" == intent.action) {
            startMolService(activity, "tv.solvinia.mol3.sports.ACTION_SPORTS_ALARM_START", intent.extras)
            true
        } else {
            false
        }
    }

    private fun handleGlobalSearch(activity: FragmentActivity, intent: Intent): Boolean {
        if (Intent.ACTION_VIEW == intent.action) {
            intent.data?.let { uri ->
                if ("TvSearch" == uri.getQueryParameter("source")) {
                    Log.d(TAG, "handleGlobalSearch: $uri")
                    // The uniqueId value is copied into the extras before gotoLive reads them, so
                    // this path always reaches startMolService with extras, even when the value is
                    // null.
                    intent.putExtra("unique_channel_id", uri.getQueryParameter("uniqueId"))
                    gotoLive(activity, intent)
                    return true
                }
            }
        }
        return false
    }

    private fun handlePreviewChannel(activity: FragmentActivity, intent: Intent): Boolean {
        var isFromRecent = false

        // A non-negative channel_type extra is used as is; otherwise the type comes from the URI,
        // e.g. path /channel/3 gives segments [channel, 3] and type 3, and the link counts as from
        // recent.
        var type = intent.getIntExtra("channel_type", -1)
        if (type < 0) {
            isFromRecent = true
            val uri = intent.data
            // A missing URI, a missing second segment or a non-numeric one gives -1.
            type = uri?.pathSegments?.getOrNull(1)?.toIntOrNull() ?: -1
        }
        when (PreviewChannelManager.fromInt(type)) {
            PreviewChannelManager.ChannelType.LIVE_FAV,
            PreviewChannelManager.ChannelType.LIVE_HISTORY -> {
                // Live links read from the URI open the intro activity with 0 instead of starting
                // live playback.
                if (isFromRecent) {
                    MolUtils.startIntroActivity(activity, 0)
                } else {
                    gotoLive(activity, intent)
                }
            }
            PreviewChannelManager.ChannelType.VOD_FAV,
            PreviewChannelManager.ChannelType.VOD_HISTORY,
            PreviewChannelManager.ChannelType.TV_SERIES_FAV,
            PreviewChannelManager.ChannelType.TV_SERIES_HISTORY -> {
                handleVodContentsSelected(activity, intent)
            }
            else -> {
                // Any other type leaves the intent unclaimed, so start goes on to the alarm
                // handlers.
                return false
            }
        }

        // Returned even while the record-interrupt dialog is still waiting for an answer.
        return true
    }

    private fun handleVodContentsSelected(
        activity: FragmentActivity, intent: Intent
    ) {
        if (LiveMgr.getRecController().isRecording) {
            // The first callback continues to VOD; the second sends the task to the back and
            // finishes the activity without starting the service.
            RecordInterruptDialog.show(activity, PrefMgr.RecInterrupt.Type.AWAY_FROM_LIVE, {
                gotoVod(activity, intent)
            }, {
                activity.moveTaskToBack(true)
                activity.finish()
            })
        } else {
            gotoVod(activity, intent)
        }
    }

    private fun gotoLive(activity: FragmentActivity, intent: Intent) {
        startMolService(activity, "ACTION_STARTED_BY_RECENT_LIVE", intent.extras)
    }

    private fun gotoVod(activity: FragmentActivity, intent: Intent) {
        startMolService(activity, "ACTION_STARTED_BY_RECENT_VOD", intent.extras)
    }

    private fun startMolService(activity: FragmentActivity, action: String, extras: Bundle?) {
        val service = Intent(activity, MolService::class.java)
        // Without extras the requested action is dropped and the service starts with
        // ACTION_STARTED_BY_LIVE, e.g. for an alarm intent that carries no extras.
        if (extras != null) {
            service.action = action
            service.putExtras(extras)
        } else {
            Clog.r(TAG, "$action has no extras")
            service.action = "ACTION_STARTED_BY_LIVE"
        }
        activity.startService(service)
    }

    private const val TAG = "SchemeLink"
}
