/*
 * Orders OttServer values by ascending serverId; equal ids compare as zero.
 */
package tv.solvinia.stream.repository

import tv.solvinia.molprovider.module.server.OttServer

private class ServerIdComparator : Comparator<OttServer> {
    override fun compare(a: OttServer, b: OttServer): Int = compareValues(a.serverId, b.serverId)
}
