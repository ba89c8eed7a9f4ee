/*
 * Builds the recordings list from the recording folders on the chosen storage and drives delete
 * mode from the remote keys. loadRecordingsData turns each folder's JSON info and .m3u8 playlist
 * into a RecordingsContentData and hands the grouped, sorted list to the fragment. onKeyDown
 * offers each key to the fragment first, and setMode keeps RecordingsManager.viewMode, the help
 * layout and the fragment's mode in step.
 */
package tv.solvinia.mol3.rec

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout

import java.io.File
import java.text.SimpleDateFormat

import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.dialog.PinDialogFragment
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.live.player.LiveExoPlayer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.rec.fragment.RecordingsContentFragment
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.molprovider.util.TimeUtils

/**
 * Lists the recordings of the selected storage in RecordingsContentFragment, one row per day or
 * channel (group-by setting), ordered by title or date (sort-by setting). RED switches to delete
 * mode; there GREEN selects or deselects all, RED deletes the checked recordings and BACK returns.
 */
class RecordingsBrowseActivity : BaseActivity() {

    var mLastStorage: String? = null
    private lateinit var mContentFragment: RecordingsContentFragment
    private lateinit var mHelpLayout: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recordings_browse)
        mHelpLayout = findViewById(R.id.layout_recordings_help)
        mLastStorage = PrefMgr.recordingsStorage
        RecordingsManager.viewMode = RecordingsManager.NORMAL_MODE
        mContentFragment = RecordingsContentFragment()
        // commitNow runs the transaction at once, so the fragment is attached before
        // setBottomButtonLayout is called on it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.recordings_browse_container, mContentFragment, RecordingsContentFragment.TAG)
            .commitNow()
        mContentFragment.setBottomButtonLayout(mHelpLayout)
    }

    /** Reads every recording folder of the selected storage (new and old location) into the list. */
    fun loadRecordingsData() {
        val mountPath = PrefMgr.recordingsStorage
        mLastStorage = mountPath
        // With no storage chosen the method returns before building a list, so the fragment keeps
        // the data it had.
        if (mountPath.isNullOrEmpty()) return
        val path = "$mountPath/Android/data/tv.solvinia.mol3.real/Recordings/"
        RecordingsManager.lastStorageRecPath = path
        // Folders from the app-specific directory and from the Recordings folder at the storage
        // root are read together; a location that yields null adds nothing.
        val files = (RecordingsManager.getRecordingsFileFromStorage(path) ?: arrayOf()) +
                (RecordingsManager.getRecordingsFileFromStorage("$mountPath/Recordings/") ?: arrayOf())
        val dayFormat = TimeUtils.getDateFormatBaseTimePattern(this)
        val sdf = SimpleDateFormat(dayFormat + " - " + TimeUtils.getTimeFormat(this))
        val today = System.currentTimeMillis()
        val byChannel = RecordingsManager.getGroupBy() == 1
        val list = ArrayList<RecordingsContentData>()
        files.forEachIndexed { index, file ->
            if (!file.isDirectory || LiveExoPlayer.isCurrentRecordingKey(file.path)) return@forEachIndexed
            val info = RecordingsManager.readJsonFileData(file.path + "/")
            val m3u8 = file.listFiles()?.firstOrNull { it.name.endsWith(".m3u8") }
            val m3u = m3u8?.let { RecordingsManager.readM3uFileData(it.path) }
            val channel = RecordingsManager.handleChannelName(info.channelName)
            // By channel the header is the channel name; otherwise the day count decides, e.g. 0
            // gives Today, 1 Yesterday and 3 the start date in the day pattern.
            val header = if (byChannel) channel else when (RecordingsManager.calDateBetween(today, info.startTimeMs)) {
                0 -> getString(tv.solvinia.stream.R.string.today)
                1 -> getString(tv.solvinia.stream.R.string.yesterday)
                else -> SimpleDateFormat(dayFormat).format(info.startTimeMs)
            }
            // A folder without a playlist gets duration and position 0 and is flagged by the last
            // argument.
            val duration = m3u?.duration ?: 0L
            list.add(
                RecordingsContentData(
                    index, file.name, channel, sdf.format(info.startTimeMs), duration,
                    RecordingsManager.getDuration(duration), m3u?.position ?: 0L, file.path, header,
                    info.isLocked, info.startTimeMs, info.epgDesc, info.channelLogoUrl, m3u == null
                )
            )
        }
        // Equal headers must sit next to each other: one row is built for each run of a header.
        val order = if (RecordingsManager.getSortBy() == RecordingsManager.SORT_BY_DATE) {
            compareByDescending<RecordingsContentData> { it.recordedTime }
        } else {
            compareBy<RecordingsContentData> { it.title.lowercase() }
        }
        // Channel headers sort alphabetically; date headers follow their newest recording, since
        // distinct keeps each header's first occurrence. For Today 10:00, Yesterday, Today 08:00
        // this gives [Today, Yesterday], and items then sort within a header by the chosen order.
        val headers = if (byChannel) list.map { it.header }.distinct().sorted()
        else list.sortedByDescending { it.recordedTime }.map { it.header }.distinct()
        mContentFragment.setListData(list.sortedWith(compareBy<RecordingsContentData> { headers.indexOf(it.header) }.then(order)))
    }

    /** Re-reads the playback position of a recording, after it was played. */
    fun updateItem(data: RecordingsContentData) {
        // A missing path, folder listing or playlist ends the method with data unchanged; only
        // playPosition is written, on the caller's object.
        val m3u8 = File(data.filePath ?: return).listFiles()?.firstOrNull { it.name.endsWith(".m3u8") } ?: return
        RecordingsManager.readM3uFileData(m3u8.path)?.let { data.playPosition = it.position }
    }

    fun showPinCode(onMatched: () -> Unit) {
        // onMatched runs only when the callback reports a match.
        showPinDialog(window.decorView, { matched -> if (matched) onMatched() }, null, PinDialogFragment.PinType.PARENTAL)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A key the fragment consumes never reaches the mode handling below.
        if (mContentFragment.onKeyDown(keyCode)) return true
        if (RecordingsManager.isDeleteMode) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> { setMode(RecordingsManager.NORMAL_MODE); return true }
                KeyEvent.KEYCODE_PROG_GREEN -> { mContentFragment.runSelectAllEvent(); return true }
                KeyEvent.KEYCODE_PROG_RED -> { deleteChecked(); return true }
            }
        } else if (keyCode == KeyEvent.KEYCODE_PROG_RED && mContentFragment.hasFocusRecordings()) {
            // Delete mode starts only while the fragment reports focus on the recordings.
            setMode(RecordingsManager.DELETE_MODE)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun setMode(mode: Int) {
        RecordingsManager.viewMode = mode
        if (mode == RecordingsManager.DELETE_MODE) {
            mHelpLayout.visibility = View.VISIBLE
            mContentFragment.setDeleteMode()
        } else {
            mHelpLayout.visibility = View.GONE
            mContentFragment.setNormalMode()
        }
    }

    private fun deleteChecked() {
        // With nothing checked RED does nothing and delete mode stays on.
        if (mContentFragment.isAllDeselected()) return
        // Read before deletion and reload, so it tells whether every recording was checked when
        // RED was pressed.
        val allSelected = mContentFragment.isAllSelected()
        mContentFragment.checkedItems().forEach { RecordingsManager.deleteRecordingFolder(it.filePath!!) }
        setMode(RecordingsManager.NORMAL_MODE)
        // The list is read again from storage, so it matches what the deletion left on disk.
        loadRecordingsData()
        mContentFragment.sendDeleteCompleted(allSelected)
    }
}
