/*
 * Builds the TV group grids for managing groups from the live manager's server list, skipping
 * servers that are unregistered or disabled. Each included server contributes a sticky header
 * followed by its groups. The full list uses original groups as checkbox rows. The shown list
 * starts with pinned groups under a pin header, then lists each server's unpinned groups. Each
 * builder resets and refills its own count field, so a size getter reflects only the latest call
 * of the matching builder.
 */
package tv.solvinia.mol3.register.managegroups.tv

import android.content.res.Resources

import tv.solvinia.mol3.alarm.AlarmMgr
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.commongrid.ContentGridHelperImplTv
import tv.solvinia.mol3.register.commongrid.OnGroupChangedListenerImplTv
import tv.solvinia.mol3.register.managegroups.GridHelper
import tv.solvinia.mol3.register.managegroups.PinStickyGridData
import tv.solvinia.mol3.register.managegroups.showhide.StickableGridData

class GridHelperImplTv : ContentGridHelperImplTv(), GridHelper, OnGroupChangedListenerImplTv {

	/**
	 * Original groups across included servers, headers excluded; rebuilt by getGroupGridData.
	 */
	private var mGroupCount = 0
	/**
	 * Shown groups across included servers, headers excluded; rebuilt by getGroupGridDataShown.
	 */
	private var mShownGroupCount = 0

	override fun getGroupGridData() = ArrayList<StickableGridData>().apply {
		mGroupCount = 0
		val ottServerList = LiveMgr.get().ottServerList
		for (ottServer in ottServerList) {
			if (!ottServer.isRegistered || !ottServer.enabled)
				continue
			add(StickyGridDataTv(ottServer))
			// For example, two included servers with 3 and 4 groups give 9 entries and a group
			// count of 7.
			ottServer.getOrgGroupList(StreamType.TV).run {
				mGroupCount += size
				for (group in this) {
					add(NonStickyGridDataTv(group))
				}
			}
		}
	}

	override fun getGroupGridDataShown(resources: Resources) = ArrayList<GridData>().apply {
		mShownGroupCount = 0
		// pinned groups, if any
		addAll(getGroupGridDataPinned())
		// put pin icon if some groups are pinned
		if (!isEmpty()) {
			add(0, PinStickyGridData(resources))
		}
		val ottServerList = LiveMgr.get().ottServerList
		for (ottServer in ottServerList) {
			if (!ottServer.isRegistered || !ottServer.enabled)
				continue
			add(StickyGridDataTv(ottServer))
			// This count includes pinned groups.
			val groupList = ottServer.getGroupList(StreamType.TV)
			mShownGroupCount += groupList.size
			for (ottGroup in groupList) {
				// Pinned groups were already placed at the top, so they are skipped here to avoid
				// listing them twice.
				if (PinnedGroupDataTv(ottGroup).isPinned)
					continue
				add(PinnedGroupDataTv(ottGroup))
			}
		}
	}

	override fun getGroupGridDataPinned() = LiveMgr.get().tvGroupListPinned.mapTo(ArrayList<GridData>()) {
		PinnedGroupDataTv(it)
	}

	override fun getGroupGridDataSizeWithoutServerData(): Int {
		return mGroupCount
	}

	override fun getShownGroupGridDataSizeWithoutServerData(): Int {
		return mShownGroupCount
	}

	/**
	 * Returns true when any channel of a group row is referenced by an alarm or a watchlist entry;
	 * server headers and other types give false. Both lists are scanned for every channel, so the
	 * cost grows with channels times the combined list sizes.
	 */
	override fun containsToBeRemovedData(data: StickableGridData): Boolean {
		if (data is NonStickyGridDataTv) {
			for (ch in data.group.channels) {
				if (AlarmMgr.get().alarmList.find { it.channelUid == ch.uid } != null) {
					return true
				}
				if (WatchlistMgr.get().getAll().find { it.channelData.uid == ch.uid } != null) {
					return true
				}
			}
		}
		return false
	}
}
