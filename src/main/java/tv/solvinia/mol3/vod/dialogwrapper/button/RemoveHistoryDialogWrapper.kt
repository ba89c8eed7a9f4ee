/*
 * Describes the remove-history confirmation as a two-button dialog with a checkbox labelled by the
 * clear-all-history string. build passes the inherited texts, the icon and the checkbox label to
 * TwoButtonDialog. Each click is reported with the checkbox state through the checkbox listener,
 * and then the dialog is dismissed.
 */
package tv.solvinia.mol3.vod.dialogwrapper.button

import android.content.Context
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.vod.dialogwrapper.checkbox.BaseCheckboxDialogWrapper

class RemoveHistoryDialogWrapper(context: Context, listener: BaseCheckboxDialogWrapper.OnCheckboxDialogListener) :
    BaseCheckboxDialogWrapper(context, listener) {

    fun build(): TwoButtonDialog {
        return TwoButtonDialog(
            title,
            message,
            commonTitle,
            positive,
            negative,
            iconId,
            0,
            checkboxMessage
        ).apply {
            // Both the report and dismiss() run only when the stored listener is an
            // OnCheckboxDialogListener. With the typed listener from the constructor that cast
            // succeeds. If the listener were replaced by a plain OnDialogEventListener, a click
            // would neither be reported nor close the dialog. Button 0 maps to 924 and any other
            // id to 925.
            setOnButtonClickListener { buttonId ->
                (onDialogEventListener as? OnCheckboxDialogListener)?.let {
                    it.onButtonWithCheckboxClicked(
                        if (buttonId == 0) 924 else 925,
                        isChecked
                    )
                    dismiss()
                }
            }
        }
    }

    override fun getCheckboxMessageResId(): Int {
        return tv.solvinia.stream.R.string.clear_all_history
    }

    override fun getPositiveResourceId(): Int {
        return tv.solvinia.stream.R.string.ok
    }

    override fun getIconResourceId(): Int {
        return tv.solvinia.mol3.real.R.drawable.ic_round_border_info
    }

    override fun getCommonTitleResourceId(): Int {
        return 0
    }

    override fun getTitleResourceId(): Int {
        return tv.solvinia.stream.R.string.remove_history
    }

    override fun getMessageResourceIds(): IntArray {
        return intArrayOf(tv.solvinia.stream.R.string.remove_history_message)
    }

    override fun getNegativeResourceId(): Int {
        return tv.solvinia.stream.R.string.cancel
    }
}
