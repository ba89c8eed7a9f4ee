/*
 * Shows a one-button notice, with text chosen by interrupt type, before running an action, unless
 * the user earlier opted out for that type. The companion's show either runs the action at once or
 * builds the dialog. The dialog's onCreate wraps the caller's listener so that a checked "do not
 * show again" box is saved through PrefMgr before that listener runs.
 */
package tv.solvinia.mol3.common.dialog

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.manager.PrefMgr.RecInterrupt.Type
import tv.solvinia.stream.R

/**
 * The constructor is private, so instances come only from show.
 */
class RecordInterruptDialog private constructor(context: Context, private val type: Type) :
    OneButtonDialog(
        context.getString(R.string.info),
        when (type) {
            Type.INSTANCE_REC -> context.getString(R.string.desc_record_interrupt)
            Type.ALARM_REC -> context.getString(R.string.desc_set_alarm_interrupt)
            Type.AWAY_FROM_LIVE -> context.getString(R.string.desc_record_interrupt_vod)
        },
        null,
        context.getString(R.string.ok),
        tv.solvinia.mol3.real.R.drawable.ic_round_border_info,
        context.getString(R.string.do_not_show_again)
    ) {

    // Holds the caller's listener, because the override below stores it here instead of passing it
    // to the base dialog.
    private var listener: OnDialogButtonClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Calls super directly since this class's override only stores the listener; the base
        // dialog receives this wrapper instead.
        super.setOnButtonClickListener(object : OnDialogButtonClickListener {
            override fun onClick(buttonIndex: Int) {
                // The checkbox is read on any button click, so the opt-out is saved whichever
                // button is pressed.
                if (isChecked()) {
                    PrefMgr.RecInterrupt.disableRecInterrupt(type)
                }
                listener?.onClick(buttonIndex)
            }
        })
    }

    override fun setOnButtonClickListener(listener: OnDialogButtonClickListener?) {
        this.listener = listener
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun show(
            activity: FragmentActivity, type: Type,
            action: Runnable, onCancelListener: Runnable? = null
        ) {
            // When opted out, the action runs synchronously, no dialog appears and
            // onCancelListener is never called.
            if (PrefMgr.RecInterrupt.isRecInterruptDisabled(type)) {
                action.run()
            } else {
                val dialog = RecordInterruptDialog(activity, type)
                dialog.setOnButtonClickListener(object : OnDialogButtonClickListener {
                    override fun onClick(buttonIndex: Int) {
                        dialog.dismiss()
                        // Only button index 0 runs the action, and only after the dialog is
                        // dismissed.
                        if (buttonIndex == 0) {
                            action.run()
                        }
                    }
                })
                // Cancelling skips the action and runs only the optional cancel callback.
                dialog.setOnCancelListener { onCancelListener?.run() }
                dialog.show(activity.supportFragmentManager, "RecordInterruptDialog")
            }
        }
    }
}
