/*
 * Builds the data sync settings rows from Wrapper.settings and wires each row's click to update
 * both the stored setting and its on-screen text. onCreateView inflates the layout and installs a
 * focus search listener on the root. It then fills the refresh and time rows, then the EPG row.
 * Both picker rows share showListDialog, which numbers entries by list index so a picked id
 * indexes straight back into the same list. refreshContainer is assigned in initContentView and
 * read by the focus listener.
 */
package tv.solvinia.mol3.register.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.OnFocusSearchListener
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat
import tv.solvinia.mol3.wrapper.Wrapper

/**
 * Settings screen for auto refresh, the auto update time of day and EPG storage days. Each change
 * is written through Wrapper.settings as soon as it is picked.
 */
class DataSyncSettingsFragment : DataCategoryFragment.BaseDataSyncFragment() {

    private lateinit var refreshContainer: View
    private lateinit var refreshView: Switch
    private lateinit var timeOfDayView: TextView
    private lateinit var storageView: TextView

    companion object {
        private const val TAG = "DataSyncSettingsFragment"
    }

    /**
     * The refresh row's container is the view reported for first focus.
     */
    override fun getFirstFocusedViewId(): Int? {
        return R.id.container_item_layout_content_mgr_refresh_data_sync_content
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Clog.r(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.fragment_content_manager_data_sync_settings, container, false)
        (view as CustomLinearLayoutCompat).setListener(object : OnFocusSearchListener {
            // Moving up while the refresh row holds focus returns null, so no target is offered;
            // every other case hands back the view it was given unchanged.
            override fun onFocusSearch(direction: Int, focused: View?): View? {
                // Block moving focus up out of the refresh row
                if (direction == View.FOCUS_UP && refreshContainer.hasFocus()) {
                    return null
                }
                return focused
            }
        })
        // initContentView must run here because it assigns refreshContainer, which the focus
        // listener above reads.
        initContentView(view)
        initEpgView(view)
        return view
    }

    private fun initContentView(view: View) {
        val items = Wrapper.settings.getAutoUpdateTimeOfDayList()
        refreshView = view.findViewById(R.id.value_item_layout_content_mgr_refresh_data_sync_content)
        timeOfDayView = view.findViewById(R.id.value_item_layout_content_mgr_time_data_sync_content)

        refreshView.isChecked = Wrapper.settings.isAutoRefreshEnabled()
        // The stored time-of-day value is used directly as an index into the list; for example, a
        // stored 2 shows items[2].
        timeOfDayView.text = items[Wrapper.settings.getAutoUpdateTimeOfDay()]

        refreshContainer = view.findViewById(R.id.container_item_layout_content_mgr_refresh_data_sync_content)
        // The switch is flipped first and its new state is then written, so the stored flag always
        // matches what the switch shows after a click.
        refreshContainer.setOnClickListener {
            refreshView.isChecked = !refreshView.isChecked
            Wrapper.settings.enableAutoRefresh(refreshView.isChecked)
        }
        view.findViewById<View>(R.id.container_item_layout_content_mgr_time_data_sync_content).setOnClickListener {
            // A null suffix shows the entries bare, and the current setting is passed as the
            // index. The picked item.id equals its list position, so items[item.id] is the chosen
            // label.
            showListDialog(items, null, Wrapper.settings.getAutoUpdateTimeOfDay()) { _, item ->
                Wrapper.settings.setAutoUpdateTimeOfDay(item.id)
                timeOfDayView.text = items[item.id]
            }
        }
    }

    private fun initEpgView(root: View) {
        val items = Wrapper.settings.getEpgStorageDaysList()
        val epgData = root.findViewById<TextView>(R.id.value_item_layout_content_mgr_data_sync_epg_keep_data)
        // The label is the list entry plus a space and the day string; a stored 3 shows items[3]
        // followed by that word.
        epgData.text = items[Wrapper.settings.getEpgStorageDays()] + " " + getString(tv.solvinia.stream.R.string.day)
        storageView = epgData
        root.findViewById<View>(R.id.container_item_layout_content_mgr_data_sync_epg_keep_data).setOnClickListener {
            showListDialog(items, getString(tv.solvinia.stream.R.string.day), Wrapper.settings.getEpgStorageDays()) { _, item ->
                Wrapper.settings.setEpgStorageDays(item.id)
                // The text is rebuilt in the same format as the initial label, so the row reads
                // the same whether freshly opened or just changed.
                storageView.text = items[item.id] + " " + getString(tv.solvinia.stream.R.string.day)
            }
        }
    }

    /**
     * Each entry gets its list index as id, and when string is non-null it is appended after a
     * space. For example, items ["1", "7"] with suffix "d" become (0, "1 d") and (1, "7 d").
     * Callers rely on these ids to index their own items list.
     */
    private fun showListDialog(items: List<String>, string: String?, id: Int, listener: ListDialog.OnItemClickListener) {
        val dataSyncList: MutableList<ListDialogItem> = ArrayList<ListDialogItem>()
        for (i in items.indices) {
            var name = items[i]
            if (string != null) {
                name = "${name} $string"
            }
            dataSyncList.add(ListDialogItem(i, name))
        }
        // The first argument is an empty string and the third is the caller's current setting
        // index.
        ListDialog(
            "",
            dataSyncList,
            id
        ).run {
            setOnItemClickListener(listener)
            show(parentFragmentManager, "ListDialog")
        }
    }

}
