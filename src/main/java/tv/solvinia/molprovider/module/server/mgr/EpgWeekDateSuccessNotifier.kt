/*
 * Delivers a loaded EPG week-date list to each listener registered on the provider, in list order,
 * passing the same server and list object to every one of them.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.server.StkServer

internal class EpgWeekDateSuccessNotifier (
    private val provider: ServerProvider,
    private val server: StkServer,
    private val epgWeekDateList: List<StkEpgWeekDate>
) {
    fun notifyListeners() {
        for (l in provider.stkEpgWeekDateListeners) {
            l.onSuccess(server, epgWeekDateList)
        }
    }
}
