/*
 * Ties the shared VOD group grid logic to the series listener, passing the repository through.
 */
package tv.solvinia.mol3.register.managegroups.vod

import tv.solvinia.mol3.register.commongrid.VodStreamListenerSeries
import tv.solvinia.stream.repository.StreamRepository

class GridHelperImplSeries(repo: StreamRepository) : GridHelperVod(repo), VodStreamListenerSeries
