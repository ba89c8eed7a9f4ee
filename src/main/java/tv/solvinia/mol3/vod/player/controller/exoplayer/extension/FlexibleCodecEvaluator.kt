/*
 * Decides whether a track format may be played under a codec configuration. When the AC-3 flag is
 * on, formats of the AC-3 family pass only if a file exists at the external codec path. When the
 * DTS flag is on, the DTS family gets the same check. Every other format passes.
 * onTrackGroupChanged runs this check over a whole track group array and reports the first
 * rejected MIME type to the listener.
 */
package tv.solvinia.mol3.vod.player.controller.exoplayer.extension

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Predicate
import java.io.File
import tv.solvinia.mol3.vod.player.model.CodecConfiguration

class FlexibleCodecEvaluator(
    private val codecConfiguration: CodecConfiguration,
    private val listener: AudioRestrictedListener
) : Predicate<Format> {

    companion object

    interface AudioRestrictedListener {
        fun onCodecRestricted(mimeType: String)
    }

    /**
     * With useAc3Evaluate on and no file at the codec path, an E-AC-3 format returns false. With
     * that flag off, the same format falls through to the DTS check and then returns true. A
     * format with no MIME type always passes.
     */
    override fun evaluate(input: Format): Boolean {
        if (codecConfiguration.useAc3Evaluate) {
            val mimeType = input.sampleMimeType
            if (mimeType != null && isAc3(mimeType)) {
                // The file's existence is checked again on every call, so a codec file added later
                // is picked up without rebuilding the evaluator.
                return File(codecConfiguration.externalCodecPath).exists()
            }
        }
        if (codecConfiguration.useDtsEvaluate) {
            val mimeType = input.sampleMimeType
            if (mimeType != null && isDts(mimeType)) {
                return File(codecConfiguration.externalCodecPath).exists()
            }
        }
        return true
    }

    /**
     * @return True if the mime type denotes an AC-3, E-AC-3, E-AC-3-JOC or TrueHD audio.
     */
    private fun isAc3(mimeType: String): Boolean {
        return when (mimeType) {
            MimeTypes.AUDIO_AC3,
            MimeTypes.AUDIO_E_AC3,
            MimeTypes.AUDIO_E_AC3_JOC,
            MimeTypes.AUDIO_TRUEHD -> true
            else -> false
        }
    }

    /** @return True if the mime type denotes a DTS, DTS HD or DTS Express audio. */
    private fun isDts(mimeType: String): Boolean {
        return when (mimeType) {
            MimeTypes.AUDIO_DTS,
            MimeTypes.AUDIO_DTS_HD,
            MimeTypes.AUDIO_DTS_EXPRESS -> true
            else -> false
        }
    }
    /**
     * evaluate returns false only after finding a non-null MIME type, so a rejected format always
     * reaches the listener. The return then ends the scan, giving at most one callback per call.
     */
    fun onTrackGroupChanged(trackGroupArray: TrackGroupArray) {
        for (trackIndex in 0 until trackGroupArray.length) {
            val trackGroup = trackGroupArray[trackIndex]
            for (formatIndex in 0 until trackGroup.length) {
                if (!evaluate(trackGroup.getFormat(formatIndex))) {
                    trackGroup.getFormat(formatIndex).sampleMimeType?.let {
                        listener.onCodecRestricted(it)
                        return
                    }
                }
            }
        }
    }
}
