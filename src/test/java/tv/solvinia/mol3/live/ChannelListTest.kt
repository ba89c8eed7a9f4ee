package tv.solvinia.mol3.live

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.live.group.NoGroup
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.server.XtcServer

/** The live groups of an Xtream server registered from the launcher, as live's channel lists read them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class ChannelListTest {
    // numbers out of the list's order, and a channel whose category the server never lists
    private val portal = XtreamPortal(films = false) { path, q ->
        if (path != "/player_api.php" || q["action"] != "get_live_streams") null
        else listOf(Triple("Evening News", 7, 1), Triple("Morning News", 2, 1), Triple("Match Day", 3, 2), Triple("Weather", 5, 99))
            .withIndex().joinToString(",", "[", "]") { (i, c) ->
                """{"num":${c.second},"name":"${c.first}","stream_type":"live","stream_id":${101 + i},"stream_icon":"",
                "epg_channel_id":"","added":"1700000000","category_id":"${c.third}","tv_archive":0}"""
            }
    }

    @Before
    fun setUp() = portal.start()

    @After
    fun tearDown() = portal.stop()

    @Test
    fun groupListsItsChannelsByNumberAndStrayChannelsGoToTheServersEtcGroup() {
        portal.register()

        assertTrue(LiveMgr.get().ottServerList.single() is XtcServer)
        val groups = LiveMgr.get().getGroupListDisplayed(StreamType.TV)
        val news = groups.single { it.name == "News" }
        assertEquals(listOf("Morning News", "Evening News"), news.channels.map { it.name })

        val etc = groups.filterIsInstance<NoGroup>().single()
        assertEquals("ETC(Home)", etc.name)
        assertEquals(listOf("Weather"), etc.channels.map { it.name })
    }
}
