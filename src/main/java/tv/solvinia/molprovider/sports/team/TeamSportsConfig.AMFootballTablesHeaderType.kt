package tv.solvinia.molprovider.sports.team

/**
 * Each entry belongs to both header lists unless it overrides a flag to false. List order follows
 * declaration order.
 */
internal enum class AMFootballTablesHeaderType (val typeName: String) {
    W("W"),
    L("L"),
    T("T") {
        override fun isNCAATables(): Boolean {
            return false
        }
    },
    PCT("Pct") {
        override fun isNCAATables(): Boolean {
            return false
        }
    },
    DIV("Div") {
        override fun isNCAATables(): Boolean {
            return false
        }
    },
    CONF("Conf"),
    HOME("Home") {
        override fun isNCAATables(): Boolean {
            return false
        }
    },
    AWAY("Away") {
        override fun isNCAATables(): Boolean {
            return false
        }
    },
    PF("PF") {
        override fun isNFLTables(): Boolean {
            return false
        }
    },
    PA("PA") {
        override fun isNFLTables(): Boolean {
            return false
        }
    },
    DIFF("Diff") {
        override fun isNFLTables(): Boolean {
            return false
        }
    }
    ;
    open fun isNFLTables():Boolean {
        return true
    }
    open fun isNCAATables():Boolean {
        return true
    }

    companion object {
        /**
         * This yields W, L, T, Pct, Div, Conf, Home, Away.
         */
        fun getNFLTablesHeader(): ArrayList<String> {
            val retData = arrayListOf<String>()
            values().filter { it.isNFLTables() }.forEach {
                retData.add(it.typeName)
            }
            return retData
        }

        // NCAA tables show the conference column first
        fun getNCAATablesHeader(): ArrayList<String> {
            val retData = arrayListOf<String>()
            values().filter { it.isNCAATables() }.forEach {
                retData.add(it.typeName)
            }
            // Filtering gives W, L, Conf, PF, PA, Diff, and the move turns that into Conf, W, L,
            // PF, PA, Diff.
            retData.remove(CONF.typeName)
            retData.add(0, CONF.typeName)
            return retData
        }
    }
}
