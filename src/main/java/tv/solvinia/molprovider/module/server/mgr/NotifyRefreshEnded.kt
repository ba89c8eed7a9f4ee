/*
 * Passes both id lists and the isManual flag, in that order, to each update listener's
 * onRefreshEnded.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyRefreshEnded(
    updateList: List<Int>,
    allList: List<Int>,
    isManual: Boolean
) {
    updateListeners.forEach { listener ->
        listener.onRefreshEnded(
            updateList,
            allList,
            isManual
        )
    }
}
