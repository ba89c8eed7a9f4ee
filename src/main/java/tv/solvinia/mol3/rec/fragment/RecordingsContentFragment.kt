/*
 * Shows recordings in a leanback browse screen as horizontal rows, one row per run of items that
 * share a header, with search, group-by, sort and storage buttons above the first row. The host
 * activity pushes a flat list through setListData, and buildAdapter splits it into ListRows while
 * writing each item's columnPos. A click either toggles the item's check in delete mode, or checks
 * storage and network state, reads resume history from the recording's playlist and starts
 * playback. setDeleteMode, setNormalMode and runSelectAllEvent share the remembered column, the
 * selected row's presenter list and a handler that restores the item animator and background after
 * short delays. A storage listener is registered in onCreateView and removed in onDestroyView, and
 * it finishes the activity when the volume holding the recordings moves to state 5.
 */
package tv.solvinia.mol3.rec.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.storage.DiskInfo
import android.os.storage.StorageEventListener
import android.os.storage.StorageManager
import android.os.storage.VolumeInfo
import android.os.storage.VolumeRecord
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import device.solvinia.util.storage.FStorageManager

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.dialog.OneButtonDialog
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.rec.RecordingsBrowseActivity
import tv.solvinia.mol3.rec.RecordingsManager
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.mol3.rec.presenter.RecordingsContentPresenter
import tv.solvinia.mol3.rec.presenter.RecordingsHeaderPresenter
import tv.solvinia.mol3.rec.view.RecordingsContentCardView
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mytvonline.exolib.metadata.M3UParser
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.R as StreamR

/**
 * Many methods cast requireActivity() to RecordingsBrowseActivity, so hosting this fragment in any
 * other activity throws ClassCastException.
 */
class RecordingsContentFragment : RecBrowseSupportFragment(R.layout.fragment_recordings_browser) {

    companion object {
        val TAG = "RecordingsContentFragment"
    }

    /**
     * The lateinit views are bound in onCreateView, and any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGroupByButton: LinearLayoutCompat
    private lateinit var mGroupByTv: TextView
    private lateinit var mSortByButton: LinearLayoutCompat
    private lateinit var mSortByTv: TextView
    private lateinit var mSearchByButton: ImageButton
    private lateinit var mStorageButton: LinearLayoutCompat

    /**
     * Row adapter built by buildAdapter; it stays null until setListData first runs, which
     * isAllSelected and isAllDeselected treat as "no items", while sendDeleteCompleted
     * dereferences it with !!.
     */
    private var mAdapter: ArrayObjectAdapter? = null
    
    // Delete Mode
    private val mHandler : Handler by lazy { Handler(requireActivity().mainLooper) }
    // original animator, restored after the temporary DefaultItemAnimator
    private var mItemAnimator: RecyclerView.ItemAnimator? = null
    /**
     * Presenters of every item in the currently selected row, rebuilt on each selection; a size
     * above 1 is what triggers the temporary animator swap in the mode switches.
     */
    private val mSelectedPresenterList = ArrayList<RecordingsContentPresenter>()
    private var mSelectAllTextView: TextView? = null
    /**
     * Last selected card, or null when the selection has no item; onResume and the mode switches
     * read its columnPos.
     */
    private var mSelectedItemData: RecordingsContentData? = null
    private var mBottomButtonLayout: RelativeLayout? = null
    /**
     * Column to restore when a row is bound; -1 means none, and onBindRowViewHolder ignores any
     * value of 0 or below.
     */
    private var mLastSelectedColumnPos = -1

    /**
     * Only consecutive items with equal headers are grouped, so headers A, B, A yield three rows,
     * not two.
     */
    private var mListData = ArrayList<RecordingsContentData>()
    /**
     * Top button bar, visible only with headers hidden, the first row selected and normal mode
     * active.
     */
    private lateinit var mButtonContainer: LinearLayoutCompat
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered before the view exists and paired with unregisterStorage in onDestroyView,
        // both using the same listener instance.
        registerStorage()
        val recordingsBrowseActivity = requireActivity() as RecordingsBrowseActivity
        
        val rootView =  super.onCreateView(inflater, container, savedInstanceState)
        // If super returns null these bindings are skipped and the next access to mGroupByTv
        // throws.
        rootView?.let {
            mButtonContainer = it.findViewById(R.id.button_container)
            mSearchByButton = it.findViewById(R.id.search)
            mGroupByButton = it.findViewById(R.id.group_by_layout)
            mGroupByTv = it.findViewById(R.id.group_by_text)
            mSortByButton = it.findViewById(R.id.sort_by_layout)
            mSortByTv = it.findViewById(R.id.sort_by_text)
            mStorageButton = it.findViewById(R.id.storage_layout)
        }

