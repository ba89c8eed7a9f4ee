/*
 * Dialog list item that carries a description as well as its title.
 */
package tv.solvinia.mol3.common.dialog.list

class MultiLineListDialogItem(id: Int, title: String, val desc: String) : ListDialogItem(id, title)
