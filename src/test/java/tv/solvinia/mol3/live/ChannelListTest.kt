/*
 * Checks how live builds its channel lists from what an Xtream server serves. The first test
 * registers the portal as a server and reads the TV groups that LiveMgr displays. The second
 * stores favourites straight into the live database and loads them with ChannelMgrFav, whose
 * lookup resolves only one uid. The rows are then deleted, and the test reads what the manager
 * kept in memory. Both tests read state through the managers rather than through views.
 */
package tv.solvinia.mol3.live

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.DummyChannel
import tv.solvinia.mol3.live.group.NoGroup
import tv.solvinia.mol3.live.manager.ChannelMgrFav
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.server.XtcServer
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity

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
        // register() adds the portal as a server, and the checks below rely on that server being
        // the only one.
        portal.register()

        // single() fails unless exactly one server is registered, so a server left by another test
        // would break this check.
        assertTrue(LiveMgr.get().ottServerList.single() is XtcServer)
        val groups = LiveMgr.get().getGroupListDisplayed(StreamType.TV)
        val news = groups.single { it.name == "News" }
        // Morning News has num 2 and Evening News has num 7, so this order follows the num field
        // and not the order the server sent them in.
        assertEquals(listOf("Morning News", "Evening News"), news.channels.map { it.name })

        // Weather carries category_id 99, and the test needs exactly one NoGroup among the
        // displayed groups.
        val etc = groups.filterIsInstance<NoGroup>().single()
        assertEquals("ETC(Home)", etc.name)
        assertEquals(listOf("Weather"), etc.channels.map { it.name })
    }

    @Test
    fun storedFavouritesTheLookupMissesGoLastAndHiddenOnesStayHidden() {
        // favourite group 77 of server 9's channels: one missing and shown, one found, one missing and hidden
        fun fav(streamId: Long, position: Int, name: String) = LiveFavoriteChannelEntity(0, 77, 9, 0, streamId, 1, position = position, displayNumber = -1, name = name)
        val dao = MolProvider.liveDb.favChannelDao
        // Its uid carries stream id 102, the same stream id as the "Kept" row, so the lookup below
        // finds only that row.
        val kept = DummyChannel(Channel.from(9, 1, 102, StreamType.TV, 0, 0, 0), "Kept")
        // The inserts, the load and the deletes all run on the IO dispatcher while the test
        // blocks. Because the rows are gone right after init, the assertions can only pass on what
        // the manager already holds.
        val fav = runBlocking(Dispatchers.IO) {
            MolProvider.liveDb.favGroupDao.insert(LiveFavoriteGroupEntity(0, 77, 0, "Seventy-seven", 77))
            dao.insert(listOf(fav(101, 0, "Gone"), fav(102, 1, "Kept"), fav(103, -1, "Hidden")))
            // the favourites as live loads them, with only "Kept" found on its server
            ChannelMgrFav().apply { init { if (it == kept.uid) kept else null } }
                .also { dao.deleteAllInGroup(0, 77); MolProvider.liveDb.favGroupDao.delete(0, 77) }
        }

        // Group 77 is the favourite group inserted above.
        val group = fav.getGroupList(StreamType.TV).single { it.id == 77 }
        // "Gone" is stored at position 0, yet it comes after "Kept" at position 1 because the
        // lookup returned null for it.
        assertEquals(listOf("Kept", "Gone"), group.getUserSortedChannels().map { it.name })
        // "Hidden" is stored with position -1 and shows up in the hidden list, not among the
        // group's sorted channels.
        assertEquals(listOf("Hidden"), fav.hiddenChannelData.map { it.channel.name })
    }
}
