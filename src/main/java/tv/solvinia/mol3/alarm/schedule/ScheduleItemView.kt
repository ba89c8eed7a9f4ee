/*
 * Extends the preview tile to render schedule rows. It runs the base event binding first, then
 * adds alarm markers, delete-mode controls and disabled styling.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet

import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView
import tv.solvinia.stream.R

class ScheduleItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PreviewItemView(context, attrs, defStyleAttr) {

    /**
     * The base call must come first: it writes the date text that the plus-minus suffix is
     * appended to, so reversing the order would lose the suffix.
     */
    override fun initEventViews(item: ProgramItemView.EventItem) {
        super.initEventViews(item)

        if (item is ScheduleItem) {
            if (item is ScheduleItemAlarm) {
                val alarmItem = item.alarmItem
                // Any positive extra recording time appends the plus_minus string after a space to
                // the already formatted period.
                if (alarmItem.alarm.extraRecTimeMs > 0) {
                    val plus = resources.getString(R.string.plus_minus)
                    val timeStr = alarmDateView.text.toString() + " " + plus
                    alarmDateView.text = timeStr
                }
                // Each alarm flag maps to VISIBLE or GONE for its marker icon.
                editedEpgImageView.visibility = if (alarmItem.isEventNameEdited) VISIBLE else GONE
                editedDateImageView.visibility = if (alarmItem.isTimeEdited) VISIBLE else GONE
                seriesImageView.visibility =
                    if (alarmItem.alarm.isRepetition) VISIBLE else GONE
            }

            // Channel icons and the check box swap visibility, so exactly one of them shows in
            // either mode.
            channelIconContainer.visibility = if (!item.isDeleteMode) VISIBLE else GONE

            checkBox.visibility = if (item.isDeleteMode) VISIBLE else GONE

            checkBox.isChecked = item.isChecked

            // Disabled rows dim the content to 30 percent opacity and show the overlay; the else
            // branch restores both, since the same view may be rebound.
            if (item.isDisabled) {
                container.alpha = 0.3f
                disabledView.visibility = VISIBLE
            } else {
                container.alpha = 1.0f
                disabledView.visibility = GONE
            }
        }
    }

    companion object
}
