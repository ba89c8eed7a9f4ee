/*
 * Shows the user's sports alarms as a vertical grid with one row per day, each row holding a
 * horizontal list of that day's alarms. Rows are built from SportsAlarmMgr's day data in
 * onCreateView. They are then kept in step by a callback that is registered in onViewCreated and
 * removed in onDestroyView, which inserts or removes rows and items as alarms change. A long click
 * enters delete mode, where clicks toggle check boxes and color keys either flip every check or
 * delete the checked alarms. Outside delete mode, a click opens a detail screen for the alarm's
 * event. The isDeleteMode flag steers the click, key and back handling alike.
 */
package tv.solvinia.mol3.sports.gamecenter

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.isVisible
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.GridAdapterVertical
import tv.solvinia.mol3.sports.GridAdapterVertical.AlarmRowItem
import tv.solvinia.mol3.sports.GridAdapterVertical.VerticalGridItem
import tv.solvinia.mol3.sports.GridItemViewVertical
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService.SportsAlarmItem
import tv.solvinia.mol3.sports.individual.CompetitionFragment
import tv.solvinia.mol3.sports.league.match.MatchDetailFragment
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.stream.R as StreamR

class GameCenterFragment : BaseGridFragment(), BackPressFragment {

    companion object {
        private const val TAG = "GameCenterFragment"
    }

    /**
     * Changed only through setDeleteMode. It decides whether a click opens a detail screen or
     * toggles a check, and whether back and color keys are consumed.
     */
    private var isDeleteMode = false

    /**
     * Built once on first use, so the instance registered in onViewCreated is the same one
     * unregistered in onDestroyView. Both callbacks do their adapter work inside mainScope.launch.
     */
    private val alarmCallbackListener by lazy {
        object : SportsAlarmMgr.OnSportsAlarmCallbackListener {
            override fun onAlarmAdded(dateTimeMs: Long, alarmItem: SportsAlarmItem, index: Int) {
                mainScope.launch {
                    val rootAdapter = rootGridView.adapter as GridAdapter
                    // Looks for an existing row for the same day by timeMs. Every root item is
                    // cast to AlarmRowItem, so the root adapter must hold only day rows.
                    val addedAlarm = rootAdapter.items.find { item ->
                        item as AlarmRowItem
                        item.timeMs == dateTimeMs
                    }
                    if (addedAlarm == null) {
                        if (emptyView.isVisible) {
                            emptyView.isGone = true
                        }
                        // The new row goes at the index of its day in the manager's dayAlarmDatas,
                        // so grid rows mirror that list's order. For example, with days D1, D2 and
                        // D3 known and no row yet for D2, indexOfFirst gives 1 and the row lands
                        // between D1 and D3.
                        val newPos = SportsAlarmMgr.get().dayAlarmDatas.indexOfFirst {
                            it.dateTimeMs == dateTimeMs
                        }
                        rootAdapter.insert(newPos, getAlarmRowItem(dateTimeMs, arrayListOf(alarmItem)))
                    } else {
                        addedAlarm as AlarmRowItem
                        // The day already has a row, so the alarm is put into that row at the
                        // index the manager reported.
                        addedAlarm.rowAdapter.insert(index, alarmItem)
                    }
                }
            }

            override fun onAlarmCanceled(alarmItems: ArrayList<SportsAlarmItem>) {
                mainScope.launch {
                    val rootAdapter = rootGridView.adapter as GridAdapter
                    // Each canceled alarm is searched for row by row. When it is found, it is
                    // removed from its row, and a row left empty is removed from the grid as well.
                    alarmItems.forEach {
                        run loop@{
                            rootAdapter.items.forEachIndexed { index, item ->
                                item as VerticalGridItem
                                val pos = item.rowAdapter.items.indexOf(it)
                                if (pos >= 0) {
                                    item.rowAdapter.removeAt(pos)
                                    if (item.rowAdapter.items.isEmpty()) {
                                        (rootGridView.adapter as GridAdapter).removeAt(index)
                                    }
                                    // We don't need to search anymore since this alarm is found.
                                    return@loop
                                }
                            }
                        }
                    }
                    // Once the last row is gone, the empty view is shown again.
                    if (rootAdapter.items.isEmpty()) {
                        emptyView.isVisible = true
                    }
                }
            }
        }
    }

