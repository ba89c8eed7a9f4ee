/*
 * Ties the shared VOD group grid logic to the movie listener, passing the repository through.
 */
package tv.solvinia.mol3.register.managegroups.vod

import tv.solvinia.mol3.register.commongrid.VodStreamListenerMovie
import tv.solvinia.stream.repository.StreamRepository

class GridHelperImplMovie(repo: StreamRepository) : GridHelperVod(repo), VodStreamListenerMovie
