/*
 * Maps a stored provider key string to one of four singleton protocol objects, each of which
 * carries its key back as `key`; the StringDef annotation lets lint flag call sites of `from` that
 * pass a string outside the four constants.
 */
package tv.solvinia.stream.core

import androidx.annotation.StringDef

sealed class Protocol(val key: String) {
    object Unknown : Protocol(KEY_OF_UNKNOWN)
    object Xtream : Protocol(KEY_OF_XTREAM)
    object Stalker : Protocol(KEY_OF_STALKER)
    object Playlist : Protocol(KEY_OF_PLAYLIST)

    companion object {
        private const val KEY_OF_UNKNOWN = "unknown"
        private const val KEY_OF_XTREAM = "xtream"
        private const val KEY_OF_STALKER = "stalker"
        private const val KEY_OF_PLAYLIST = "playlist"

        /**
         * Any string other than the three known keys, including "unknown" itself, falls through to
         * Unknown.
         */
        fun from(@ProtocolKey name: String): Protocol {
            return when (name) {
                KEY_OF_XTREAM -> Xtream
                KEY_OF_STALKER -> Stalker
                KEY_OF_PLAYLIST -> Playlist
                else -> Unknown
            }
        }

        @Retention(AnnotationRetention.SOURCE)
        @StringDef(
            KEY_OF_XTREAM,
            KEY_OF_STALKER,
            KEY_OF_PLAYLIST,
            KEY_OF_UNKNOWN,
        )
        annotation class ProtocolKey

    }
}
