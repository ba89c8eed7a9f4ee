/*
 * Handles TV provider broadcasts for this app's programs. The work runs in a coroutine on
 * GlobalScope, outside the receiver's own lifetime. When a preview program stops being browsable,
 * the receiver looks it up by id through PreviewChannelManager, reads channel_type and vod_id from
 * that program's intent extras, and branches on the mapped ChannelType. The initialize action is
 * only logged, and other actions are ignored.
 */
package tv.solvinia.mol3.previewChannel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.Clog

class PreviewChannelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast with no intent or no context is dropped before any work starts.
        if (intent == null || context == null) return

        // 코루틴으로 작업 실행
        GlobalScope.launch {
            when (intent.action) {
                TvContract.ACTION_PREVIEW_PROGRAM_BROWSABLE_DISABLED -> {
                    val extras = intent.extras
                    if (extras != null) {
                        val programId =
                            extras.getLong(TvContract.EXTRA_PREVIEW_PROGRAM_ID)
                        // If no program matches the id, nothing further is done.
                        PreviewChannelManager.getPreviewProgramById(programId)?.let {
                            val programExtras = it.intent.extras
                            // getInt returns 0 when channel_type is absent, and that 0 is passed
                            // to fromInt.
                            val channelType = programExtras.getInt("channel_type")
                            val vodId = programExtras.getString("vod_id")
                            Clog.d(
                                TAG,
                                "type >> $channelType  vodId >> $vodId"
                            )
                            // Only TV_SERIES_HISTORY reads further extras, the season and episode
                            // ids; every other type falls through.
                            when (PreviewChannelManager.fromInt(channelType)) {
                                PreviewChannelManager.ChannelType.TV_SERIES_HISTORY -> {
                                    val seasonId =
                                        programExtras.getString("vod_season_id")
                                    val episodeId =
                                        programExtras.getString("episode_id")
                                }

                                else -> {
                                }
                            }
                        }
                    }
                }

                TvContract.ACTION_WATCH_NEXT_PROGRAM_BROWSABLE_DISABLED -> {
                    val extras = intent.extras
                    if (extras != null) {
                        val programId =
                            extras.getLong(TvContract.EXTRA_PREVIEW_PROGRAM_ID)
                    }
                }

                TvContract.ACTION_INITIALIZE_PROGRAMS -> {
                    // The initialize broadcast is logged and nothing else is done.
                    Clog.d(TAG, "Handling INITIALIZE_PROGRAMS broadcast")
                }

                else -> {
                }
            }
        }
    }

    companion object {
        /**
         * The tag is used for every log line in this receiver.
         */
        val TAG = "PreviewChannelReceiver"
    }
}
