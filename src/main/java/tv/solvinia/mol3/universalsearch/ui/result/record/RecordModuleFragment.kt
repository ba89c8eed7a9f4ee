/*
 * Searches recordings on every mounted storage for a text query and shows the matches as rows
 * grouped by recording day, with one column per recording. onCreateRows hands the query to
 * searchGlobal, which scans two Recordings folders per storage and reads each recording folder's
 * JSON info and first .m3u8 playlist. It then files each matching recording into a row keyed by
 * its formatted day. onCreateColumns later unpacks each row's list into column payloads. Clicking
 * a column opens StreamActivity on the recording folder, first asking for a parental PIN when the
 * recording is locked.
 */
package tv.solvinia.mol3.universalsearch.ui.result.record

import android.content.Context
import android.content.Intent
import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import device.solvinia.util.storage.FStorageManager
import device.solvinia.util.storage.StorageInfo
import java.io.File
import java.text.SimpleDateFormat
import tv.solvinia.mol3.common.dialog.PinDialogFragment
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.player.LiveExoPlayer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.rec.RecordingsManager
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.mol3.universalsearch.UsActivity
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.core.CollectionUsModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModulePresenter
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.molprovider.util.TimeUtils
import tv.solvinia.stream.core.StreamType

class RecordModuleFragment : CollectionUsModuleFragment() {
    private val TAG = "RecordModuleFragment"

    override val module: Module get() = Module.RECORD

    /**
     * Row height comes from a dimension resource, so it follows the device's density and resource
     * qualifiers.
     */
    override val rowHeightPx: Int
        get() = resources.getDimensionPixelSize(R.dimen.global_search_record_row_height)

    override suspend fun onCreateColumns(
        searchable: Searchable,
        payload: VerticalRowPayload
    ): List<HorizontalColumnPayload> {
        Clog.r(TAG, "onCreateColumns")
        val result = mutableListOf<HorizontalColumnPayload>()
        // The index advances for every element, including skipped ones, so column ids keep each
        // item's position in the source list: for the items [A, x, B], where x is not a recording,
        // the ids are "0" and "2".
        var index = 0

        (payload.payload as ArrayList<*>).forEach {
            // Checked on each element so that cancelling the search coroutine stops the loop
            // partway through a long list.
            ensureActive()
            if (it is RecordingsContentData) {
                result.add(
                    HorizontalColumnPayload(columnId = index.toString(), payload = it)
                )
            }
            index++
        }

        return result
    }

    override suspend fun onCreateRows(searchable: Searchable): List<VerticalRowPayload> {
        Clog.r(TAG, "onCreateRows")
        val query = searchable.query
        val result = searchGlobal(query)

        Clog.r(TAG, "onCreateRows size : ${result.size}")

        return result
    }

    override fun createColumnPresenter(): UsModulePresenter {
        Clog.r(TAG, "getColumnPresenter")
        return RecordModulePresenter()
    }

    // Owner is the nearest UsResultFragment ancestor, or the topmost parent if there is none
    override val childViewModel: UsModuleViewModel by viewModels<RecordModuleViewModel>(
        ownerProducer = {
            var fragment = parentFragment
            while (fragment !is UsResultFragment && fragment != null) {
                // When an ancestor has no parent, that ancestor is returned as the owner. The null
                // check in the loop condition only matters when this fragment has no parent at
                // all, which reaches the exception below.
                fragment = fragment.parentFragment ?: return@viewModels fragment
            }
            fragment ?: throw IllegalStateException("host owner must not be null")
        },
    )

    override fun onColumnClicked(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload
    ) {
        when (columnPayload.payload) {
            is RecordingsContentData -> {
                // A locked recording plays only after the PIN dialog reports true; on false
                // nothing is started.
                if (columnPayload.payload.isLocked) {
                    val listener: (pinState: Boolean) -> Unit = { result ->
                        if (result) {
                            val file = File(columnPayload.payload.filePath)
                            startByFile(requireContext(), file)
                        }
                    }
                    // The cast requires the host activity to be a UsActivity, which provides the
                    // PIN dialog.
                    val usActivity = requireActivity() as UsActivity
                    usActivity.showPinDialog(
                        requireActivity().window.decorView,
                        listener,
                        null,
                        PinDialogFragment.PinType.PARENTAL
                    )
                } else {
                    val file = File(columnPayload.payload.filePath)
                    startByFile(requireContext(), file)
                }
            }
        }
    }

    private fun startByFile(
        context: Context,
        file: File
    ) {
        val intent = Intent(context, StreamActivity::class.java)
        // StreamActivity receives the stream type key and the recording folder, passed as a
        // Serializable File.
        intent.putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", StreamType.Recording.key)
        intent.putExtra("tv.solvinia.intent.extra.EXTRA_SELECTED_RECORDING_FOLDER", file)
        context.startActivity(intent)
    }

