/*
 * Movie pinning grid made of the shared VOD pin loading, the movie listener and the VOD grid type.
 */
package tv.solvinia.mol3.register.groupsetup.vod

import tv.solvinia.mol3.register.commongrid.VodStreamListenerMovie
import tv.solvinia.stream.repository.StreamRepository

class PinGridHelperImplMovie(repo: StreamRepository) : PinGridHelperVod(repo)
    , VodStreamListenerMovie, GroupGridHelperImplMovie
