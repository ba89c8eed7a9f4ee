/*
 * Reads, adds and removes the saved favorite-edit history texts through LiveDbMgr.
 */
package tv.solvinia.mol3.wrapper

import tv.solvinia.molprovider.module.db.live.LiveDbMgr

class WrapperFavEdit {
    /**
     * Returns only the text of each history row, in the order LiveDbMgr returns them.
     */
    fun get(): List<String> {
        val values = ArrayList<String>()
        LiveDbMgr.getFavHistories().forEach {
            values.add(it.historyText)
        }

        return values
    }

    fun add(text: String) {
        LiveDbMgr.addFavHistory(text)
    }

    fun remove(text: String) {
        LiveDbMgr.removeFavHistory(text)
    }
}
