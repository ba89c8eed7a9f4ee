/*
 * Holds fixed lookup data in a companion object, so one copy is shared by all callers without
 * creating an EpgMonitor. It pairs a list of timezone names with a map from small integer keys to
 * id lists.
 */
package tv.solvinia.mol3.epg.monitor

class EpgMonitor {
    companion object {
        /**
         * The first two entries are the literal strings "none" and "null", not Kotlin null,
         * followed by IANA zone IDs.
         */
        @JvmStatic
        val timezoneList = listOf(
            "none",
            "null",
            "Etc/UTC",
            "Europe/London",
            "Europe/Amsterdam",
            "Europe/Belgrade",
            "Africa/Brazzaville",
            "Europe/Madrid",
            "Europe/Istanbul",
            "Europe/Moscow",
            "Asia/Seoul"
        )

        /**
         * Keys 0 to 3 hold 10, 9, 7 and 19 ids, and get() on any other key returns null. The
         * HashMap is mutable and shared, so put or remove affects every reader, while each inner
         * list is read-only.
         */
        @JvmStatic
        val streamIdMap: HashMap<Int, List<Long>> = hashMapOf(
            0 to listOf(
                9291L,
                9286L,
                1173L,
                18798L,
                18800L,
                18801L,
                18961L,
                18964L,
                519266L,
                519264L,
            ),
            1 to listOf(
                23371L,
                23383L,
                23363L,
                34439L,
                34471L,
                26455L,
                23227L,
                23231L,
                23235L,
            ),
            2 to listOf(
                174L,
                41402L,
                68L,
                69L,
                70L,
                71L,
                73L,
            ),
            3 to listOf(
                311447L,
                311451L,
                311452L,
                311453L,
                311454L,
                312091L,
                312094L,
                312097L,
                312088L,
                312095L,
                312092L,
                130803L,
                130804L,
                130805L,
                130807L,
                97740L,
                94467L,
                94536L,
                94487L,
            )
        )
    }
}
