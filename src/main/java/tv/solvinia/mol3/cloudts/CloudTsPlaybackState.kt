/*
 * Playback states used by the cloud timeshift code.
 */
package tv.solvinia.mol3.cloudts

enum class CloudTsPlaybackState {
    PLAYING,
    PAUSED,
    BUFFERING,
    IDLE
}
