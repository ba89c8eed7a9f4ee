package tv.solvinia.molprovider.sports.team

/**
 * An entry appears in both header lists unless it overrides that list's flag. Order follows
 * declaration.
 */
internal enum class IceHockeyTablesHeaderType(val typeName: String) {
    GP("GP"),
    W("W"),
    L("L"),
    OTW("OTW") {
        override fun isNHLTables(): Boolean {
            return false
        }
    },
    OTL("OTL"),
    PTS("PTS"),
    GF("GF"),
    GA("GA"),
    DIFF("Diff") {
        override fun isCHLTables(): Boolean {
            return false
        }
    };
    open fun isNHLTables(): Boolean {
        return true
    }
    open fun isCHLTables(): Boolean {
        return true
    }

    companion object {
        /**
         * This yields GP, W, L, OTL, PTS, GF, GA, Diff.
         */
        fun getNHLTableHeaders(): ArrayList<String> {
            val retData = arrayListOf<String>()
            values().filter { it.isNHLTables() }.forEach {
                retData.add(it.typeName)
            }
            return retData
        }

        /**
         * This yields GP, W, L, OTW, OTL, PTS, GF, GA.
         */
        fun getCHLTableHeaders(): ArrayList<String> {
            val retData = arrayListOf<String>()
            values().filter { it.isCHLTables() }.forEach {
                retData.add(it.typeName)
            }
            return retData
        }
    }

}
