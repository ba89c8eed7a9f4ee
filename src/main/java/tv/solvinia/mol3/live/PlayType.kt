/*
 * Maps the integer codes of the five playback kinds to enum constants and back, with one boolean
 * check per constant for callers that test a single kind.
 */
package tv.solvinia.mol3.live

enum class PlayType(val value: Int) {
    MAIN(0),
    PIP(1),
    RECORD(2),
    PREVIEW(3),
    GAME_DAY(4);

    val isMain: Boolean
        get() = this == MAIN

    val isPip: Boolean
        get() = this == PIP

    val isRecord: Boolean
        get() = this == RECORD

    val isPreview: Boolean
        get() = this == PREVIEW

    val isGameDay: Boolean
        get() = this == GAME_DAY

    companion object {
        @JvmStatic
        fun from(int: Int): PlayType {
            // Any code outside 0 to 4, such as -1, throws IllegalArgumentException.
            return when (int) {
                MAIN.value -> MAIN
                PIP.value -> PIP
                RECORD.value -> RECORD
                PREVIEW.value -> PREVIEW
                GAME_DAY.value -> GAME_DAY
                else -> throw IllegalArgumentException()
            }
        }
    }
}
