/*
 * Shows one day's matches for the current league in a vertical grid that holds a single horizontal
 * row of match cards. Buttons step the day back or forward, and another button opens a calendar
 * fragment. A shared, midnight-truncated selectedDate is updated in place by the step buttons and
 * the calendar result; each change refreshes the date label, shows loading and asks vm for that
 * day's matches. Answers arrive through matchesDayListener, which drops those for another league
 * or date. Alarm and single-match callbacks refresh cards found by matchId. Both listeners are
 * registered in onViewCreated and removed in onDestroyView.
 */
package tv.solvinia.mol3.sports.league.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.setFragmentResultListener
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter
import tv.solvinia.mol3.sports.GridAdapterVertical
import tv.solvinia.mol3.sports.GridItemViewVertical
import tv.solvinia.mol3.sports.OnFocusSearch
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmMgr
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService
import tv.solvinia.mol3.sports.league.GridAdapterHorizontalMatch
import tv.solvinia.mol3.sports.league.SportsLoadFailView
import tv.solvinia.mol3.sports.league.match.MatchDetailFragment
import tv.solvinia.mol3.sports.league.match.MatchesMgr
import tv.solvinia.molprovider.module.server.api.ApiErr

class ScheduleFragment : BaseGridFragment() {
    companion object {
        private const val TAG = "ScheduleFragment"
    }

    /**
     * Set to local midnight once, at construction, so getDisplayDate can spot today by plain Date
     * equality; it is not recomputed if the fragment lives past midnight.
     */
    private val todayDate: Date
    private lateinit var reduceBtn: ImageView
    private lateinit var increaseBtn: ImageView
    private lateinit var scheduleDate: TextView
    private lateinit var scheduleBtn: View
    /**
     * One instance is reused for every opening, and setCalendar seeds it with selectedDate each
     * time.
     */
    private val calenderFragment: CalenderFragment = CalenderFragment()

    /**
     * Never reassigned: every change writes its time field, so this one object is what the
     * calendar seed, the requests and the stale-response checks all see.
     */
    internal val selectedDate: Date

