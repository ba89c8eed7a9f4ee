/*
 * Supplies a stream player with its settings, playback data, sources and history recording, driven
 * by whichever navigation argument is stored in a SavedStateHandle. Arguments are checked in a
 * fixed order: detail, then episode, then quality. That argument either yields a Flow of Playback
 * or picks the user agent from the repository. createSources redirects the stream URL and builds a
 * Source, adding a subtitle file saved under the app's files directory when one matches. onCreate
 * must run before createSources or getSourceInfo, because it starts the redirector and sets the
 * subtitle root path. The Source it builds is cached so addSubtitleToSource can rebuild it later
 * with another subtitle.
 */
package tv.solvinia.mol3.vod.ui.playback.policy

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Pair

import androidx.lifecycle.SavedStateHandle

import com.google.android.exoplayer2.C
import tv.solvinia.mol3.vod.player.core.FORMAT_ID_SIDE_LOAD
import com.google.android.exoplayer2.util.MimeTypes

import java.io.File
import java.io.FileReader
import java.io.IOException

import kotlinx.coroutines.flow.Flow

import timber.log.Timber

import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.previewChannel.channels.TVSeriesHistoryChannel
import tv.solvinia.mol3.previewChannel.channels.VodHistoryChannel
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.SourceRedirector
import tv.solvinia.mol3.vod.player.model.Source
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo
import tv.solvinia.mol3.vod.ui.playback.model.Configuration
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.repository.StreamRepository

/**
 * getUserAgent reads the constructor's savedStateHandle, while getPlaybackFlow reads whatever
 * handle its caller passes in.
 */
