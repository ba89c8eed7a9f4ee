/*
 * Shows one month as a seven-column grid and returns the day the user picks. getCalendarDate turns
 * the shared calendar into grid items: invisible PREV cells for the weekdays before the 1st, then
 * one item per day, with the current day labelled as today. While building, it records the index
 * range of real days and the selected day's index. The month buttons shift the calendar and
 * rebuild the items in place, the focus handler keeps left/right moves inside that range, and
 * clicking a day pops this fragment and posts the date as a fragment result.
 */
package tv.solvinia.mol3.sports.league.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.setFragmentResult
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.GridAdapter

class CalenderFragment : BaseGridFragment() {
    /**
     * Holds the shown month and, through its day of month, the day to preselect; it starts at the
     * current time and is changed only by the month buttons and setCalendar.
     */
    private val calendar = Calendar.getInstance()
    /**
     * selectedPosition is the index of the calendar's day; the two bounds are the indices of day 1
     * and of the month's last day, and each getCalendarDate call rewrites all three.
     */
    private var selectedPosition = 0
    private var minSelectedPosition = 0
    private var maxSelectedPosition = 0

    private lateinit var reduceBtn: ImageView
    private lateinit var increaseBtn: ImageView
    private lateinit var dateView: TextView

    init {
        val now = Date(System.currentTimeMillis())
        calendar.time = now
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.fragment_calender, container, false)

        reduceBtn = rootView.findViewById(R.id.calender_reduce_month_btn)
        reduceBtn.setOnClickListener {
            // add() keeps the day within the target month instead of rolling over
            calendar.add(Calendar.MONTH, -1)

            refreshCalendar()
        }

        increaseBtn = rootView.findViewById(R.id.calender_increase_month_btn)
        increaseBtn.setOnClickListener {
            calendar.add(Calendar.MONTH, 1)

            refreshCalendar()
        }

        dateView = rootView.findViewById(R.id.calender_date_view)

        val gridView: CustomVerticalGridView = rootView.findViewById(R.id.calender_grid_view)

