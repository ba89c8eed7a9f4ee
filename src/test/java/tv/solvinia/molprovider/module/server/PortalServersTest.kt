/*
 * Drives the Xtream, Stalker and M3U playlist server clients against a local HttpServer and checks
 * the rows they leave in MolProvider's databases. Each test puts lambdas into routes, keyed by
 * request path, and the shared handler answers from them, so a test controls every reply,
 * including errors. Server and account rows come from the entity, account, serverUpdate and
 * epgUpdate helpers. Each test uses its own id so that rows left by other tests can be filtered
 * out. setUp has to run first: it initialises MolProvider and starts the server whose address goes
 * into base.
 */
package tv.solvinia.molprovider.module.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.ixnolix.ShadowIxnolixJni
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.XtcRetrofit
import tv.solvinia.molprovider.module.server.config.ServerType

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowIxnolixJni::class], instrumentedPackages = ["com.ixnolix.jni"])
class PortalServersTest {
    private lateinit var http: HttpServer
    private lateinit var base: String
    /**
     * Maps a request path to its reply. The query string is not part of the key, so one lambda
     * serves every action on player_api.php or portal.php and tells them apart with query.
     */
    private val routes = HashMap<String, (HttpExchange) -> String?>()

    @Before
    fun setUp() {
        MolProvider.init(RuntimeEnvironment.getApplication())
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            val route = routes[ex.requestURI.path]
            val body = route?.invoke(ex)
            // Three cases. With no route, the reply is 404 with an empty body. A route returning
            // text gets 200 with that text. A route returning null has already answered the
            // exchange itself, so the exchange is only closed here.
            if (route == null || body != null) {
                val bytes = (body ?: "").toByteArray()
                // A length of -1 tells HttpServer that no body follows, so an empty string, such
                // as the Xtream route's fallback, goes out as a 200 with no body.
                ex.sendResponseHeaders(if (body == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            } else {
                ex.close()
            }
        }
        http.start()
        base = "http://127.0.0.1:${http.address.port}"
    }

    @After
    fun tearDown() = http.stop(0)

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Reads one key from the raw, undecoded query: for action=handshake&type=stb, the key action
     * gives handshake. A missing key, or a key with no =, gives null.
     */
    private fun query(ex: HttpExchange, key: String): String? =
        ex.requestURI.rawQuery?.split("&")?.map { it.split("=", limit = 2) }
            ?.firstOrNull { it[0] == key }?.getOrNull(1)

    /**
     * Builds ServerEntity positionally with the same login, MAC and serial values for every test;
     * only id, type and url vary.
     */
    private fun entity(id: Int, type: Int, url: String) = ServerEntity(
        id, type, 1, "server$id", url, "user", "pass", 0, "00:1A:79:00:00:01", "SN0001", "", "",
        "", "", 0, 0, 0, "", "", 0, 0, 0, "", "", "", "", "", "", -1L, 0
    )

    /**
     * type is stored by its ordinal. serverAddr and token stay empty unless given; the Stalker
     * request tests pass base and a token so that requests can go out without connectInternal.
     */
    private fun account(id: Int, type: ServerType, serverAddr: String = "", token: String = "") = AccountEntity(
        id, type.ordinal, serverAddr, "", "", 0, token, "/", "portal.php", "", "", "", "", "", "", "",
        "", 0, "00:1A:79:00:00:01", "SN0001", "user", "pass", "", ""
    )

    /**
     * Update bookkeeping rows with every counter and time set to zero.
     */
    private fun serverUpdate(id: Int) = ServerUpdateEntity(id, 0L, 0L, 0, "", 0L, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)

    private fun epgUpdate(id: Int) = EpgUpdateEntity(id, -1, 0, 0L, 0L)

    @Test
    fun xtreamLoginThenLiveCategoriesAreStoredAsGroupRows() = io {
        // A request with no action parameter is the login and gets the user and server info.
        // Unknown actions yield null, which the elvis turns into an empty 200 reply.
        routes["/player_api.php"] = { ex ->
            when (query(ex, "action")) {
                null -> """{"user_info":{"username":"user","password":"pass","auth":1,"status":"Active",
                    "exp_date":"1900000000","active_cons":"0","max_connections":"2"},
                    "server_info":{"url":"127.0.0.1","port":"${http.address.port}","https_port":"443",
                    "server_protocol":"http","timezone":"Europe/Paris","timestamp_now":1700000000,"process":true}}"""
                "get_live_categories" -> """[{"category_id":"5","category_name":"News","parent_id":0},
                    {"category_id":"9","category_name":"Night","parent_id":1}]"""
                else -> null
            } ?: ""
        }
        val serverEntity = entity(301, ServerEntity.TYPE_PORTAL, base)
        MolProvider.etcDb.serverDao.insert(serverEntity)
        MolProvider.etcDb.accountDao.insert(account(301, ServerType.XTC))
        val server = XtcServer(serverEntity, account(301, ServerType.XTC), serverUpdate(301), epgUpdate(301))

        // connectInternal returns null on success; it also writes the expiry status and expiry
        // time into serverEntity.
        assertNull(server.connectInternal(false))
        assertTrue(server.isConnected)
        assertEquals("active", serverEntity.expireStatus)
        // exp_date 1900000000 is in seconds and is stored in milliseconds: 1900000000 × 1000 =
        // 1900000000000.
        assertEquals("1900000000000", serverEntity.expireTime)

        // Uses a fresh XtcRetrofit on base with a trailing slash; the returned map is keyed by
        // category id.
        val groups = XtcServer.requestLiveGroups(XtcRetrofit.create("$base/", ""), 301, "user", "pass")

        assertEquals(setOf(5, 9), groups.keys)
        val rows = MolProvider.liveDb.groupUpdateDao.getAllGroups().filter { it.serverId == 301 }
        // Category 9, the one with parent_id 1, is expected to be stored as Night(xxx) with adult
        // set to 1, while News keeps its name.
        assertEquals(listOf("News", "Night(xxx)"), rows.map { it.name }.sorted())
        assertEquals(1, rows.first { it.groupId == 9 }.adult)
    }

    @Test
    fun xtreamLoginWithASchemeAndNoPortPlaysOnTheServersPort() = io {
        // Here server_info.url already carries a scheme and no port. The account's serverAddr is
        // still expected to equal base, which has the scheme, the host and the server's port.
        routes["/player_api.php"] = {
            """{"user_info":{"username":"user","password":"pass","auth":1,"status":"Active",
                "exp_date":"1900000000","active_cons":"0","max_connections":"2"},
                "server_info":{"url":"http://127.0.0.1","port":"${http.address.port}","https_port":"443",
                "server_protocol":"http","timezone":"Europe/Paris","timestamp_now":1700000000,"process":true}}"""
        }
        val serverEntity = entity(308, ServerEntity.TYPE_PORTAL, base)
        MolProvider.etcDb.serverDao.insert(serverEntity)
        MolProvider.etcDb.accountDao.insert(account(308, ServerType.XTC))
        val server = XtcServer(serverEntity, account(308, ServerType.XTC), serverUpdate(308), epgUpdate(308))

        assertNull(server.connectInternal(false))
        assertEquals(base, MolProvider.etcDb.accountDao.getAccount(308)?.serverAddr)
    }

    @Test
    fun stalkerHandshakeThenChannelListIsStoredAsChannelRows() = io {
        // Every action except handshake needs the Bearer header with the token that handshake
        // hands out; without it, the body is the authorization failure text.
        routes["/portal.php"] = { ex ->
            val action = query(ex, "action")
            if (action != "handshake" && ex.requestHeaders.getFirst("Authorization") != "Bearer T0K3N") {
                "Authorization failed."
            } else when (action) {
                "handshake" -> """{"js":{"token":"T0K3N"}}"""
                "get_profile" -> """{"js":{"status":0,"watchdog_timeout":30,"epg_data_block_period_for_stb":"5"}}"""
                "get_main_info" -> """{"js":{"end_date":"2030-01-01"}}"""
                "get_genres" -> """{"js":[{"id":"*","title":"All"},{"id":"4","title":"Sport"}]}"""
                "get_all_channels" -> """{"js":{"data":[
                    {"id":"101","name":"Sport One","number":"7","cmd":"ffmpeg http://cdn/101","tv_genre_id":"4"},
                    {"id":"102","name":"No Number","cmd":"ffmpeg http://cdn/102","tv_genre_id":"4"}]}}"""
                else -> ""
            }
        }
        // The portal URL ends in /c/; after connecting, the account's serverAddr is expected to be
        // base without it.
        val serverEntity = entity(302, ServerEntity.TYPE_PORTAL, "$base/c/")
        MolProvider.etcDb.serverDao.insert(serverEntity)
        val server = StkServer(serverEntity, account(302, ServerType.STK), serverUpdate(302), epgUpdate(302))

        assertNull(server.connectInternal(false))
        val connected = server.accountEntity
        assertEquals("T0K3N", connected.token)
        assertEquals(base, connected.serverAddr)
        // The end_date from get_main_info is expected as the expiry time, unchanged.
        assertEquals("2030-01-01", serverEntity.expireTime)

        // Takes the connected account, which now holds the token; groups.list from this call goes
        // into the channel request.
        val groups = StkServer.requestLiveGroups(server.stkApi, 302, connected)
        assertNull(groups.error)
        val channels = StkServer.requestLiveTvChannels(server.stkApi, 302, connected, groups.list, 1)

        assertNull(channels.error)
        // Of the two channels, only Sport One, which has a number, is counted and stored; No
        // Number, which lacks one, is expected to leave no row.
        assertEquals(1, channels.count)
        val row = MolProvider.liveDb.channelUpdateDao.getAllChannels().single { it.serverId == 302 }
        assertEquals(listOf(101L, 7, "Sport One", "ffmpeg http://cdn/101"), listOf(row.streamId, row.channelNum, row.name, row.playUrl))
    }

    @Test
    fun stalkerAuthorizationFailureIsReportedAsApiErrAuthorizationFailed() = io {
        var requests = 0
        // Counts every request; the reply is always the failure text.
        routes["/portal.php"] = { requests++; "Authorization failed." }
        val account = account(303, ServerType.STK, base, "expired-token")
        val server = StkServer(entity(303, ServerEntity.TYPE_PORTAL, "$base/c/"), account, serverUpdate(303), epgUpdate(303))

        val result = StkServer.requestLiveGroups(server.stkApi, 303, account)

        assertTrue(result.error is ApiErrAuthorizationFailed)
        assertTrue(result.list.isEmpty())
        // An authorization failure is not retried.
        assertEquals(1, requests)
    }

    @Test
    fun stalkerChannelListThatFailsOnceIsAskedAgain() = io {
        var calls = 0
        routes["/portal.php"] = { ex ->
            calls++
            if (calls == 1) {
                // On the first call the 500 is sent here, so the lambda returns null and the
                // handler only closes the exchange.
                ex.sendResponseHeaders(500, -1)
                null
            } else """{"js":{"data":[{"id":"201","name":"Retry One","number":"3","cmd":"ffmpeg http://cdn/201"}]}}"""
        }
        val account = account(305, ServerType.STK, base, "T")
        val server = StkServer(entity(305, ServerEntity.TYPE_PORTAL, "$base/c/"), account, serverUpdate(305), epgUpdate(305))

        val result = StkServer.requestLiveTvChannels(server.stkApi, 305, account, listOf(), 1)

        assertNull(result.error)
        assertEquals(1, result.count)
        // Two requests were made: the failed one and the repeat that returned the single channel.
        assertEquals(2, calls)
    }

    @Test
    fun stalkerSimpleEpgOfAChannelWithNoRowIsReportedAsAFailure() = io {
        // epgSimple reports through the listener, so the test waits on this latch, for up to 10 s,
        // until onFail runs.
        val failed = java.util.concurrent.CountDownLatch(1)
        var failure: Pair<Any?, Any?>? = null
        val listener = object : tv.solvinia.molprovider.module.server.listener.SimpleEpgListener {
            override fun onSuccess(server: PortalServer, channel: tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity,
                date: String, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean,
                result: List<tv.solvinia.molprovider.module.db.epg.EpgEntity>?) {}
            override fun onParseEnd(server: PortalServer, channel: tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity,
                date: String, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean,
                result: List<tv.solvinia.molprovider.module.db.epg.EpgEntity>?) {}
            override fun onFail(server: PortalServer, channel: tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity?,
                date: String?, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean,
                error: tv.solvinia.molprovider.module.server.api.ApiErr) {
                failure = channel to error
                failed.countDown()
            }
        }
        val account = account(310, ServerType.STK, base, "T")
        val server = StkServer(entity(310, ServerEntity.TYPE_PORTAL, "$base/c/"), account, serverUpdate(310), epgUpdate(310))

        // Stream 999 has no channel row, so the failure is expected to come with a null channel
        // and an ApiErrParam.
        server.epgSimple(1, 999L, "2024-01-01", false, false, false, listener)

        assertTrue(failed.await(10, java.util.concurrent.TimeUnit.SECONDS))
        assertNull(failure?.first)
        assertTrue(failure?.second is tv.solvinia.molprovider.module.server.api.ApiErrParam)
    }

    @Test
    fun refreshOfAllServersRunsEachInTurnAndReportsTheEnd() = io {
        routes["/a.m3u"] = { "#EXTM3U\n#EXTINF:-1 group-title=\"A\",A1\nhttp://stream/a1.ts\n" }
        routes["/b.m3u"] = { "#EXTM3U\n#EXTINF:-1 group-title=\"B\",B1\nhttp://stream/b1.ts\n" }
        // The list is synchronized because both the listener callbacks and the test thread use it.
        val events = java.util.Collections.synchronizedList(ArrayList<String>())
        val ended = java.util.concurrent.CountDownLatch(1)
        val listener = object : tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener {
            override fun onRefreshStart(id: Int) { events.add("start $id") }
            override fun onRefreshUpdated(id: Int, isSuccess: Boolean) { events.add("updated $id $isSuccess") }
            override fun onRefreshEnded(updateList: List<Int>, allList: List<Int>, isManual: Boolean) {
                events.add("ended ${allList.sorted()}")
                ended.countDown()
            }
            override fun onAddedToWaitList(id: Int) { events.add("wait $id") }
            override fun onRemovedToWaitList(id: Int) {}
            override fun onServerEnabled(id: Int) {}
            override fun onServerDisabled(id: Int) {}
            override fun onChangedInstallerServer(oldId: Int, newId: Int) {}
            override fun onReplaceServerEntityFail(server: ServerEntity) {}
            override fun onAddedServerEntity(server: ServerEntity) {}
            override fun onUpdatedServerEntity(oldServer: ServerEntity, newServer: ServerEntity) {}
            override fun onReplaceServerRemoved(newServer: ServerEntity) {}
            override fun onReplaceDbRemoved(oldServer: ServerEntity) {}
        }
        // Sets up two playlist servers, 306 and 307. Each gets a server row, an update row and a
        // registration in the server manager before any refresh is requested.
        for ((id, file) in listOf(306 to "a", 307 to "b")) {
            val e = entity(id, ServerEntity.TYPE_PLAYLIST, "$base/$file.m3u")
            MolProvider.etcDb.serverDao.insert(e)
            MolProvider.etcDb.serverUpdateDao.insert(serverUpdate(id))
            MolProvider.serverMgr().addServer(id, PlaylistServer(e, account(id, ServerType.PLAYLIST), serverUpdate(id), epgUpdate(id)))
        }
        // refreshes of servers earlier tests left (the schedule's, against stopped portals) are cancelled first
        MolProvider.apiReq().cancelServerUpdateAll()
        MolProvider.serverListener().registerListener(listener)

        MolProvider.apiReq().updateServer(306)
        MolProvider.apiReq().updateServer(307)

        // Waits up to 20 s for onRefreshEnded.
        assertTrue(ended.await(20, java.util.concurrent.TimeUnit.SECONDS))
        // The second server waits until the first one's update has ended; the end comes once, last.
        assertTrue(events.contains("wait 307"))
        assertTrue(events.indexOf("updated 306 true") < events.indexOf("start 307"))
        // With the wait entries filtered out, exactly five events remain, in a fixed order, with
        // each server reporting success before the next one starts.
        assertEquals(listOf("start 306", "updated 306 true", "start 307", "updated 307 true", "ended [306, 307]"),
            events.filter { !it.startsWith("wait") })
        val names = MolProvider.liveDb.channelUpdateDao.getAllChannels().filter { it.serverId in 306..307 }.map { it.name }
        // The single entry of each playlist, A1 and B1, lands as a channel row of its own server.
        assertEquals(listOf("A1", "B1"), names.sorted())
        MolProvider.serverListener().unregisterListener(listener)
    }

    @Test
    fun m3uPlaylistIsDownloadedAndReadIntoChannelRows() = io {
        // trimMargin strips the indentation up to each |, so every playlist line starts at column
        // 0.
        routes["/list.m3u"] = {
            """#EXTM3U
            |#EXTINF:-1 tvg-id="one.fr" tvg-logo="http://logo/1.png" group-title="News",Channel One
            |http://stream/1.ts
            |#EXTINF:-1 tvg-id="two.fr" group-title="Music",Channel Two
            |http://stream/2.ts
            |""".trimMargin()
        }
        val serverEntity = entity(304, ServerEntity.TYPE_PLAYLIST, "$base/list.m3u")
        MolProvider.etcDb.serverDao.insert(serverEntity)
        val server = PlaylistServer(serverEntity, account(304, ServerType.PLAYLIST), serverUpdate(304), epgUpdate(304))

        val result = server.updateServer()

        assertNull(result.error)
        // The two #EXTINF entries give two TV channels.
        assertEquals(2, result.tvChannel)
        val rows = MolProvider.liveDb.channelUpdateDao.getAllChannels().filter { it.serverId == 304 }
        // Each channel's name is expected to be the text after the comma in its #EXTINF line, and
        // its URL the line that follows.
        assertEquals(listOf("Channel One" to "http://stream/1.ts", "Channel Two" to "http://stream/2.ts"),
            rows.map { it.name to it.playUrl }.sortedBy { it.first })
    }

    @Test
    fun m3uGroupDirectiveNamesTheChannelsGroup() = io {
        // There is no group-title here; the group is expected to come from the #EXTGRP line
        // between #EXTINF and the URL.
        routes["/grp.m3u"] = { "#EXTM3U\n#EXTINF:-1,Channel One\n#EXTGRP:News\nhttp://stream/1.ts\n" }
        val serverEntity = entity(309, ServerEntity.TYPE_PLAYLIST, "$base/grp.m3u")
        MolProvider.etcDb.serverDao.insert(serverEntity)
        val server = PlaylistServer(serverEntity, account(309, ServerType.PLAYLIST), serverUpdate(309), epgUpdate(309))

        assertNull(server.updateServer().error)
        val groups = MolProvider.liveDb.groupUpdateDao.getAllGroups().filter { it.serverId == 309 }
        assertEquals(listOf("News"), groups.map { it.name })
    }
}
