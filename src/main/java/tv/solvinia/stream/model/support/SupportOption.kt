/*
 * Audio and text option capability whose optionHelper may be null.
 */
package tv.solvinia.stream.model.support

interface SupportOption {
    val optionHelper: OptionHelper?

    suspend fun getAudio(): String

    suspend fun getText(): String

    suspend fun recordAudio(audio: String)

    suspend fun recordText(text: String)
}
