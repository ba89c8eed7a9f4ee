/*
 * Orders OttServer values by ascending position; equal positions compare as zero.
 */
package tv.solvinia.stream.repository

import tv.solvinia.molprovider.module.server.OttServer

private class PositionComparator : Comparator<OttServer> {
    override fun compare(a: OttServer, b: OttServer): Int = compareValues(a.position, b.position)
}
