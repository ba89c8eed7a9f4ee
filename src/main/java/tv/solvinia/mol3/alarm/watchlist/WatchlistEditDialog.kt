/*
 * Dialog for acting on one watchlist entry, built on ScheduleSettingDialog, which calls the
 * overridden hooks below to fill its layouts. It opens straight on the type-select layout. The
 * buttons offered there depend on the linked alarm, whether the event has ended, and whether the
 * channel supports catch-up. The info layout shows the event, channel, group and server. Removing
 * an entry goes through the shared watchlist manager, and the optional listener is told
 * afterwards.
 */
package tv.solvinia.mol3.alarm.watchlist

import android.view.View
import android.widget.Toast
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.OnAlarmEditListener
import tv.solvinia.mol3.alarm.ScheduleSettingDialog
import tv.solvinia.mol3.cloudts.CloudTsActivity
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.stream.R

class WatchlistEditDialog(watchlist: Watchlist, item: AlarmItem?, listener: OnAlarmEditListener?, onWatchlistListener: OnWatchlistListener?) : ScheduleSettingDialog(item, listener) {
	private val watchlist: Watchlist
	private val onWatchlistListener: OnWatchlistListener?

	init {
		this.watchlist = watchlist
		this.onWatchlistListener = onWatchlistListener
	}

	override fun getEditLayoutTitle(): String {
		return getString(R.string.manage_watchlist)
	}

	protected override fun initFirstVisibleLayout() {
		showTypeSelectLayout()
	}

	protected override fun initTypeSelectLayout(controller: ScheduleSettingDialog.TypeSelectLayoutController) {
		val now = System.currentTimeMillis()
		val alarmItem = mAlarmItem
		// Recording and reminder choices stay offered until one minute past the alarm start. With
		// a start of 1,000,000 ms they are offered at now 1,060,000 but not at 1,060,001.
		if (alarmItem != null && alarmItem.alarm.startTimeMs + 60000 >= now) {
			controller.firstButton.setText(getString(R.string.set_recording))
			controller.firstButton.setOnClickListener(View.OnClickListener { view ->
				// type 1: recording
				hideTypeSelectLayout(AlarmItem.TYPE_REC, getString(R.string.set_recording))
			})

			controller.secondButton.setText(getString(R.string.set_reminder))
			controller.secondButton.setOnClickListener(View.OnClickListener { view ->
				// type 0: reminder
				hideTypeSelectLayout(AlarmItem.TYPE_PLAY, getString(R.string.set_reminder))
			})
			controller.firstButton.requestFocus()
		} else {
			controller.secondButton.setVisibility(View.GONE)
			// Times are compared in whole minutes, so timeshift appears only once the event's end
			// minute is over. With endTimeMs 120,000 (minute 2), now 179,999 is still minute 2 and
			// gets no button, while now 180,000 (minute 3) does.
			if (watchlist.channelData.isCatchUp && (
                            watchlist.epg_.endTimeMs /
                                    60000L < now / 60000L)) {
				controller.firstButton.setText(getString(R.string.start_timeshift))
				controller.firstButton.setOnClickListener(View.OnClickListener { view ->
					val channel: Channel? = LiveMgr.get().getChannel(watchlist.epg_.channelUid)
					if (channel != null) {
						CloudTsActivity.startCatchupPlay(requireActivity(), channel, watchlist.epg_)
					} else {
						Toast.makeText(getActivity(), getString(R.string.not_supported), Toast.LENGTH_SHORT).show()
					}
					dismiss()
				})
				controller.firstButton.requestFocus()
			} else {
				// When neither recording nor timeshift is available, only the remove button stays
				// visible, so focus moves to it.
				controller.firstButton.setVisibility(View.GONE)
				controller.thirdButton.requestFocus()
			}
		}

		controller.titleView.setText(getString(R.string.manage_watchlist))
		controller.thirdButton.setText(getString(R.string.remove_from_watchlist))
		controller.thirdButton.setOnClickListener(View.OnClickListener { view ->
			mWatchlistMgr.remove(watchlist)
			if (onWatchlistListener != null) {
				onWatchlistListener.onWatchlistDeleted(watchlist)
			}
			dismiss()
		})
	}

	protected override fun getLogoUrl(): String? {
		return watchlist.channelData.logoUrl
	}

	protected override fun initInfoView(controller: ScheduleSettingDialog.InfoLayoutController, pattern: DatePattern) {
		val epg: Epg = watchlist.epg_

		controller.epgNameView.setText(epg.name)

		val epgDesc = epg.description
		// An empty description shows a dash instead of a blank field.
		controller.epgDescView.setText(if (epgDesc.length == 0) "-" else epgDesc)

		val dateInfo = String.format("%s - %s",
				pattern.format(epg.startTimeMs),
				pattern.format(epg.endTimeMs))
		controller.dateView.setText(dateInfo)

		controller.channelNameView.setText(watchlist.channelData.name)

		controller.groupNameView.setText(watchlist.groupName)

		controller.serverNameView.setText(watchlist.serverName)
	}

	/**
	 * Left empty, so nothing is added to the edit layout for watchlist entries.
	 */
	protected override fun initEditView(controller: ScheduleSettingDialog.EditLayoutController) {
	}

	companion object
}