internal class StreamPlaybackPolicy(
    private val repository: StreamRepository,
    private val savedStateHandle: SavedStateHandle,
) : PlaybackPolicy {

    /**
     * Started in onCreate and released in onDestroy; createSources relies on it between those
     * calls.
     */
    private val sourceRedirector = SourceRedirector()
    /**
     * Set only in onCreate; any subtitle path built before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onlineSubtitleParentPath: String
    /**
     * Stays null until the first redirect in createSources succeeds; addSubtitleToSource
     * dereferences it with !!, so calling that first throws.
     */
    private var source: Source? = null

    init {
        Timber.d("initialized")
    }

    override fun isBufferedProgressSupported(): Boolean = true

    override fun isClosedCaptionSupported(): Boolean = false

    override fun isOnlineSubtitleSupported(): Boolean = true

    override fun isUpNextAsked(): Boolean = true

    /**
     * Both steps must happen before createSources, getSourceInfo or addSubtitleToSource are used.
     */
    override fun onCreate(context: Context) {
        sourceRedirector.initialize()
        onlineSubtitleParentPath = context.filesDir.path
    }

    override fun onDestroy() {
        sourceRedirector.release()
    }

    override suspend fun getPlaybackFlow(
        handle: SavedStateHandle,
    ): Flow<Playback> {
        // If several keys are present, the first matching branch wins. A key that is present but
        // holds null throws rather than falling through to the next key.
        when {
            handle.contains(EXTRA_VOD_DETAIL) -> {
                val detail = handle.get<Detail>(EXTRA_VOD_DETAIL)
                    ?: throw NullPointerException("this detail argument must not be null")
                return toPlaybackFlow(detail)
            }

            handle.contains(EXTRA_TV_EPISODE) -> {
                val episode = handle.get<Episode>(EXTRA_TV_EPISODE)
                    ?: throw NullPointerException("this episode argument must not be null")
                return toPlaybackFlow(episode)
            }

            handle.contains(EXTRA_VOD_QUALITY) -> {
                val quality = handle.get<Quality>(EXTRA_VOD_QUALITY)
                    ?: throw NullPointerException("this quality argument must not be null")
                return toPlaybackFlow(quality)
            }

            else -> {
                throw IllegalArgumentException("playback failed. cause by argument is empty")
            }
        }
    }

    /**
     * The primary action is tried first and the secondary action only when the primary is not a
     * playback action. If neither is, it throws.
     */
    private suspend fun toPlaybackFlow(detail: Detail): Flow<Playback> {
        val playbackAction = detail.primaryAction
        if (playbackAction is Detail.Action.ActionDetailToPlayback) {
            return playbackAction.work()
        }

        val vodAction = detail.secondaryAction
        if (vodAction is Detail.Action.ActionDetailToPlayback) {
            return vodAction.work()
        }

        throw IllegalArgumentException("this detail action does not supported")
    }

    private fun toPlaybackFlow(quality: Quality): Flow<Playback> {
        val playbackAction = quality.action
        if (playbackAction is Quality.Action.ActionQualityToPlayback) {
            return playbackAction.work()
        }
        throw IllegalArgumentException("this detail action does not supported")
    }

    private fun toPlaybackFlow(episode: Episode): Flow<Playback> {
        val playbackAction = episode.action
        if (playbackAction is Episode.Action.ActionEpisodeToPlayback) {
            return playbackAction.work()
        }
        throw IllegalArgumentException("this Episode action does not supported")
    }

    /**
     * Fixed set of transport controls offered for every stream, whatever its argument type.
     */
    override fun getActions(): Set<Configuration.Actions> = setOf(
            Configuration.Actions.Previous,
            Configuration.Actions.Rewind,
            Configuration.Actions.Pause,
            Configuration.Actions.Play,
            Configuration.Actions.Forward,
            Configuration.Actions.Next
        )

    override fun getOptions(): Set<Configuration.Options> = setOf(
            Configuration.Options.Speed,
            Configuration.Options.AudioTrack,
            Configuration.Options.Subtitle,
            Configuration.Options.Delay,
            Configuration.Options.AspectRatio,
            Configuration.Options.JumpInterval,
            Configuration.Options.Info
        )

    /**
     * Uses the same key order and null rules as getPlaybackFlow, so both resolve the identifier
     * from the same argument.
     */
    override fun getUserAgent(): String {
            val identifier = when {
                savedStateHandle.contains(EXTRA_VOD_DETAIL) -> {
                    val detail = savedStateHandle.get<Detail>(EXTRA_VOD_DETAIL)
                        ?: throw NullPointerException("this detail argument must not be null")
                    detail.identifier
                }

                savedStateHandle.contains(EXTRA_TV_EPISODE) -> {
                    val episode = savedStateHandle.get<Episode>(EXTRA_TV_EPISODE)
                        ?: throw NullPointerException("this episode argument must not be null")
                    episode.identifier
                }

                savedStateHandle.contains(EXTRA_VOD_QUALITY) -> {
                    val quality = savedStateHandle.get<Quality>(EXTRA_VOD_QUALITY)
                        ?: throw NullPointerException("this quality argument must not be null")
                    quality.identifier
                }

                else -> {
                    throw IllegalArgumentException("playback failed. cause by argument is empty")
                }
            }

            return repository.findUserAgentByIdentifier(identifier)
        }

    /**
     * src.second is the URL passed to the redirector. src.first is the Playback used to find a
     * stored subtitle. Exactly one of the two callbacks is invoked by the redirector listener.
     */
    override fun createSources(
        src: Pair<Playback, String>,
        onCompletion: (List<Source>) -> Unit,
        onFailure: () -> Unit
    ) {
        sourceRedirector.redirect(
            src.second,
            object : SourceRedirector.Listener {
                override fun onReady(
                    requestUri: String,
                    realUri: String,
                ) {
                    // The subtitle lookup happens only after redirection succeeds, so a failed
                    // redirect never touches the file system.
                    val file = getOnlineSubtitleFile(target = src.first)
                    val sourceBuilder = Source.Factory()
                        .setOriginalUri(requestUri)
                        .setRedirectUri(realUri)

                    // Language comes from a file named "language" in the same directory; if it
                    // cannot be read, the language is an empty string.
                    if (file != null && file.exists()) {
                        sourceBuilder.setSubtitleInfo(
                            Source.SubtitleInfo(
                                generateExternalTrackId(FORMAT_ID_SIDE_LOAD, "online-subtitle"),
                                parseFileToUri(file),
                                parseUriToMimeType(file.path),
                                readLanguage(generateOnlineSubtitleDirPath(src.first))
                            )
                        )
                    }

                    val source = sourceBuilder.build()
                    // Cached so a later addSubtitleToSource can rebuild from it.
                    this@StreamPlaybackPolicy.source = source
                    onCompletion.invoke(listOf(source))
                }

                override fun onFailure() {
                    onFailure.invoke()
                }
            })
    }

    /**
     * Credentials are read from settings on every call, and the directory is where downloaded
     * subtitles are expected to land for this playback.
     */
    override fun getSourceInfo(playback: Playback): SourceInfo = SourceInfo(
        PrefMgr.Settings.playerOnlineSubtitleUserName,
        PrefMgr.Settings.playerOnlineSubtitlePassword,
        926,
        generateOnlineSubtitleDirPath(playback),
        playback.tmdbId,
        playback.streamName,
        playback.seasonNum,
        playback.episodeNum,
    )

    /**
     * The path always ends in a separator, which callers depend on when they append names
     * directly. Example: serverId 3, categoryId 12, streamId 345, season 1, episode 2 gives
     * filesDir/Subtitle/3/<type key>/12/345/1/2/. If either number is -1, the season and episode
     * segments are both omitted.
     */
    private fun generateOnlineSubtitleDirPath(playback: Playback): String = StringBuilder().apply {
        append(onlineSubtitleParentPath)
        append(File.separator)
        append("Subtitle")
        append(File.separator)
        val identifier = playback.identifier
        append(identifier.serverId).append(File.separator)
        append(identifier.streamType.key).append(File.separator)
        append(identifier.categoryId).append(File.separator)
        append(identifier.streamId).append(File.separator)
        if (playback.seasonNum != -1 && playback.episodeNum != -1) {
            append(playback.seasonNum).append(File.separator)
            append(playback.episodeNum).append(File.separator)
        }
    }.toString()

    /**
     * dirPath must end with a separator, since fileName is appended with no joiner. A missing file
     * returns the cached source unchanged. Otherwise the new source is built from the cached one
     * via dump with the subtitle info replaced.
     */
    override fun addSubtitleToSource(dirPath: String, fileName: String, language: String): Source {
        val file = File(dirPath + fileName)
        if (file.exists().not()) {
            return source!!
        }

        source = Source.Factory()
            .dump(source)
            .setSubtitleInfo(
                Source.SubtitleInfo(
                    generateExternalTrackId(FORMAT_ID_SIDE_LOAD, "online-subtitle"),
                    parseFileToUri(file),
                    parseUriToMimeType(file.path),
                    language
                )
            ).build()
        return source!!
    }

    /**
     * Always returns true once playback.recordHistory completes. Only Movie and Tv trigger a
     * preview channel sync.
     */
    override suspend fun recordHistory(
        playback: Playback,
        position: Long,
        duration: Long,
        timestamp: Long,
    ): Boolean {
        playback.recordHistory(
            position,
            duration,
            timestamp
        )

        when (playback.identifier.streamType) {
            StreamType.Movie -> {
                VodHistoryChannel.Manager.sync()
            }

            StreamType.Tv -> {
                TVSeriesHistoryChannel.Manager.sync()
            }

            else -> {
                /* ignore */
            }
        }
        return true
    }

    /**
     * Uri.encode also percent-encodes the "/" separators, so the whole path becomes a single
     * encoded string with no scheme.
     */
    private fun parseFileToUri(file: File): Uri = Uri.parse(Uri.encode(file.path))

    /**
     * Matching is by case-sensitive suffix. Any unrecognised ending, including "file.SRT", falls
     * back to SubRip; for example "x.ssa" gives SSA.
     */
    private fun parseUriToMimeType(uri: String): String {
        if (TextUtils.isEmpty(uri)) throw IllegalArgumentException("uri must not be empty")

        return when {
            uri.endsWith(".vtt") or uri.endsWith(".webvtt") -> MimeTypes.TEXT_VTT
            uri.endsWith(".ttml") -> MimeTypes.APPLICATION_TTML
            uri.endsWith(".srt") -> MimeTypes.APPLICATION_SUBRIP
            uri.endsWith(".ass") or uri.endsWith(".ssa") -> MimeTypes.TEXT_SSA
            else -> MimeTypes.APPLICATION_SUBRIP
        }
    }

    /**
     * Joins the values with the platform separator and adds none after the last one; ("a", "b")
     * gives "a/b" on Android.
     */
    @Suppress("SameParameterValue")
    private fun generateExternalTrackId(vararg value: String): String = StringBuilder().apply {
        value.forEachIndexed { index, s ->
            append(s)
            if (index < value.size - 1) append(File.separator)
        }
    }.toString()

    /**
     * parentPath must end with a separator. The whole file is read, then surrounding whitespace
     * and newlines are trimmed.
     */
    private fun readLanguage(parentPath: String): String {
        var fileReader: FileReader? = null
        var language: String
        try {
            val file = File(parentPath + "language")
            fileReader = FileReader(file).also {
                language = it.readText()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            language = ""
        } finally {
            // Close errors are only printed, so a language that was already read is still
            // returned.
            try {
                fileReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return language.trim()
    }

    /**
     * Returns the first listed file whose name contains the stream name, with "/" replaced by "_"
     * because names cannot hold "/"; "AC/DC" matches "AC_DC.srt". listFiles order is not
     * specified, so ties are arbitrary. A missing directory or a null listing gives null.
     */
    private fun getOnlineSubtitleFile(target: Playback): File? {
        val parentFile = File(generateOnlineSubtitleDirPath(target))

        if (parentFile.exists()) {
            val targetName = target.streamName.replace("/", "_")
            parentFile.listFiles()?.forEach {
                if (it.name.contains(targetName)) {
                    return it
                }
            } ?: return null
        }
        return null
    }

    /**
     * Keys under which the navigation argument is stored in the SavedStateHandle.
     */
    companion object {
        private const val EXTRA_VOD_DETAIL = "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL"
        private const val EXTRA_TV_EPISODE = "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE"
        private const val EXTRA_VOD_QUALITY = "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY"
    }
}
