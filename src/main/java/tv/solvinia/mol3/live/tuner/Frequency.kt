/*
 * Looks up frequency channels per DvbCountry in a table that FrequencyGenerator builds once, on
 * first use.
 */
package tv.solvinia.mol3.live.tuner

import tv.solvinia.mol3.live.tuner.FrequencyData.FrequencyChannel

class Frequency {
    companion object {
        @JvmStatic
        fun getFrequencyChannelNumber(dvbCountry: DvbCountry, frequency: Long): Int {
            val channel = getFrequencyChannel(dvbCountry, frequency)
            return channel?.channelNumber ?: 0
        }

        @JvmStatic
        fun getFrequencyChannel(dvbCountry: DvbCountry, frequency: Long): FrequencyChannel? {
            return getChannels(dvbCountry.index).find {
                it.getRealFrequency() == frequency
            }
        }

        @JvmStatic
        fun getChannels(index: Int): List<FrequencyChannel> {
            return frequencyData[index].channels.toList()
        }

        private val frequencyData: List<FrequencyData> by lazy { FrequencyGenerator.generate() }

        private const val TAG = "Frequency"
        private val DEBUG = false
    }
}
