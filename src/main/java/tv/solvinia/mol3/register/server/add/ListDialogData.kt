package tv.solvinia.mol3.register.server.add

import tv.solvinia.mol3.common.dialog.list.ListDialogItem

/**
 * What a selector row shows in its list dialog: the title, the items, the index marked as chosen
 * (-1 for none) and what a pick does (it gets the picked ListDialogItem).
 */
class ListDialogData(
    val title: String,
    val items: ArrayList<ListDialogItem>,
    val selectedIndex: Int,
    val onSelected: (Any?) -> Unit
)
