/*
 * Maps tuner country settings to fixed integer indexes, which getCountry resolves back to
 * constants.
 */
package tv.solvinia.mol3.live.tuner

enum class DvbCountry(val index: Int) {
    DEFAULT(0), ITALY(1), FRANCE(2), AUSTRALIA(3), NEWZEALAND(4), IRELAND(5), UK(6), ATSC(7);

    /**
     * Compares by declaration order, so every constant from DEFAULT through UK counts, and so
     * would any constant inserted between them.
     */
    fun isDvbT(): Boolean {
        return this in DEFAULT..UK
    }

    fun isAtsc(): Boolean {
        return this == ATSC
    }

    companion object {
        @JvmStatic
        fun getCountry(index: Int): DvbCountry {
            when(index) {
                DEFAULT.index -> return DEFAULT
                ITALY.index -> return ITALY
                FRANCE.index -> return FRANCE
                AUSTRALIA.index -> return AUSTRALIA
                NEWZEALAND.index -> return NEWZEALAND
                IRELAND.index -> return IRELAND
                UK.index -> return UK
                ATSC.index -> return ATSC
                else -> try {
                    throw Exception("getCountry - unknown value: $index - return default")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return DEFAULT
        }
    }
}
