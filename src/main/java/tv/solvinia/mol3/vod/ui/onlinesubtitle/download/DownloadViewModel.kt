/*
 * Downloads one online subtitle into a download directory, records its language code in a side
 * file, and exposes the outcome as a state flow. On creation it reads the download source from
 * saved state, creates the directory chain, and checks once whether a file with the built base
 * name already exists. That check is combined with user Override actions to either run the
 * download or report Duplicated. The download turns the library's listener callback into a flow,
 * and on success it also writes the language file and calls listener.onSucceed.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.download

import android.annotation.SuppressLint
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.FileWriter
import java.io.IOException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleChildViewModel
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.DownloadSource
import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.OnlineSubtitle
import tv.solvinia.onlinesubtitles.Subtitle

class DownloadViewModel(savedStateHandle: SavedStateHandle, private val onlineSubtitle: OnlineSubtitle) :
    OnlineSubtitleChildViewModel(savedStateHandle) {

    companion object {
        private const val EXTRA_DOWNLOAD_SOURCE = "tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE"
        /**
         * Appended directly to the directory path, so that path must end with a separator.
         */
        const val FILE_NAME_LANGUAGE = "language"
    }

    val source: DownloadSource

    val state: StateFlow<UiState>
    val accept: (UiAction) -> Unit

    sealed class UiState {
        object Loading : UiState()
        data class Download(val downloadState: DownloadState) : UiState()
    }

    sealed class DownloadState {
        object Duplicated : DownloadState()
        data class Succeed(val fileName: String) : DownloadState()
        data class Failure(val status: OSStatus) : DownloadState()
    }

    sealed class UiAction {
        data class Override(val accept: Boolean = false) : UiAction()
    }

    init {
        // With no saved source, an empty Subtitle with Attribute.Empty is used.
        source = savedStateHandle[EXTRA_DOWNLOAD_SOURCE] ?: DownloadSource(Subtitle(), Attribute.Empty)
        createDownloadDirectory()

        // With no replay, actions emitted while nothing collects are lost.
        val actionStateFlow = MutableSharedFlow<UiAction>()
        // The Override(false) start lets combine make its first decision before any user action,
        // and distinctUntilChanged drops repeated equal actions.
        val overrideFlow =
            actionStateFlow.filterIsInstance<UiAction.Override>()
                .distinctUntilChanged()
                .onStart { emit(UiAction.Override()) }
        val dataFlow =
            combine(
                flowOf(hasOnlineSubtitleFiles(sourceInfo.downloadDirPath, buildFileNameWithoutExtension())),
                overrideFlow,
                ::Pair
            )
                // Download when no file exists yet or overriding the existing one was accepted
                .map { (isExist, override) ->
                    override.accept or !isExist
                }
                .transformLatest {
                    // transformLatest cancels the previous inner flow, whose awaitClose then
                    // clears the listener.
                    emitAll(if (it) downloadInternal(source) else flowOf(DownloadState.Duplicated))
                }

        val initialValue: UiState = UiState.Loading
        state = dataFlow
            .map { UiState.Download(downloadState = it) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(),
                initialValue = initialValue
            )

        accept = { action ->
            viewModelScope.launch {
                actionStateFlow.emit(action)
            }
        }
    }

    /**
     * Builds the path one segment at a time, creating each missing directory. For "/a/b/", the
     * prefixes are "/", "/a/", "/a/b/", and so on.
     */
    private fun createDownloadDirectory() {
        val sysSubPath = StringBuilder()
        sourceInfo.downloadDirPath.split(File.separator).forEach {
            createDirectoryAndPermission(sysSubPath, it)
        }
    }

    /**
     * Only onDownloadFinished sends a value, and the flow stays open until its collector cancels.
     */
    fun downloadInternal(source: DownloadSource): Flow<DownloadState> = callbackFlow {
        val callback = object : OnlineSubtitle.Listener {
            override fun onDownloadFinished(status: OSStatus, path: String) {
                val result = if (status == OSStatus.Ok) {
                    // The last segment of the reported path.
                    val fileName = path.split(File.separator).last()
                    val language = source.target.language
                    val languageCode = source.attribute.languageCode
                    // The Boolean result is not checked, and Succeed is reported either way.
                    writeLanguage(sourceInfo.downloadDirPath, languageCode)
                    listener.onSucceed(sourceInfo.downloadDirPath, fileName, language)
                    DownloadState.Succeed(fileName)
                } else {
                    DownloadState.Failure(status)
                }
                // trySend does not suspend, so it can be called from the callback.
                trySend(result)
            }

            override fun onErrorOccurred(code: Int?) {}

            override fun onRegisterFinished(status: OSStatus, email: String, id: String, pw: String) {}

            override fun onSearchFinished(status: OSStatus, list: List<Subtitle>?) {}

            override fun onSignInFinished(status: OSStatus, reason: Int, id: String, pw: String) {}
        }

        onlineSubtitle.setOnListener(callback)
        onlineSubtitle.download(source.target, sourceInfo.downloadDirPath + buildDestFileName(source.target))
        awaitClose {
            onlineSubtitle.setOnListener(null)
        }
    }

    @SuppressLint("SetWorldWritable", "SetWorldReadable")
    private fun createDirectoryAndPermission(subPath: StringBuilder, folder: String): StringBuilder {
        // Mutates and returns the same builder, so prefixes accumulate across calls.
        subPath.append(folder).append(File.separator)
        val dir = File(subPath.toString())
        var isSuccess = false
        if (!dir.exists()) {
            isSuccess = dir.mkdir()
        }
        // Permissions are set only on directories this call created, and ownerOnly=false grants
        // them to all users.
        if (isSuccess) {
            dir.setWritable(true, false)
            dir.setReadable(true, false)
            dir.setExecutable(true, false)
        }
        return subPath
    }

    /**
     * Overwrites the file with the given code and returns true, or false on IOException.
     */
    fun writeLanguage(dirPath: String, language: String): Boolean {
        val file = File(dirPath + FILE_NAME_LANGUAGE)

        var fileWriter: FileWriter? = null
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            fileWriter = FileWriter(file, false)
            fileWriter.write(language)
            fileWriter.flush()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fileWriter?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun buildFileNameWithoutExtension(): String {
        // Slashes become underscores so the query adds no path segments. For example, "Foo/Bar"
        // with season 1 and episode 2 becomes "Foo_Bar S1E2". The suffix needs both numbers to
        // differ from -1.
        val buffer = StringBuilder(sourceInfo.initialQuery.replace("/", "_"))
        if (sourceInfo.seasonNumber != -1 && sourceInfo.episodeNumber != -1) {
            buffer.append(" ")
            buffer.append("S").append(sourceInfo.seasonNumber)
            buffer.append("E").append(sourceInfo.episodeNumber)
        }
        return buffer.toString()
    }

    private fun buildDestFileName(subtitle: Subtitle): String {
        val buffer = StringBuilder(buildFileNameWithoutExtension())
        // The subtitle's fillName follows the base name directly, with no separator.
        buffer.append(subtitle.fillName.replace("/", "_"))
        return buffer.toString()
    }

    private fun hasOnlineSubtitleFiles(dirPath: String, fileName: String): Boolean {
        val dir = File(dirPath)
        val files = dir.listFiles()
        // This is a substring match, so "Foo" also matches "Foo S1E2x.srt". A null listFiles
        // result, such as for a missing directory, gives false.
        return files?.any {
            it.exists() && it.name.contains(fileName)
        } ?: false
    }
}
