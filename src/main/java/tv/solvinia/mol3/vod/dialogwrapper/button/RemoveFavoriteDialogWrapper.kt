/*
 * Describes the confirmation for removing a favorite as a two-button dialog. The overrides give
 * resource ids for the OK and cancel buttons, the info icon, the title and the message. build
 * assembles a TwoButtonDialog from the inherited text and icon values and forwards button clicks
 * to the listener.
 */
package tv.solvinia.mol3.vod.dialogwrapper.button

import android.content.Context
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.dialogwrapper.BaseDialogWrapper

class RemoveFavoriteDialogWrapper(
    context: Context,
    listener: BaseDialogWrapper.OnDialogEventListener,
) : BaseDialogWrapper<TwoButtonDialog>(context, listener) {

    /**
     * Creates a new dialog on each call. Button 0 is reported to the listener as 924 and any other
     * id as 925. This click handler does not dismiss the dialog.
     */
    fun build(): TwoButtonDialog {
        return TwoButtonDialog(
            title,
            message,
            commonTitle,
            positive,
            negative,
            iconId,
            0
        ).also { dialog ->
            dialog.setOnButtonClickListener { buttonId ->
                onDialogEventListener.onButtonClicked(if (buttonId == 0) 924 else 925)
            }
        }
    }

    override fun getPositiveResourceId(): Int {
        return tv.solvinia.stream.R.string.ok
    }

    override fun getIconResourceId(): Int {
        return R.drawable.ic_round_border_info
    }

    override fun getCommonTitleResourceId(): Int {
        return 0
    }

    override fun getTitleResourceId(): Int {
        return tv.solvinia.stream.R.string.remove_favorite
    }

    override fun getMessageResourceIds(): IntArray {
        return intArrayOf(tv.solvinia.stream.R.string.remove_favorite_message)
    }

    override fun getNegativeResourceId(): Int {
        return tv.solvinia.stream.R.string.cancel
    }
}