    private suspend fun searchGlobal(query: String): List<VerticalRowPayload> {
        Clog.r(TAG, "searchGlobal")
        val result = mutableListOf<VerticalRowPayload>()
        var storages: List<StorageInfo>? = null
        // If the storage lookup throws a RuntimeException, storages stays null and the search
        // returns an empty list.
        try {
            storages = FStorageManager.getInstance().storageInfoList
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        storages?.forEach {
            // The index restarts for each storage and counts only the recordings actually added.
            // Because rows are shared across storages, two items in one row can carry the same
            // index.
            var index = 0

            val appDataPath =
                it.getMountPath() + "/Android/data/tv.solvinia.mol3.real/Recordings/"
            var appDataRecordFiles =
                RecordingsManager.getRecordingsFileFromStorage(appDataPath) ?: emptyArray()

            val topLevelPath = it.getMountPath() + "/Recordings/"
            var topLevelRecordFiles = RecordingsManager.getRecordingsFileFromStorage(topLevelPath) ?: emptyArray()

            // Recordings from the app-specific folder come before those from the top-level folder
            // on the same storage.
            var recordFiles = appDataRecordFiles + topLevelRecordFiles
            Clog.r(TAG, "searchGlobal Storage Path : $topLevelPath")
            Clog.r(TAG, "searchGlobal Storage size : ${topLevelRecordFiles.size}")

            val today = System.currentTimeMillis()

            val dayFormat: String = TimeUtils.getDateFormatBaseTimePattern(context)
            val timeFormat = TimeUtils.getTimeFormat(context)
            // The formatter combines the user's date pattern and time pattern as "date - time". It
            // is built once per storage and reused for every recording on it.
            val sdf = SimpleDateFormat(dayFormat + " - " + timeFormat)

            recordFiles.forEach { file ->
                ensureActive()
                // Only empty regular files are dropped here. Directories pass because isFile is
                // false for them.
                if (file.isFile && file.length() == 0L) {
                    return@forEach
                }
                val title = file.name
                val directoryPath = file.path + "/"
                Clog.r(TAG, "BuildFileDataTask directoryPath: $directoryPath")
                // The recording that is currently being written is left out of the results.
                if (LiveExoPlayer.isCurrentRecordingKey(file.path)) {
                    return@forEach
                }

                val directory = File(directoryPath)
                if (!directory.isDirectory) {
                    Clog.r(
                        TAG, "BuildFileDataTask directoryPath is not directory:$directoryPath"
                    )
                    return@forEach
                }

                var m3u8Path: String? = null
                // Only the first .m3u8 in listing order is used. If listFiles returns null, the
                // entry is skipped, but a folder with no playlist still continues.
                val files = directory.listFiles()
                if (files != null) {
                    for (child in files) {
                        if (child.name.endsWith(".m3u8")) {
                            m3u8Path = child.path
                            break
                        }
                    }
                } else {
                    Clog.w(TAG, "BuildFileDataTask - has no files")
                    return@forEach
                }

                val recordingsInfo = RecordingsManager.readJsonFileData(directoryPath)
                // These -1 values are used in place of playlist data when the folder has no .m3u8.
                val fileData = RecordingsManager.M3uFileData(-1L, -1L, -1L)
                val m3uFileData = m3u8Path?.let { path -> RecordingsManager.readM3uFileData(path) }
                    ?: fileData

                val resultDate = sdf.format(recordingsInfo.startTimeMs)
                // The row key is the date alone, so recordings from the same day share one row
                // even when they come from different storages.
                val rowId: String = SimpleDateFormat(dayFormat).format(recordingsInfo.startTimeMs)

                val daysBetween = RecordingsManager.calDateBetween(today, recordingsInfo.startTimeMs)

                // Worked example: a recording started yesterday has daysBetween 1 and gets the
                // "yesterday" title. One from three days ago has daysBetween 3 and is titled with
                // its date string. Its rowId is a date in every case.
                val groupName = when (daysBetween) {
                    0 -> getString(tv.solvinia.stream.R.string.today)
                    1 -> getString(tv.solvinia.stream.R.string.yesterday)
                    else -> rowId
                }
                val channelName = RecordingsManager.handleChannelName(recordingsInfo.channelName)
                // Matching ignores case and checks both the folder name and the processed channel
                // name. An empty query matches every recording, because contains("") is true.
                if (title.contains(query, ignoreCase = true) || channelName.contains(query, ignoreCase = true)) {
                    val existingRowIndex = result.indexOfFirst { (it.rowId == rowId) }
                    val rowPayload = if (existingRowIndex != -1) {
                        result[existingRowIndex]
                    } else {
                        VerticalRowPayload(
                            rowId = rowId,
                            title = groupName,
                            payload = ArrayList<RecordingsContentData>()
                        )
                    }
                    // An entry whose info has a zero start time, no logo, and an empty channel
                    // name and description is not added as a column. A row created for it is still
                    // appended below, with whatever items it holds.
                    val isDummyDataModel = (recordingsInfo.startTimeMs == 0L
                            && recordingsInfo.channelLogoUrl == null
                            && recordingsInfo.channelName == ""
                            && recordingsInfo.epgDesc == "")

                    if (!isDummyDataModel) {
                        (rowPayload.payload as ArrayList<RecordingsContentData>).add(
                            RecordingsContentData(
                                index,
                                title,
                                channelName,
                                resultDate,
                                m3uFileData.duration,
                                RecordingsManager.getDuration(m3uFileData.duration),
                                m3uFileData.position,
                                directoryPath,
                                groupName,
                                recordingsInfo.isLocked,
                                recordingsInfo.startTimeMs,
                                recordingsInfo.epgDesc,
                                recordingsInfo.channelLogoUrl,
                                isDummyDataModel
                            )
                        )
                        index++
                    }

                    // A new row is appended only once; later matches for the same rowId reuse the
                    // entry found above.
                    if (existingRowIndex == -1) {
                        result.add(rowPayload)
                    }
                }
            }
        }

        // Rows are ordered by the day their rowId label stands for, newest first.
        val dayParser = SimpleDateFormat(TimeUtils.getDateFormatBaseTimePattern(context))
        // Rows whose rowId cannot be parsed get the key 0L and so sort last. The sort is stable,
        // so rows with equal keys keep the order in which they were found.
        return result.sortedByDescending {
            runCatching { dayParser.parse(it.rowId)?.time }.getOrNull() ?: 0L
        }
    }
}
