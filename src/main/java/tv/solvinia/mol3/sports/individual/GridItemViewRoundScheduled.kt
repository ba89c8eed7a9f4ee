/*
 * Fills one scheduled-round row with a formatted date, the round name, a start-to-end time range
 * and an alarm button. onItemSet takes an IndividualSportsMgr.RoundItem and uses formatters from
 * SportsViewModel on its millisecond times. The row itself is not focusable, and click and
 * focus-search listeners set on it go to the alarm button, so the button is the only interactive
 * part. Callers can then change the alarm icon with setChangeAlarmImage or hide the time and alarm
 * with inVisibleAlarm.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import tv.solvinia.mol3.isNullOrEmptyOrBlank
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.IndividualSportsMgr
import tv.solvinia.mol3.sports.ItemView
import tv.solvinia.mol3.sports.OnFocusSearch
import tv.solvinia.mol3.sports.SportsAlarmBtn
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewRoundScheduled @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(
    context, attrs, defStyleAttr
), ItemView {

    // The layout must be inflated before the child views below are looked up
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.sports_vertical_item_round_scheduled, this)
        isFocusable = false
    }

    private val roundDate = findViewById<TextView>(R.id.round_date)
    private val roundName: TextView = findViewById<TextView>(R.id.round_name)
    private val roundTime: TextView = findViewById<TextView>(R.id.round_time)
    private val alarmBtn: SportsAlarmBtn = findViewById<SportsAlarmBtn>(R.id.round_alarm_btn)

    override fun onItemSet(item: Any) {
        val roundItem = item as IndividualSportsMgr.RoundItem

        val timeFormatter = SportsViewModel.getEventTimeFormat(context)
        val dateFormat = SportsViewModel.getTourRoundDateFormat(context, false, false)
        roundDate.text = dateFormat.format(roundItem.startTimeMs)

        // The test is on the startTime string, but the range is built from startTimeMs and
        // endTimeMs; a blank startTime shows the literal TBC.
        roundTime.text = if (roundItem.startTime.isNullOrEmptyOrBlank())
            "TBC"
        else
            "${timeFormatter.format(roundItem.startTimeMs)} - ${timeFormatter.format(roundItem.endTimeMs)}"
        roundName.text = roundItem.nameType.getRoundName()

        setChangeAlarmImage(roundItem.isAlarm)
    }

    /**
     * INVISIBLE keeps the row's layout, and turning off focus takes the hidden button out of D-pad
     * navigation.
     */
    fun inVisibleAlarm() {
        roundTime.visibility = INVISIBLE
        alarmBtn.visibility = INVISIBLE
        alarmBtn.isFocusable = false
    }

    fun setChangeAlarmImage(isSet: Boolean) {
        alarmBtn.changeAlarmImage(if (isSet) R.drawable.ic_sports_alarm_set else R.drawable.ic_sports_alarm_unset)
    }

    /**
     * Overridden so that a listener set on the row fires only on the alarm button and is never
     * registered on the FrameLayout.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        alarmBtn.setOnClickListener(l)
    }

    fun setListener(l: OnFocusSearch.Listener) {
        alarmBtn.setListener(l)
    }

}