        // The stored group and sort values are used directly as array indexes; the dialogs save
        // the same array positions as ids, which keeps them aligned.
        val groupByList = resources.getStringArray(R.array.group_by_list)
        val sortByList = resources.getStringArray(R.array.sort_by_list)
        mGroupByTv.text = groupByList[RecordingsManager.getGroupBy()]
        mSortByTv.text = sortByList[RecordingsManager.getSortBy()]
        mSearchByButton.setOnClickListener {
            UsActivity.startSearchJava(requireContext(), Module.RECORD)
        }

        mGroupByButton.setOnClickListener {
            showGroupDialog()
        }

        mSortByTv.text = sortByList[RecordingsManager.getSortBy()]
        mSortByButton.setOnClickListener {
            showSortDialog()
        }

        mStorageButton.setOnClickListener {
            // With a single storage the toast only informs the user; checkRecordingsEnable still
            // runs afterwards.
            if (FStorageManager.getInstance().getStorageInfoList().size == 1) {
                Toast.makeText(
                    requireContext(),
                    StreamR.string.only_one_storage_exists,
                    Toast.LENGTH_LONG
                ).show()
            }
            // After a storage is picked, the callback asks the activity to reload the recordings.
            RecordingsManager.checkRecordingsEnable(
                recordingsBrowseActivity,
                recordingsBrowseActivity.mLastStorage,
                object : RecordingsManager.ICheckRecordingsCallback {
                    override fun onStorageSelected() {
                        (requireActivity() as RecordingsBrowseActivity).loadRecordingsData()
                    }
                }
            )
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The rows reach the headers and the rows fragment only once this fragment has its view.
        (requireActivity() as RecordingsBrowseActivity).loadRecordingsData()
        // The header panel's common menu entry opens the activity's main menu.
        headersSupportFragment.setCommonMenuClickListener {
            (requireActivity() as RecordingsBrowseActivity).showMainMenu()
        }
    }

    override fun onDestroyView() {
        unregisterStorage()
        // Drops pending delayed runnables so they cannot touch the grid or this view after it is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Title, presenters and listeners are set at attach time so they are in place before the
        // base class builds its views.
        title = getString(StreamR.string.recordings)
        setupUIElements()
        setupEventListeners()
        // headers enabled
        headersState = 1
    }

    override fun onResume() {
        super.onResume()
        // Looks up the last selected item in the selected row by equality; on a match the activity
        // updates it and the whole row is rebound, then the loop stops.
        if (mSelectedItemData != null) {
            val row = adapter.get(selectedPosition) as ListRow
            for (i in 0 until row.adapter.size()) {
                val data = row.adapter.get(i) as RecordingsContentData
                if (mSelectedItemData == data) {
                    (requireActivity() as RecordingsBrowseActivity).updateItem(data)
                    row.adapter.notifyItemRangeChanged(0, row.adapter.size())
                    return
                }
            }
        }
    }

    private fun setupUIElements() {
        headersTransitionOnBackEnabled = true
        brandColor = resources.getColor(R.color.white_alpha_20, null)
        // Every header item gets a fresh RecordingsHeaderPresenter, whatever its type.
        headerPresenterSelector = object : PresenterSelector() {
            override fun getPresenter(item: Any): Presenter {
                return RecordingsHeaderPresenter()
            }
        }
    }