    init {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        todayDate = calendar.time
        // Cloned so that later writes to selectedDate.time leave todayDate untouched.
        selectedDate = todayDate.clone() as Date
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_sports_schedule, container, false)
        loadingView = view.findViewById(R.id.schedule_loading_view)
        loadFailView = view.findViewById<SportsLoadFailView>(R.id.schedule_load_fail_view)
        val textView = view.findViewById<TextView>(R.id.schedule_date_view)
        // getDisplayDate reads only selectedDate and resources, so it can run before scheduleDate
        // is assigned.
        textView.text = getDisplayDate()
        scheduleDate = textView
        val reduceButton = view.findViewById<ImageView>(R.id.schedule_date_reduce_btn)
        reduceButton.setOnClickListener {
            changeDate(false)
        }
        reduceBtn = reduceButton
        val increaseButton = view.findViewById<ImageView>(R.id.schedule_date_increase_btn)
        increaseButton.setOnClickListener {
            changeDate(true)
        }
        increaseBtn = increaseButton
        val leagueButton = view.findViewById<View>(R.id.schedule_calender_btn_container)
        leagueButton.setOnClickListener {
            calenderFragment.setCalendar(selectedDate)
            showCalendarFragment()
        }
        scheduleBtn = leagueButton
        val gridView = view.findViewById<CustomVerticalGridView>(R.id.schedule_grid_view)
        // Starts empty; matchesDayListener.onSuccess fills it with replaceItems.
        val gridAdapterHorizontalMatch = GridAdapterHorizontalMatch(arrayListOf<Any>())
        gridAdapterHorizontalMatch.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: GridAdapter.ViewHolder) {
                val sportsActivity = requireActivity() as SportsActivity
                vm.setEvent(viewHolder.item as TeamSportsMgr.MatchData)
                sportsActivity.replaceFragment(MatchDetailFragment(), this@ScheduleFragment, "")
            }
        })
        // The grid holds exactly one VerticalGridItem, and every later items.first() lookup
        // depends on that.
        gridView.adapter = GridAdapterVertical(arrayListOf(
            GridAdapterVertical.VerticalGridItem(
                null,
                gridAdapterHorizontalMatch
            )))
        // Any upward focus search from the grid lands on reduceBtn; other directions keep the
        // default target.
        gridView.setListener(object : OnFocusSearch.Listener {
            override fun focusSearch(focused: View?, focusDirection: Int, focusNext: View?): View? {
                var r = focusNext
                if (focusDirection == View.FOCUS_UP) {
                    r = reduceBtn
                }
                return r
            }
        })
        rootGridView = gridView
        // Loading stays visible until a matching success, empty or failure result replaces it.
        showLoading()
        // Expects a Date under the bundle key, and a missing value makes the cast throw. Its
        // millis are copied into selectedDate rather than replacing the object.
        setFragmentResultListener("calender_request_key") { _, bundle ->
            val date: Date = bundle.get("calender_bundle_key") as Date
            selectedDate.time = date.time
            scheduleDate.text = getDisplayDate()
            showLoading()
            vm.requestMatchesDay(selectedDate)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reduceBtn.requestFocus()
        // Both listeners are registered before the first request, so its answer cannot arrive
        // unheard.
        SportsAlarmMgr.get().registerAlarmCallback(alarmCallbackListener)
        vm.registerMatchesDayListener(matchesDayListener)
        vm.requestMatchesDay(selectedDate)
    }

    /**
     * Calendar.add keeps the 00:00 time and rolls across month and year ends; for example, Dec 31
     * plus one gives Jan 1 of the next year.
     */
    private fun changeDate(increase: Boolean) {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        if (increase) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
        selectedDate.time = calendar.time.time
        scheduleDate.text = getDisplayDate()
        showLoading()
        vm.requestMatchesDay(selectedDate)
    }

    private fun getDisplayDate(): String {
        val result: String
        // Date equality compares millis, so stepping back one day and then forward again shows the
        // today label once more.
        if (selectedDate == todayDate) {
            result = resources.getString(tv.solvinia.stream.R.string.today)
        } else {
            val calendar = Calendar.getInstance()
            calendar.time = selectedDate
            // Any other day is formatted with a long day name, short year, short month and long
            // day, in the order DatePattern decides.
            val builder = DatePattern.Builder(requireContext())
            builder.appendDayName(DatePattern.Builder.DayName.LONG)
            builder.appendYear(DatePattern.Builder.Year.SHORT)
            builder.appendMonth(DatePattern.Builder.Month.SHORT)
            builder.appendDay(DatePattern.Builder.Day.LONG)
            result = builder.build().format(calendar.time.time)
        }
        return result
    }

    private fun showCalendarFragment() {
        val sportsActivity = requireActivity() as SportsActivity
        sportsActivity.replaceFragment(calenderFragment, this, "")
    }

    /**
     * The alarm callbacks do their card refreshes inside mainScope.
     */
    private val alarmCallbackListener = object : SportsAlarmMgr.OnSportsAlarmCallbackListener {
        override fun onAlarmCanceled(alarmItems: ArrayList<SportsAlarmService.SportsAlarmItem>) {
            Clog.r(TAG, "onAlarmCanceled $alarmItems")
            mainScope.launch {
                for (item in alarmItems) {
                    // Each cancelled alarm's id, as a string, is matched against card matchIds.
                    chaneAlarmItem(item.alarm.alarmId.toString())
                }
            }
        }

        override fun onAlarmAdded(
            dateTimeMs: Long,
            alarmItem: SportsAlarmService.SportsAlarmItem,
            index: Int
        ) {
            Clog.r(TAG, "onAlarmAdded $alarmItem")
            mainScope.launch {
                chaneAlarmItem(alarmItem.alarm.alarmId.toString())
            }
        }

        // Rebinds the first card whose matchId equals id so that its alarm state is redrawn; when
        // no card matches, nothing happens.
        fun chaneAlarmItem(id: String) {
            val result = ((rootGridView.adapter as GridAdapter).items.first() as GridAdapterVertical.VerticalGridItem).rowAdapter.items.indexOfFirst {
                (it as TeamSportsMgr.MatchData).matchId == id
            }
            if (result >= 0) ((rootGridView.adapter as GridAdapter).items.first() as GridAdapterVertical.VerticalGridItem).rowAdapter.notifyItemChanged(result)
        }
    }

    /**
     * Lazy, so the same instance is passed to both register and unregister.
     */
    private val matchesDayListener by lazy {
        object : MatchesMgr.MatchesDayListener {
            override fun onSuccess(
                competitionId: String,
                date: Date,
                matchDataList: ArrayList<TeamSportsMgr.MatchData>
            ) {
                // Filters stale answers. If the user steps two days quickly, the reply for the
                // first day no longer equals selectedDate and is ignored.
                if (competitionId == vm.getLeagueItem()?.id && date == selectedDate) {
                    mainScope.launch {
                        if (matchDataList.isNotEmpty()) {
                            (rootGridView.children.firstOrNull() as GridItemViewVertical?)?.gridView?.apply {
                                selectedPosition = 0
                            }
                            ((rootGridView.adapter as GridAdapter).items.first() as GridAdapterVertical.VerticalGridItem).rowAdapter.replaceItems(
                                matchDataList
                            )
                            loadSuccess()
                        } else {
                            showEmptyView(
                                R.drawable.ic_matches_day_empty,
                                tv.solvinia.stream.R.string.schedule_empty_msg_title,
                                tv.solvinia.stream.R.string.schedule_empty_msg_desc
                            )
                        }
                    }
                }
            }

            /**
             * Uses the same filter; a null competitionId passes only when the current league is
             * null too.
             */
            override fun onFailed(competitionId: String?, date: Date, error: ApiErr?) {
                if (competitionId == vm.getLeagueItem()?.id && date == selectedDate) {
                    mainScope.launch {
                        showLoadFailView()
                    }
                }
            }
            /**
             * Swaps in the updated match only if its card is in the current row; other matchIds
             * are ignored.
             */
            override fun onMatchSuccess(matchData: TeamSportsMgr.MatchData) {
                val result = ((rootGridView.adapter as GridAdapter).items.first() as GridAdapterVertical.VerticalGridItem).rowAdapter.items.indexOfFirst {
                    (it as TeamSportsMgr.MatchData).matchId == matchData.matchId
                }
                if (result >= 0) {
                    ((rootGridView.adapter as GridAdapter).items.first() as GridAdapterVertical.VerticalGridItem).rowAdapter.replaceItem(
                        result,
                        matchData
                    )
                }
            }
        }
    }

    override fun handleFocusSearch(focused: View?, focusDirection: Int, focusNext: View?): View? {
        var r = focusNext
        // Triggers when the search would keep focus on the same view going up while the grid is at
        // its first row, or has none selected (-1).
        if (focused == focusNext && focusDirection == View.FOCUS_UP
            && rootGridView.selectedPosition <= 0) {
            r = reduceBtn
        }
        return r
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes both listeners so that callbacks stop touching this view's grid after it is
        // gone.
        SportsAlarmMgr.get().unregisterAlarmCallback(alarmCallbackListener)
        vm.unregisterMatchesDayListener(matchesDayListener)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val sportsActivity = activity as SportsActivity
        // The activity's league info is shown while this fragment is visible and hidden while it
        // is hidden.
        sportsActivity.visibleLeagueInfo(!hidden)
    }
}
