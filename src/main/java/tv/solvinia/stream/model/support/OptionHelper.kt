/*
 * Parcelable contract that reads and stores an audio selection and a text selection, both as
 * strings.
 */
package tv.solvinia.stream.model.support

import android.os.Parcelable

interface OptionHelper : Parcelable {
    suspend fun getAudioInternal(): String

    suspend fun getTextInternal(): String

    suspend fun recordAudioInternal(audio: String)

    suspend fun recordTextInternal(text: String)
}
