/*
 * Builds the fixed channel table for each supported country, with every frequency in 0.1 MHz units
 * made by dividing kHz literals by 100. generate returns one FrequencyData per country in a fixed
 * order, and each one is filled through three private builders. One builder makes an evenly spaced
 * run by channel number, one pairs a channel range with an explicit frequency list, and one makes
 * an evenly spaced run bounded by frequency. Some countries then patch the result by inserting or
 * removing single entries at positions found with getIndex, so those edits must run after the
 * blocks they refer to.
 */
package tv.solvinia.mol3.live.tuner

class FrequencyGenerator {
    companion object {
        /**
         * Bandwidths in MHz, the simple units that getRealBandwidth multiplies by 1,000,000.
         */
        const val BANDWIDTH_6MHZ = 6
        const val BANDWIDTH_7MHZ = 7
        const val BANDWIDTH_8MHZ = 8

        /**
         * Each call builds a fresh set of lists, in a fixed order with the default table first and
         * ATSC last.
         */
        internal fun generate(): List<FrequencyData> = listOf(
            generateDefault(),
            generateIt(),
            generateFr(),
            generateAu(),
            generateNz(),
            generateIe(),
            generateUk(),
            generateAtsc()
        )

        /**
         * Channel n gets frequencyStart + (n - channelStart) * frequencyInterval; for example,
         * 5..12 from 1775 in steps of 70 ends at 2265, which is 226.5 MHz. An end below the start
         * gives an empty list.
         */
        private fun generateChannels(
            channelStart: Int,
            channelEnd: Int,
            frequencyStart: Int,
            frequencyInterval: Int,
            bandwidth: Int,
        ): List<FrequencyData.FrequencyChannel> {
            val channelDatas = mutableListOf<FrequencyData.FrequencyChannel>()
            var frequency = frequencyStart

            for (channel in channelStart..channelEnd) {
                channelDatas.add(
                    FrequencyData.FrequencyChannel(
                        channelNumber = channel,
                        frequency = frequency,
                        bandwidth = bandwidth
                    )
                )

                // The frequency advances after each add, so the first channel gets frequencyStart
                // itself.
                frequency += frequencyInterval
            }

            return channelDatas
        }

        /**
         * Pairs channel channelStart + i with frequencies[i], so the list needs exactly one entry
         * per channel.
         */
        private fun generateChannels(
            channelStart: Int,
            channelEnd: Int,
            frequencies: List<Int>,
            bandwidth: Int,
        ): List<FrequencyData.FrequencyChannel> {
            val chSize = channelEnd - channelStart + 1
            // A mismatch is only logged: the exception is caught at once and the loop still runs.
            // A shorter list then fails with IndexOutOfBoundsException, and a longer list has its
            // extra entries ignored.
            if (chSize != frequencies.size) {
                try {
                    throw IllegalArgumentException("FrequencyGenerater - getChannelDatas - invalid size - channel size: $chSize, frequency list size: ${frequencies.size}")
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
            val channelDatas = mutableListOf<FrequencyData.FrequencyChannel>()

            for (channel in channelStart..channelEnd) {
                channelDatas.add(
                    FrequencyData.FrequencyChannel(
                        channel,
                        frequencies[channel - channelStart],
                        bandwidth
                    )
                )
            }

            return channelDatas
        }

        /**
         * Channel numbers rise by one per step, starting at channelStart. The last frequency is
         * the highest step not above endFrequency, so an end that is off the step grid is not
         * itself included.
         */
        private fun generateChannelsByFreq(
            startFrequency: Int,
            endFrequency: Int,
            frequencyStep: Int,
            channelStart: Int,
            bandwidth: Int,
        ): List<FrequencyData.FrequencyChannel> {
            val frequencyCharts = mutableListOf<FrequencyData.FrequencyChannel>()
            // frequencyStep must be positive, because Kotlin's step throws
            // IllegalArgumentException otherwise.
            val range =
                (startFrequency..endFrequency step frequencyStep)
            var channel = channelStart
            for (i in range) {
                frequencyCharts.add(
                    FrequencyData.FrequencyChannel(
                        channel,
                        i,
                        bandwidth
                    )
                )

                channel++
            }

            return frequencyCharts
        }

        /**
         * Channels 21 to 69 start at 4740 and rise in steps of 80, so channel 69 sits at 8580
         * (858.0 MHz); each has bandwidth 8.
         */
        private fun generateChannelFreq474to858(): List<FrequencyData.FrequencyChannel> =
            generateChannels(
                21,
                69,
                474000 / 100,
                8000 / 100,
                8
            )

        /**
         * Channels 5 to 12 at 177.5 to 226.5 MHz with 7 MHz bandwidth, followed by the block for
         * channels 21 to 69.
         */
        private fun generateDefault(): FrequencyData = FrequencyData(DvbCountry.DEFAULT).apply {
            channels.addAll(
                generateChannels(
                    5,
                    12,
                    177500 / 100,
                    7000 / 100,
                    BANDWIDTH_7MHZ
                )
            )
            channels.addAll(generateChannelFreq474to858())
        }

        private fun generateIt(): FrequencyData = FrequencyData(DvbCountry.ITALY).apply {
            // Fourteen frequencies for channels 1 to 14 that are not evenly spaced, which is why
            // the list form of generateChannels is used.
            val freqChannel = listOf(
                50500 / 100,
                57500 / 100,
                64500 / 100,
                177500 / 100,
                184500 / 100,
                186000 / 100,
                191500 / 100,
                194500 / 100,
                198500 / 100,
                203500 / 100,
                205500 / 100,
                212500 / 100,
                219500 / 100,
                226500 / 100
            )
            channels.addAll(generateChannels(1, 14, freqChannel, BANDWIDTH_7MHZ))
            channels.addAll(generateChannelFreq474to858())
        }

        /**
         * Three evenly spaced blocks: 2 to 10 ending at 170.5 MHz, 11 to 20 ending at 296.5 MHz,
         * and 21 to 41 ending at 466.0 MHz. This table has no 474 to 858 block.
         */
        private fun generateFr(): FrequencyData = FrequencyData(DvbCountry.FRANCE).apply {
            channels.addAll(
                generateChannels(
                    2,
                    10,
                    114500 / 100,
                    7000 / 100,
                    BANDWIDTH_7MHZ
                )
            )
            channels.addAll(
                generateChannels(
                    11,
                    20,
                    233500 / 100,
                    7000 / 100,
                    BANDWIDTH_7MHZ
                )
            )
            channels.addAll(
                generateChannels(
                    21,
                    41,
                    306000 / 100,
                    8000 / 100,
                    BANDWIDTH_8MHZ
                )
            )
        }

        private fun generateAu(): FrequencyData = FrequencyData(DvbCountry.AUSTRALIA).apply {
            // Seven VHF entries for channels 6 to 12; 205.5 MHz is left out here and added later
            // as a second channel 9.
            val freqVhf = listOf(
                177500 / 100,
                184500 / 100,
                191500 / 100,
                198500 / 100,
                212500 / 100,
                219500 / 100,
                226500 / 100
            )
            channels.addAll(generateChannels(6, 12, freqVhf, BANDWIDTH_7MHZ))

            // Forty-two entries from 529.5 to 816.5 MHz in 7 MHz steps, one for each channel from
            // 28 to 69.
            val freqUhf = listOf(
                529500 / 100,
                536500 / 100,
                543500 / 100,
                550500 / 100,
                557500 / 100,
                564500 / 100,
                571500 / 100,
                578500 / 100,
                585500 / 100,
                592500 / 100,
                599500 / 100,
                606500 / 100,
                613500 / 100,
                620500 / 100,
                627500 / 100,
                634500 / 100,
                641500 / 100,
                648500 / 100,
                655500 / 100,
                662500 / 100,
                669500 / 100,
                676500 / 100,
                683500 / 100,
                690500 / 100,
                697500 / 100,
                704500 / 100,
                711500 / 100,
                718500 / 100,
                725500 / 100,
                732500 / 100,
                739500 / 100,
                746500 / 100,
                753500 / 100,
                760500 / 100,
                767500 / 100,
                774500 / 100,
                781500 / 100,
                788500 / 100,
                795500 / 100,
                802500 / 100,
                809500 / 100,
                816500 / 100
            )
            channels.addAll(generateChannels(28, 69, freqUhf, BANDWIDTH_7MHZ))
            // getIndex(9) is 3 because channel 6 sits at index 0, so the extra entry goes to index
            // 4, between 198.5 and 212.5 MHz. This must run after the VHF block is added;
            // otherwise getIndex returns -1 and the entry lands at index 0.
            channels.add(
                // second channel 9 entry at 205.5MHz, right after the first one
                getIndex(9) + 1,
                FrequencyData.FrequencyChannel(
                    9,
                    205500 / 100,
                    BANDWIDTH_7MHZ
                )
            )
        }

        private fun generateNz(): FrequencyData = FrequencyData(DvbCountry.NEWZEALAND).apply {
            val freqVhf = listOf(
                177500 / 100,
                184500 / 100,
                191500 / 100,
                198500 / 100,
                212500 / 100,
                219500 / 100,
                226500 / 100
            )
            channels.addAll(generateChannels(6, 12, freqVhf, BANDWIDTH_7MHZ))

            // Forty-nine entries from 480.5 to 816.5 MHz, one for each channel from 21 to 69.
            val freqUhf = listOf(
                480500 / 100,
                487500 / 100,
                494500 / 100,
                501500 / 100,
                508500 / 100,
                515500 / 100,
                522500 / 100,
                529500 / 100,
                536500 / 100,
                543500 / 100,
                550500 / 100,
                557500 / 100,
                564500 / 100,
                571500 / 100,
                578500 / 100,
                585500 / 100,
                592500 / 100,
                599500 / 100,
                606500 / 100,
                613500 / 100,
                620500 / 100,
                627500 / 100,
                634500 / 100,
                641500 / 100,
                648500 / 100,
                655500 / 100,
                662500 / 100,
                669500 / 100,
                676500 / 100,
                683500 / 100,
                690500 / 100,
                697500 / 100,
                704500 / 100,
                711500 / 100,
                718500 / 100,
                725500 / 100,
                732500 / 100,
                739500 / 100,
                746500 / 100,
                753500 / 100,
                760500 / 100,
                767500 / 100,
                774500 / 100,
                781500 / 100,
                788500 / 100,
                795500 / 100,
                802500 / 100,
                809500 / 100,
                816500 / 100
            )
            channels.addAll(generateChannels(21, 69, freqUhf, BANDWIDTH_7MHZ))
            // Same insertion as for Australia, at index 4 between the first channel 9 and channel
            // 10; later getIndex(9) calls still find the 198.5 MHz entry first.
            channels.add(
                // second channel 9 entry at 205.5MHz, right after the first one
                getIndex(9) + 1,
                FrequencyData.FrequencyChannel(
                    9,
                    205500 / 100,
                    BANDWIDTH_7MHZ
                )
            )
        }

        private fun generateIe(): FrequencyData = FrequencyData(DvbCountry.IRELAND).apply {
            // 21: 474(mhz)
            // 59(max ch): 778(mhz)
            // start: 4740, end: 4740 + 80 * 38 = 7780, step: 80 (0.1mhz units)
            channels.addAll(
                generateChannelsByFreq(
                    474000 / 100,
                    778000 / 100,
                    8000 / 100,
                    21,
                    BANDWIDTH_8MHZ
                )
            )
        }

        private fun generateUk(): FrequencyData = FrequencyData(DvbCountry.UK).apply {
            // 21: 474(mhz)
            // 60(max ch): 786(mhz)
            // start: 4740, end: 4740 + 80 * 39 = 7860, step: 80 (0.1mhz units)
            channels.addAll(
                generateChannelsByFreq(
                    474000 / 100,
                    786000 / 100,
                    8000 / 100,
                    21,
                    BANDWIDTH_8MHZ
                )
            )

            // channels 36 and 38 are left out
            channels.removeAt(getIndex(36))
            // Each removal runs a new search, so the index shift caused by the first removal does
            // not matter; the 40 generated channels end as 38.
            channels.removeAt(getIndex(38))
        }

        /**
         * Four 6 MHz blocks with uneven starts: 57, 63 and 69 MHz for channels 2 to 4; 79 and 85
         * MHz for 5 and 6; 177 to 213 MHz for 7 to 13; and 473 to 695 MHz for 14 to 51.
         */
        private fun generateAtsc(): FrequencyData = FrequencyData(DvbCountry.ATSC).apply {
            channels.addAll(
                generateChannels(
                    2,
                    4,
                    57000 / 100,
                    6000 / 100,
                    BANDWIDTH_6MHZ
                )
            )
            channels.addAll(
                generateChannels(
                    5,
                    6,
                    79000 / 100,
                    6000 / 100,
                    BANDWIDTH_6MHZ
                )
            )
            channels.addAll(
                generateChannels(
                    7,
                    13,
                    177000 / 100,
                    6000 / 100,
                    BANDWIDTH_6MHZ
                )
            )
            channels.addAll(
                generateChannels(
                    14,
                    51,
                    473000 / 100,
                    6000 / 100,
                    BANDWIDTH_6MHZ
                )
            )
        }
    }
}
