/*
 * A list dialog item that carries a mutable checked flag along with its id and title.
 */
package tv.solvinia.mol3.common.dialog.list

class CheckBoxListDialogItem(id: Int, title: String?, var isChecked: Boolean) :
    ListDialogItem(id, title)
