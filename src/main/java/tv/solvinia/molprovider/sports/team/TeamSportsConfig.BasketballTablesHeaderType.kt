package tv.solvinia.molprovider.sports.team

/**
 * Three header sets come from one enum. An entry belongs to a set unless it overrides that set's
 * flag to false, and order follows declaration.
 */
internal enum class BasketballTablesHeaderType (val typeName: String){
    GP("GP"),
    W("W"),
    L("L"),
    PCT("Pct") {
        override fun isOtherTables(): Boolean {
            return false
        }
    },
    GB("GB") {
        override fun isOtherTables(): Boolean {
            return false
        }
    },
    HOME("Home") {
        override fun isOtherTables(): Boolean {
            return false
        }

        override fun isNCAATables(): Boolean {
            return false
        }
    },
    AWAY("Away") {
        override fun isOtherTables(): Boolean {
            return false
        }

        override fun isNCAATables(): Boolean {
            return false
        }
    },
    PF("PF") {
        override fun isNBATables(): Boolean {
            return false
        }
    },
    PA("PA") {
        override fun isNBATables(): Boolean {
            return false
        }
    },
    DIFF("Diff") {
        override fun isNBATables(): Boolean {
            return false
        }
    };
    open fun isNBATables(): Boolean {
        return true
    }
    open fun isOtherTables(): Boolean {
        return true
    }
    open fun isNCAATables() :Boolean {
        return true
    }

    companion object {
        /**
         * This yields GP, W, L, Pct, GB, Home, Away.
         */
        fun getNBATableHeaders(): ArrayList<String> {
            val retData = arrayListOf<String>()
            values().filter { it.isNBATables() }.forEach {
                retData.add(it.typeName)
            }
            return retData
        }

        /**
         * This yields GP, W, L, Pct, GB, PF, PA, Diff.
         */
        fun getNCAATableHeaders(): ArrayList<String> {
            val retData = arrayListOf<String>()
            values().filter { it.isNCAATables() }.forEach {
                retData.add(it.typeName)
            }
            return retData
        }

        /**
         * This yields GP, W, L, PF, PA, Diff.
         */
        fun getOtherTableHeaders(): ArrayList<String> {
            val retData = arrayListOf<String>()
            values().filter { it.isOtherTables() }.forEach {
                retData.add(it.typeName)
            }
            return retData
        }
    }
}
