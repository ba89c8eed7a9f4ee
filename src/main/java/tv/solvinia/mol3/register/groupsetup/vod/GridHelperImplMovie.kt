/*
 * Movie checkbox grid made of the shared VOD grid loading, the movie listener and the VOD grid
 * type.
 */
package tv.solvinia.mol3.register.groupsetup.vod

import tv.solvinia.mol3.register.commongrid.VodStreamListenerMovie
import tv.solvinia.stream.repository.StreamRepository

class GridHelperImplMovie(repo: StreamRepository) : GridHelperImplVod(repo)
    , VodStreamListenerMovie, GroupGridHelperImplMovie
