/*
 * Placeholder entry with an empty name and the dummy's zeroed fields.
 */
package tv.solvinia.mol3.live.epg

class EpgLoading : EpgDummy("")
