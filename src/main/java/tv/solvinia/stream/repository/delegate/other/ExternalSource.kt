/*
 * Builds External items for recordings and live channels, each carrying an action that lazily
 * produces a one-item Playback flow whose URI action emits the External's uriString. For
 * recordings, a JSON info file is first read on the IO dispatcher, and its start time, EPG text
 * and logo shape the description and image.
 */
package tv.solvinia.stream.repository.delegate.other

import android.icu.text.SimpleDateFormat

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException

import java.nio.file.Files
import java.nio.file.Paths

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

import timber.log.Timber

import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.External
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.ImageOrientation
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.repository.persistence.PersistenceManager

class ExternalSource(
    val persistenceManager: PersistenceManager,
) {
    /**
     * Keep preserves field names so Gson can match JSON keys by reflection; because every
     * parameter has a default, Kotlin also generates a no-arg constructor, so missing keys keep
     * these defaults.
     */
    @Keep
    private data class RecordingInfo(
        val startTimeMs: Long = -1,
        val channelLogoUrl: String? = null,
        val epgDesc: String? = "",
    )

    data class RecordingConfiguration(
        val dateFormat: SimpleDateFormat,
        val defaultDescription: String,
        val infoExtension: String,
    )

    suspend fun getExternalByRecording(
        type: StreamType,
        identifier: String,
        name: String,
        config: RecordingConfiguration
    ): External {
        /**
         * The identifier is treated as a directory, so an identifier of rec1 with extension
         * info.json reads rec1/info.json.
         */
        val info = getRecordingInfo("$identifier/${config.infoExtension}")

        val sb = StringBuilder()
        /**
         * The default of -1, and also 0, skip the date line, so the description is then only the
         * EPG or default text.
         */
        if (info.startTimeMs > 0) {
            sb.append(config.dateFormat.format(info.startTimeMs))
            sb.append("\n\n")
        }
        sb.append(
            if (!info.epgDesc.isNullOrBlank()) {
                info.epgDesc
            } else {
                config.defaultDescription
            }
        )
        val description = sb.toString()

        val image = Image(info.channelLogoUrl ?: "", orientation = ImageOrientation.Landscape)
        return External(type, identifier, name, image, description)
            .apply {
                // Inside apply, this is the new External, so the playback flow is built only when
                // the action runs.
                action = External.Action.ActionExternalToPlayback { buildPlaybackFlow(this) }
            }
                .also { Timber.d("** External(Recording) ${it.name} created **") }
    }

    suspend fun getExternalByLive(
        type: StreamType,
        identifier: String,
        name: String,
    ): External {
        return External(type, identifier, name)
            .apply {
                action = External.Action.ActionExternalToPlayback { buildPlaybackFlow(this) }
            }
                .also { Timber.d("** External(Live) ${it.name} created **") }
    }

    private fun buildPlaybackFlow(external: External): Flow<Playback> {
        val oh = persistenceManager.buildOptionHelper(external.identifier)
        val playback = Playback(external, oh, null)
            .apply {
                action = Playback.Action.ActionPlaybackToUri {
                    flowOf(external.uriString)
                }
            }
                .also { Timber.d("** Playback $it created ** ") }

        return flowOf(playback)
    }

    private suspend fun getRecordingInfo(
        path: String,
    ): RecordingInfo {
        return withContext(Dispatchers.IO) {
            // Only JSON parse and read errors below become default info; a failure opening the
            // file propagates to the caller.
            val reader = Files.newBufferedReader(Paths.get(path))
            try {
                Gson().fromJson(reader, RecordingInfo::class.java)
            } catch (e: JsonSyntaxException) {
                RecordingInfo()
            } catch (e: JsonIOException) {
                RecordingInfo()
            } finally {
                reader.close()
            }
        }
    }
}
