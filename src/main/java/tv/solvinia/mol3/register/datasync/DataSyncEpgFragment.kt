/*
 * Inflates the EPG panel with three actions: update all, clear, and clear then update. Update all
 * shows an in-progress toast instead of starting a second update while one is running. The two
 * clear actions first ask for confirmation in a TwoButtonDialog. Only the OK choice, index 0,
 * calls the EPG manager, and the dialog is dismissed for either button. A focus-search hook on the
 * CustomLinearLayoutCompat root returns null for an up move from the update button and the focused
 * view in every other case.
 */
package tv.solvinia.mol3.register.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.OnFocusSearchListener
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat
import tv.solvinia.mol3.wrapper.Wrapper

class DataSyncEpgFragment : DataCategoryFragment.BaseDataSyncFragment() {
    companion object {
        const val TAG = "DataSyncEpgFragment"
    }

    /**
     * Assigned further down in onCreateView, after the hook that reads it is attached. Focus
     * searches only happen once the view is in use, so by then it has been set.
     */
    private lateinit var updateEpgButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Clog.r(TAG, "onCreateView")

        return inflater.inflate(R.layout.fragment_content_manager_data_sync_epg, container, false)
            .apply {
                (this as CustomLinearLayoutCompat).setListener(object : OnFocusSearchListener {
                    override fun onFocusSearch(direction: Int, focused: View?): View? {
                        return when (direction) {
                            // Only an up move made while the update button has focus returns null.
                            // Up moves from the other buttons, and all other directions, return
                            // the currently focused view.
                            View.FOCUS_UP -> {
                                if (updateEpgButton.hasFocus()) {
                                    null
                                } else {
                                    focused
                                }
                            }

                            else -> {
                                focused
                            }
                        }
                    }
                })

                val updateButton: Button =
                    findViewById(R.id.button_content_mgr_data_sync_epg_update)
                updateButton.setOnClickListener {
                    // A running update only gets the in-progress toast. Otherwise a start toast is
                    // shown, then updateEpgAll is called.
                    if (Wrapper.epg.isAllEpgAllUpdating()) {
                        MolUtils.showToast(requireContext(), tv.solvinia.stream.R.string.update_in_progress, 0)
                    } else {
                        MolUtils.showToast(requireContext(), tv.solvinia.stream.R.string.update_start, 0)
                        Wrapper.epg.updateEpgAll()
                    }
                }
                updateEpgButton = updateButton

                findViewById<Button>(R.id.button_content_mgr_data_sync_epg_clear)
                    .setOnClickListener {
                        // The arguments are title, message, null, the OK label, the cancel label,
                        // an icon and 0. The listener below treats button index 0 as OK.
                        val dialog = TwoButtonDialog(
                            getString(tv.solvinia.stream.R.string.clear_epg),
                            getString(tv.solvinia.stream.R.string.clear_epg_data_message),
                            null,
                            getString(tv.solvinia.stream.R.string.ok),
                            getString(tv.solvinia.stream.R.string.cancel),
                            R.drawable.ic_round_border_info, 0
                        )
                        dialog.setHoldLastSelectMode(true)
                        dialog.setOnButtonClickListener {
                            // 0: the OK button
                            if (it == 0) {
                                // Reached only for index 0, so cancel never clears data.
                                val epgMgr = EpgMgrGetter.get()
                                epgMgr.clearEpg()
                            }
                            // Runs for every button index, so the dialog closes whichever button
                            // is pressed.
                            dialog.dismiss()
                        }
                        dialog.show(parentFragmentManager, "TwoButtonDialog")
                    }

                findViewById<Button>(R.id.button_content_mgr_data_sync_epg_clear_and_update)
                    .setOnClickListener {
                        val dialog = TwoButtonDialog(
                            getString(tv.solvinia.stream.R.string.clear_and_update_epg),
                            getString(tv.solvinia.stream.R.string.clear_and_update_epg_data_message),
                            null,
                            getString(tv.solvinia.stream.R.string.ok),
                            getString(tv.solvinia.stream.R.string.cancel),
                            R.drawable.ic_round_border_info, 0
                        )
                        dialog.setHoldLastSelectMode(true)
                        dialog.setOnButtonClickListener {
                            // 0: the OK button
                            if (it == 0) {
                                // Uses the dialog's context, which is still valid because dismiss
                                // has not run yet. The toast appears before the clear-and-update
                                // request is made.
                                MolUtils.showToast(
                                    dialog.requireContext(),
                                    tv.solvinia.stream.R.string.update_start,
                                    0
                                )
                                val epgMgr = EpgMgrGetter.get()
                                epgMgr.clearEpgWithUpdate()
                            }
                            dialog.dismiss()
                        }
                        // Shown through the parent fragment manager with the same tag that the
                        // clear dialog uses.
                        dialog.show(parentFragmentManager, "TwoButtonDialog")
                    }
            }
    }
}
