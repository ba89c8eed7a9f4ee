/*
 * Callback for fetching a server's EPG week dates: onSuccess receives the list of StkEpgWeekDate,
 * and onFail receives an ApiErr instead.
 */
package tv.solvinia.molprovider.module.server.listener.stk

import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr

interface StkEpgWeekDateListener {
    fun onSuccess(server: StkServer, results: List<StkEpgWeekDate>)
    fun onFail(server: StkServer, err: ApiErr)
}
