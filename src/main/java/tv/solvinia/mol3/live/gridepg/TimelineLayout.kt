/*
 * Draws the header row of the grid EPG: a date label, five time labels spaced TIME_INTERVAL apart
 * from the visible start time, and a strip of alarm markers. updateAlarmItems reads the visible
 * window from EpgTimeMgr and the alarms from AlarmMgr. It rebuilds every marker and places each
 * one with getEpgItemLayoutParams, which turns times into pixel offsets and widths through
 * EpgGridItemViewMargin. removeAlarmView drops a single marker without a rebuild, and
 * setHighlightedTimeTextColor recolors the label that covers the current time. Labels and markers
 * are computed from the window at call time, so updateAlarmItems must run again whenever the
 * window moves.
 */
package tv.solvinia.mol3.live.gridepg

import java.util.Calendar
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get

import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmMgr
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.live.epg.EpgTimeMgr
import tv.solvinia.mol3.live.epg.removeSec
import tv.solvinia.mol3.real.R

import kotlin.math.abs

class TimelineLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Five labels in inflated order; label i shows the visible start plus i times 30 minutes.
     */
    private val timeViews = ArrayList<TextView>()
    private val dateView: TextView
    private val alarmViewContainer: RelativeLayout

    /**
     * Inflates the timeline layout into this FrameLayout, so all views exist before any update
     * method runs.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_epg_grid_timeline, this)
        dateView = view.findViewById(R.id.epg_grid_date)
        timeViews.add(view.findViewById(R.id.epg_grid_time0))
        timeViews.add(view.findViewById(R.id.epg_grid_time1))
        timeViews.add(view.findViewById(R.id.epg_grid_time2))
        timeViews.add(view.findViewById(R.id.epg_grid_time3))
        timeViews.add(view.findViewById(R.id.epg_grid_time4))
        alarmViewContainer = view.findViewById(R.id.container_epg_grid_timeline_alarm)
    }

    fun updateAlarmItems() {
        val startTimeMs = EpgTimeMgr.get().getVisibleViewStartTime()
        val endTimeMs = EpgTimeMgr.get().getVisibleViewEndTimeMs()
        val currentTimeMs = System.currentTimeMillis()

        dateView.text =
            DatePattern.Builder(context)
                .appendYear(DatePattern.Builder.Year.LONG)
                .appendMonth(DatePattern.Builder.Month.MIDDLE)
                .appendDay(DatePattern.Builder.Day.SHORT)
                .appendDayName(DatePattern.Builder.DayName.SHORT)
                .build()
                .format(startTimeMs)
        // Label 0 shows the start time and label 4 shows the start time plus 120 minutes.
        timeViews.forEachIndexed { index, view ->
            view.text = DatePattern.buildTimeOnly(context).format(startTimeMs + (index * TIME_INTERVAL))
        }

        // Clears every marker first, so each call rebuilds the strip from the current alarm list.
        alarmViewContainer.removeAllViews()
        AlarmMgr.get().getAlarmList().forEach { item ->
            var alarmItem = item
            // A repeating alarm is cloned, and its start is moved with getOtherDateStartTimeMs
            // relative to the visible start. The weekday check below therefore tests that
            // occurrence and not the stored start.
            if (item.alarm.isRepetition) {
                alarmItem = item.clone()
                alarmItem.alarm.changeStartTimeMs(
                    alarmItem.alarm.getOtherDateStartTimeMs(
                        startTimeMs
                    )
                )
            }
            // && binds tighter than ||. An alarm is skipped if it repeats but not on the weekday
            // of its moved start, if it has already ended, if it ends at or before the window's
            // start minute, if it starts at or after the window's end minute, or if isSkipped is
            // true for its start. The window checks divide by 60,000, so they compare whole
            // minutes.
            if (alarmItem.alarm.isRepetition && !alarmItem.alarm.isRepeatingDay(
                    Calendar.getInstance().apply { timeInMillis = alarmItem.alarm.startTimeMs }.get(Calendar.DAY_OF_WEEK)
                ) ||
                alarmItem.alarm.endTimeMs <= currentTimeMs ||
                alarmItem.alarm.endTimeMs / 60_000 <= startTimeMs / 60_000 ||
                alarmItem.startTimeMs / 60_000 >= endTimeMs / 60_000 ||
                alarmItem.alarm.isSkipped(alarmItem.startTimeMs)
            ) return@forEach
            alarmViewContainer.addView(createAlarmView(startTimeMs, alarmItem))
        }
    }

    /**
     * Removes only the first GridEpgAlarmView whose alarmItem equals the argument by ==; if none
     * matches, nothing changes.
     */
    fun removeAlarmView(alarm: AlarmItem) {
        var count = alarmViewContainer.childCount
        var index = 0
        while (index < count) {
            val view = alarmViewContainer.get(index)
            if ((view is GridEpgAlarmView) && (view.alarmItem == alarm)) {
                alarmViewContainer.removeView(view)
                break
            }
            ++index
        }
    }

    /**
     * Gives the highlighted color to the label whose half-hour slot holds the current time and the
     * common color to the rest; when no slot matches, every label gets the common color.
     */
    fun setHighlightedTimeTextColor(visibleViewStartTime: Long) {
        val timeTextCount = timeViews.size
        for (index in 0..<timeTextCount) {
            timeViews[index].setTextColor(resources.getColor(
                if (index == getHighlightedTimeTextItemIndex(visibleViewStartTime)) R.color.epg_grid_time_text_highlighted else R.color.common_item, null
            ))
        }
    }

    /**
     * Finds the slot from the whole minutes elapsed since visibleViewStartTime: 47 minutes falls
     * in 30..<60 and gives 1. A time before the start, or 150 or more minutes after it, gives -1.
     */
    private fun getHighlightedTimeTextItemIndex(visibleViewStartTime: Long): Int {
        for (index in 0..<timeViews.size) {
            if (((System.currentTimeMillis() - visibleViewStartTime) / 1_000 / 60).toInt() in (index * TIME_INTERVAL / 1_000 / 60)..<((index + 1) * TIME_INTERVAL / 1_000 / 60)) {
                return index
            }
        }

        return -1
    }

    /**
     * Builds a marker that spans the alarm's start to end time relative to the timeline start and
     * uses the alarm background.
     */
    private fun createAlarmView(timelineStartTime: Long, alarmItem: AlarmItem): GridEpgAlarmView {
        return GridEpgAlarmView(context, alarmItem).apply {
            layoutParams = getEpgItemLayoutParams(
                timelineStartTime,
                alarmItem.startTimeMs,
                alarmItem.alarm.endTimeMs,
            )
            background = ResourcesCompat.getDrawable(resources, R.drawable.shape_grid_epg_alarm_bg, context.theme)
        }
    }

    companion object {
        const val TAG = "TimelineLayout"
        private const val TIME_INTERVAL = 30 * 60 * 1_000    // 30 minutes

        /**
         * Turns a time span into layout params on an axis where the timeline start is x=0 and each
         * millisecond is RATE pixels; the item fills the parent's height.
         */
        @JvmStatic
        fun getEpgItemLayoutParams(timelineStartTime: Long, startTime: Long, endTime: Long): RelativeLayout.LayoutParams {
            val timelineStartTimeMs = removeSec(timelineStartTime)
            val startTimeMs = removeSec(startTime)
            val stopTimeMs = removeSec(endTime)
            // Rightmost pixel an item may reach; any span that runs past it is trimmed.
            val epgItemViewEndPositionMax =
                EpgGridItemViewMargin.get().TIME_LENGTH_WIDTH + EpgGridItemViewMargin.get().ADD_TIME_WIDTH
            var epgItemViewWidth: Int
            var epgItemViewMarginStartLeft: Int
            var epgItemViewMarginStartRight: Int
            val epgItemViewMarginEndRight = EpgGridItemViewMargin.get().MARGIN_EPG_ITEM_ONE_SIDE
            // removeSec is applied to all three times before the offset and the raw width are
            // computed from their differences times RATE.
            epgItemViewMarginStartLeft =
                ((startTimeMs - timelineStartTimeMs) * EpgGridItemViewMargin.get().RATE).toInt()
            epgItemViewMarginStartRight =
                ((stopTimeMs - startTimeMs) * EpgGridItemViewMargin.get().RATE).toInt()
            // An item that starts before the timeline has a negative offset. Its width loses that
            // overhang and it is pinned at 0, so 10 minutes of overhang removes 10 minutes' worth
            // of pixels.
            if (epgItemViewMarginStartLeft < 0) {
                epgItemViewMarginStartRight =
                    epgItemViewMarginStartRight - abs(epgItemViewMarginStartLeft)
                epgItemViewMarginStartLeft = 0
            } else {
                // Otherwise, an item whose right edge passes the max is trimmed so that it ends
                // exactly at the max.
                val endLeft = epgItemViewMarginStartRight + epgItemViewMarginStartLeft
                if (endLeft > epgItemViewEndPositionMax) {
                    epgItemViewMarginStartRight =
                        epgItemViewMarginStartRight - (endLeft - epgItemViewEndPositionMax)
                }
            }
            val epgItemViewMarginEndLeft =
                EpgGridItemViewMargin.get().MARGIN_EPG_ITEM_ONE_SIDE
            // Two pixels are taken off every width.
            epgItemViewMarginStartRight = epgItemViewMarginStartRight - 2
            epgItemViewWidth = epgItemViewMarginStartRight

            // A width below MARGIN_EPG_ITEM_BOTH_SIDE minus that margin is negative and is clamped
            // to 0, so such items end up with zero width.
            if (EpgGridItemViewMargin.get().MARGIN_EPG_ITEM_BOTH_SIDE > epgItemViewWidth) { // 보더처리
                epgItemViewWidth =
                    (epgItemViewWidth - EpgGridItemViewMargin.get().MARGIN_EPG_ITEM_BOTH_SIDE).coerceAtLeast(0)
            }

            // The one-side margin is added on the left after the time offset and is the only
            // margin on the right.
            return RelativeLayout.LayoutParams(epgItemViewWidth, RelativeLayout.LayoutParams.MATCH_PARENT).also {
                it.setMargins(
                    epgItemViewMarginStartLeft + epgItemViewMarginEndLeft,
                    0,
                    epgItemViewMarginEndRight,
                    0
                )
            }
        }
    }
}