    /**
     * Made visible when there are no alarms, both at creation and after the last cancel. Hidden
     * again when an alarm is added.
     */
    private lateinit var emptyView: View

    /**
     * Visible only while delete mode is on.
     */
    private lateinit var helpView: View

    // LifeCycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Each entry in the manager's dayAlarmDatas becomes one row, titled by getDisplayDate.
        // With no entries, the empty view is shown and the grid starts with no rows.
        return inflater.inflate(R.layout.fragment_game_center, container, false).apply {
            emptyView = findViewById(R.id.game_center_empty_view)
            val gridView: CustomVerticalGridView = findViewById(R.id.root_grid_view)
            gridView.isFocusable = false
            val items = arrayListOf<AlarmRowItem>()
            SportsAlarmMgr.get().dayAlarmDatas.let { dayAlarmDatas ->
                if (dayAlarmDatas.isNotEmpty()) {
                    dayAlarmDatas.forEach { dayAlarmData ->
                        items.add(
                            getAlarmRowItem(dayAlarmData.dateTimeMs, dayAlarmData.alarms)
                        )
                    }
                } else {
                    emptyView.isVisible = true
                }
            }
            gridView.adapter = GridAdapterVertical(items)
            gridView.setListener(focusSearchListener)
            rootGridView = gridView

            rootGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself first, so focus and the title container are set
                    // only on the first layout.
                    rootGridView.removeOnLayoutChangeListener(this)
                    rootGridView.requestFocus()
                    val activity = activity as SportsActivity
                    activity.titleContainerVisible()
                }
            })
            helpView = findViewById(R.id.game_center_help_view)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregisterAlarmCallback in onDestroyView, so alarm changes reach the grid
        // only while the view exists.
        SportsAlarmMgr.get().registerAlarmCallback(alarmCallbackListener)

        // Posted so that it runs after the grid has created its row views, which are read below by
        // adapter position.
        rootGridView.post {
            // An alarm id passed in arguments selects that alarm; the default of -1 means no alarm
            // is preselected.
            arguments?.let { arguments ->
                val alarmId = arguments.getInt("tv.solvinia.mol3.alarm.EXTRA_SPORTS_ALARM_ID", -1)
                if (alarmId >= 0) {
                    val rootGridAdapter = rootGridView.adapter as GridAdapter
                    rootGridAdapter.items.forEachIndexed { index, item ->
                        val rowItem = item as AlarmRowItem
                        val horizontalAdapter = rowItem.rowAdapter
                        val horizontalPos = horizontalAdapter.items.indexOfFirst {
                            (it as SportsAlarmItem).alarm.alarmId == alarmId
                        }
                        if (horizontalPos >= 0) {
                            // The row is selected first, and the inner selection is posted again
                            // so the row's view holder exists before its horizontal grid is
                            // reached.
                            rootGridView.selectedPosition = index
                            rootGridView.post {
                                val itemView = rootGridView.findViewHolderForAdapterPosition(index)
                                    ?.itemView as? GridItemViewVertical
                                itemView?.gridView?.selectedPosition = horizontalPos
                            }
                        }
                    }
                }
            }
            rootGridView.requestFocus()
        }
        // emptyView was set in onCreateView, so the help toast appears only when at least one
        // alarm is listed.
        if (!emptyView.isVisible) {
            BaseActivity.showHelpToast(context)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Opening an alarm switches the background to that sport's background. Coming back into
        // view restores the default one.
        if (!hidden) {
            val activity = requireActivity() as SportsActivity
            activity.changeDefaultBg()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SportsAlarmMgr.get().unregisterAlarmCallback(alarmCallbackListener)
    }

    override fun onBackPressed(): Boolean {
        // While in delete mode, back only leaves delete mode and consumes the key. Otherwise false
        // lets the caller handle back.
        if (isDeleteMode) {
            setDeleteMode(false)
            return true
        }
        return false
    }

    /**
     * Acts only on key-up events while in delete mode, and then consumes every key. Red sets all
     * check boxes to the value from getNewChecked. Any other key is taken as a request to delete
     * the checked alarms.
     */
    fun colorKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            if (isDeleteMode) {
                if (event.keyCode == KeyEvent.KEYCODE_PROG_RED) {
                    val newChecked = getNewChecked()
                    (rootGridView.adapter as GridAdapter).items.forEach {
                        it as VerticalGridItem
                        it.rowAdapter.items.forEach {
                            it as SportsAlarmItem
                            it.isChecked = newChecked
                        }
                    }
                    childNotifyChanged()
                } else {
                    // Collects the alarm ids of every checked item across all rows. An empty list
                    // only shows a toast, and delete mode stays on.
                    val list: ArrayList<Int> = arrayListOf()
                    (rootGridView.adapter as GridAdapter).items.forEach {
                        it as VerticalGridItem
                        it.rowAdapter.items.forEach {
                            it as SportsAlarmItem
                            if (it.isChecked) {
                                list.add(it.alarm.alarmId)
                            }
                        }
                    }
                    if (list.isEmpty()) {
                        Toast.makeText(
                            requireContext(),
                            StreamR.string.no_event_selected,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // When the preference is on, the user confirms in a dialog first.
                        // Otherwise the alarms are deleted at once and delete mode ends.
                        if (PrefMgr.isShowSportsAlarmDeleteDialog) {
                            showDeleteDialog(list)
                        } else {
                            SportsAlarmMgr.get().deleteAlarms(list)
                            setDeleteMode(false)
                        }
                    }
                }
                return true
            }
        }
        return false
    }

    private fun getDisplayDate(timeMs: Long): String {
        val selectedDate = Date().apply { time = timeMs }
        val todayCalendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Date equality compares exact milliseconds, so only a timeMs of exactly today's midnight
        // yields the "today" label. For example, today at 00:00:00.000 gives "today", while today
        // at 09:00 falls through to the formatted date.
        if (selectedDate == todayCalendar.time) {
            return resources.getString(StreamR.string.today)
        } else {
            val targetCalendar = Calendar.getInstance().apply {
                time = selectedDate
            }
            // Dates other than today are formatted with the long day name, short year, short month
            // and long day from DatePattern.
            val builder = DatePattern.Builder(requireContext()).apply {
                appendDayName(DatePattern.Builder.DayName.LONG)
                appendYear(DatePattern.Builder.Year.SHORT)
                appendMonth(DatePattern.Builder.Month.SHORT)
                appendDay(DatePattern.Builder.Day.LONG)
            }
            return builder.build().format(targetCalendar.time.time)
        }
    }

    /**
     * Builds one day row. Its click listener reads isDeleteMode at click time, so the same row
     * behaves differently once delete mode changes.
     */
    fun getAlarmRowItem(timeMs: Long, alarms: ArrayList<SportsAlarmItem>): AlarmRowItem {
        val timeTitle = getDisplayDate(timeMs)

        val alarmAdapter = GridAdapterHorizontalAlarm(alarms)
        alarmAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
            override fun onItemClick(holder: GridAdapter.ViewHolder) {
                val item = holder.item as SportsAlarmItem
                if (!isDeleteMode) {
                    val sportsActivity = requireActivity() as SportsActivity
                    val fragment = this@GameCenterFragment
                    val targetSportsType = SportsType.getType(item.alarm.sportsName)
                    // The alarm is handed to the shared view model before the detail fragment is
                    // created. Team sports then open MatchDetailFragment and others open
                    // CompetitionFragment, with this fragment passed to replaceFragment.
                    fragment.vm.setAlarmToEvent(item.alarm)
                    sportsActivity.changeSportsBg(targetSportsType)
                    sportsActivity.replaceFragment(
                        if (targetSportsType.isTeam) {
                            MatchDetailFragment()
                        } else {
                            CompetitionFragment()
                        },
                        fragment,
                        "",
                    )
                } else {
                    // In delete mode only the item's flag and its own check box change; no adapter
                    // notify is needed for a single toggle.
                    item.isChecked = !item.isChecked
                    val itemView = holder.itemView as GridItemViewAlarm
                    itemView.toggleCheckBox(item.isChecked)
                }
            }

            // A long press on any alarm turns delete mode on for the whole grid.
            override fun onItemLongClick() {
                setDeleteMode(true)
            }
        })
        return AlarmRowItem(timeMs, timeTitle, alarmAdapter)
    }

    /**
     * The dialog shows a "do not show again" check box along with delete and cancel buttons.
     */
    private fun showDeleteDialog(deleteList: ArrayList<Int>) {
        Clog.r(TAG, "showDeleteDialog")
        TwoButtonDialog(
            getString(StreamR.string.delete_reminder),
            getString(StreamR.string.msg_delete_confirm),
            null,
            getString(StreamR.string.delete),
            getString(StreamR.string.cancel),
            R.drawable.ic_round_border_notification_default,
            1,
            getString(StreamR.string.do_not_show_again),
        ).apply {
            setOnButtonClickListener {
                dismiss()
                // 0 is the positive (delete) button
                if (it == 0) {
                    if (isChecked) {
                        PrefMgr.isShowSportsAlarmDeleteDialog = false
                    }
                    SportsAlarmMgr.get().deleteAlarms(deleteList)
                    setDeleteMode(false)
                }
            }
        }.showDialog(childFragmentManager, "TwoButtonDialog", activity)
    }

    /**
     * Updates the help view, flag and activity title, then pushes the mode to every alarm item.
     * Entering delete mode clears all checks. Leaving it keeps the check values but hides them
     * through isDeleteMode.
     */
    private fun setDeleteMode(deleteMode: Boolean) {
        helpView.isVisible = deleteMode
        isDeleteMode = deleteMode
        val activity = activity as SportsActivity

        if (deleteMode) {
            val sb = StringBuilder()
                .append(resources.getString(StreamR.string.game_center))
                .append(resources.getString(StreamR.string.dot_group_name))
                .append("Delete Multiple Events ")

            activity.changeTitle(sb.toString())
            activity.showTitleOnly()
        } else {
            activity.changeTitle(resources.getString(StreamR.string.game_center))
            activity.showAllTitleContainer()
        }

        (rootGridView.adapter as GridAdapter).items.forEach { rowItem ->
            rowItem as VerticalGridItem
            rowItem.rowAdapter.items.forEach {
                it as SportsAlarmItem
                it.isDeleteMode = deleteMode
                if (deleteMode) {
                    it.isChecked = false
                }
            }
        }
        // The items were changed in place, so every row must be rebound to show the new mode and
        // checks.
        childNotifyChanged()
    }

    /**
     * Notifies the full range of each row's adapter, so every visible alarm is rebound.
     */
    private fun childNotifyChanged() {
        (rootGridView.adapter as GridAdapter).items.forEach { item ->
            item as VerticalGridItem
            item.rowAdapter.let {
                it.notifyItemRangeChanged(0, it.items.size)
            }
        }
    }

    /**
     * If every item shares the first item's checked state, returns the opposite of that state; if
     * the states are mixed, returns true. For example, three items all checked give false (uncheck
     * all), and one of three checked gives true (check all). It reads the first item of the first
     * row, so it expects at least one alarm.
     */
    private fun getNewChecked(): Boolean {
        val firstChecked = (
            ((rootGridView.adapter as GridAdapter).items[0] as VerticalGridItem).rowAdapter.items[0] as
                SportsAlarmItem
            ).isChecked

        (rootGridView.adapter as GridAdapter).items.forEach { rowItem ->
            (rowItem as VerticalGridItem).rowAdapter.items.forEach { item ->
                if (firstChecked != (item as SportsAlarmItem).isChecked) {
                    return true
                }
            }
        }

        return !firstChecked
    }
}
