/*
 * Stores one tuner server definition through the provider's server manager. The country index, tp
 * index and isNitEnabled values of a TnServer are packed into a single delimited options string,
 * and the last scan date goes into its own string field. getServer reads the entity back and
 * splits that string by position, so optionsToString and stringToOptions must keep the same field
 * order and delimiter. updateOptions and updateScannedDate rewrite one field of the stored entity
 * and do nothing when no tuner entity exists.
 */
package tv.solvinia.mol3.wrapper

import tv.solvinia.mol3.live.server.TnServer
import tv.solvinia.molprovider.module.db.MolProvider

class WrapperServerTuner {

    companion object {
        private const val TAG = "WrapperServerTuner"

        const val SERVER_ID_TUNER = 0xFFFF
        private const val DELIMITER_OPTIONS = "__"

        private fun optionsToString(server: TnServer): String {
            // The delimiter is also appended after the last field, so countryIndex 3, tpIndex 12
            // and isNitEnabled true give "3__12__true__".
            return server.countryIndex.toString() + DELIMITER_OPTIONS +
                    server.tpIndex + DELIMITER_OPTIONS +
                    server.isNitEnabled + DELIMITER_OPTIONS
        }

        private fun stringToOptions(options: String): List<String> {
            // Splitting "3__12__true__" yields ["3", "12", "true", ""], and getServer reads only
            // the first three items.
            return options.split(DELIMITER_OPTIONS)
        }
    }

    fun getServer(): TnServer? {
        val tunerServerEntity = MolProvider.serverMgr().getTunerServerEntity()

        val server =
            if(tunerServerEntity != null) {
                val options = tunerServerEntity.tunerOptions
                // If the stored options or scan date is empty, this throws
                // IllegalArgumentException instead of returning null.
                require(options.isNotEmpty())

                val lastScannedData = tunerServerEntity.tunerLastScannedData
                require(lastScannedData.isNotEmpty())

                // Options are stored as "countryIndex__tpIndex__isNitEnabled__"
                val optionsList = stringToOptions(options)
                // toInt throws NumberFormatException on a malformed field, and toBoolean gives
                // false for anything other than "true" in any letter case.
                TnServer(tunerServerEntity.name, optionsList[0].toInt(), optionsList[1].toInt(), optionsList[2].toBoolean(), lastScannedData.toLong())
            } else {
                null
            }

        return server
    }

    fun addServer(server: TnServer) {
        // The scan date is saved as the decimal text of the Long so that getServer can parse it
        // back with toLong.
        MolProvider.serverMgr().registerTunerEntity(server.name, "", optionsToString(server), server.lastScannedDate.toString())
    }

    fun removeServer(index: Int) {
        // The double-bang throws NullPointerException when no entity exists at this index.
        MolProvider.serverMgr().removeServerEntity(MolProvider.serverMgr().getServerEntity(index)!!)
    }

    fun updateOptions(server: TnServer) {
        val tunerServerEntity = MolProvider.serverMgr().getTunerServerEntity()
        // If no tuner entity has been registered yet through addServer, the new options are
        // dropped without any error.
        if(tunerServerEntity != null) {
            tunerServerEntity.tunerOptions = optionsToString(server)
            MolProvider.serverMgr().updateServerEntity(tunerServerEntity)
        }
    }

    fun updateScannedDate(server: TnServer) {
        val tunerServerEntity = MolProvider.serverMgr().getTunerServerEntity()
        if(tunerServerEntity != null) {
            tunerServerEntity.tunerLastScannedData = server.lastScannedDate.toString()
            MolProvider.serverMgr().updateServerEntity(tunerServerEntity)
        }
    }
}
