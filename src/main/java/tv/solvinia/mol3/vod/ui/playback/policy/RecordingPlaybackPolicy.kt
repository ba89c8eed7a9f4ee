/*
 * Plays local recordings held in a folder. getExternal builds the stream description from saved
 * state, createSources reads the folder's m3u8 playlist into playable sources, and recordHistory
 * writes the playback position and time back into that same playlist. onCreate must run before
 * getExternal, because it builds the configuration that getExternal needs, and it also registers a
 * storage listener that onDestroy removes. createSources saves the path segment of the playing
 * folder in latestMountPath, which the listener compares against a volume that is ejecting.
 */
package tv.solvinia.mol3.vod.ui.playback.policy

import android.content.Context
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.storage.StorageEventListener
import android.os.storage.StorageManager
import android.os.storage.VolumeInfo
import android.util.Pair
import androidx.lifecycle.SavedStateHandle
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import timber.log.Timber
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.vod.player.model.Source
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo
import tv.solvinia.mol3.vod.ui.playback.model.Configuration
import tv.solvinia.molprovider.module.config.UserAgent
import tv.solvinia.molprovider.util.TimeUtils
import tv.solvinia.mytvonline.exolib.metadata.M3UParser
import tv.solvinia.mytvonline.exolib.metadata.M3UUpdater
import tv.solvinia.stream.R
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.External
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.repository.StreamRepository
import tv.solvinia.stream.repository.delegate.other.ExternalSource

