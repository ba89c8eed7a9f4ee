/*
 * Inflates the content data panel and wires its single button to a full server refresh. If a
 * refresh is already running, a toast reports that and no new refresh is started. The root view
 * must be a CustomLinearLayoutCompat, because a focus-search hook is attached to it.
 */
package tv.solvinia.mol3.register.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.OnFocusSearchListener
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat
import tv.solvinia.mol3.wrapper.Wrapper

class DataSyncContentFragment : DataCategoryFragment.BaseDataSyncFragment() {
    companion object {
        const val TAG = "DataSyncContentFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Clog.r(TAG, "onCreateView")

        return inflater.inflate(R.layout.fragment_content_manager_data_sync_content, container, false)
            .apply {
                (this as CustomLinearLayoutCompat).setListener(object : OnFocusSearchListener {
                    // The cast on the line above throws if the layout's root is not a
                    // CustomLinearLayoutCompat. The hook returns the focused view for a left move
                    // and null for every other direction.
                    override fun onFocusSearch(direction: Int, focused: View?): View? {
                        return when (direction) {
                            View.FOCUS_LEFT -> {
                                focused
                            }

                            else -> {
                                null
                            }
                        }
                    }
                })

                val updateAllButton: Button =
                    findViewById(R.id.button_scan_content_mgr_data_sync_content)
                updateAllButton.setOnClickListener {
                    // Checked on each click, so a running refresh only gets the in-progress toast.
                    // Otherwise a start toast is shown, then refreshServerAll is called. Both
                    // toasts pass 0 as the last argument.
                    if (Wrapper.ottRefresh.isServerAllRefreshing()) {
                        MolUtils.showToast(requireContext(), tv.solvinia.stream.R.string.refresh_in_progress, 0)
                    } else {
                        MolUtils.showToast(requireContext(), tv.solvinia.stream.R.string.refresh_start, 0)
                        Wrapper.ottRefresh.refreshServerAll()
                    }
                }
            }
    }
}
