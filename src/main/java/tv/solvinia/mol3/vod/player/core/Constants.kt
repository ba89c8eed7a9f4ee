/*
 * Converts integer codes for seek status, playback direction, error reason, track type, controller
 * type and playback state into readable labels, with a fallback label for any unmatched code, and
 * normalizes frame rates.
 */
package tv.solvinia.mol3.vod.player.core

fun parseSeekStatusToString(seekStatus: Int): String = when (seekStatus) {
    369 -> "SEEK_STATUS_IDLE"
    370 -> "SEEK_STATUS_PREPARING"
    371 -> "SEEK_STATUS_PREPARED"
    else -> "SEEK_STATUS_UNKNOWN"
}

/**
 * Codes 924 and 925 also appear in the controller-type mapping below, so the label depends on
 * which function the caller picks.
 */
fun Int.parsePlaybackDirectionToString(): String = when (this) {
    924 -> "DIRECTION_FORWARD"
    925 -> "DIRECTION_REWIND"
    else -> "DIRECTION_UNKNOWN"
}

fun parsePlaybackErrorReasonToString(playbackErrorReason: Int): String = when (playbackErrorReason) {
    1924 -> "REASON_PLAYBACK_FAILED"
    1925 -> "REASON_URL_LOAD_FAILED"
    1926 -> "REASON_PAGE_LOAD_FAILED"
    1927 -> "REASON_SOURCE_NOT_SUPPORTED"
    1928 -> "REASON_PLAY_BROKEN_RECORD_FILE"
    1929 -> "REASON_AUDIO_DEAD_OBJECT"
    1930 -> "REASON_STORAGE_UNMOUNTED"
    1931 -> "REASON_BLACKLIST_TRACK_SELECTED"
    else -> "REASON_UNKNOWN_ERROR"
}

fun Int.parseTrackTypeToString(): String = when (this) {
    450 -> "Video"
    451 -> "Audio"
    452 -> "Text"
    else -> "Unknown"
}

// Maps truncated NTSC frame rates to their exact fractional values
fun parseFrameRateToStandard(frameRate: Int): Double = when (frameRate) {
    23 -> 23.976
    29 -> 29.97
    59 -> 59.94
    else -> frameRate.toDouble()
}

/**
 * toInt truncates toward zero, so 23.976 becomes 23 and maps back to 23.976, while 24.5 becomes 24
 * and returns 24.0.
 */
fun parseFrameRateToStandard(frameRate: Double): Double = parseFrameRateToStandard(frameRate.toInt())

fun Int.parseControllerTypeToString(): String = when (this) {
    924 -> "TYPE_STACK_PLAYER"
    925 -> "TYPE_MEDIA_PLAYER"
    926 -> "TYPE_EXO_PLAYER"
    927 -> "TYPE_VLC_PLAYER"
    else -> "TYPE_UNKNOWN_PLAYER"
}

/**
 * Unlike the other mappings, states use small codes 1 through 7; zero and negatives give
 * STATE_UNKNOWN.
 */
fun Int.parsePlaybackStateToString(): String = when (this) {
    1 -> "STATE_IDLE"
    2 -> "STATE_BUFFERING"
    3 -> "STATE_READY"
    4 -> "STATE_ENDED"
    5 -> "STATE_PREPARING"
    6 -> "STATE_RELEASING"
    7 -> "STATE_PREPARED"
    else -> "STATE_UNKNOWN"
}

/** Format id prefix of a subtitle track loaded from a file beside the media (e.g. an online subtitle). */
const val FORMAT_ID_SIDE_LOAD = "side-load"
