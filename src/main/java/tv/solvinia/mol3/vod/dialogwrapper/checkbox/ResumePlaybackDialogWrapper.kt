/*
 * Builds the resume-playback prompt, which offers resume or start over along with a use-by-default
 * checkbox. build appends the last position, formatted as HH:MM:SS, to the inherited message and
 * passes the text to ResumePlaybackDialog. It reports each click, with the dialog's useByDefault
 * flag, to the checkbox listener.
 */
package tv.solvinia.mol3.vod.dialogwrapper.checkbox

import android.content.Context
import java.util.Locale
import java.util.concurrent.TimeUnit
import tv.solvinia.mol3.common.dialog.CommonDialog
import tv.solvinia.mol3.vod.dialogwrapper.dialog.ResumePlaybackDialog

class ResumePlaybackDialogWrapper(context: Context, listener: BaseCheckboxDialogWrapper.OnCheckboxDialogListener) :
    BaseCheckboxDialogWrapper(context, listener) {

    /**
     * lastPosition is in milliseconds. The common title is passed as null rather than the
     * inherited value, and the click handler does not dismiss the dialog.
     */
    fun build(lastPosition: Long): CommonDialog {
        return ResumePlaybackDialog(
            title,
            "$message\n${format(lastPosition)}".trimIndent(),
            null,
            positive,
            negative,
            iconId,
            0,
            checkboxMessage
        ).apply {
            // Button 0 is reported as 924 and any other id as 925, but only when the stored
            // listener is a checkbox listener.
            setOnButtonClickListener { buttonId ->
                (onDialogEventListener as? OnCheckboxDialogListener)?.let {
                    it.onButtonWithCheckboxClicked(
                        if (buttonId == 0) 924 else 925,
                        useByDefault
                    )
                }
            }
            setHoldLastSelectMode(true)
        }
    }

    /**
     * Each unit is truncated, and then the larger units are subtracted. For example, 3,725,000 ms
     * gives 1 hour, 62 minutes and 3725 seconds, so the minutes are 62 - 60 = 2 and the seconds
     * are 3725 - 3720 = 5, printing 01:02:05. %02d only pads, so 100 hours or more prints three or
     * more hour digits.
     */
    private fun format(durationInMilliseconds: Long): String {
        val sb = StringBuilder()

        val durationInHours = TimeUnit.MILLISECONDS.toHours(durationInMilliseconds)
        val durationInMinutes = TimeUnit.MILLISECONDS.toMinutes(durationInMilliseconds)
        val durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(durationInMilliseconds)

        sb.append(String.format(Locale.US, "%02d", durationInHours)).append(":")
            .append(
                String.format(
                    Locale.US,
                    "%02d",
                    durationInMinutes - TimeUnit.HOURS.toMinutes(durationInHours)
                )
            )
            .append(":").append(
                String.format(
                    Locale.US,
                    "%02d",
                    durationInSeconds - TimeUnit.MINUTES.toSeconds(durationInMinutes)
                )
            )

        return sb.toString()
    }

    override fun getCheckboxMessageResId(): Int {
        return tv.solvinia.stream.R.string.use_by_default
    }

    override fun getPositiveResourceId(): Int {
        return tv.solvinia.stream.R.string.resume
    }

    override fun getIconResourceId(): Int {
        return tv.solvinia.mol3.real.R.drawable.ic_bookmark
    }

    override fun getCommonTitleResourceId(): Int {
        return 0
    }

    override fun getTitleResourceId(): Int {
        return tv.solvinia.stream.R.string.resume
    }

    override fun getMessageResourceIds(): IntArray {
        return intArrayOf(tv.solvinia.stream.R.string.resume_playback_from_last_position)
    }

    override fun getNegativeResourceId(): Int {
        return tv.solvinia.stream.R.string.start_over
    }

    companion object
}
