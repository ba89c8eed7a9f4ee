/*
 * Finds recording folders on attached storage, reads each recording's metadata, formats dates and
 * durations, and deletes recording folders. The entry point checkRecordingsEnable reads the
 * storage list and takes one of two paths. With one usable volume it scans that volume directly;
 * with several it shows a picker first. In both paths it saves the mount path to PrefMgr, lists
 * the recording folders under the app-data and root Recordings directories, and then calls the
 * callback or shows a warning. viewMode, the channel-name list and the sort and group settings in
 * PrefMgr are shared state kept across calls in this singleton.
 */
package tv.solvinia.mol3.rec

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.text.format.DateUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import device.solvinia.util.storage.FStorageManager
import device.solvinia.util.storage.StorageInfo
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Calendar
import kotlin.math.roundToInt
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.dialog.OneButtonDialog
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.DialogUtils
import tv.solvinia.mol3.live.player.pvr.RecInfoData
import tv.solvinia.mytvonline.exolib.metadata.M3UParser
import tv.solvinia.stream.R

object RecordingsManager {

    /**
     * getSortBy resets any stored value other than SORT_BY_TITLE or SORT_BY_DATE back to
     * SORT_BY_TITLE.
     */
    const val SORT_BY_TITLE = 0

    const val SORT_BY_DATE = 1

    /**
     * Compared against viewMode by isNormalMode and isDeleteMode.
     */
    const val NORMAL_MODE = 0

    const val DELETE_MODE = 1

    private const val TAG = "RecordingsManager"

    private val mExtensions = arrayOf("ts")

    /**
     * Distinct non-empty channel names collected by handleChannelName, in the order first seen;
     * the placeholder "*" is never added.
     */
    private val mChannelNameData = arrayListOf<String>()

    /**
     * Starts at 0, which equals NORMAL_MODE.
     */
    var viewMode = 0

    var lastStorageRecPath: String? = null

