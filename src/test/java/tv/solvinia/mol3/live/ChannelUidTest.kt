package tv.solvinia.mol3.live

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel

@RunWith(RobolectricTestRunner::class)
class ChannelUidTest {
    // Channel uids are stored as text (history, favourites, deep links) and read back with from().
    @Test
    fun storedUidsComeBackAsTheSameKindOfChannelUid() {
        val ott = Channel.from(3, 12, 4567L, StreamType.RADIO, -1, -1, -1)
        assertEquals("3_12_4567_1", ott.toString())
        assertEquals(ott, Channel.from(ott.toString()))

        val tuner = Channel.from(65535, Int.MAX_VALUE, 9L, StreamType.TV, 1, 2, 3)
        assertTrue(tuner is TnChannel.UidTn)
        val readBack = Channel.from(tuner.toString())
        assertTrue(readBack is TnChannel.UidTn)
        assertEquals(tuner, readBack)
        assertEquals(2, readBack.tpId)

        // The same four fields without tuner ids name another channel.
        assertNotEquals(tuner, Channel.Uid(65535, Int.MAX_VALUE, 9L, StreamType.TV))
        assertThrows(Exception::class.java) { Channel.from("3_12_4567") }
    }
}
