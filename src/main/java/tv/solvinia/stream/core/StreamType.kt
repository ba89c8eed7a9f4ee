/*
 * Maps each stream kind to a string key and to an integer provider key, in both directions. Each
 * kind is a singleton subclass that carries its string key. The two `from` overloads parse either
 * form and fall back to Unknown on any unmatched input, while providerKey turns a kind back into
 * its integer.
 */
package tv.solvinia.stream.core

sealed class StreamType(val key: String) {
    companion object {
        private const val KEY_OF_UNKNOWN = "unknown"
        private const val KEY_OF_MOVIE = "movie"
        private const val KEY_OF_TV = "tv"
        private const val KEY_OF_CATCHUP = "catchup"
        private const val KEY_OF_RECORDING = "recording"
        private const val KEY_OF_LIVE = "live"

        private const val KEY_PROVIDER_OF_UNKNOWN = -1
        private const val KEY_PROVIDER_OF_MOVIE = 0
        private const val KEY_PROVIDER_OF_TV = 1
        private const val KEY_PROVIDER_OF_CATCHUP = 2
        private const val KEY_PROVIDER_OF_RECORDING = 3
        private const val KEY_PROVIDER_OF_LIVE = 4

        /**
         * Matching is exact and case-sensitive, so "Movie" or "" gives Unknown; "unknown" also
         * reaches Unknown, through the else branch.
         */
        fun from(name: String): StreamType {
            return when (name) {
                KEY_OF_MOVIE -> Movie
                KEY_OF_TV -> Tv
                KEY_OF_CATCHUP -> Catchup
                KEY_OF_RECORDING -> Recording
                KEY_OF_LIVE -> Live
                else -> Unknown
            }
        }

        /**
         * Any value outside 0 to 4, including -1, gives Unknown, so from(x.providerKey) returns x
         * for every subtype.
         */
        fun from(providerKey: Int): StreamType {
            return when (providerKey) {
                KEY_PROVIDER_OF_MOVIE -> Movie
                KEY_PROVIDER_OF_TV -> Tv
                KEY_PROVIDER_OF_CATCHUP -> Catchup
                KEY_PROVIDER_OF_RECORDING -> Recording
                KEY_PROVIDER_OF_LIVE -> Live
                else -> Unknown
            }
        }

        /**
         * Source retention drops this annotation at compile time, so it has no effect at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class StreamTypeKey
    }

    /**
     * The when covers every sealed subtype, so a new subtype without a branch here fails to
     * compile.
     */
    val providerKey: Int
        get() = when (this) {
            is Movie -> KEY_PROVIDER_OF_MOVIE
            is Tv -> KEY_PROVIDER_OF_TV
            is Catchup -> KEY_PROVIDER_OF_CATCHUP
            is Live -> KEY_PROVIDER_OF_LIVE
            is Recording -> KEY_PROVIDER_OF_RECORDING
            is Unknown -> KEY_PROVIDER_OF_UNKNOWN
        }

    object Unknown : StreamType(KEY_OF_UNKNOWN)
    object Movie : StreamType(KEY_OF_MOVIE)
    object Tv : StreamType(KEY_OF_TV)
    object Catchup : StreamType(KEY_OF_CATCHUP)
    object Recording : StreamType(KEY_OF_RECORDING)
    object Live : StreamType(KEY_OF_LIVE)
}
