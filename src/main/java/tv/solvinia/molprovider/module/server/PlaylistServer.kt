/*
 * Runs a server whose content comes from an M3U playlist: it downloads the playlist over HTTP(S)
 * or reads a local file path, has PlaylistParser load live, radio and VOD rows, fetches EPG XML
 * from up to five URLs, and serves play URLs from the stored rows. Request methods wrap their work
 * in lazy coroutines tagged with a job id and post them to a schedule channel. The schedule loop
 * reconnects if needed and routes by id: 4097 to the server-update loop, 4099 to the EPG loop, any
 * other id to the API loop. Each loop owns a scope, a channel and a cancel flag, which disable and
 * remove stop together.
 */
package tv.solvinia.molprovider.module.server

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrHttp
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUpdateServer
import tv.solvinia.molprovider.module.server.api.ApiResultLiveUrl
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateEpg
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateServer
import tv.solvinia.molprovider.module.server.api.PlaylistDownloadResult
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.module.server.mgr.ServerProvider
import tv.solvinia.molprovider.module.server.parser.PlaylistParser
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.util.MClog

/**
 * The four entities go straight to OttServer; the code here reads serverEntity's url,
 * playlistVodUrl and playlistEpgUrl1 to playlistEpgUrl5 and writes back its expireStatus.
 */
