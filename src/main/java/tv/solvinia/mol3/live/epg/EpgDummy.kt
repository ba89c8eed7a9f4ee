/*
 * Placeholder guide entry with a sentinel channel uid and all-zero times.
 */
package tv.solvinia.mol3.live.epg

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel

abstract class EpgDummy(name: String) :
    Epg(Channel.Uid(-1, -1, -1L, StreamType.NONE), "", name, 0, 0, 0, "", false)