    private fun setupEventListeners() {
        setOnItemViewClickedListener(object : OnItemViewClickedListener{
            override fun onItemClicked(
                itemViewHolder: Presenter.ViewHolder,
                item: Any,
                rowViewHolder: RowPresenter.ViewHolder,
                row: Row
            ) {
                // The cast requires every card in the rows to hold RecordingsContentData, which
                // buildAdapter guarantees.
                val data = item as RecordingsContentData

                // In delete mode a click only flips the check on the data and its card, then
                // updates the select-all label; nothing is played.
                if (RecordingsManager.isDeleteMode) {
                    Clog.r(
                        TAG,
                        "onItemClicked getSelectedPosition() : " + selectedPosition + " / data.isChecked() : " + data.isChecked
                    )
                    data.isChecked = !data.isChecked
                    (itemViewHolder.view as RecordingsContentCardView).setCheck(data.isChecked)
                    refreshBottomButtons()
                } else {
                    var history: History? = null
                    // The storage check runs only when a recordings storage name is saved in
                    // preferences.
                    val selectedStorage = PrefMgr.recordingsStorage
                    Clog.r(TAG, "onItemClicked selectedStorage = " + selectedStorage);
                    if (selectedStorage != null) {
                        // When offline and a listed type-4 device name equals the saved storage,
                        // the default error dialog shows and the activity finishes on dismiss;
                        // online, or with no match, playback goes on.
                        val connectivityManager =
                            RecordingsManager.getActiveNetworkInfo(context!!)
                        var isInternetOn: Boolean = false
                        if (connectivityManager != null) {
                            isInternetOn = connectivityManager.isConnected
                        }

                        if (!isInternetOn) {
                            val storageList =
                                FStorageManager.getInstance().getStorageInfoList()

                            if (storageList != null && storageList.isNotEmpty()) {
                                var isDeviceInfoMatched = false
                                storageList.forEach {
                                    // device type 4: the selected recordings storage device
                                    if (it.deviceType == 4) {
                                        if (it.deviceName == selectedStorage) {
                                            isDeviceInfoMatched = true
                                        }
                                    }
                                }

                                if (isDeviceInfoMatched) {
                                    showErrorDialog()
                                    return
                                }
                            }
                        }
                    }

                    // An invalid recording shows its message but, with finishActivity false, keeps
                    // the activity open.
                    if (data.isInvalid) {
                        showErrorDialog(getString(StreamR.string.empty_recording_files), false)
                        return
                    }

                    // With a resumable history: setting 0 passes the history with autoResume
                    // false, setting 2 passes it with autoResume true, and any other setting
                    // passes neither.
                    val resumePlayback = PrefMgr.Settings.playerResumePlayback
                    // getHistory dereferences filePath with !!, so a null path throws here, before
                    // the locked and unlocked branches.
                    val dbHistory = getHistory(data)
                    // resume settings 0 and 2 allow resuming from history
                    var historyExists =
                        (resumePlayback == 0 || resumePlayback == 2) &&
                                dbHistory != null &&
                                dbHistory.canResumeHistory()

                    val autoResume = historyExists &&
                            (resumePlayback == 2)

                    // For a locked recording, playback starts only inside the PIN success
                    // callback.
                    if (data.isLocked) {
                        val recordingsBrowseActivity =
                            requireActivity() as RecordingsBrowseActivity
                        recordingsBrowseActivity.showPinCode {
                            val recordingFile = File(data.filePath!!)
                            StreamActivity.startByFile(
                                requireContext(),
                                recordingFile,
                                if (historyExists) dbHistory else null,
                                autoResume
                            )
                        }
                    } else {
                        val recordingFile = File(data.filePath!!)

                        StreamActivity.startByFile(
                            requireContext(),
                            recordingFile,
                            if (historyExists) dbHistory else history,
                            autoResume
                        )
                    }
                }
            }

        })

        // Each selection clears the remembered column, stores the item and shows the common title
        // only on the first row.
        setOnItemViewSelectedListener(OnItemViewSelectedListener { _, item, _, row ->
            mLastSelectedColumnPos = -1
            mSelectedItemData = item as RecordingsContentData?
            row?.let {
                // indexOf returns -1 for a row not in mAdapter, which hides the title just like
                // any row past the first.
                val index = mAdapter!!.indexOf(it)
                headersSupportFragment.commonTitleView.visibility =
                    if (index == 0) View.VISIBLE else View.GONE
            }

            mSelectedPresenterList.clear()
            // A null or non-ListRow selection leaves the presenter list empty, so the mode
            // switches skip the animator swap.
            val listRow = row as? ListRow ?: return@OnItemViewSelectedListener
            for (rowItem in 0..<listRow.adapter.size()) {
                // Each item's presenter must be a RecordingsContentPresenter, which holds because
                // buildAdapter creates every row adapter with one.
                val presenter = listRow.adapter.getPresenter(listRow.adapter[rowItem])
                mSelectedPresenterList.add(presenter as RecordingsContentPresenter)
            }
        })

    }

    /**
     * Replaces the whole row set, so all rows and their views are recreated from mListData.
     */
    private fun buildGridPresenter() {
        mAdapter = buildAdapter()
        adapter = mAdapter
    }

    override fun showHeaders(showHeaders: Boolean, withTransition: Boolean) {
        super.showHeaders(showHeaders, withTransition)
        // The help toast appears only when the headers are hidden with a transition.
        if (withTransition && !showHeaders) {
            BaseActivity.showHelpToast(context)
        }
        // Same visibility rule as updateTitleViewVisibility: the buttons are shown only on row 0
        // in normal mode with headers hidden.
        if (!showHeaders && selectedPosition == 0 && RecordingsManager.isNormalMode) {
            mButtonContainer.visibility = View.VISIBLE
        } else {
            mButtonContainer.visibility = View.GONE
        }
    }

    private fun buildAdapter(): ArrayObjectAdapter {
        // ZOOM_FACTOR_NONE keeps focused cards at their normal size.
        val listRowPresenter = object : ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE) {
            override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
                val rvh = super.createRowViewHolder(parent)
                if (rvh is ListRowPresenter.ViewHolder) {
                    // Removes the gap between cards in each row.
                    rvh.gridView.horizontalSpacing = 0
                }
                return rvh
            }