class PlaylistServer(
    serverEntity: ServerEntity,
    accountEntity: AccountEntity,
    serverUpdateEntity: ServerUpdateEntity,
    epgUpdateEntity: EpgUpdateEntity)
    : OttServer(serverEntity, accountEntity, serverUpdateEntity, epgUpdateEntity) {

    /**
     * Helpers that need no server instance: the two download overloads take either a URL or a
     * ServerEntity and report through their return value, plus a RegistServerListener for the
     * second.
     */
    companion object {
        /**
         * Returns one fixed name under the download dir, so every call gets the same file and each
         * new download through it replaces the previous one.
         */
        fun getPlaylistDownloadFilePath(): String {
            return ServerProvider.getDownloadDir() + "/" + "playlist_temp.m3u"
        }

        /**
         * The server id keeps these files apart per server; for id 7 the name is
         * playlist_vod_temp_7.m3u.
         */
        fun getPlaylistDownloadVodFilePath(serverId: Int): String {
            return ServerProvider.getDownloadDir() + "/" + "playlist_vod_temp_${serverId}.m3u"
        }

        /**
         * Streams the body at url into filePath and returns that path, or a null path with an
         * ApiErr. A 200 is read directly; a 301, 302 or 303 is followed once to its Location,
         * carrying any Set-Cookie value as a Cookie header; any other status returns ApiErrHttp
         * without writing a file. Exceptions, cancellation included, come back as an
         * ApiErrException result instead of being thrown.
         */
        suspend fun downloadPlaylist(
            url: String,
            filePath: String,
        ): PlaylistDownloadResult {
            var result: PlaylistDownloadResult
            var outStream: FileOutputStream? = null
            var inStream: BufferedInputStream? = null
            val playlist = File(filePath)
            // Clearing the old file first means a rejected status returns before createNewFile and
            // leaves nothing at the path that could pass for fresh data.
            if (playlist.exists()) {
                playlist.delete()
            }

            try {
                var httpDownloader = Ok3Downloader(url, null, 120000, 120000)
                val statusCode = httpDownloader.statusCode
                val isRedirected: Boolean
                // Only these four codes continue; a 404 or a 307, for example, takes the else
                // branch and ends the call.
                when (statusCode) {
                    200 -> {
                        isRedirected = false
                    }

                    301, 302, 303 -> {
                        isRedirected = true
                    }

                    else -> {
                        MClog.e("PlaylistServer", "downloadPlaylist fail http:${statusCode}")
                        httpDownloader.disconnect()
                        // Returning here still runs the finally block, but both stream holders are
                        // still null, so nothing is closed there; the downloader is disconnected
                        // just above instead.
                        return PlaylistDownloadResult(null, ApiErrHttp(statusCode, url))
                    }
                }

                MClog.r("PlaylistServer", "downloadPlaylist redirect:${isRedirected}")
                if (isRedirected) {
                    // Location and the other headers are read before disconnect, because the first
                    // downloader is replaced once the new one is built.
                    val location = httpDownloader.getHeader("Location")
                    MClog.r("PlaylistServer", "downloadPlaylist location:${location}")

                    val header = HashMap<String, String>()
                    val cookie = httpDownloader.getHeader("Set-Cookie")
                    val disposition = httpDownloader.getHeader("Content-Disposition")
                    val contentType = httpDownloader.response?.body?.contentType()?.type
                    // the cookie value is a session secret, so only its presence is logged
                    MClog.r("PlaylistServer", "downloadPlaylist cookie:${if (cookie.isNullOrEmpty()) cookie else "***"}, disposition:$disposition, contentType:$contentType")
                    // The header map stays empty when no cookie was set, so the second request
                    // then carries no Cookie header.
                    if (cookie.isNullOrEmpty() == false) {
                        header["Cookie"] = cookie
                    }
                    httpDownloader.disconnect()

                    // If the redirect had no Location header, the !! throws here and the catch
                    // below turns it into an ApiErrException result.
                    httpDownloader = Ok3Downloader(location!!, null, 120000, 120000, header)
                }

                val fileSize = httpDownloader.totalSize
                MClog.r("PlaylistServer", "downloadPlaylist totalSize:${fileSize}")

                val proStep = ConnectStep.NONE

                // Each stream is stored in its outer var as soon as it exists, so the finally
                // block can close whichever ones were opened before a failure.
                val input = BufferedInputStream(httpDownloader.inputStream)
                inStream = input
                playlist.createNewFile()
                val output = FileOutputStream(playlist)
                outStream = output

                val buff = ByteArray(1024 * 4)
                var writeTotal = 0
                // Copies 4 KB at a time until read reports end of stream; a return of -1 or 0 ends
                // the loop.
                while (true) {
                    val writeLen = input.read(buff)
                    if (writeLen <= 0) {
                        break
                    }

                    writeTotal += writeLen
                    output.write(buff, 0, writeLen)
                    // The one-millisecond delay makes each chunk a suspension point, so cancelling
                    // the calling coroutine stops the copy; the resulting CancellationException is
                    // an Exception and lands in the catch as a failed result.
                    kotlinx.coroutines.delay(1)
                }

                // Flushing before the result is built puts the whole body on disk before the path
                // is handed back; the finally then closes the output first and the input second.
                output.flush()
                result = PlaylistDownloadResult(filePath, null)

            } catch (e: Exception) {
                e.printStackTrace()
                result = PlaylistDownloadResult(
                    null,
                    ApiErrException(e, "Exception - download playlist")
                )
            } finally {
                outStream?.close()
                inStream?.close()
            }

            return result
        }

        /**
         * Same download as the URL overload, but it takes the URL from entity, always writes to
         * getPlaylistDownloadFilePath(), and reports progress to listener: 20 before the request,
         * 30 once streaming starts, then up to 70 as bytes arrive.
         */
        suspend fun downloadPlaylist(
            entity: ServerEntity,
            listener: RegistServerListener,
        ): PlaylistDownloadResult {
            var result: PlaylistDownloadResult
            var outStream: FileOutputStream? = null
            var inStream: BufferedInputStream? = null
            val playlist = File(getPlaylistDownloadFilePath())
            if (playlist.exists()) {
                playlist.delete()
            }

            listener.onProgress(entity, ConnectStep.PLAYLIST_DOWNLOAD_START, 20)
            try {
                var httpDownloader = Ok3Downloader(entity.url, null, 120000, 120000)
                val statusCode = httpDownloader.statusCode
                val isRedirected: Boolean
                when (statusCode) {
                    200 -> {
                        isRedirected = false
                    }

                    301, 302, 303 -> {
                        isRedirected = true
                    }

                    else -> {
                        MClog.e("PlaylistServer", "downloadPlaylist fail http:${statusCode}")
                        httpDownloader.disconnect()
                        // No file is created and no further progress is reported on this path; the
                        // caller gets only the ApiErrHttp.
                        return PlaylistDownloadResult(null, ApiErrHttp(statusCode, entity.url))
                    }
                }

                MClog.r("PlaylistServer", "downloadPlaylist redirect:${isRedirected}")
                if (isRedirected) {
                    val location = httpDownloader.getHeader("Location")
                    MClog.r("PlaylistServer", "downloadPlaylist location:${location}")

                    val header = HashMap<String, String>()
                    val cookie = httpDownloader.getHeader("Set-Cookie")
                    val disposition = httpDownloader.getHeader("Content-Disposition")
                    val contentType = httpDownloader.response?.body?.contentType()?.type
                    // the cookie value is a session secret, so only its presence is logged
                    MClog.r("PlaylistServer", "downloadPlaylist cookie:${if (cookie.isNullOrEmpty()) cookie else "***"}, disposition:$disposition, contentType:$contentType")
                    if (cookie.isNullOrEmpty() == false) {
                        header["Cookie"] = cookie
                    }
                    httpDownloader.disconnect()

                    httpDownloader = Ok3Downloader(location!!, null, 120000, 120000, header)
                }

                val fileSize = httpDownloader.totalSize
                MClog.r("PlaylistServer", "downloadPlaylist totalSize:${fileSize}")

                val proStep = ConnectStep.PLAYLIST_DOWNLOADING
                val buff = ByteArray(1024 * 4)
                var writeTotal = 0

                listener.onProgress(entity, proStep, 30)

                val input = BufferedInputStream(httpDownloader.inputStream)
                inStream = input
                playlist.createNewFile()
                val output = FileOutputStream(playlist)
                outStream = output
                while (true) {
                    val writeLen = input.read(buff)
                    if (writeLen <= 0) {
                        break
                    }

                    writeTotal += writeLen
                    // Scales the downloaded share into a 40-point band. Example: totalSize
                    // 1,000,000 with 250,000 bytes written gives 40 × 0.25 = 10, so 30 + 10 = 40
                    // is reported; the last chunk reaches 70. When totalSize is 0 or negative,
                    // every update stays at 30.
                    val proPercent = if (fileSize > 0) (40 * (writeTotal.toDouble() / fileSize.toDouble())).toInt() else 0
                    val proRatio = 30 + proPercent
                    listener.onProgress(entity, proStep, proRatio)
                    output.write(buff, 0, writeLen)
                    kotlinx.coroutines.delay(1)
                }

                output.flush()
                // The returned path is the shared fixed temp name, which the next call through
                // this overload deletes and rewrites.
                result = PlaylistDownloadResult(getPlaylistDownloadFilePath(), null)

            } catch (e: Exception) {
                result = PlaylistDownloadResult(
                    null,
                    ApiErrException(e, "Exception - download playlist")
                )
            } finally {
                outStream?.close()
                inStream?.close()
            }

            return result
        }
    }

    /**
     * Schedule stage: every request first lands in scheduleChannel, and one loop in scheduleScope
     * reads it and hands the job on. The request coroutines themselves are also created in
     * scheduleScope, so stopScheduleScope cancels pending requests as well as the loop.
     */
    var scheduleJob = Job()
    var scheduleScope = CoroutineScope(Dispatchers.IO + scheduleJob)
    /**
     * Channel() with no capacity is a rendezvous channel: send suspends until the loop receives,
     * which is why each sendTo helper sends from inside a launched coroutine.
     */
    var scheduleChannel = Channel<ReqChannelJob>()
    /**
     * Checked at the top of each loop pass and set by stopScheduleScope or by the loop's cancel
     * handler; while it is true, the loop neither runs nor relaunches itself. The three other
     * flags below work the same way for their loops.
     */
    private var scheduleScopeCancel = false

    /**
     * API stage: receives every job whose id lacks the 0x1000 bit and starts it without waiting,
     * so these requests can overlap.
     */
    var apiMgrJob = Job()
    var apiMgrScope = CoroutineScope(Dispatchers.IO + apiMgrJob)
    var apiMgrChannel = Channel<ReqChannelJob>()
    private var apiScopeCancel = false

    /**
     * EPG stage: receives 4099 jobs and awaits each one, so EPG updates run one after another in
     * arrival order.
     */
    var epgUpdateMgrJob = Job()
    var epgUpdateMgrScope = CoroutineScope(Dispatchers.IO + epgUpdateMgrJob)
    var epgUpdateMgrChannel = Channel<ReqChannelJob>()
    /**
     * The job the EPG loop is awaiting now, or the last one it awaited; cancelUpdateEpg cancels
     * through this reference.
     */
    var epgChannelJob: Deferred<Int>? = null
    private var epgUpdateScopeCancel = false

    /**
     * Server-update stage: receives 4097 jobs and awaits each one, so playlist reloads never
     * overlap each other.
     */
    var serverUpdateMgrJob = Job()
    var serverUpdateMgrScope = CoroutineScope(Dispatchers.IO + serverUpdateMgrJob)
    var serverUpdateMgrChannel = Channel<ReqChannelJob>()
    /**
     * Set by the server-update loop on each receive and read by cancelUpdateServer; null until the
     * first update job reaches the loop.
     */
    private var serverUpdateChannelJob: Deferred<Int>? = null
    private var serverUpdateScopeCancel = false

    /**
     * The object starts as CONNECTED, and its four loops are running before any request method can
     * post a job.
     */
    init {
        serverType = ServerType.PLAYLIST //set server type

        //connect state
        connectState = ConnectState.CONNECTED

        restartScheduleChannel()
        restartApiMgrChannel()
        restartEpgUpdateMgrChannel()
        restartServerUpdateMgrChannel()
    }

    /**
     * There is no remote session to open, so connecting only sets the state and always reports no
     * error; the schedule loop's reconnect calls therefore finish at once.
     */
    override suspend fun connectInternal(isCreateApi: Boolean): ApiErr? {

        //connect state
        connectState = ConnectState.CONNECTED

        return null
    }

    /**
     * Left empty: the schedule loop calls this before reconnecting for 4097 jobs, and there is
     * nothing here to close.
     */
    override fun disconnect() {
    }

    override suspend fun enable() {
        MClog.r("PlaylistServer", "enable")

        //connect state
        connectState = ConnectState.DISCONNECT
    }

    /**
     * Stops all four loops before cancelling the inherited scope. Because request coroutines live
     * in scheduleScope, stopping it also cancels requests that were queued or running.
     */
    override suspend fun disable() {
        MClog.r("PlaylistServer", "disable")

        stopScheduleScope("disable server")
        stopApiMgrScope("disable server")
        stopEpgMgrScope("disable server")
        stopServerUpdateMgrScope("disable server")

        //connect state
        connectState = ConnectState.DISCONNECT
        scope.cancel()
    }

    /**
     * Stops the same four loops as disable, then hands the rest of the teardown to
     * OttServer.remove.
     */
    override fun remove() {
        MClog.r("PlaylistServer", "remove")

        stopScheduleScope("remove server")
        stopApiMgrScope("remove server")
        stopEpgMgrScope("remove server")
        stopServerUpdateMgrScope("remove server")

        super.remove()
    }

     override suspend fun updateServer(): ApiResultUpdateServer {
         MClog.r("PlaylistServer", "updateServer server:${serverEntity.name}")

        // 서버 업데이트 스타트 タイム.
        val startTime = System.currentTimeMillis()

        var downPath: String? = null

        if (serverEntity.url.startsWith("http://") || serverEntity.url.startsWith("https://")) {
            //Now, playlist Trans to playlist path in all case.
            val downloadResult = downloadPlaylist(serverEntity.url, ServerProvider.getDownloadDir() + "/" + "playlist_temp_${serverId}.m3u")
            //http error case
            if (downloadResult.apiErr != null) {
                MClog.e("PlaylistServer", "updateServer api error:${downloadResult.apiErr}")
                serverEntity.expireStatus = "failed"
                MolProvider.etcDb.serverDao.update(serverEntity)
                return ApiResultUpdateServer(downloadResult.apiErr, 0, 0, 0, 0, 0, 0, 0, 0)
            }

            //url path case
            downPath = downloadResult.urlPath
            // Guards the nullable urlPath so the File below never gets a null or empty path.
            if (downPath.isNullOrEmpty() == true) {
                MClog.e("PlaylistServer", "updateServer empty path error")
                serverEntity.expireStatus = "failed"
                MolProvider.etcDb.serverDao.update(serverEntity)
                return ApiResultUpdateServer(ApiErrResMsgErrByServer(1019, serverEntity.url), 0, 0, 0, 0, 0, 0, 0, 0)
            }
        } else {
            downPath = serverEntity.url
        }

        val playlistFile = File(downPath)

        //file error case
        val isExists = playlistFile.exists()
        // Covers both a local url that names no file and a downloaded file that is gone before
        // parsing.
        if (isExists == false) {
            serverEntity.expireStatus = "failed"
            MolProvider.etcDb.serverDao.update(serverEntity)
            return ApiResultUpdateServer(ApiErrResMsgErrByServer(1020, downPath), 0, 0, 0, 0, 0, 0, 0, 0)
        }

        var tvGroupCnt = 0
        var tvChannelCnt = 0
        var radioGroupCnt = 0
        var radioChannelCnt = 0
        var vodGroupCnt = 0
        var vodContentCnt = 0

        // With no separate VOD URL, the main playlist supplies all six counts. Otherwise parseAll
        // runs with its flag set to true and only its TV and radio counts are kept, while
        // parseVodOnly reads playlistVodUrl for the VOD counts.
        if (serverEntity.playlistVodUrl.isEmpty()) {
            var playlistParseResult = PlaylistParser.parseAll(serverEntity, downPath!!, false)
            tvGroupCnt = playlistParseResult.tvGroup
            tvChannelCnt = playlistParseResult.tv
            radioGroupCnt = playlistParseResult.radioGroup
            radioChannelCnt = playlistParseResult.radio
            vodGroupCnt = playlistParseResult.vodGroup
            vodContentCnt = playlistParseResult.vod
        } else {
            // the VOD entries come from the separate VOD playlist
            val playlistParseResult = PlaylistParser.parseAll(serverEntity, downPath!!, true)
            tvGroupCnt = playlistParseResult.tvGroup
            tvChannelCnt = playlistParseResult.tv
            radioGroupCnt = playlistParseResult.radioGroup
            radioChannelCnt = playlistParseResult.radio

            val vodPlaylistParseResult =  PlaylistParser.parseVodOnly(serverEntity, serverEntity.playlistVodUrl)
            vodGroupCnt = vodPlaylistParseResult.vodGroup
            vodContentCnt = vodPlaylistParseResult.vod
        }

        // A short suspension after parsing is a point where a cancelled update job stops before
        // the entity is marked active.
        kotlinx.coroutines.delay(10)

        //update result check
        MClog.r(
            "PlaylistServer", "updateServer result - tvGroupCnt:${tvGroupCnt}, " +
                    "tvChannelCnt:${tvChannelCnt}, " +
                    "radioGroupCnt:${radioGroupCnt}, " +
                    "radioChannelCnt:${radioChannelCnt}," +
                    "vodGroupCnt:${vodGroupCnt}, " +
                    "vodContentCnt:${vodContentCnt}")

        //============================
        // update success
        //============================
        serverEntity.expireStatus = "active"
        // Reached only after the file check passed and parsing returned.
        MolProvider.etcDb.serverDao.update(serverEntity)

        //============================
        // update server end time
        //============================
        val endTime = System.currentTimeMillis()
        MClog.r("PlaylistServer", "updateServer end time:${endTime}")

        val spentTime = endTime - startTime
        MClog.r("PlaylistServer", "updateServer total time:${spentTime}")

        MClog.r("PlaylistServer", "updateServer liveGroupCount:${tvGroupCnt}, " +
                "adultTvCount:${0}, " +
                "tvCount:${tvChannelCnt}, " +
                "radioCount:${radioChannelCnt}, " +
                "vodGroupCount:${vodGroupCnt}, " +
                "vodContentCount:${vodContentCnt}, " +
                "seriesGroupCount:${0}, " +
                "seriesContentCount:${0}")


        // Radio groups are left out of this test. Example: a playlist giving 2 radio groups but 0
        // radio channels, 0 TV and 0 VOD items still returns ApiErrUpdateServer with zero counts.
        if (tvGroupCnt == 0 && tvChannelCnt == 0 && radioChannelCnt == 0
            && vodGroupCnt == 0 && vodContentCnt == 0) {
            return ApiResultUpdateServer(ApiErrUpdateServer(serverId), 0, 0, 0, 0, 0, 0, 0, 0)
        }

        // Slot order follows the log line above: live groups, adult TV, TV, radio, VOD groups, VOD
        // content, series groups, series content. Playlists fill no adult TV or series counts, so
        // those stay 0, and the radio group count is not returned.
        return ApiResultUpdateServer(null, tvGroupCnt, 0, tvChannelCnt, radioChannelCnt,
            vodGroupCnt, vodContentCnt, 0, 0)
    }

    /**
     * Queues a full server reload. The lazy job does nothing until the server-update loop awaits
     * it; it then clears the per-server update tables, records UPDATING, runs updateServer(),
     * records success or failure in memory and in the database, and reports through listener. The
     * method itself returns at once.
     */
    fun updateServer(listener: UpdateServerDataListener) {
        val channelJob = scheduleScope.async(start = CoroutineStart.LAZY) {

            MClog.r("PlaylistServer", "updateServer coroutine")

            // Clears this server's rows in the four update tables before parsing starts, so each
            // reload begins from empty update tables.
            MolProvider.liveDb.groupUpdateDao.delete(serverId)
            MolProvider.liveDb.channelUpdateDao.delete(serverId)

            MolProvider.vodDb.groupUpdateDao.delete(serverId)
            MolProvider.vodDb.contentUpdateDao.delete(serverId)

            val startTime = System.currentTimeMillis()
            // The in-memory record and the serverUpdate row get the same startTime, which is also
            // used as the success time below.
            updateLastRequestServerInfo(startTime, UpdateStatus.UPDATING)
            MolProvider.etcDb.serverUpdateDao.updateLastRequestTimeMs(
                serverId,
                startTime,
                UpdateStatus.UPDATING.ordinal)

            var isSuccess = false

            val updateResult = this@PlaylistServer.updateServer()
            if (updateResult.error == null) {
                MClog.r("PlaylistServer", "updateServer server success - " +
                        "successTime:$startTime, applyTime:${this@PlaylistServer.serverUpdateEntity.lastApplyTimeMs}")
                this@PlaylistServer.updateLastSuccessServerInfo(startTime,
                    UpdateStatus.SUCCESS.ordinal,
                    updateResult.tvGroup,
                    updateResult.tvChannel,
                    updateResult.radioChannel,
                    updateResult.vodGroup,
                    updateResult.vodContent,
                    updateResult.seriesGroup,
                    updateResult.seriesContent)

                // lastApplyTimeMs is passed through unchanged from serverUpdateEntity; only the
                // success time and the counts come from this run.
                EtcDbMgr.setServerUpdateLastUpdatedInfo(serverId,
                    startTime,
                    this@PlaylistServer.serverUpdateEntity.lastApplyTimeMs,
                    UpdateStatus.SUCCESS.ordinal,
                    updateResult.tvGroup,
                    updateResult.tvChannel,
                    updateResult.radioChannel,
                    updateResult.vodGroup,
                    updateResult.vodContent,
                    updateResult.seriesGroup,
                    updateResult.seriesContent)

                isSuccess = true
            } else {
                // The error's toString() text is what gets stored as the fail reason, both on this
                // object and in the database row.
                this@PlaylistServer.updateFailStatus(updateResult.error.toString())
                MolProvider.etcDb.serverUpdateDao.updateFailStatus(serverId,
                    UpdateStatus.FAIL.ordinal,
                    updateResult.error.toString())
                isSuccess = false

                // Failure also removes this server's data through EtcDbMgr before the listener is
                // told false.
                EtcDbMgr.deleteFailServerData(serverId)
            }

            if (isSuccess) {
                listener.onRefreshUpdated(this@PlaylistServer.serverId, true)
                MClog.r("PlaylistServer", "updateServer server success - $serverName")
            } else {
                //fail to data refresh
                listener.onRefreshUpdated(this@PlaylistServer.serverId, false)
                MClog.e("PlaylistServer", "updateServer server fail - $serverName")
            }

            MClog.r("PlaylistServer", "updateServer isSuccess:$isSuccess")

            // The body's value is the job id; the server-update loop only logs it.
            4097
        }

        // Posted with id 4097, which the schedule loop sends to the server-update loop after a
        // one-second pause and a reconnect.
        sendToScheduleChannel(ReqChannelJob(4097, channelJob))
    }

    /**
     * Cancelling makes the loop's await throw, and the loop catches and logs that exception. A job
     * still waiting in a channel is untouched; before the first update arrives the reference is
     * null and the call does nothing.
     */
    fun cancelUpdateServer() {
        // This cancels only the job most recently taken by the server update loop. The loop
        // keeps running for later updates.
        serverUpdateChannelJob?.cancel(CancellationException("User Cancel"))
    }

    /**
     * Loads EPG from playlistEpgUrl1 to playlistEpgUrl5 in order, skipping null or empty ones.
     * Each call replaces epgUpdateResult, so only the last non-empty URL's result is returned: if
     * url1 fails and url3 succeeds, the method reports success. With all five empty, it returns
     * ApiErrParam.
     */
    override suspend fun updateEpg(): ApiResultUpdateEpg {
        MClog.r("PlaylistServer", "updateEpg start")

        var epgUpdateResult: ApiResultUpdateEpg? = null

        val epg1 = serverEntity.playlistEpgUrl1
        if (epg1.isNullOrEmpty() == false) {
            MClog.r("PlaylistServer", "updateEpg start epg url1:${epg1}")

            epgUpdateResult = EpgUtils.allEpg4Xml(
                serverId,
                ServerType.PLAYLIST,
                epg1)
        }

        val epg2 = serverEntity.playlistEpgUrl2
        if (epg2.isNullOrEmpty() == false) {
            MClog.r("PlaylistServer", "updateEpg start epg url2:${epg2}")

            epgUpdateResult = EpgUtils.allEpg4Xml(
                serverId,
                ServerType.PLAYLIST,
                epg2)
        }

        val epg3 = serverEntity.playlistEpgUrl3
        if (epg3.isNullOrEmpty() == false) {
            MClog.r("PlaylistServer", "updateEpg start epg url3:${epg3}")

            epgUpdateResult = EpgUtils.allEpg4Xml(
                serverId,
                ServerType.PLAYLIST,
                epg3)
        }

        val epg4 = serverEntity.playlistEpgUrl4
        if (epg4.isNullOrEmpty() == false) {
            MClog.r("PlaylistServer", "updateEpg start epg url4:${epg4}")

            epgUpdateResult = EpgUtils.allEpg4Xml(
                serverId,
                ServerType.PLAYLIST,
                epg4)
        }

        val epg5 = serverEntity.playlistEpgUrl5
        if (epg5.isNullOrEmpty() == false) {
            MClog.r("PlaylistServer", "updateEpg start epg url5:${epg5}")

            epgUpdateResult = EpgUtils.allEpg4Xml(
                serverId,
                ServerType.PLAYLIST,
                epg5)
        }

        if (epgUpdateResult == null) {
            epgUpdateResult = ApiResultUpdateEpg(ApiErrParam("empty epg url"), 0)
        }

        MClog.r("PlaylistServer", "updateEpg end")

        return epgUpdateResult
    }

    /**
     * Queues an EPG refresh as a lazy job with id 4099 and also returns it, so the caller can
     * cancel it or wait on it. When the EPG loop awaits it, the job runs deleteMarkOldEpg with
     * limitTimeMs in one transaction, records UPDATING, runs updateEpg(), then records SUCCESS
     * with the start time, or FAIL, and calls listener.
     */
    fun updateEpg(limitTimeMs: Long, listener: UpdateEpgListener): Job {
        val channelJob = scheduleScope.async(start = CoroutineStart.LAZY) {
            MClog.r("PlaylistServer", "updateEpg start server:$serverName($serverId), limitTimeMs:${limitTimeMs}")

            MClog.r("PlaylistServer", "updateEpg deleteOldEpg start")
            // runInTransaction makes the deletion complete or roll back as a single unit before
            // new EPG is loaded.
            MolProvider.epgDb.runInTransaction {
                MolProvider.epgDb.epgDao.deleteMarkOldEpg(serverId, limitTimeMs)
            }
            MClog.r("PlaylistServer", "updateEpg deleteOldEpg end")

            val startTime = System.currentTimeMillis()
            delay(10)
            updateLastRequestEpgInfo(startTime, UpdateStatus.UPDATING)
            MolProvider.epgDb.epgUpdateDao.updateLastRequestTimeMs(
                serverId,
                startTime,
                UpdateStatus.UPDATING.ordinal)

            val updateResult = this@PlaylistServer.updateEpg()

            if (updateResult.error == null) {
                updateLastSuccessEpgInfo(startTime, UpdateStatus.SUCCESS)
                MolProvider.epgDb.epgUpdateDao.updateLastSuccessTimeMs(
                    serverId,
                    startTime,
                    UpdateStatus.SUCCESS.ordinal)

                // These 10 ms delays are suspension points, so a job cancelled at this stage stops
                // before the listener is called.
                delay(10)
                listener.onUpdated(this@PlaylistServer.serverId, true)
                MClog.r("PlaylistServer", "updateEpg success - ${this@PlaylistServer.serverName}")
            } else {
                updateLastEpgStatus(UpdateStatus.FAIL)
                MolProvider.epgDb.epgUpdateDao.updateLastEpgStatus(serverId, UpdateStatus.FAIL.ordinal)

                delay(10)
                listener.onUpdated(this@PlaylistServer.serverId, false)
                MClog.e("PlaylistServer", "updateEpg fail - ${this@PlaylistServer.serverName}")
            }

            MClog.r("PlaylistServer", "updateEpg end server:$serverName($serverId)")
            // Returns the job id, which the EPG loop logs as the await result.
            4099
        }

        sendToScheduleChannel(ReqChannelJob(4099, channelJob))
        return channelJob
    }

    /**
     * Cancels whichever job the EPG loop last took; the loop catches the resulting
     * CancellationException and keeps serving. Jobs still queued are untouched, and the call does
     * nothing before the first EPG job arrives.
     */
    fun cancelUpdateEpg() {
        epgChannelJob?.cancel(CancellationException("User Cancel"))
    }

    /**
     * Looks up the stored channel row and returns its playUrl, or an empty string when no row
     * matches; it never returns an error object.
     */
    override suspend fun liveUrl(channelType: Int, channelNum: Int, streamId: Long): ApiResultLiveUrl {
        val channelEntity = MolProvider.liveDb.channelDao.getChannel(
            serverEntity.id,
            channelType,
            channelNum,
            streamId)

        val playUrl: String = channelEntity?.playUrl ?: ""
        return ApiResultLiveUrl(null, "0", playUrl)
    }

    /**
     * Queued as id 16385, which lacks the 0x1000 bit, so it goes to the API loop and starts
     * without waiting for other requests. The listener is called from inside the job: onFail when
     * the row is missing or has no URL, onSuccess otherwise.
     */
    fun liveUrl(type: Int, groupId: Int, streamId: Long, requestId: Int, liveUrlL: LiveUrlListener): Job {
        val channelJob = scheduleScope.async(start = CoroutineStart.LAZY) {
            val serverId = this@PlaylistServer.serverId

            val channelEntity = MolProvider.liveDb.channelDao
                .getChannelWithAdult(serverId, type, groupId, streamId)

            // A missing row ends the job with its id after onFail; the null channelEntity is
            // passed through to the listener.
            if (channelEntity == null) {
                liveUrlL.onFail(
                    serverId, channelEntity, type, streamId, requestId,
                    ApiErrParam("Empty Channel - streamId:$streamId"))
                return@async 16385
            }

            // Reads the row again through the suspend overload to get its playUrl.
            val itemUrl = liveUrl(type, groupId, streamId).playUrl
            delay(10)

            if (itemUrl.isEmpty() == true) {
                // The error text joins the server, group and stream ids: server 5, group 12 and
                // stream 300 give "5_12_300".
                liveUrlL.onFail(serverId, channelEntity, type, streamId, requestId,
                    ApiErrResMsgErrByServer(1003, "${serverId}_${channelEntity.groupId}_${streamId}"))
            } else {
                liveUrlL.onSuccess(serverId, channelEntity, requestId, itemUrl)
            }

            16385
        }

        sendToScheduleChannel(ReqChannelJob(16385, channelJob))
        return channelJob
    }

    /**
     * Looks up VOD content by server id, 0 and vodId and returns the row's vodId field, which the
     * listener overload hands out as the play URL; returns null when no row matches.
     */
    fun playlistVodPlayUrl(vodId: String): String? {
        val vodContentEntity = MolProvider.vodDb.contentDao.getContent(serverEntity.id,
            0, vodId)

        return vodContentEntity?.vodId
    }

    fun playlistVodPlayUrl(vodId: String, listener: VodPlayUrlListener): Job? {
        // An empty vodId fails at once on the caller's thread: onFail is called, nothing is queued
        // and null is returned.
        if (vodId.isEmpty() == true) {
            listener.onFail(serverId, false, vodId,
                ApiErrParam("playlistVodPlayUrl invalid vodId"))
            return null
        }

        // Id 16387 also lacks the 0x1000 bit, so this job goes to the API loop as well.
        val channelJob = scheduleScope.async(start = CoroutineStart.LAZY) {
            val itemUrl = playlistVodPlayUrl(vodId)

            // For server 5 and vodId "abc", the error text is "5_abc".
            if (itemUrl.isNullOrEmpty() == true) {
                listener.onFail(serverId, false, vodId,
                    ApiErrResMsgErrByServer(1004, "${serverId}_${vodId}"))
            } else {
                listener.onSuccess(serverId, false, vodId, itemUrl)
            }

            16387
        }

        sendToScheduleChannel(ReqChannelJob(16387, channelJob))
        return channelJob
    }

    ///////////////////////////////////////////////////////
    //  Schedule Channel
    ///////////////////////////////////////////////////////
    /**
     * Restart Schedule Channel
     */
    internal fun restartScheduleChannel() {
        // Starts the loop that takes every request: it reconnects when needed, then routes the job
        // by id. It never starts or awaits a job itself; the target loop does that.
        scheduleScope.launch {
            try {
                while (true == true) {
                    if (scheduleScopeCancel == true) {
                        break
                    }

                    // Suspends until a sendToScheduleChannel coroutine hands over a job;
                    // cancelling scheduleScope ends this wait with CancellationException.
                    val channelIn = scheduleChannel.receive()
                    val jobId = channelIn.jobId
                    MClog.r("PlaylistServer", "scheduleChannel start jobId: $jobId")

                    // Server reloads force a fresh connection after a one-second pause:
                    // disconnect, then connectInternal, whose error is only logged.
                    if (jobId == 4097) {
                        MClog.r("PlaylistServer", "connectInternal start by update server - jobId:$jobId")
                        delay(1000)

                        disconnect()
                        val error = connectInternal()
                        MClog.r(
                            "PlaylistServer",
                            "scheduleChannel $serverName connectInternal end error:${error}"
                        )
                    } else {
                        // Other jobs reconnect only when isConnected is false; for this class,
                        // connectInternal just sets CONNECTED.
                        if (!isConnected) {
                            MClog.r("PlaylistServer", "scheduleChannel connectInternal start")

                            val error = connectInternal()
                            MClog.r(
                                "PlaylistServer",
                                "scheduleChannel $serverName connectInternal end error:${error}"
                            )
                        }
                    }

                    MClog.r("PlaylistServer", "scheduleChannel processing start")

                    // job ids with the 0x1000 bit set are update jobs
                    if ((jobId and 0x1000) == 4096) {
                        // Bit test by example: 4097 is 0x1001 and 4099 is 0x1003, so both have
                        // 0x1000 set; 16385 (0x4001) and 16387 (0x4003) do not, and go to the API
                        // loop. An id with the bit set other than 4097 or 4099 is logged and
                        // dropped, so its lazy job never starts.
                        when (jobId) {
                            4097 -> {
                                sendToServerUpdateChannel(channelIn)
                            }

                            4099 -> {
                                sendToEpgUpdateChannel(channelIn)
                            }

                            else -> {
                                MClog.e("PlaylistServer", "update job fault - jobId:$jobId")
                            }
                        }
                    } else {
                        sendToApiChannel(channelIn)
                    }

                    MClog.r("PlaylistServer", "scheduleChannel end jobId: $jobId")
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e("PlaylistServer", "scheduleChannel scheduleScope CancellationException")
                scheduleScopeCancel = true
            }

            MClog.e("PlaylistServer", "scheduleChannel finish scheduleScopeCancel:${scheduleScopeCancel}")
            // Relaunches a fresh loop through GlobalScope only when the loop ended without the
            // cancel flag being set.
            if (scheduleScopeCancel == false) {
                GlobalScope.launch {
                    restartScheduleChannel()
                }
            }
        }
    }

    /**
     * Setting the flag before cancelling keeps the loop from relaunching itself once its
     * CancellationException arrives.
     */
    private fun stopScheduleScope(reason: String) {
        scheduleScopeCancel = true
        scheduleScope.cancel(CancellationException(reason))
    }

    /**
     * Send Channel Job to scheduleChannel
     */
    private fun sendToScheduleChannel(jobChannel: ReqChannelJob) {
        // Sending from a launched coroutine keeps callers from blocking on the rendezvous channel
        // while the schedule loop is busy.
        scheduleScope.launch {
            scheduleChannel.send(jobChannel)
        }
    }

    ///////////////////////////////////////////////////////
    //  Api Mgr Scope
    ///////////////////////////////////////////////////////
    /**
     * Restart Api Mgr Channel
     */
    internal fun restartApiMgrChannel() {
        // Starts the loop that launches API jobs. job.start() begins a lazy job and returns at
        // once, so the loop moves on after a 10 ms pause without waiting, and several lookups can
        // run at the same time.
        apiMgrScope.launch {
            try {
                while (true == true) {
                    if (apiScopeCancel == true) {
                        break
                    }

                    val channelIn = apiMgrChannel.receive()
                    val job = channelIn.job

                    MClog.r("PlaylistServer", "apiMgrChannel receive start")
                    MClog.r(
                        "PlaylistServer",
                        "apiMgrChannel receive job isActive:${job.isActive}, " +
                                "isCancel:${job.isCancelled}, " +
                                "isCompleted:${job.isCompleted}"
                    )
                    MClog.r("PlaylistServer", "apiMgrChannel receive job:$job")

                    try {
                        job.start()
                    } catch (e: CancellationException) {
                        MClog.e(
                            "PlaylistServer",
                            "apiMgrChannel CancellationException - msg:${e.message}"
                        )
                    }

                    kotlinx.coroutines.delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e("PlaylistServer", "apiMgrChannel apiMgrScope CancellationException")
                // As in the other loops, a scope cancel sets the flag, so the loop is not
                // relaunched.
                apiScopeCancel = true
            }

            MClog.e("PlaylistServer", "apiMgrChannel finish apiScopeCancel:${apiScopeCancel}")
            if (apiScopeCancel == false) {
                GlobalScope.launch {
                    restartApiMgrChannel()
                }
            }
        }
    }

    private fun stopApiMgrScope(reason: String) {
        apiScopeCancel = true
        apiMgrScope.cancel(CancellationException(reason))
    }

    /**
     * Send Channel Job to apiMgrScope
     */
    private fun sendToApiChannel(jobChannel: ReqChannelJob) {
        // Handing off through a launched coroutine lets the schedule loop route its next job
        // before the API loop is ready to receive.
        apiMgrScope.launch {
            apiMgrChannel.send(jobChannel)
        }
    }

    ///////////////////////////////////////////////////////
    //  EPG Update Mgr Scope
    ///////////////////////////////////////////////////////
    /**
     * Restart EPG Mgr Channel
     */
    internal fun restartEpgUpdateMgrChannel() {
        // Starts the loop that runs EPG jobs one at a time: it stores each received job in
        // epgChannelJob and awaits it, which both starts the lazy job and waits for it to finish.
        epgUpdateMgrScope.launch {
            try {
                while (true == true) {
                    if (epgUpdateScopeCancel == true) {
                        break
                    }

                    val channelIn = epgUpdateMgrChannel.receive()
                    epgChannelJob = channelIn.job

                    MClog.r("PlaylistServer", "epgMgrChannel receive start")
                    MClog.r("PlaylistServer", "epgMgrChannel receive job server:$serverName($serverId), isActive:${this@PlaylistServer.job.isActive}, isCancel:${this@PlaylistServer.job.isCancelled}, isCompleted:${this@PlaylistServer.job.isCompleted}")
                    MClog.r("PlaylistServer", "epgMgrChannel receive job:${this@PlaylistServer.job}")

                    try {
                        // A cancelled job makes await throw CancellationException; catching it
                        // here lets the loop continue with the next job. If the scope itself was
                        // cancelled, the delay below throws again and the outer catch ends the
                        // loop.
                        val epgChannelResult = epgChannelJob?.await()
                        MClog.r("PlaylistServer", "epgMgrChannel receive end result:${epgChannelResult}")
                    } catch (e: CancellationException) {
                        MClog.e("PlaylistServer", "epgMgrChannel CancellationException - msg:${e.message}")
                    }

                    kotlinx.coroutines.delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e("PlaylistServer", "epgMgrChannel epgUpdateMgrScope CancellationException")
                epgUpdateScopeCancel = true
            }

            MClog.e("PlaylistServer", "epgMgrChannel finish epgUpdateScopeCancel:${epgUpdateScopeCancel}")
            if (epgUpdateScopeCancel == false) {
                GlobalScope.launch {
                    restartEpgUpdateMgrChannel()
                }
            }
        }
    }

    private fun stopEpgMgrScope(reason: String) {
        epgUpdateScopeCancel = true
        epgUpdateMgrScope.cancel(CancellationException(reason))
    }

    /**
     * Send Channel Job to epgUpdateMgrChannel
     */
    private fun sendToEpgUpdateChannel(jobChannel: ReqChannelJob) {
        // Launching the send lets the schedule loop go on routing while an earlier EPG job is
        // still being awaited.
        epgUpdateMgrScope.launch {
            epgUpdateMgrChannel.send(jobChannel)
        }
    }

    ///////////////////////////////////////////////////////
    //  Server Update Mgr Scope
    ///////////////////////////////////////////////////////
    /**
     * Restart Server Update Mgr Channel
     */
    internal fun restartServerUpdateMgrChannel() {
        // Starts the loop that runs server reload jobs one at a time, with the same await pattern
        // as the EPG loop.
        serverUpdateMgrScope.launch {
            try {
                while (true == true) {
                    if (serverUpdateScopeCancel == true) {
                        break
                    }

                    val job = serverUpdateMgrChannel.receive().job
                    // Stored before the await, so cancelUpdateServer can reach the job while it
                    // runs.
                    serverUpdateChannelJob = job

                    MClog.r("PlaylistServer", "serverUpdateChannel receive start")
                    MClog.r(
                        "PlaylistServer",
                        "serverUpdateChannel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}"
                    )
                    MClog.r("PlaylistServer", "serverUpdateChannel receive job:$job")
                    try {
                        // await starts the lazy 4097 job and returns its id when it finishes; a
                        // cancel through cancelUpdateServer lands in the catch below.
                        val updateResult = job.await()
                        MClog.r("PlaylistServer", "serverUpdateChannel receive end result:${updateResult}")

                    } catch (e: CancellationException) {
                        MClog.e("PlaylistServer", "serverUpdateChannel CancellationException - msg:${e.message}")
                    }

                    kotlinx.coroutines.delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e("PlaylistServer", "serverUpdateChannel serverUpdateMgrScope CancellationException")
                serverUpdateScopeCancel = true
            }

            MClog.e("PlaylistServer", "serverUpdateChannel finish serverUpdateScopeCancel:${serverUpdateScopeCancel}")
            if (serverUpdateScopeCancel == false) {
                GlobalScope.launch {
                    restartServerUpdateMgrChannel()
                }
            }
        }
    }

    /**
     * Same as the other stop helpers: flag first, then cancel, so the loop ends without
     * relaunching.
     */
    private fun stopServerUpdateMgrScope(reason: String) {
        serverUpdateScopeCancel = true
        serverUpdateMgrScope.cancel(CancellationException(reason))
    }

    /**
     * Send Channel Job to serverUpdateMgrChannel
     */
    private fun sendToServerUpdateChannel(jobChannel: ReqChannelJob) {
        // Called from the schedule loop; launching the send lets that loop route its next job
        // while this stage is still busy with an earlier reload.
        serverUpdateMgrScope.launch {
            serverUpdateMgrChannel.send(jobChannel)
        }
    }
}
