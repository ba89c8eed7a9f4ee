/*
 * Models one country's tuning table: a mutable list of channels whose frequency is kept in 0.1 MHz
 * units and bandwidth in MHz. The companion helpers convert these to and from real values by fixed
 * multipliers. Callers fill channels and look entries up by channel number, and the country is
 * read only by toString.
 */
package tv.solvinia.mol3.live.tuner

import android.os.Bundle

class FrequencyData(dvbCountry: DvbCountry) {

    private val country: DvbCountry = dvbCountry

    companion object {
        // simple frequency (0.1MHz units) times this gives the real frequency
        const val DELIMITER_FREQUENCY = 100000
        /**
         * Simple bandwidth times this gives the real value, so 8 becomes 8,000,000.
         */
        const val DELIMITER_BANDWIDTH = 1000000
    }

    class FrequencyChannel(
        val channelNumber: Int,
        val frequency: Int, // show upto 1st decimal digit when divided by 10
        val bandwidth: Int,
    ) {
        companion object {
            /**
             * Reads the Int stored under the key stat; Bundle.getInt gives 0 when that key is
             * missing.
             */
            fun getTuneState(bundle: Bundle): Int {
                return bundle.getInt("stat")
            }

            /**
             * Long division truncates, so both 474,000,000 and 474,099,999 become 4740.
             */
            fun getSimpleFrequency(frequency: Long): Int {
                return (frequency / DELIMITER_FREQUENCY).toInt()
            }

            fun getSimpleBandwidth(bandwidth: Int): Int {
                return bandwidth / DELIMITER_BANDWIDTH
            }

            fun getRealFrequency(frequency: Int): Long {
                return (frequency * DELIMITER_FREQUENCY).toLong()
            }

            fun getRealBandwidth(bandwidth: Int): Int {
                return bandwidth * DELIMITER_BANDWIDTH
            }
        }

        fun getRealFrequency(): Long {
            return getRealFrequency(frequency)
        }

        fun getRealBandWidth(): Int {
            return getRealBandwidth(bandwidth)
        }

        /**
         * Channel 21 at 4740 with bandwidth 8 gives Ch.21 474.0MHZ 8M; the decimal separator
         * follows the default locale.
         */
        fun toDisplayString(): String = String.format(
            "%s %.1fMHZ %sM",
            "Ch.$channelNumber",
            frequency.toDouble() / 10,
            bandwidth
        )

        override fun toString(): String =
            "${FrequencyChannel::class.simpleName}(channelNumber=$channelNumber, frequency=$frequency, bandwidth=$bandwidth)"

        override fun equals(other: Any?): Boolean {
            if (other is FrequencyChannel) {
                if (other.channelNumber == channelNumber &&
                    other.frequency == frequency &&
                    other.bandwidth == bandwidth
                ) {
                    return true
                }
            }

            return false
        }

        /**
         * Hashes the same three fields that equals compares, so equal channels get equal hash
         * codes.
         */
        override fun hashCode(): Int {
            var result = channelNumber
            result = 31 * result + frequency
            result = 31 * result + bandwidth

            return result
        }
    }

    val channels = mutableListOf<FrequencyChannel>()

    /**
     * Linear search that returns the first matching position, or -1 when there is none; if two
     * entries share a number, only the earlier one is found.
     */
    fun getIndex(channelNumber: Int): Int {
        for (i in channels.indices) {
            if (channels[i].channelNumber == channelNumber) {
                return i
            }
        }
        return -1
    }

    override fun toString(): String = "${FrequencyData::class.simpleName}[$country - $channels]"
}