    /**
     * Returns null when there is no active network, and callers use a safe call so that null
     * counts as not connected.
     */
    fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo
    }

    /**
     * Overload with no preselected path, so the storage picker opens with nothing highlighted.
     */
    fun checkRecordingsEnable(activity: BaseActivity?, callback: ICheckRecordingsCallback) {
        checkRecordingsEnable(activity, null, callback)
    }

    /**
     * A null activity still runs the check, but every warning dialog is skipped and network
     * volumes are treated as disconnected, because there is no context to query connectivity.
     */
    fun checkRecordingsEnable(
        activity: BaseActivity?, recordingsStoragePath: String?,
        callback: ICheckRecordingsCallback
    ) {
        val storageList = FStorageManager.getInstance().storageInfoList
        if ((storageList == null) || storageList.isEmpty()) {
            // -1: no storage device connected
            activity?.let { showWarningDialog(it, -1) }
            return
        }

        if (1 == storageList.size) {
            // device type 4 is network storage, usable only while the network is connected
            if (4 == storageList[0].deviceType &&
                (activity == null || getActiveNetworkInfo(activity)?.isConnected != true)
            ) {
                activity?.let { showWarningDialog(it, -1) }
                return
            }
            // The mount path is saved before any recordings are looked for, so the preference
            // changes even when the no-recordings warning follows.
            PrefMgr.recordingsStorage = storageList[0].mountPath
            val recordingsStorage = storageList[0].mountPath + "/Android/data/tv.solvinia.mol3.real/Recordings/"
            var recordingsFileList =
                getRecordingsFileFromStorage(recordingsStorage) ?: arrayOf<File>()

            // Recordings may also sit in a Recordings folder at the volume root, and the two lists
            // are merged so that either location counts.
            val recordingsStorageOld = storageList[0].mountPath + "/Recordings/"

            val recordingsFileListOld =
                getRecordingsFileFromStorage(recordingsStorageOld) ?: arrayOf<File>()

            // Array plus-assign builds a new array, which is why recordingsFileList is a var.
            recordingsFileList += recordingsFileListOld

            Clog.r(
                TAG, "checkRecordingsEnable files : $recordingsFileListOld / recordPath : $recordingsStorageOld"
            )

            // 1: recordings found, -2: no recordings
            val status = if (recordingsFileList.isNotEmpty()) {
                1
            } else {
                -2
            }

            if (status == 1) {
                callback.onStorageSelected()
            } else {
                activity?.let { showWarningDialog(it, status) }
            }

            return
        }

        // Reached with two or more volumes, so the user picks one in a dialog.
        showSelectStorageDialog(activity, storageList, recordingsStoragePath, callback)
    }

    private fun showWarningDialog(activity: BaseActivity, status: Int) {
        // Any status other than -1 or -2 falls back to the generic unknown text.
        var message = activity.getString(R.string.unknown)
        when (status) {
            -1 -> message = activity.getString(R.string.no_storage_device_connected)
            -2 -> message = activity.getString(R.string.no_recordings)
        }

        val dialog = OneButtonDialog(
            activity.getString(R.string.notice),
            message,
            null,
            activity.getString(R.string.ok),
            tv.solvinia.mol3.real.R.drawable.ic_round_border_info
        )
        dialog.showDialog(activity.supportFragmentManager, "OneButtonDialog", activity)
    }

    private fun showSelectStorageDialog(
        activity: BaseActivity?, list: List<StorageInfo>, recordingsStoragePath: String?,
        callback: ICheckRecordingsCallback
    ) {
        val storageList = arrayListOf<StorageInfo>()
        // Stays -1 when no kept volume matches recordingsStoragePath, leaving the picker with no
        // preselection.
        var storageSelectedIndex = -1
        for (i in list.indices) {
            // skip network storage while the network is not connected
            if (4 == list[i].deviceType &&
                (activity == null || getActiveNetworkInfo(activity)?.isConnected != true)
            ) {
                continue
            }

            if (recordingsStoragePath != null && list[i].mountPath == recordingsStoragePath) {
                // The index is taken from the filtered list rather than the input list, so it
                // stays aligned after skipped volumes. Example: input [disconnected network, A, B]
                // with path B gives index 1.
                storageSelectedIndex = storageList.size
            }
            storageList.add(list[i])
        }

        // Every volume can be filtered out when all of them are network volumes and the network is
        // down.
        if (storageList.size == 0) {
            activity?.let { showWarningDialog(it, -1) }
            return
        }

        // The callback repeats, for the chosen mount path, the same save, scan and status steps as
        // the single-volume branch of checkRecordingsEnable.
        DialogUtils().showSelectStorageDialog(
            activity,
            storageList,
            storageSelectedIndex,
            -1
        ) { mountPath, _, _ ->
            PrefMgr.recordingsStorage = mountPath
            val recordingsStorage =
                "$mountPath/Android/data/tv.solvinia.mol3.real/Recordings/"
            var recordingsFileList =
                getRecordingsFileFromStorage(recordingsStorage) ?: arrayOf<File>()

            val recordingsStorageOld = "$mountPath/Recordings/"
            val recordingsFileListOld =
                getRecordingsFileFromStorage(recordingsStorageOld) ?: arrayOf<File>()

            recordingsFileList += recordingsFileListOld
            Clog.r(
                TAG, "checkRecordingsEnable files : $recordingsFileListOld / recordPath : $recordingsStorageOld"
            )
            val fileStatus = if (recordingsFileList.isNotEmpty()) {
                1
            } else {
                -2
            }

            if (fileStatus == 1) {
                callback.onStorageSelected()
            } else {
                activity?.let { showWarningDialog(it, fileStatus) }
            }
        }
    }

    /**
     * Returns 0 when both instants fall on the same local calendar day; otherwise it returns the
     * day difference rounded to the nearest whole day, positive when timeMillis is later. Example:
     * 3.6 days later gives 4.
     */
    fun calDateBetween(timeMillis: Long, compareTimeMillis: Long): Int {
        // Calendar.getInstance uses the default time zone, so "same day" is judged in local time.
        val calendarFileTime = Calendar.getInstance()
        calendarFileTime.timeInMillis = timeMillis
        val fileTimeYear = calendarFileTime.get(Calendar.YEAR)
        val fileTimeMonth = calendarFileTime.get(Calendar.MONTH)
        val fileTimeDay = calendarFileTime.get(Calendar.DAY_OF_MONTH)

        val calendarCurrentTime = Calendar.getInstance()
        calendarCurrentTime.timeInMillis = compareTimeMillis
        val currentTimeYear = calendarCurrentTime.get(Calendar.YEAR)
        val currentTimeMonth = calendarCurrentTime.get(Calendar.MONTH)
        val currentTimeDay = calendarCurrentTime.get(Calendar.DAY_OF_MONTH)

        if (fileTimeYear == currentTimeYear &&
            fileTimeMonth == currentTimeMonth &&
            fileTimeDay == currentTimeDay
        ) {
            return 0
        }

        val between = ((timeMillis - compareTimeMillis) / DateUtils.DAY_IN_MILLIS.toDouble()).roundToInt()

        // Different calendar days less than half a day apart round to 0, so report 1 or -1 by
        // sign to keep 0 reserved for the same day. Example: 23:00 and 01:00 the next day give 1.
        if (between == 0) {
            return if (timeMillis < compareTimeMillis) -1 else 1
        }

        return between
    }

    /**
     * Formats milliseconds as H:MM:SS, M:SS or 0:SS and drops sub-second parts. Example: 3725000
     * ms gives 3725 s, so 5 s remain and there are 62 minutes; 62 minutes split into 1 hour and 2
     * minutes, giving "1:02:05". 45000 ms gives "0:45".
     */
    fun getDuration(duration: Long): String {
        var result = ""
        val durationMsInt = duration.toInt()
        var segmentSecond = durationMsInt / 1000
        var segmentMinute = 0
        var segmentHour = 0

        if (segmentSecond >= 60) {
            segmentSecond %= 60
            // Minutes are recomputed from the full millisecond value, so this is the total minute
            // count until the hour split below reduces it.
            segmentMinute = durationMsInt / 60 / 1000
        }

        if (segmentMinute >= 60) {
            segmentMinute %= 60
            segmentHour = durationMsInt / 60 / 60 / 1000
        }

        if (segmentHour > 0) {
            result = segmentHour.toString() + ":" + getRealTime(segmentMinute) + ":" +
                    getRealTime(segmentSecond)
        } else if (segmentMinute > 0) {
            result = segmentMinute.toString() + ":" + getRealTime(segmentSecond)
        } else {
            result = "0:" + getRealTime(segmentSecond)
        }

        return result
    }

    /**
     * Pads to two digits: 5 becomes "05" and 42 stays "42".
     */
    private fun getRealTime(duration: Int): String {
        return if (duration < 10) {
            "0$duration"
        } else {
            "" + duration
        }
    }

    /**
     * Returns 0 for null, empty or non-digit text such as "-5" or "12.3"; a string of digits alone
     * is parsed as a Long.
     */
    private fun parseStringPositionToMs(str: String?): Long {
        return if (TextUtils.isEmpty(str)) {
            0
        } else {
            if (TextUtils.isDigitsOnly(str) && "null" != str) {
                str?.toLong() ?: 0
            } else {
                0
            }
        }
    }

    /**
     * An empty name becomes "*"; any other name is recorded once in mChannelNameData and returned
     * unchanged.
     */
    fun handleChannelName(channelName: String): String {
        var name = channelName
        Clog.r(TAG, "before channelName : $channelName")
        if (TextUtils.isEmpty(name)) {
            name = "*"
        }
        if (name != "*" && !mChannelNameData.contains(name)) {
            mChannelNameData.add(name)
        }
        Clog.r(TAG, "after channelName : $name")
        return name
    }

    /**
     * Durations and positions are in milliseconds.
     */
    class M3uFileData(val duration: Long, val position: Long, private val recordedTime: Long)

    /**
     * Returns null when opening or parsing fails, and the stream is closed in finally on both
     * paths. Position and recorded time come from the playlist header tags and are parsed by
     * parseStringPositionToMs, so a missing or malformed tag gives 0.
     */
    fun readM3uFileData(path: String): M3uFileData? {
        var fileInputStream: FileInputStream? = null
        try {
            val parser = M3UParser()
            Clog.d(TAG, "readM3uFileData path:$path")
            fileInputStream = FileInputStream(path)
            val playList = parser.parseFile(fileInputStream)
            // Item durations are multiplied by 1000, so they are read as seconds. Example: items
            // of 10.0, 10.0 and 4.5 sum to 24.5, giving 24500 ms.
            val duration = (playList.playlistItems.stream().mapToDouble {
                it.itemDuration
            }.sum() * 1000).toLong()
            val position =
                parseStringPositionToMs(playList.headers["#EXT-PLAYBACK-POSITION"])
            val recordedTime =
                parseStringPositionToMs(playList.headers["#EXT-PLAYBACK-TIME"])
            return M3uFileData(duration, position, recordedTime)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fileInputStream?.close()
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Fallback used by readJsonFileData whenever the info file cannot be read or is incomplete.
     */
    private fun buildEmptyInfo(fileName: String): RecInfoData {
        return RecInfoData(fileName, 0, fileName, null, "", false)
    }

    /**
     * Reads the "<path>_info.json" file next to the recording and never returns null. Read or JSON
     * failures, and data missing channelName or epgDesc, all yield buildEmptyInfo for the file's
     * name.
     */
    fun readJsonFileData(path: String): RecInfoData {
        val file = File(path)
        val infoJsonPath = "${path}_info.json"
        try {
            val recInfoData = Files.newBufferedReader(Paths.get(infoJsonPath)).use { reader ->
                Gson().fromJson(reader, RecInfoData::class.java)
            }
            // Gson returns null for empty input and can leave absent fields null, so these checks
            // catch incomplete JSON.
            if (recInfoData != null &&
                recInfoData.channelName != null &&
                recInfoData.epgDesc != null
            ) {
                return recInfoData
            } else {
                val msg = "readJsonFileData - invalid info data - path:$path"
                Clog.e(TAG, msg)
                return buildEmptyInfo(file.name)
            }
        } catch (e: IOException) {
            Clog.w(TAG, "failed to read _info.json with file I/O")
            return buildEmptyInfo(file.name)
        } catch (e: JsonSyntaxException) {
            Clog.w(TAG, "failed to read _info.json with json syntax")
            return buildEmptyInfo(file.name)
        } catch (e: JsonIOException) {
            Clog.w(TAG, "failed to read _info.json with json io")
            return buildEmptyInfo(file.name)
        }
    }

    /**
     * Returns null when the directory is absent. Otherwise it returns only the readable
     * subdirectories, since each recording is a folder rather than a single file.
     */
    fun getRecordingsFileFromStorage(path: String): Array<File>? {
        val dir = File(path)
        if (!dir.exists()) {
            return null
        }

        val filterDir = FileFilter {
            it.isDirectory && it.canRead()
        }
        val directoryArray = dir.listFiles(filterDir)

        return directoryArray
    }

    /**
     * Repairs an out-of-range stored value by writing SORT_BY_TITLE back, so later reads see a
     * valid value.
     */
    fun getSortBy(): Int {
        val sortBy = PrefMgr.recordingsSortBy
        if (sortBy != SORT_BY_TITLE && sortBy != SORT_BY_DATE) {
            PrefMgr.recordingsSortBy = SORT_BY_TITLE
        }
        return PrefMgr.recordingsSortBy
    }

    fun setSortBy(sortBy: Int) {
        PrefMgr.recordingsSortBy = sortBy
    }

    /**
     * Returned as stored, without the range check that getSortBy applies.
     */
    fun getGroupBy(): Int {
        return PrefMgr.recordingsGroupBy
    }

    fun setGroupBy(groupBy: Int) {
        PrefMgr.recordingsGroupBy = groupBy
    }

    val isNormalMode: Boolean
        get() = viewMode == NORMAL_MODE

    val isDeleteMode: Boolean
        get() = viewMode == DELETE_MODE

    /**
     * A directory path is removed directly. A file path removes the whole parent folder, so
     * passing one file of a recording clears its folder. Missing paths are ignored.
     */
    fun deleteRecordingFolder(recordFilePath: String) {
        val file = File(recordFilePath)
        if (!file.exists()) {
            return
        }
        if (file.isDirectory) {
            deleteFolder(file)
        } else {
            val folder = file.parentFile
            if (folder?.exists() == true) {
                deleteFolder(folder)
            }
        }
    }

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory. Individual
     * delete results are ignored, and only the result for the folder itself is logged.
     */
    private fun deleteFolder(folder: File) {
        if (folder.exists()) {
            val files = folder.listFiles() ?: arrayOf<File>()
            for (file in files) {
                if (file.isFile) {
                    file.delete()
                } else {
                    deleteFolder(file)
                    file.delete()
                }
            }
            val isDelete = folder.delete()
            Clog.r(TAG, "deleteFolder remove folder:${folder.path}, isDelete:$isDelete")
        }
    }

    /**
     * True when at least one storage volume is listed, whatever the network state and whether or
     * not any recordings exist.
     */
    fun isRecordingStorageMounted(): Boolean {
        val storage = FStorageManager.getInstance().storageInfoList
        return storage != null && storage.isNotEmpty()
    }

    /**
     * Called only when at least one recording folder was found on the single or selected volume.
     */
    interface ICheckRecordingsCallback {
        fun onStorageSelected()
    }
}
