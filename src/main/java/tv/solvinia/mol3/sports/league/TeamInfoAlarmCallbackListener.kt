/*
 * Refreshes match cells in the team-info grid when sports alarms are added or canceled. Each
 * callback launches work on the fragment's mainScope. For each affected alarm, the work uses the
 * alarm id to search every row adapter for a match with that matchId. It then asks only the
 * matching cell to rebind.
 */
package tv.solvinia.mol3.sports.league

import kotlinx.coroutines.launch

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.GridAdapterVertical
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService

class TeamInfoAlarmCallbackListener(private val fragment: TeamInfoFragment) :
    SportsAlarmMgr.OnSportsAlarmCallbackListener {

    override fun onAlarmCanceled(alarmItems: ArrayList<SportsAlarmService.SportsAlarmItem>) {
        Clog.r("TeamInfoFragment", "onAlarmCanceled $alarmItems")
        // The adapter notifications run inside the fragment's mainScope rather than directly in
        // the callback. A batch of cancellations is handled in one launched block.
        fragment.mainScope.launch {
            alarmItems.forEach {
                chaneAlarmItem(it.alarm.alarmId.toString())
            }

        }
    }

    override fun onAlarmAdded(dateTimeMs: Long, alarmItem: SportsAlarmService.SportsAlarmItem, index: Int) {
        Clog.r("TeamInfoFragment", "onAlarmAdded $alarmItem")
        fragment.mainScope.launch {
            chaneAlarmItem(alarmItem.alarm.alarmId.toString())
        }
    }

    /**
     * This assumes every top-level grid item is a VerticalGridItem and every row item is
     * MatchData. Otherwise require throws IllegalArgumentException, or the cast throws
     * ClassCastException.
     */
    fun chaneAlarmItem(id: String) {
        val items = (fragment.rootGridView.adapter as GridAdapter).items

        items.forEach { item ->
            require(item is GridAdapterVertical.VerticalGridItem)
            val verticalItem = item
            val adapter = (verticalItem.rowAdapter)
            val pos = adapter.items.indexOfFirst {
                (it as TeamSportsMgr.MatchData).matchId == id
            }
            // indexOfFirst returns -1 when the row has no match with this id, so that row is left
            // untouched.
            if (pos >= 0) adapter.notifyItemChanged(pos)
        }
    }

}
