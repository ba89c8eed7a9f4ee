/*
 * A selector row that opens a list dialog of portals and reports the chosen one. updatePortals
 * fills the list and enables the row; until then the dialog shows a single placeholder entry. When
 * an item is picked, PortalSelectionHandler marks it selected, stores its data as the URL and
 * shows its title. It then notifies both the onPortalSelected callback and the registered
 * OnPortalSelectedListener.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.real.R

open class ItemLayoutSelectorPortal(context: Context, attrs: AttributeSet?) :
    ItemLayoutSelectorListDialog(context, attrs, 0) {

    open fun setOnPortalSelectedListener(listener: OnPortalSelectedListener?) {
        this.portalListener = listener
    }

    private var portalListener: OnPortalSelectedListener? = null

    interface OnPortalSelectedListener {
        fun onPortalSelected(portalName: String, portalUrl: String)
    }

    var onPortalSelected: (String) -> Unit = {}

    /**
     * Setting this also writes the URL into the row's text. The selection handler then overwrites
     * that text with the item title.
     */
    var selectedUrl: String = ""
        set(url) {
            field = url
            setText(url)
        }

    private var dynamicItems = ArrayList<ListDialogItem>()

    /**
     * Copies the items into this row's own list, so later changes to the caller's list do not
     * reach the dialog.
     */
    open fun updatePortals(items: List<ListDialogItem>) {
        dynamicItems.clear()
        dynamicItems.addAll(items)
        setContentEnabled(true)
        Log.d("PortalList", "${dynamicItems.size}")
    }

    init {
        initItem(
            R.drawable.selectable_ic_epg,
            R.string.select_portal_url,
        )
    }

    override fun getListDialogData(): ListDialogData {
        // With no portals loaded, the dialog gets one placeholder item with id -1 and no
        // preselected index (-1).
        return if (dynamicItems.isEmpty()) {
            val title = resources.getString(R.string.select_portal_url)
            val items = arrayListOf(ListDialogItem(-1, title))
            ListDialogData(title, items, -1, PortalSelectionHandler())
        } else {
            val title = resources.getString(R.string.select_portal_url)
            val items = dynamicItems
            val selectedIndex = findIndexOf(selectedUrl, items)
            ListDialogData(title, items, selectedIndex, PortalSelectionHandler())
        }
    }

    /**
     * Matches the URL against item titles and returns the first hit, or -1 when nothing matches.
     */
    private fun findIndexOf(url: String, items: ArrayList<ListDialogItem>): Int {
        for (index in items.indices) {
            if (items[index].title == url) return index
        }
        return -1
    }

    inner class PortalSelectionHandler : (Any?) -> Unit {
        override operator fun invoke(value: Any?) {
            // Clears the selected flag on every loaded item before setting it on the picked one,
            // so at most one item stays flagged.
            val selectedItem = value as ListDialogItem

            dynamicItems.forEach { it.isSelected = false }
            selectedItem.isSelected = true

            val title = selectedItem.title
            val url = selectedItem.data as String
            selectedUrl = url
            setText(title)
            onPortalSelected(title)
            dispatchSelected(title, url)
        }
    }

    open fun dispatchSelected(title: String, url: String) {
        portalListener?.onPortalSelected(title, url)
    }
}
