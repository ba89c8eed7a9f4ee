package tv.solvinia.mol3.common.util

import android.view.View
import androidx.fragment.app.FragmentActivity
import device.solvinia.util.storage.StorageInfo
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.real.R

/**
 * Dialogs shared by several screens.
 */
class DialogUtils {
    /**
     * Lists the storages as "type (device name)", with selected preselected (-1 for none). The
     * pick is handed on as its mount path, device name and type; itemId tags the dialog's items.
     */
    fun showSelectStorageDialog(
        activity: FragmentActivity?,
        storageList: List<StorageInfo>,
        selected: Int,
        itemId: Int,
        onSelected: (path: String, name: String, type: Int) -> Unit,
    ) {
        activity ?: return
        val items = storageList.mapIndexed { index, storage ->
            ListDialogItem(
                if (itemId < 0) index else itemId,
                MolStorageUtils.typeToString(activity.resources, storage.deviceType) + " (" + storage.deviceName + ")",
                storage,
                index == selected
            )
        }
        val dialog = ListDialog(activity.getString(R.string.select_storage), items, selected)
        dialog.setOnItemClickListener(object : ListDialog.OnItemClickListener {
            override fun onItemClick(view: View, item: ListDialogItem) {
                val storage = item.data as StorageInfo
                onSelected(storage.mountPath, storage.deviceName, storage.deviceType)
                dialog.dismiss()
            }
        })
        dialog.show(activity.supportFragmentManager, "SelectStorageDialog")
    }
}
