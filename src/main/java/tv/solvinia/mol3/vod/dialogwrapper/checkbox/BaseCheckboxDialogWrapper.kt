/*
 * Base for dialog wrappers that add a checkbox. Subclasses name the resource for the checkbox
 * label, and the listener receives the button code together with the checkbox state.
 */
package tv.solvinia.mol3.vod.dialogwrapper.checkbox

import android.content.Context
import androidx.annotation.StringRes
import tv.solvinia.mol3.common.dialog.CommonDialog
import tv.solvinia.mol3.vod.dialogwrapper.BaseDialogWrapper

abstract class BaseCheckboxDialogWrapper(
    context: Context,
    listener: OnCheckboxDialogListener,
) : BaseDialogWrapper<CommonDialog>(context, listener) {

    @StringRes
    protected abstract fun getCheckboxMessageResId(): Int

    /**
     * Lazy, so the abstract getter is first called when the label is used, after the subclass is
     * constructed. An id of 0 gives an empty string instead of a resource lookup.
     */
    protected val checkboxMessage: String by lazy {
        val checkboxMessageResId = getCheckboxMessageResId()
        if (checkboxMessageResId != 0) context.resources.getString(checkboxMessageResId) else ""
    }

    init {
        onDialogEventListener = listener
    }

    interface OnCheckboxDialogListener : BaseDialogWrapper.OnDialogEventListener {
        /**
         * Default no-op, so implementers only have to provide the checkbox callback.
         */
        override fun onButtonClicked(buttonId: Int) {}

        fun onButtonWithCheckboxClicked(buttonId: Int, isChecked: Boolean)
    }
}