            override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any) {
                super.onBindRowViewHolder(holder, item)
                Clog.r(
                    TAG,
                    "onBindRowViewHolder mLastSelectedColumnPos : $mLastSelectedColumnPos / mode : ${RecordingsManager.viewMode}"
                )
                // When a row is bound, the grid jumps to the remembered column; in delete mode the
                // value is used once and cleared, while in normal mode it remains until the next
                // selection resets it.
                if (mLastSelectedColumnPos > 0) {
                    (holder as ListRowPresenter.ViewHolder).gridView
                        .setSelectedPosition(mLastSelectedColumnPos)
                    if (RecordingsManager.isDeleteMode) {
                        mLastSelectedColumnPos = -1
                    }
                }
            }
        }

        // Turns off shadows, foreground retention and the dimming select effect on rows.
        listRowPresenter.run {
            setShadowEnabled(false)
            setKeepChildForeground(false)
            setSelectEffectEnabled(false)
        }

        val rowAdapter = ArrayObjectAdapter(listRowPresenter)
        val cardRowAdapter = ArrayList<RecordingsContentData>()
        // Iterate mListData, create a new ListRow whenever the header changes
        if (mListData.isNotEmpty()) {
            var previousHeader: String = mListData[0].header
            var columnPos = 0
            // Example with headers A, A, B, B: items 0 and 1 get columns 0 and 1; at item 2 row A
            // is emitted with two items and the counter resets to 1; item 3 matches B, gets column
            // 1 and, being last, emits row B with two items. The first item of each later run is
            // not written by this loop, so it keeps its existing columnPos.
            for (i in 0 until mListData.size) {
                val item = mListData[i]
                if (item.header == previousHeader) {
                    cardRowAdapter.add(item)
                    item.columnPos = columnPos
                    // The last item ends the list, so no header change will follow to emit its
                    // run; the row is emitted here.
                    if (i == mListData.size - 1) {
                        val presenter = RecordingsContentPresenter()
                        val listRowHeader = HeaderItem(previousHeader)
                        // The row receives its own adapter, so clearing cardRowAdapter for the
                        // next run leaves it unchanged.
                        val list = ArrayList(cardRowAdapter)
                        val adapter = ArrayObjectAdapter(presenter)
                        for (data in list) {
                            adapter.add(data)
                        }
                        val row = ListRow(listRowHeader, adapter)
                        rowAdapter.add(row)
                    }
                    columnPos++
                } else {
                    val presenter = RecordingsContentPresenter()
                    val listRowHeader = HeaderItem(previousHeader)
                    val list = ArrayList(cardRowAdapter)
                    val adapter = ArrayObjectAdapter(presenter)
                    for (data in list) {
                        adapter.add(data)
                    }
                    val row = ListRow(listRowHeader, adapter)
                    rowAdapter.add(row)
                    cardRowAdapter.clear()
                    cardRowAdapter.add(item)
                    // A last item that starts a new header becomes a one-item row of its own.
                    if (i == mListData.size - 1) {
                        val lastItemHeader = HeaderItem(item.header)
                        val lastItemPresenter = RecordingsContentPresenter()
                        val lastItemAdapter = ArrayObjectAdapter(lastItemPresenter)
                        lastItemAdapter.add(item)
                        val lastItemRow = ListRow(lastItemHeader, lastItemAdapter)
                        rowAdapter.add(lastItemRow)
                    }

                    columnPos = 1
                }
                previousHeader = item.header
            }
        }
        // An empty mListData yields an adapter with no rows.
        return rowAdapter
    }

    /**
     * Moves to the row with smooth scrolling and selects that row's first item.
     */
    private fun setRowPosition(position: Int) {
        val fragment = rowsSupportFragment
        if (fragment != null) {
            fragment.setSelectedPosition(
                position, true,
                ListRowPresenter.SelectItemViewHolderTask(0)
            )
        }

    }

    /**
     * Ignored while the fragment is not added; otherwise the list is copied, so later changes to
     * the caller's list do not affect the rows, and all rows are rebuilt.
     */
    fun setListData(data: List<RecordingsContentData>) {
        if (!isAdded) return
        mListData.clear()
        mListData.addAll(data)
        buildGridPresenter()
    }

    /**
     * Clears the title and every check, remembers the current column, then rebinds all rows so the
     * cards redraw for delete mode.
     */
    fun setDeleteMode() {
        Clog.r(TAG, "setDeleteMode")
        title = ""
        mListData.forEach {
            it.isChecked = false
        }
        mSelectedItemData?.let {
            mLastSelectedColumnPos = it.columnPos
        }
        notifyAllAdapter()
        // mItemAnimator is captured only while null, so a second call within 100 ms does not
        // record the temporary DefaultItemAnimator as the original.
        if (mSelectedPresenterList.size > 1) {
            if (mItemAnimator == null) {
                mItemAnimator = rowsSupportFragment.verticalGridView.itemAnimator
            }
            rowsSupportFragment.verticalGridView.itemAnimator = DefaultItemAnimator()
            mHandler.postDelayed({
                rowsSupportFragment.verticalGridView.itemAnimator = mItemAnimator
            }, 100)
        }
        refreshBottomButtons()
        // The black background is applied at 200 ms, after the 100 ms animator restore has run.
        mHandler.postDelayed({
            view?.setBackgroundColor(Color.BLACK)
        }, 200)
    }

    fun setNormalMode() {
        Clog.r(TAG, "setNormalMode")
        title = getString(StreamR.string.recordings)

        // Unlike setDeleteMode, checks are kept here and the rows are rebound after the animator
        // swap; the background turns transparent after 200 ms.
        mSelectedItemData?.let {
            mLastSelectedColumnPos = it.columnPos
        }
        if (mSelectedPresenterList.size > 1) {
            if (mItemAnimator == null) {
                mItemAnimator = rowsSupportFragment.verticalGridView.itemAnimator
            }
            rowsSupportFragment.verticalGridView.itemAnimator = DefaultItemAnimator()
            mHandler.postDelayed({
                rowsSupportFragment.verticalGridView.itemAnimator = mItemAnimator
            }, 100)
        }
        notifyAllAdapter()
        mHandler.postDelayed({
            view?.setBackgroundResource(android.R.color.transparent)
        }, 200)
    }

    /**
     * Only the first non-null layout is kept; later calls are ignored, while a null argument
     * leaves the slot open.
     */
    fun setBottomButtonLayout(layout: RelativeLayout?) {
        if (mBottomButtonLayout == null) {
            mBottomButtonLayout = layout
            mBottomButtonLayout?.let {
                mSelectAllTextView = it.findViewById(R.id.text_view_recordings_help_layout_shortcut_select_all)

            }
        }
    }

    /**
     * A toggle: with 3 items of which 2 are checked, isAllSelected() is false, so all three become
     * checked; with all 3 checked, all become unchecked.
     */
    fun runSelectAllEvent() {
        Clog.r(TAG, "runSelectAllEvent")
        val isAllSelected = !isAllSelected()

        mAdapter?.let {
            for (j in 0 until it.size()) {
                val row = it.get(j) as ListRow
                val itemsAdapter = row.adapter as ArrayObjectAdapter
                for (i in 0 until itemsAdapter.size()) {
                    // These are the same objects held in mListData, because buildAdapter adds them
                    // directly, so checkedItems sees these flags.
                    val item = itemsAdapter.get(i) as RecordingsContentData
                    item.isChecked = isAllSelected
                }
            }
        }

        // The label is refreshed before the rows are rebound, from the new check states.
        refreshBottomButtons()
        mSelectedItemData?.let {
            mLastSelectedColumnPos = it.columnPos
        }
        if (mSelectedPresenterList.size > 1) {
            if (mItemAnimator == null) {
                mItemAnimator = rowsSupportFragment.verticalGridView.itemAnimator
            }
            rowsSupportFragment.verticalGridView.itemAnimator = DefaultItemAnimator()
            mHandler.postDelayed({
                rowsSupportFragment.verticalGridView.itemAnimator = mItemAnimator
            }, 100)
        }
        notifyAllAdapter()
    }

    private fun refreshBottomButtons() {
        // The label reads "deselect all" only when every item is checked, including the case with
        // no items.
        if (isAllSelected()) {
            mSelectAllTextView?.text = getString(StreamR.string.deselect_all)
        } else {
            mSelectAllTextView?.text = getString(StreamR.string.select_all)
        }
    }

    /**
     * Stops at the first unchecked item; a null adapter or no items returns true.
     */
    fun isAllSelected(): Boolean {
        mAdapter?.let {
            for (j in 0 until it.size()) {
                val row = it.get(j) as ListRow
                val itemsAdapter = row.adapter as ArrayObjectAdapter
                for (i in 0 until itemsAdapter.size()) {
                    val item = itemsAdapter.get(i) as RecordingsContentData
                    if (!item.isChecked) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Reads mListData rather than the adapters, relying on both holding the same item objects.
     */
    fun checkedItems(): List<RecordingsContentData> = mListData.filter { it.isChecked }

    /**
     * Stops at the first checked item; like isAllSelected, it returns true when there is no
     * adapter or no item.
     */
    fun isAllDeselected() : Boolean {
        mAdapter?.let {
            for (j in 0 until it.size()) {
                val row = it.get(j) as ListRow
                val itemsAdapter = row.adapter as ArrayObjectAdapter
                for (i in 0 until itemsAdapter.size()) {
                    val item = itemsAdapter.get(i) as RecordingsContentData
                    if (item.isChecked) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * If everything was deleted while the last row was selected, moves to the row above. With 3
     * rows and row 2 selected, row 1 is selected. lastRowIndex > 0 needs at least two rows. mAdapter
     * must already be built.
     */
    fun sendDeleteCompleted(isAllSelected: Boolean) {
        val lastRowIndex : Int = mAdapter!!.size() - 1
        Clog.r(TAG, "sendDeleteCompleted isAllSelected : " + isAllSelected + " / getSelectedPosition() : " + selectedPosition + " / rowLeng : " + lastRowIndex)
        if (isAllSelected && selectedPosition == lastRowIndex && lastRowIndex > 0) {
            setRowPosition(selectedPosition - 1)
        }
    }

    /**
     * Returns true when the key was handled here; false leaves it to default focus handling.
     */
    fun onKeyDown(keyCode: Int): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                Clog.r(TAG, "onKeyDown KEYCODE_UP $selectedPosition")
                // In delete mode, UP on the first row is consumed so focus does not leave the
                // rows.
                if (RecordingsManager.isDeleteMode) {
                    if (selectedPosition == 0) {
                        return true
                    }
                } else {
                    // In normal mode, UP on a top button is consumed; from row 0 focus goes to the
                    // header title view when headers show, otherwise to the group-by button.
                    if(hasFocusButton()) {
                        return true
                    }

                    if (selectedPosition == 0) {
                        if (isShowingHeaders) {
                            headersSupportFragment.commonTitleView.getFocusableView().requestFocus()
                            return true
                        } else {
                            mGroupByButton.requestFocus()
                            return true
                        }
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (!RecordingsManager.isDeleteMode) {
                    // DOWN moves from the header title view into the header list, or from a top
                    // button into the rows.
                    if (isShowingHeaders) {

                        if (headersSupportFragment.commonTitleView.getFocusableView().hasFocus()) {
                            headersSupportFragment.verticalGridView.requestFocus()
                            return true
                        }
                    } else if (hasFocusButton()) { // button
                        rowsSupportFragment.verticalGridView.requestFocus()
                        return true
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // In delete mode, LEFT on column 0 is consumed so focus stays in the rows.
                if (RecordingsManager.isDeleteMode) {
                    if (rowsSupportFragment.verticalGridView.hasFocus()) {
                        if (mSelectedItemData != null && mSelectedItemData!!.columnPos == 0) {
                            return true
                        }
                    }
                } else {
                    // LEFT walks the buttons storage to sort to group; from group it reaches
                    // search only if search is shown, otherwise the key falls through.
                    if (mGroupByButton.hasFocus()) {
                        if (mSearchByButton.isShown) {
                            mSearchByButton.requestFocus()
                            return true
                        }
                    }else if (mSortByButton.hasFocus()) {
                        mGroupByButton.requestFocus()
                        return true
                    } else if (mStorageButton.hasFocus()) {
                        mSortByButton.requestFocus()
                        return true
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (!RecordingsManager.isDeleteMode) {
                    // RIGHT walks search to group to sort to storage; at storage the key is
                    // consumed and focus stays there.
                    if(mSearchByButton.hasFocus()) {
                        mGroupByButton.requestFocus()
                        return true
                    } else if (mGroupByButton.hasFocus()) {
                        mSortByButton.requestFocus()
                        return true
                    } else if (mSortByButton.hasFocus()) {
                        mStorageButton.requestFocus()
                        return true
                    } else if (mStorageButton.hasFocus()) {
                        mStorageButton.requestFocus()
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun hasFocusButton(): Boolean {
        return mSearchByButton.hasFocus() ||
                mGroupByButton.hasFocus() ||
                mSortByButton.hasFocus() ||
                mStorageButton.hasFocus()
    }

    fun hasFocusRecordings(): Boolean {
        // True only when the rows grid holds focus and the headers are hidden.
        return rowsSupportFragment.verticalGridView.hasFocus() && !isShowingHeaders
    }

    private fun showGroupDialog() {
        val list = ArrayList<ListDialogItem>()
        val groupByList = resources.getStringArray(R.array.group_by_list)
        // Each item id equals its array index, so list[item.id] later gives the chosen title.
        for (i in groupByList.indices) {
            list.add(ListDialogItem(i, groupByList[i]))
        }

        val recordingsBrowseActivity = requireActivity() as RecordingsBrowseActivity
        val dialog = ListDialog(
            getString(StreamR.string.recordings_grouping_settings),
            list, RecordingsManager.getGroupBy()
        )
        dialog.setOnItemClickListener { _, item ->
            val selectedGroupBy = RecordingsManager.getGroupBy()

            // Picking the current value does nothing; a new value is saved, shown on the button
            // and triggers a reload.
            if (item.id != selectedGroupBy) {
                RecordingsManager.setGroupBy(item.id)
                mGroupByTv.text = list[item.id].title
                recordingsBrowseActivity.loadRecordingsData()
            }
        }

        dialog.showDialog(parentFragmentManager, "ListDialog", requireActivity())
    }

    private fun showSortDialog() {
        val list = ArrayList<ListDialogItem>()
        val sortByList = resources.getStringArray(R.array.sort_by_list)
        for (i in sortByList.indices) {
            list.add(ListDialogItem(i, sortByList[i]))
        }

        val recordingsBrowseActivity = requireActivity() as RecordingsBrowseActivity
        val dialog = ListDialog(
            getString(StreamR.string.recordings_sort_settings),
            list,
            RecordingsManager.getSortBy()
        )
        // Same flow as the group dialog: ids are array indexes, and only a changed value is saved
        // and reloads the data.
        dialog.setOnItemClickListener { _, item ->
            val selectedSortBy = RecordingsManager.getSortBy()

            if (item.id != selectedSortBy) {
                RecordingsManager.setSortBy(item.id)
                mSortByTv.text = list[item.id].title
                recordingsBrowseActivity.loadRecordingsData()
            }
        }

        dialog.showDialog(parentFragmentManager, "ListDialog", requireActivity())
    }

    /**
     * By default it reports a disconnected storage and finishes the activity once the dialog is
     * dismissed.
     */
    private fun showErrorDialog(
        message: String = getString(StreamR.string.storage_disconnected),
        finishActivity: Boolean = true,
    ) {
        val dialog = OneButtonDialog(
            getString(StreamR.string.warning),
            message,
            null,
            getString(StreamR.string.ok),
            R.drawable.ic_round_border_error
        )

        dialog.showDialog(
            requireActivity().supportFragmentManager,
            "OneButtonDialog",
            requireActivity()
        )

        if (finishActivity) {
            // The dismiss listener is attached after showDialog; without it, dismissing only
            // closes the dialog.
            dialog.setOnDismissListener(
                DialogInterface.OnDismissListener {
                    requireActivity().finishAfterTransition()
                }
            )
        }
    }

    /**
     * Only onVolumeStateChanged acts on an event; the other overrides just log.
     */
    private val mUsbStorageListener =
        object : StorageEventListener() {
            override fun onUsbMassStorageConnectionChanged(connected: Boolean) {
                super.onUsbMassStorageConnectionChanged(connected)
                Clog.r(
                    TAG,
                    "onUsbMassStorageConnectionChanged connected:$connected"
                )
            }

            override fun onVolumeRecordChanged(rec: VolumeRecord) {
                super.onVolumeRecordChanged(rec)
                Clog.r(TAG, "onVolumeRecordChanged")
            }

            override fun onStorageStateChanged(
                path: String,
                oldState: String,
                newState: String
            ) {
                Clog.r(TAG, "onStorageStateChanged path = $path")
                Clog.r(TAG, "onStorageStateChanged oldState = $oldState")
                Clog.r(TAG, "onStorageStateChanged newState = $newState")
            }

            override fun onVolumeStateChanged(
                vol: VolumeInfo,
                oldState: Int,
                newState: Int
            ) {
                val changedPath = vol.path
                // The saved recordings path is converted first so it can be prefix-matched against
                // the volume path.
                val lastPath = MolUtils.convertVolPath(RecordingsManager.lastStorageRecPath)

                Clog.r(TAG, "onVolumeStateChanged vol = $vol")
                Clog.r(TAG, "onVolumeStateChanged oldState = $oldState")
                Clog.r(TAG, "onVolumeStateChanged newState = $newState")
                Clog.r(
                    TAG,
                    "onVolumeStateChanged changed path = $changedPath"
                )
                Clog.r(TAG, "onVolumeStateChanged storage path = $lastPath")

                if (lastPath != null && changedPath != null) {
                    // A prefix match means the changed volume is the one holding the recordings.
                    if (lastPath.startsWith(changedPath)) {
                        // leave when the volume holding the recordings enters state 5 (ejecting)
                        if (oldState != newState && newState == 5) {
                            requireActivity().finish()
                        }
                    }
                }
            }

            override fun onVolumeForgotten(fsUuid: String) {
                super.onVolumeForgotten(fsUuid)
                Clog.r(TAG, "onVolumeForgotten")
            }

            override fun onDiskScanned(disk: DiskInfo, volumeCount: Int) {
                super.onDiskScanned(disk, volumeCount)
                Clog.r(TAG, "onDiskScanned")
            }

            override fun onDiskDestroyed(disk: DiskInfo) {
                super.onDiskDestroyed(disk)
                Clog.r(TAG, "onDiskDestroyed")
            }
        }

    private fun registerStorage() {
        // Registration and removal both go through the system StorageManager with the same
        // listener object.
        val sm = requireActivity().getSystemService(Context.STORAGE_SERVICE) as StorageManager
        sm.registerListener(mUsbStorageListener)
    }

    private fun unregisterStorage() {
        val sm = requireActivity().getSystemService(Context.STORAGE_SERVICE) as StorageManager
        sm.unregisterListener(mUsbStorageListener)

    }

    override fun updateTitleViewVisibility() {
        super.updateTitleViewVisibility()
        // Visible only on row 0 in normal mode with headers hidden; otherwise gone.
        val visibility = if (isShowingHeaders ||
            selectedPosition != 0 ||
            !RecordingsManager.isNormalMode
        ) View.GONE else View.VISIBLE

        // With headers hidden, row 0 slides the bar back into place over 250 ms and applies the
        // visibility at the start; other rows slide it up 350 px over 83 ms and hide it at the
        // end.
        if (!mShowingHeaders) {
            if (selectedPosition == 0) {
                mButtonContainer
                    .animate()
                    .translationY(0f)
                    .setDuration(250)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            mButtonContainer.visibility = visibility
                            super.onAnimationStart(animation)
                        }
                    })

            } else {
                mButtonContainer
                    .animate()
                    .translationY(-350f)
                    .setDuration(83)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            mButtonContainer.visibility = visibility
                        }
                    }
                    )

            }
        }
    }

    override fun onInflateTitleView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // Replaces the base title view with the recordings title layout.
        return inflater.inflate(R.layout.recordings_browse_title, parent, false)
    }

    /**
     * Rebinds every item in each non-empty row so the cards redraw their check state and mode.
     */
    private fun notifyAllAdapter() {
        mAdapter?.let {
            for (j in 0 until it.size()) {
                val row = it.get(j) as ListRow
                val itemsAdapter = row.adapter as ArrayObjectAdapter
                if (itemsAdapter.size() > 0) {
                    itemsAdapter.notifyArrayItemRangeChanged(0, itemsAdapter.size())
                }
            }
        }
    }

    /**
     * The recording must be an existing directory; its playlist is read from a file inside it
     * named after the directory plus ".m3u8", e.g. folder show1 gives show1/show1.m3u8.
     */
    private fun getHistory(data: RecordingsContentData): History? {
        val recordingPath = data.filePath
        val recordingDir = File(recordingPath!!)
        if (!recordingDir.exists() || !recordingDir.isDirectory) {
            Clog.e(
                TAG,
                "Recording start failed. cause by this recording channel folder does not exist"
            )
            return null
        }

        val splitPath = recordingDir.path.split(File.separator)
        val folderName = splitPath.last()
        val fileName = recordingDir.path + File.separator + folderName + ".m3u8"

        var inputStream: FileInputStream? = null
        return try {
            val parser = M3UParser()
            inputStream = FileInputStream(fileName)
            val playlist = parser.parseFile(inputStream)
            // A missing or non-numeric header becomes 0 through parseStringPositionToMs.
            val lastPosition = parseStringPositionToMs(playlist.headers["#EXT-PLAYBACK-POSITION"] ?: "")
            val duration = parseStringPositionToMs(playlist.headers["#EXT-PLAYBACK-TIME"] ?: "")
            // Item durations are in seconds: 6.0 + 6.0 + 4.5 = 16.5 s, stored as 16500 ms.
            val recordingLengthTime = playlist.playlistItems.stream()
                .mapToDouble { playlistItem -> playlistItem.itemDuration }
                .sum()
            val recordingLengthTimeMs = (recordingLengthTime * 1000).toLong()

            // A zero or unparsable playback time yields no history, even when a position is
            // present.
            if (duration != 0L) {
                // The history is keyed by the playlist file path with the Recording stream type.
                val identifier = Identifier.Builder(streamType = StreamType.Recording, streamId = fileName).build()
                History(
                    identifier = identifier,
                    position = lastPosition,
                    duration = recordingLengthTimeMs,
                    recordTime = duration
                )
            } else {
                null
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        } finally {
            // Runs on both success and failure, closing the stream if it was opened.
            inputStream?.close()
        }
    }

    private fun parseStringPositionToMs(position: String): Long {
        // Empty, non-digit and "null" inputs give 0: "12345" gives 12345, "-5" gives 0 because '-'
        // is not a digit, and a digit string past Long's range makes toLong throw.
        return if (TextUtils.isEmpty(position) || true != TextUtils.isDigitsOnly(position) || "null" == position) {
            0
        } else position.toLong()
    }
}
