/*
 * Success carries request and real URI strings; Failure is one shared object.
 */
package tv.solvinia.mol3.vod.core

internal sealed class Result {
    @Suppress("unused")
    data class Succeed(
        private val requestUri: String,
        val realUri: String
    ) : Result()

    object Failure : Result()
}
