package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import tv.solvinia.mol3.common.dialog.list.ListDialog

/**
 * Selector row whose click opens a list dialog built from getListDialogData; the picked item goes
 * to that data's onSelected.
 */
abstract class ItemLayoutSelectorListDialog @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemLayoutSelector(context, attrs, defStyleAttr) {

    abstract fun getListDialogData(): ListDialogData

    init {
        setOnClickListener {
            val data = getListDialogData()
            ListDialog(data.title, data.items, data.selectedIndex).apply {
                setOnItemClickListener { _, item -> data.onSelected(item) }
                show((context as FragmentActivity).supportFragmentManager, "ListDialog")
            }
        }
    }
}