class RecordingPlaybackPolicy(
    private val repository: StreamRepository,
    @Suppress("UNUSED_PARAMETER") private val savedStateHandle: SavedStateHandle,
    private val onMountStateChanged: (Boolean) -> Unit,
) : ExternalPlaybackPolicy() {

    init {
        Timber.d("initialized")
    }

    override fun getUserAgent(): String = UserAgent.USER_AGENT_DEFAULT.agent

    companion object {
        private const val TAG = "RecordingPlaybackPolicy"
    }

    /**
     * Null until onCreate runs; getExternal throws IllegalArgumentException while it is still
     * null.
     */
    private var configuration: ExternalSource.RecordingConfiguration? = null

    override fun getOptions(): Set<Configuration.Options> = setOf(
            Configuration.Options.Speed,
            Configuration.Options.AudioTrack,
            Configuration.Options.Subtitle,
            Configuration.Options.AspectRatio,
            Configuration.Options.JumpInterval,
            Configuration.Options.Info
        )

    /**
     * Always throws, so callers must not ask a recording for online subtitle info.
     */
    override fun getSourceInfo(playback: Playback): SourceInfo {
        throw IllegalStateException("Recording OnlineSubtitle Not Supported")
    }

    /**
     * The time format is the device's date pattern and time format joined by " - ", in the first
     * locale of the current resources configuration.
     */
    override fun onCreate(context: Context) {
        storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        storageManager?.registerListener(storageEventListener)

        val timeFormat = SimpleDateFormat(
            TimeUtils.getDateFormatBaseTimePattern(context) + " - " + TimeUtils.getTimeFormat(context),
            context.resources.configuration.locales[0]
        )
        configuration = ExternalSource.RecordingConfiguration(
            timeFormat,
            context.getString(R.string.no_information),
            "_info.json"
        )
    }

    /**
     * Setting storageManager to null turns a second onDestroy into a no-op.
     */
    override fun onDestroy() {
        storageManager?.unregisterListener(storageEventListener)
        storageManager = null
    }

    /**
     * Both extras are required: a missing stream type or folder throws IllegalArgumentException,
     * and a type other than Recording fails the require check.
     */
    override suspend fun getExternal(savedState: SavedStateHandle): External {
        val streamType = savedState.get<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")
            ?.let { StreamType.from(it) }
            ?: throw IllegalArgumentException("stream type must not be null")

        require(streamType == StreamType.Recording)

        val file = savedState.get<File>("tv.solvinia.intent.extra.EXTRA_SELECTED_RECORDING_FOLDER")
            ?: throw IllegalArgumentException("file must not be null")

        val config = configuration
            ?: throw IllegalArgumentException("configuration must not be null")

        return repository.getExternalByRecording(
            StreamType.Recording,
            file.path,
            file.name,
            config
        )
    }

    /**
     * The playlist is expected at <folder>/<folder name>.m3u8, so folder /rec/show gives
     * /rec/show/show.m3u8. Every failure calls onFailure exactly once and never calls
     * onCompletion.
     */
    override fun createSources(
        src: Pair<Playback, String>,
        onCompletion: (List<Source>) -> Unit,
        onFailure: () -> Unit
    ) {
        val recordingFolder = File(src.second)
        if (!recordingFolder.exists() || !recordingFolder.isDirectory) {
            Clog.e(
                TAG,
                "Recording start failed. cause by this recording channel folder does not exist"
            )
            onFailure()
            return
        }

        val inputStream =
            try {
                val folderName = recordingFolder.path.split(File.separator).last()
                val parserFile =
                    File(recordingFolder.path + File.separator + folderName + ".m3u8")
                FileInputStream(parserFile.path)
            } catch (e: FileNotFoundException) {
                onFailure()
                null
            } catch (e: NumberFormatException) {
                onFailure()
                null
            }

        // When the open fails, onFailure has already run in the catch block, so the method just
        // returns.
        inputStream ?: return

        try {
            // The parser takes the folder path, ending in a separator, as its base path.
            val m3uParser = M3UParser(recordingFolder.path + File.separator)
            val sources = m3uParser.parseFile(inputStream).playlistItems
                .map {
                    Source.Factory()
                        .setOriginalUri(Uri.fromFile(File(it.itemUrl)))
                        .setDuration(it.itemDuration.toLong() * 1000)
                        .build()
                }

            // This keeps the fourth segment of the split path. For /mnt/media_rw/ABCD/rec the
            // split gives ["", "mnt", "media_rw", "ABCD", "rec"], so the value kept is "ABCD".
            latestMountPath = recordingFolder.path.split(File.separator)[3]
            onCompletion(sources)
        } catch (e: FileNotFoundException) {
            onFailure()
        } catch (e: NumberFormatException) {
            onFailure()
        } finally {
            // Runs on success and on every caught failure, so the stream opened above is always
            // closed here.
            inputStream.close()
        }
    }

    /**
     * This finds the playlist the same way createSources does and sets the position and time tags
     * in it. It returns update()'s result, or false when the folder is missing or the file cannot
     * be read or written.
     */
    override suspend fun recordHistory(
        playback: Playback,
        position: Long,
        duration: Long,
        time: Long
    ): Boolean {
        val recordingFolder = File(playback.identifier.streamId)
        if (!recordingFolder.exists() || !recordingFolder.isDirectory) {
            Clog.e(
                TAG,
                "Recording start failed. cause by this recording channel folder does not exist"
            )
            return false
        }

        return try {
            val folderName = recordingFolder.path.split(File.separator).last()
            val parserFile =
                File(recordingFolder.path + File.separator + folderName + ".m3u8")

            val m3uUpdater = M3UUpdater(parserFile.path)
            m3uUpdater.put("#EXT-PLAYBACK-POSITION", position.toString())
            m3uUpdater.put("#EXT-PLAYBACK-TIME", time.toString())

            m3uUpdater.update()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Empty until createSources succeeds. While it is empty, the listener never reports a mount
     * change.
     */
    private var latestMountPath: String = ""

    /**
     * Set only between onCreate and onDestroy.
     */
    private var storageManager: StorageManager? = null

    // 재생 중인 녹화 파일의 저장소가 분리되면 onMountStateChanged(false)를 알린다.
    @Suppress("DEPRECATION")
    private val storageEventListener = object : StorageEventListener() {
        override fun onVolumeStateChanged(
            volumeInfo: VolumeInfo?,
            previousState: Int,
            newState: Int
        ) {
            // 5: ejecting
            if (newState == 5) {
                // A null volume or path gives an empty list, and that list fails the check below.
                val volumePath = volumeInfo?.path?.split(File.separator).orEmpty()

                // This matches only when the last segment of the volume's path equals the saved
                // segment, so ejecting some other volume does not stop playback.
                if (latestMountPath.isNotEmpty() && volumePath.isNotEmpty() &&
                    latestMountPath == volumePath.last()
                ) {
                    onMountStateChanged(false)
                }
            }
        }
    }
}
