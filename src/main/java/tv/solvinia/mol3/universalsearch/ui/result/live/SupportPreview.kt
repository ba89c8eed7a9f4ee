/*
 * Decides what happens when a channel in the search results is clicked: play an inline preview, or
 * send the user to live TV. For a TnChannel it collects the TnChannels already held by the live
 * view, PiP and recording. It compares the clicked channel with them by equality and by tpId, and
 * the rule depends on whether the tuner is dual. When the preview is blocked, it shows either a
 * dialog offering to go live or a record warning. Allowed clicks go through handlePreview. Both
 * going live from the dialog and starting a preview first pass the parental lock check in
 * checkLocked.
 */
package tv.solvinia.mol3.universalsearch.ui.result.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.common.dialog.PinDialogFragment
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.real.R

interface SupportPreview {

    /**
     * Starts MolService with the live action. The group and channel uid strings are attached only
     * when both are non-null; otherwise the intent carries no extras.
     */
    fun gotoLive(context: Context, groupUid: Group.Uid?, channelUid: Channel.Uid?) {
        val intent = Intent(context, MolService::class.java)
        intent.action = "ACTION_STARTED_BY_LIVE"
        if (groupUid != null && channelUid != null) {
            val extras = Bundle()
            extras.putString("EXTRA_LIVE_GROUP_UID", groupUid.toString())
            extras.putString("EXTRA_LIVE_CHANNEL_UID", channelUid.toString())
            intent.putExtras(extras)
        }
        context.startService(intent)
    }

    fun clickPreviewItem(
        activity: BaseActivity,
        view: PreviewItemView,
        group: Group,
        channel: Channel,
    ) {
        // Stays true unless a check below blocks the preview. A channel that is not a TnChannel
        // skips every check and goes straight to handlePreview.
        var isAbleToPreview = true
        val logBuilder = StringBuilder("clickPreviewItem - ")
        if (channel is TnChannel) {
            // Runs only when a check blocks the preview. Either button dismisses the dialog, but
            // only button index 0 (OK) goes on to the lock check and then to live.
            val warnPreviewBuilder: () -> Unit = {
                val liveGoDialog = TwoButtonDialog(
                    "preview not available",
                    "do you want to go to live now",
                    null,
                    activity.getString(tv.solvinia.stream.R.string.ok),
                    activity.getString(tv.solvinia.stream.R.string.cancel),
                    R.drawable.ic_info_with_round_border,
                    0,
                    null
                )
                liveGoDialog.setHoldLastSelectMode(true)
                liveGoDialog.setOnButtonClickListener {
                    liveGoDialog.dismiss()
                    if (it == 0) {
                        checkLocked(activity, channel) {
                            gotoLive(activity, group.uid, channel.uid)
                        }
                    }
                }
                liveGoDialog.show(activity.supportFragmentManager, "TwoButtonDialog")
            }
            val liveChannel = LiveMgr.get().getLiveChannel()
            val pipChannel = LiveMgr.get().getPipChannel()
            val recChannel = LiveMgr.getRecController().recChannel

            // Holds at most three entries: live, then PiP, then recording, each added only if it
            // is a TnChannel. If the list stays empty, nothing blocks the preview.
            val channels = mutableListOf<Channel>()
            if (liveChannel is TnChannel) {
                channels.add(liveChannel)
            }
            if (pipChannel is TnChannel) {
                channels.add(pipChannel)
            }
            if (recChannel is TnChannel) {
                channels.add(recChannel)
            }
            if (channels.isNotEmpty()) {
                // The clicked channel is already being watched or recorded, so no preview is
                // allowed and the go-live dialog is offered instead.
                val isListenInChannels = channels.isNotEmpty() && channels.any { it == channel }
                if (isListenInChannels) {
                    warnPreviewBuilder.invoke()
                    isAbleToPreview = false
                } else {
                    if (TunerMgr.get().isDualTuner()) {
                        // True only when the in-use channels span at least two tpId values. For
                        // example, live on tpId 5 and recording on tpId 7 gives true; if every
                        // entry shares one tpId, nothing is blocked in dual mode.
                        val isDualTpTuner = channels.isNotEmpty() &&
                                channels.any { it.tpId != channels[0].tpId }
                        if (isDualTpTuner) {
                            // With both tuners busy on different tpIds, the preview is allowed
                            // only if the clicked channel shares a tpId with one of them.
                            val isListenSameInDualTuner = channels.isNotEmpty() &&
                                    channels.any { it.tpId == channel.tpId }
                            if (!isListenSameInDualTuner) {
                                warnPreviewBuilder.invoke()
                                isAbleToPreview = false
                            }
                        }
                    } else {
                        // With a single tuner, the preview is allowed only on a tpId already in
                        // use. Otherwise an active recording gets the record warning, and any
                        // other case gets the go-live dialog.
                        val singleTuneListenSame = channels.isNotEmpty() &&
                                channels.any { it.tpId == channel.tpId }
                        if (!singleTuneListenSame) {
                            if (recChannel is TnChannel) {
                                activity.showRecordWarningDialog()
                                isAbleToPreview = false
                            } else {
                                warnPreviewBuilder.invoke()
                                isAbleToPreview = false
                            }
                        }
                    }
                }
            }
        }
        if (isAbleToPreview) {
            handlePreview(activity, view, group, channel)
        } else {
            Clog.r("SupportPreview", logBuilder.toString())
        }
    }

    private fun handlePreview(
        activity: BaseActivity,
        view: PreviewItemView,
        group: Group,
        channel: Channel,
    ) {
        // A click while the preview player is showing is treated as a request to go live: the
        // preview is stopped before the service is started.
        if (view.isExoPlayerViewShown()) {
            view.stopPreview()
            gotoLive(activity, group.uid, channel.uid)
        } else {
            checkLocked(activity, channel) {
                view.startPreview(channel)
            }
        }
    }

    /**
     * For a locked channel, shows a parental PIN dialog and reports the result to LiveMgr.
     * onSuccess runs only when that result is true. An unlocked channel runs onSuccess
     * immediately.
     */
    fun checkLocked(activity: BaseActivity, channel: Channel, onSuccess: () -> Unit) {
        if (channel.isLocked) {
            activity.showPinDialog(
                null,
                { isSuccess ->
                    LiveMgr.get().setLockPinResult(channel, isSuccess)
                    if (isSuccess) {
                        onSuccess.invoke()
                    }
                },
                null,
                PinDialogFragment.PinType.PARENTAL
            )
        } else {
            onSuccess.invoke()
        }
    }
}
