/*
 * Two-button notice with an opt-out checkbox. Pressing OK shows loading, blocks keys and calls
 * MolUtils.startMarket4Audio before dismissing, while Cancel records the opt-out if checked and
 * dismisses.
 */
package tv.solvinia.mol3.common.dialog

import android.content.Context
import android.os.Bundle
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.stream.R

class TrackRestrictedDialog(context: Context) :
    TwoButtonDialog(
        context.getString(R.string.notice),
        context.getString(R.string.ac3_content_alert),
        null,
        context.getString(R.string.ok),
        context.getString(R.string.cancel),
        tv.solvinia.mol3.real.R.drawable.ic_round_border_info,
        0,
        context.getString(R.string.do_not_show_again)
    ) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setOnButtonClickListener { buttonIndex ->
            if (buttonIndex == 0) {
                // Shows loading and consumes every key event so the dialog can't be navigated or
                // backed out while the market call starts.
                onLoading(true)
                setOnKeyListener { _, _, _ -> true }

                MolUtils.startMarket4Audio(context)
                dismiss()
            } else {
                // The opt-out is saved only on Cancel; pressing OK with the box checked leaves
                // PrefMgr.isAskCodecDownload unchanged.
                if (isChecked()) {
                    PrefMgr.isAskCodecDownload = false
                }
                dismiss()
            }
        }
    }

    companion object
}