        // dateView must already be assigned here, because getCalendarDate writes the month label
        // into it and reading an unassigned lateinit would throw.
        val adapter = GridAdapterVerticalCalender(getCalendarDate()).apply {
            this.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
                override fun onItemClick(holder: GridAdapter.ViewHolder) {
                    parentFragmentManager.popBackStack()

                    val item = holder.item as GridAdapterVerticalCalender.CalendarItem
                    val tempCalendar = calendar.clone() as Calendar
                    tempCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        if (item.type == GridAdapterVerticalCalender.DateType.TODAY) {
                            // A TODAY cell's title is the localized word for today, not a number,
                            // so toInt would fail; the day comes from the clock instead.
                            LocalDate.now().dayOfMonth
                        } else {
                            item.title.toInt()
                        }
                    )

                    setFragmentResult(
                        REQUEST_KEY_CALENDER,
                        bundleOf(KEY_PARAM_CALENDER to tempCalendar.time)
                    )
                }
            })
        }

        gridView.apply {
            this.adapter = adapter
            this.setListener(focusSearchListener)
            // One column per weekday starting on Sunday, which is what the PREV padding count
            // assumes.
            this.setNumColumns(7)
            this.verticalSpacing = 14
        }
        rootGridView = gridView

        // The selection can only be applied once the grid has laid out, so this runs on the first
        // layout pass and then unregisters itself.
        rootGridView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootGridView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                rootGridView.selectedPosition = selectedPosition
                rootGridView.requestFocus()
            }
        })

        return rootView
    }

    /**
     * Only replaces the held date; nothing is redrawn, so the new month appears when the grid is
     * next built or a month button rebuilds it.
     */
    fun setCalendar(date: Date) {
        calendar.time = date
    }

    private fun refreshCalendar() {
        (rootGridView.adapter as GridAdapter).items.apply {
            clear()
            addAll(getCalendarDate())
        }

        rootGridView.adapter?.notifyDataSetChanged()
    }

    /**
     * Besides returning the items, updates the month label and the three position fields that the
     * click and focus code read afterwards.
     */
    private fun getCalendarDate(): ArrayList<GridAdapterVerticalCalender.CalendarItem> {
        val dateList = ArrayList<GridAdapterVerticalCalender.CalendarItem>()

        val datePattern = DatePattern.Builder(requireContext()).run {
            appendMonth(DatePattern.Builder.Month.MIDDLE)
            appendYear(DatePattern.Builder.Year.LONG)
            build()
        }
        dateView.text = datePattern.format(calendar.time.time)

        addPreviousMonthDate(dateList)

        val today = LocalDate.now()
        minSelectedPosition = dateList.size
        for (day in 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            dateList.add(
                if (today.year == calendar.get(Calendar.YEAR)
                    && today.monthValue == calendar.get(Calendar.MONTH) + 1
                    && day == today.dayOfMonth
                ) {
                    GridAdapterVerticalCalender.CalendarItem(
                        resources.getString(tv.solvinia.stream.R.string.today),
                        GridAdapterVerticalCalender.DateType.TODAY
                    )
                } else {
                    GridAdapterVerticalCalender.CalendarItem(
                        day.toString(),
                        GridAdapterVerticalCalender.DateType.DAYS
                    )
                }
            )

            // Matches on the calendar's own day; after a month button, add() has already clamped
            // it into the new month (31 March 2024 minus one month gives 29 February), so some day
            // always matches.
            if (day == calendar.get(Calendar.DAY_OF_MONTH)) {
                selectedPosition = dateList.lastIndex
            }
        }
        maxSelectedPosition = dateList.lastIndex

        return dateList
    }

    /**
     * Appends one PREV cell per weekday before the 1st. DAY_OF_WEEK runs from Sunday=1 to
     * Saturday=7, so a month starting on Wednesday (4) gets 3 cells. The lenient Calendar turns a
     * month of -1 in January into the previous December. With a 31-day previous month, addDate
     * starts at 28 and the pre-increment labels the cells 29, 30, 31.
     */
    private fun addPreviousMonthDate(dateList: ArrayList<GridAdapterVerticalCalender.CalendarItem>) {
        val tempCalendar = calendar.clone() as Calendar
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1)
        val previousMonthRange = tempCalendar.get(Calendar.DAY_OF_WEEK) - 1
        tempCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1)
        var addDate = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - previousMonthRange

        for (day in 1..previousMonthRange) {
            dateList.add(
                GridAdapterVerticalCalender.CalendarItem(
                    (++addDate).toString(),
                    GridAdapterVerticalCalender.DateType.PREV
                )
            )
        }
    }

    /**
     * Acts only while the grid holds focus. Left and right move the selection directly and return
     * null. Any other direction returns the candidate, or, when the search found only the focused
     * view itself, the decrease-month button for up and the grid's last child otherwise.
     */
    override fun handleFocusSearch(focused: View?, direction: Int, candidate: View?): View? {
        if (rootGridView.hasFocus()) {
            when (direction) {
                View.FOCUS_LEFT -> {
                    // Example: with 3 padding cells minSelectedPosition is 3, so left from index 3
                    // computes 2 and the selection stays at 3; right stops at the last day the
                    // same way.
                    val position = rootGridView.selectedPosition - 1
                    rootGridView.selectedPosition =
                        if (position < minSelectedPosition) rootGridView.selectedPosition else position
                }
                View.FOCUS_RIGHT -> {
                    val position = rootGridView.selectedPosition + 1
                    rootGridView.selectedPosition =
                        if (position > maxSelectedPosition) rootGridView.selectedPosition else position
                }
                else -> {
                    return if (candidate == focused) {
                        if (direction == View.FOCUS_UP) {
                            reduceBtn
                        } else {
                            rootGridView.children.last()
                        }
                    } else {
                        candidate
                    }
                }
            }
        }
        return null
    }

    companion object {
        const val REQUEST_KEY_CALENDER = "calender_request_key"
        const val KEY_PARAM_CALENDER = "calender_bundle_key"
    }
}
