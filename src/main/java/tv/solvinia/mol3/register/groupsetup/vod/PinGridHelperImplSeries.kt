/*
 * Series pinning grid made of the shared VOD pin loading, the series listener and the SERIES grid
 * type.
 */
package tv.solvinia.mol3.register.groupsetup.vod

import tv.solvinia.mol3.register.commongrid.VodStreamListenerSeries
import tv.solvinia.stream.repository.StreamRepository

class PinGridHelperImplSeries(repo: StreamRepository) : PinGridHelperVod(repo)
    , VodStreamListenerSeries, GroupGridHelperImplSeries
