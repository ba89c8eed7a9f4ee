/*
 * The kinds of delay the picker edits, each with its title string.
 */
package tv.solvinia.mol3.common.dialog

import tv.solvinia.stream.R

enum class DelayType(val titleRes: Int) {
    Subtitle(R.string.subtitle_delay),
    AUDIO(R.string.audio_delay);
}
