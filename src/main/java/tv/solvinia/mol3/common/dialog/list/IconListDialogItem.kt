/*
 * A list dialog item that holds an optional drawable shown as its row icon.
 */
package tv.solvinia.mol3.common.dialog.list

import android.graphics.drawable.Drawable

class IconListDialogItem(id: Int, title: String?, val drawable: Drawable?) :
    ListDialogItem(id, title)
