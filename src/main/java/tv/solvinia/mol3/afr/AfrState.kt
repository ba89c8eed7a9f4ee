/*
 * Immutable snapshot of frame-rate matching: a state code plus the requested rate, the rate
 * actually chosen, and whether the display changed. Negative codes mean matching could not be
 * done, zero is idle and positive codes are active.
 */
package tv.solvinia.mol3.afr

class AfrState(
    @get:JvmName("getState")
    val state: Int =  STATE_IDLE,
    val requestedFrameRate: Double = 0.0,
    val convertedFrameRate: Double = 0.0,
    /**
     * false : frame rate not changed because of the same value exists before
     * true : frame rate is changed
     */
    val isFormatChanged: Boolean = false
) {
    companion object {
        const val STATE_IDLE = 0
        const val STATE_ENABLED = 1
        const val STATE_RUNNING = 2
        const val STATE_NOT_SUPPORTED = -3
        const val STATE_FAILED_TO_GET_FRAME_RATE = -2
        const val STATE_FAILED = -1

        /**
         * Codes outside the six constants give "STATE_UNKNOWN".
         */
        fun stateToString(state: Int): String {
            return when (state) {
                STATE_IDLE -> "AfrState.STATE_IDLE"
                STATE_ENABLED -> "AfrState.STATE_ENABLED"
                STATE_RUNNING -> "AfrState.STATE_RUNNING"
                STATE_NOT_SUPPORTED -> "STATE_NOT_SUPPORTED"
                STATE_FAILED_TO_GET_FRAME_RATE -> "AfrState.STATE_FAILED_TO_GET_FRAME_RATE"
                STATE_FAILED -> "AfrState.STATE_FAILED"
                else -> "STATE_UNKNOWN"
            }
        }
    }

    fun isEnabled(): Boolean {
        return state == STATE_ENABLED
    }

    fun isIdle(): Boolean {
        return state == STATE_IDLE
    }

    /**
     * True before any result exists: idle, or running while a rate is awaited.
     */
    fun isWaiting(): Boolean {
        return state in listOf(STATE_IDLE, STATE_RUNNING)
    }

    /**
     * Covers all three negative codes.
     */
    fun isUnableToChange(): Boolean {
        return state in listOf(STATE_NOT_SUPPORTED, STATE_FAILED_TO_GET_FRAME_RATE, STATE_FAILED)
    }

    fun isFrameRateObtained(): Boolean {
        // True for the two codes setFrameRate returns for a valid rate, whether or not a supported
        // rate was found.
        return state in listOf(STATE_NOT_SUPPORTED, STATE_ENABLED)
    }

    override fun toString(): String {
        return "AfrState[state: ${stateToString(state)}, requested: $requestedFrameRate, converted: $convertedFrameRate, isFormatChanged:$isFormatChanged]"
    }
}
