/*
 * Configures the schedule dialog for one alarm item, filling in the overrides
 * ScheduleSettingDialog declares: the edit title, which layout shows first, the type-selection
 * buttons, the info fields and the extra-recording note. The reserveType integer picks the path:
 * 100 starts on the type-selection layout, while 110/120/200/210 go straight to the edit layout
 * with a reminder or recording type. On the type-selection layout, the buttons depend on whether
 * AlarmMgr already holds an alarm with the item's id. The inherited mAlarmItem, mAlarmEditHelper
 * and mWatchlistMgr are shared by every override here.
 */
package tv.solvinia.mol3.alarm

import android.view.View
import android.widget.Toast
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.stream.R

// Reserve types: 100 shows the type selection, 110/120 add a reminder/recording,
// 200/210 manage an existing reminder/recording.
class AlarmSettingDialog(
    val reserveType: Int,
    alarmItem: AlarmItem,
    listener: OnAlarmEditListener?
) : ScheduleSettingDialog(alarmItem, listener) {

    /**
     * Any reserveType other than the four listed, including 100, falls back to the generic
     * manage_event title.
     */
    override fun getEditLayoutTitle(): String {
        return getString(
            when (reserveType) {
                110 -> R.string.set_reminder
                120 -> R.string.set_recording
                200 -> R.string.manage_reminder
                210 -> R.string.manage_recording
                else -> R.string.manage_event
            }
        )
    }

    /**
     * For the four direct types, the title passed on matches the one getEditLayoutTitle returns
     * for the same value; any other value except 100 throws.
     */
    override fun initFirstVisibleLayout() {
        if (reserveType == 100) {
            showTypeSelectLayout()
            mTypeSelectLayoutCtr.firstButton.requestFocus()
        } else {
            // alarm type: 0 is a reminder, 1 is a recording
            val type = when (reserveType) {
                110 -> AlarmItem.TYPE_PLAY
                120 -> AlarmItem.TYPE_REC
                200 -> AlarmItem.TYPE_PLAY
                210 -> AlarmItem.TYPE_REC
                else -> throw IllegalStateException()
            }
            val titleResId = when (reserveType) {
                110 -> R.string.set_reminder
                120 -> R.string.set_recording
                200 -> R.string.manage_reminder
                210 -> R.string.manage_recording
                else -> throw IllegalArgumentException()
            }
            hideTypeSelectLayout(type, getString(titleResId))
        }
    }

    override fun initTypeSelectLayout(ctr: ScheduleSettingDialog.TypeSelectLayoutController) {
        // An alarm already stored under this id gets manage options (edit or reactivate, then
        // delete); otherwise the dialog offers to create one.
        if (AlarmMgr.get().hasAlarm(mAlarmItem.id)) {
            ctr.titleView.setText(
                getString(if (mAlarmItem.alarm.isRec) R.string.manage_recording else R.string.manage_reminder)
            )
            // A repeating alarm whose occurrence at startTimeMs is marked skipped gets a
            // Reactivate action in place of Edit, and that action dismisses the dialog at once.
            if (mAlarmItem.alarm.isRepetition && mAlarmItem.alarm.isSkipped(
                    mAlarmItem.alarm.startTimeMs
                )
            ) {
                ctr.firstButton.setText(getString(R.string.reactivate))
                ctr.firstButton.setOnClickListener({ view: View? ->
                    mAlarmEditHelper.reactivateSkippedAlarm(requireActivity(), mAlarmItem)
                    dismiss()
                })
            } else {
                ctr.firstButton.setText(getString(R.string.edit))
                // Edit reopens the edit layout with the alarm's own stored type, so a reminder
                // cannot be turned into a recording from here.
                ctr.firstButton.setOnClickListener({ view: View? ->
                    hideTypeSelectLayout(
                        mAlarmItem.alarm.type,
                        getString(if (mAlarmItem.alarm.isRec) R.string.manage_recording else R.string.manage_reminder)
                    )
                })
            }
            ctr.secondButton.setText(getString(R.string.delete))
            ctr.secondButton.setOnClickListener({ view: View? ->
                mAlarmEditHelper.deleteAlarm(mAlarmItem, requireActivity())
                dismiss()
            })
            // Only two actions exist for a stored alarm, so the third button is hidden.
            ctr.thirdButton.setVisibility(View.GONE)
        } else {
            ctr.titleView.setText(getString(R.string.manage_event))
            // Recording is offered first and reminder second, the reverse of the 110/120
            // numbering.
            ctr.firstButton.setText(getString(R.string.set_recording))
            ctr.firstButton.setOnClickListener({ view: View? ->
                hideTypeSelectLayout(
                    AlarmItem.TYPE_REC,
                    getString(R.string.set_recording)
                )
            })
            ctr.secondButton.setText(getString(R.string.set_reminder))
            ctr.secondButton.setOnClickListener({ view: View? ->
                hideTypeSelectLayout(
                    AlarmItem.TYPE_PLAY,
                    getString(R.string.set_reminder)
                )
            })
            val epg_ = mAlarmItem.epg_
            // The watchlist button appears only when the item has EPG data and its channel is not
            // marked adult; otherwise it is hidden.
            if (epg_ != null && !LiveMgr.get().getChannel(mAlarmItem.channelUid).isAdult) {
                // The watchlist entry is looked up once, when the layout is built, so the click
                // toggles based on that snapshot.
                val watchlist = mWatchlistMgr.get(epg_)
                ctr.thirdButton.setText(
                    getString(if (watchlist != null) R.string.remove_from_watchlist else R.string.add_to_watchlist)
                )
                ctr.thirdButton.setOnClickListener({ view: View? ->
                    if (watchlist != null) {
                        mWatchlistMgr.remove(watchlist)
                    } else {
                        addWatchlist()
                    }
                    dismiss()
                })
            } else {
                ctr.thirdButton.setVisibility(View.GONE)
            }
        }
    }

    override fun getLogoUrl(): String? {
        return LiveMgr.get().getLogoUrl(LiveMgr.get().getChannel(mAlarmItem.channelUid))
    }

    override fun initInfoView(
        ctr: ScheduleSettingDialog.InfoLayoutController,
        pattern: DatePattern
    ) {
        val epg_ = mAlarmItem.epg_
        // Without EPG data the channel name stands in for the programme name, and the description
        // shows "-" whenever it is missing or empty.
        ctr.epgNameView.setText(epg_?.name ?: mAlarmItem.channelName)
        ctr.epgDescView.setText(if (epg_ != null && epg_.description.length > 0) epg_.description else "-")
        // Both org times are formatted with the same pattern and joined, e.g. "20:00 - 21:00" for
        // an HH:mm pattern.
        ctr.dateView.setText(
            String.format(
                "%s - %s",
                pattern.format(mAlarmItem.alarm.orgStartTimeMs),
                pattern.format(mAlarmItem.alarm.orgEndTimeMs)
            )
        )
        ctr.channelNameView.setText(mAlarmItem.channelName)
        ctr.groupNameView.setText(
            LiveMgr.get().getGroup(mAlarmItem.groupUid).name
        )
        // The server is resolved from the channel uid's serverId, while the group comes from the
        // item's own groupUid.
        ctr.serverNameView.setText(
            LiveMgr.get().getServer(mAlarmItem.channelUid.serverId).name
        )
    }

    override fun initEditView(ctr: ScheduleSettingDialog.EditLayoutController) {
        // Only recordings with a positive extraRecTimeMs get the asterisks and the note; the
        // minutes shown come from the current PrefMgr setting, not from extraRecTimeMs.
        if (mAlarmItem.alarm.isRec && mAlarmItem.alarm.extraRecTimeMs > 0L) {
            ctr.startTimeTitleView.setText(ctr.startTimeTitleView.text.toString() + "*")
            ctr.endTimeTitleView.setText(ctr.endTimeTitleView.text.toString() + "*")
            ctr.annotationView.setVisibility(View.VISIBLE)
            ctr.annotationView.setText(
                getString(
                    R.string.extra_rec_time_applied,
                    PrefMgr.Settings.dvrExtraRecTimeMinute
                )
            )
        }
    }

    private fun addWatchlist() {
        // Only reached through the third button, which is shown only when epg_ is non-null.
        val epg_ = mAlarmItem.epg_ ?: throw NullPointerException("invalid epg")
        val channel = LiveMgr.get().getChannel(mAlarmItem.channelUid)
        val serverName = LiveMgr.get().getServer(channel.serverId).name
        val groupName = LiveMgr.get().getGroup(channel.groupUid).name
        // A false result from add means the entry already exists, reported by a toast; the click
        // handler dismisses the dialog in either case.
        if (!mWatchlistMgr.add(serverName, groupName, channel, LiveMgr.get().getLogoUrl(channel), epg_)) {
            Toast.makeText(requireContext(), R.string.already_added, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        @JvmStatic
        fun alarmTypeToAddReserveType(alarmType: Int): Int {
            return when (alarmType) {
                0 -> 110
                1 -> 120
                else -> 100
            }
        }

        @JvmStatic
        fun alarmTypeToEditReserveType(alarmType: Int): Int {
            return when (alarmType) {
                0 -> 200
                1 -> 210
                else -> 100
            }
        }
    }
}
