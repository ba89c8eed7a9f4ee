/*
 * A list item for FilterListDialog whose isEnabled flag drives the filter state shown on its row.
 */
package tv.solvinia.mol3.common.dialog.list

class FilterListDialogItem(id: Int, title: String, var isEnabled: Boolean) :
    ListDialogItem(id, title) {

    /**
     * Lists every flag, including the inherited ones, for logging.
     */
    override fun toString(): String {
        return "FilterListDialogItem{" +
                "id:" + id +
                ", title:" + title +
                ", data:" + data +
                ", isSelected:" + isSelected +
                ", isDisabled:" + isDisabled +
                ", isEnabled:" + isEnabled +
                "}"
    }
}
