/*
 * Builds a list dialog whose rows show a title and a description. It swaps in an adapter that uses
 * the multi-line presenter for every position. It also gives the base dialog the multi-line row
 * height and a visible-row limit of 5.
 */
package tv.solvinia.mol3.common.dialog.list

import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.real.R

class MultiLineListDialog(
    title: String?,
    message: String?,
    buttonText: String?,
    selectedPosition: Int,
    listData: ArrayList<MultiLineListDialogItem>,
    maxVisibleItemCount: Int
) : ListDialog(title, message, buttonText, selectedPosition, listData, maxVisibleItemCount) {

    override fun getAdapter(listData: List<ListDialogItem>): ListDialogAdapter {
        return object : ListDialogAdapter(listData) {
            /**
             * A new presenter is created on each call, whatever the position.
             */
            override fun getPresenter(position: Int): Presenter = MultilineListDialogPresenter()
        }
    }

    override fun getItemViewHeight(): Int = resources.getDimensionPixelSize(R.dimen.dialog_list_item_height_multi_line)

    override fun getMaxVisibleItemCount(): Int = 5

    companion object
}
