/*
 * Placeholder entry carrying only a name, with the dummy's zeroed times.
 */
package tv.solvinia.mol3.live.epg

class EpgNoInfo(name: String) : EpgDummy(name)
