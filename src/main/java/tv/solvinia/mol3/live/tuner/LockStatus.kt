/*
 * Holds a tuner's reported lock state together with the frequency and bandwidth it refers to, and
 * checks whether that lock matches a wanted channel.
 */
package tv.solvinia.mol3.live.tuner

data class LockStatus(
    @param:ITunerBinder.Companion.TunerLockState val state: Int,
    val frequency: Long,
    val bandwidth: Int
) {
    /**
     * Compares in real units: channel (21, 4740, 8) matches only 474,000,000 and 8,000,000 with
     * the state LOCKED.
     */
    fun isLocked(frequencyChannel: FrequencyData.FrequencyChannel): Boolean {
        if (state == ITunerBinder.LOCK_STATE_LOCKED
            && frequency == frequencyChannel.getRealFrequency()
            && bandwidth == frequencyChannel.getRealBandWidth()
        ) {
            return true
        }

        return false
    }

    fun isLocked(
        frequency: Long,
        bandwidth: Int
    ): Boolean {
        if (state == ITunerBinder.LOCK_STATE_LOCKED
            && this.frequency == frequency
            && this.bandwidth == bandwidth
        ) {
            return true
        }

        return false
    }
}
