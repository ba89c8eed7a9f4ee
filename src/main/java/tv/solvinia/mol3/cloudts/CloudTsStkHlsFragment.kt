/*
 * Plays a channel's cloud timeshift as a chain of TS segments. It polls a playlist whose file name
 * embeds a server time in seconds, queues the returned segment names in hlsPlaylist, and hands
 * them one by one to a seamless HTTP data source that asks sequentialListener for the next URI.
 * initData and parseServerUrl split the first URL into prefix, header, seconds, tail and token,
 * and every position is kept both as an absolute locale time in milliseconds and as an offset from
 * the current locale day start. Rewind, forward, EPG clicks and playback errors all end in
 * restartPlay, which clears the queue and restarts polling from the current position, while an
 * hourly coroutine refreshes the URL token.
 */
package tv.solvinia.mol3.cloudts

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.format.DateUtils
import android.view.View
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import okhttp3.Interceptor
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener
import tv.solvinia.mol3.common.dialog.OneButtonDialog
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkHlsVariant
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.CloudTsStkUrlListener
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor
import tv.solvinia.mytvonline.exolib.upstream.SolviniaSeamlessHttpDataSource
import tv.solvinia.mytvonline.exolib.upstream.SequentialDataSourceListener
import tv.solvinia.mytvonline.exolib.util.CommonFuture
import tv.solvinia.mytvonline.exolib.util.NotifyConnector
import tv.solvinia.stream.R

/**
 * Timeshift fragment built on CloudTsStkBaseFragment. The first URL info, the requested start time
 * (0 meaning "now") and the variant are read once, in initData during onCreate.
 */
class CloudTsStkHlsFragment(
        serverId: Int,
        channelEntity: LiveChannelEntity,
        channelUid: Channel.Uid,
         /* 앱에서 제공된 첫 번째 요청 주소 */
        private val firstCloudTsStkUrlInfo: CloudTsStkUrlInfo,
        /* 요청 시작 시간 */
        private val requestStartTimeMs: Long,
        /* hls multi 음질 정보 */
        private val firstCloudTsStkHlsVariant: CloudTsStkHlsVariant?
) : CloudTsStkBaseFragment(serverId, channelEntity, channelUid) {

    companion object {
        private const val TAG = "CloudTsStkHlsFragment"
    }

    /** UI Handler */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Only formats and parses in UTC, because initData sets its time zone before first use. It
     * turns a start time into lastPlaylistParsedItem and turns a trimmed segment name back into
     * milliseconds in refreshPlaylist.
     */
    private val playlistDateFormat = SimpleDateFormat("yyyy/MM/dd/HH/mm/ss", Locale.US)
    /**
     * Queue of segment names with their query strings stripped. It is appended by
     * filteredAddPlaylist in the refresh coroutine and drained from the head by getNextUrl. A
     * copy-on-write list lets filteredAddPlaylist iterate a snapshot while items are removed
     * elsewhere.
     */
    private val hlsPlaylist = CopyOnWriteArrayList<String>()

    /** 재시도 관련 변수 */
    private var retryPlaylistCount = 0
    /**
     * Consecutive failure counters, both zeroed in restartPlay. retryTokenCount is reset on token
     * success, and onFail shows the video error on the 11th failure in a row (the counter goes
     * 0..10 first). retryPlaylistCount is reset on any non-empty playlist and on a now.m3u
     * redirect.
     */
    private var retryTokenCount = 0

    /** 이전 날짜 다음 날짜 넘어가기 시간 제한 */
    private var maxPrevDateLocaleTimeMs = 0L
    /**
     * Both limits are set only in initData, at first start minus or plus 14 days, so later
     * restarts never move the window. Example: first start on day D at 15:00 gives maxPrev = D-14
     * 15:00. Day start D-14 00:00 is not above it, so rewinding is blocked there and the earliest
     * day that can be reached is D-13.
     */
    private var maxNextDateLocaleTimeMs = 0L

    /** 최초 URL 시간 */
    private var firstRequestUrlLocaleTimeMs = 0L
    /** 최신 플레이리스트 Url에 부분 param */
    private var lastPlaylistParsedItem: String? = null

    /** 플레이어 처리 관련 값 */
    private var playPositionLocaleTimeMs: Long = 0
    /** next vod 처리 관련 값 */
    private var nextVodUrl: String? = null
    private var nextVodFileName: String? = null
    private var nextVodPlaylistItem: String? = null
    /**
     * Holds the future from the latest requestNextVod, and restartPlay drops it.
     */
    private var nextVodCommonFuture: CommonFuture<Uri>? = null

    /** playlist file url */
    private var playlistUrl = ""

    /** url file name */
    private var urlFileName = ""
    /**
     * Set in parseServerUrl to the file name from its last dot onward, dot included.
     */
    private var urlExtension = ""

    /** url 파라미터 token 값 */
    private var urlToken = ""

    /** urlFileNameHeader, urlFileNameTail 생성 시 사용 된다 */
    private var urlFileNameHeader = ""
    /**
     * Header and tail are the first and third dash-separated parts of the file name, so the
     * extension stays in the tail. initData and refreshPlaylist rebuild names as
     * header-seconds-tail; any parts after the third are not kept.
     */
    private var urlFileNameTail = ""

    /** 최신 플레이리스트 요청 코루틴 */
    private var autoRefreshJob: Job? = null

    /** 최신 토큰 요청 코루틴 */
    private var updateTokenJob: Job? = null

    private val liveResolution = ""

    /**
     *  seek 후 재시작을 위한 메시지
     */
    private val HANDLE_MSG_SEEK = 4369
    /**
     * Delayed seek trigger on the main looper. rewind and forward remove any pending message
     * before posting a new one 1000 ms later, so quick repeated presses collapse into one restart
     * at the last computed position. onStop and epgClick cancel it.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HANDLE_MSG_SEEK -> {
                    // Marks the restart as a seek, so the first playlist batch after restartPlay
                    // goes to seekPlay rather than startPlay.
                    lastPlaylistState =
                            PlaylistState.SEEK
                    restartPlay()
                }
            }
        }
    }

    /** 토큰 갱신 결과 처리 */
    private val cloudTsUpdateListener = object : CloudTsStkUrlListener {
        // Counts consecutive token failures without retrying here; the next attempt comes from the
        // hourly loop in startUpdateTokenLoop.
        override fun onFail(server: StkServer, entity: LiveChannelEntity?, error: ApiErr) {
            Clog.r(TAG, "cloudTsUpdateListener onFail error:$error, retryTokenCount:$retryTokenCount")
            // Example: with the counter at 10 after ten earlier failures, this failure shows the
            // error, which also stops both coroutines.
            if (retryTokenCount >= 10) {
                Clog.r(TAG, "cloudTsUpdateListener refresh token fail - finish cloud timeshift")
                showVideoError()
            } else {
                retryTokenCount++
            }
        }

        override fun onSuccess(
                server: StkServer,
                channel: LiveChannelEntity,
                cloudTsStkInfo: CloudTsStkUrlInfo,
                variant: CloudTsStkHlsVariant?
        ) {
            // A success ends the failure streak, even when parsing below throws.
            retryTokenCount = 0
            try {
                val cloudTsUrl = cloudTsStkInfo.cloudTsUrl
                val index = cloudTsUrl.lastIndexOf("/") + 1
                val urlPrefix = cloudTsUrl.substring(0, index)
                var newToken = urlToken
                // The token is everything after the first "?" in the last path segment. Example:
                // "a/b/file.ts?k=v" gives "k=v", and a URL without "?" gives an empty token.
                cloudTsUrl.substring(index).split("?")?.let {
                    newToken = if (it.size > 1) it[1] else ""
                }
                Clog.r(TAG, "cloudTsUpdateListener refresh token - old:$urlToken, new:$newToken")
                // Only URLs built after this point carry the new token: later segments from
                // getNextUrl and later playlists from refreshPlaylist.
                urlToken = newToken
            } catch (e: Exception) {
                e.printStackTrace()
                Clog.e(TAG, "cloudTsUpdateListener refresh exception:${e.message}")
            }
        }
    }

    /** 다음 TS 파일 요청 */
    private val sequentialListener = object : SequentialDataSourceListener {
        // Returns true for every URI and only logs it.
        override fun onEndOfStream(uri: Uri?): Boolean {
            Clog.r(TAG, "onEndOfStream playVodUrl:$playVodUrl")
            return true
        }

        // The data source pulls its next segment from the head of hlsPlaylist through
        // requestNextVod.
        override fun getNextStream(): CommonFuture<Uri> {
            return requestNextVod()
        }
    }

    override fun onAttach(context: Context) {
        Clog.r(TAG, "onAttach")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Clog.r(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Runs before the view exists, so the URL parts and positions are ready when onViewCreated
        // starts polling.
        initData()
    }

    /**
     * The three listeners are registered before any request is sent. cloudTsUpdateListener must be
     * registered for token refreshes to take effect.
     */
    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        Clog.r(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        initChannelInfoView()
        this.apply {
            MolProvider
                    .serverListener()
                    .registerListener(epgDateListener)
            MolProvider
                    .serverListener()
                    .registerListener(simpleEpgUpdateListener)
            MolProvider
                    .serverListener()
                    .registerListener(cloudTsUpdateListener)
        }
        // START makes the first non-empty playlist call startPlay, which sets up the seek bar and
        // starts the token loop.
        lastPlaylistState =
                PlaylistState.START
        // Polling begins here, not in onCreate, because startPlay touches the controller bar and
        // the activity.
        startAutoRefreshPlaylist()
        requestEpgDate()
    }

    override fun onStart() {
        Clog.r(TAG, "onStart")
        super.onStart()
    }

    override fun onResume() {
        Clog.r(TAG, "onResume")
        super.onResume()
    }

    override fun onPause() {
        Clog.r(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        Clog.r(TAG, "onStop")
        // Prevents a queued seek restart from running after the fragment is stopped.
        handler.removeMessages(HANDLE_MSG_SEEK)
        super.onStop()
    }

    /**
     * Removes the same three listeners that onViewCreated registered; gotoLive removes them as
     * well.
     */
    override fun onDestroyView() {
        Clog.r(TAG, "onDestroyView")
        MolProvider.serverListener().unregisterListener(epgDateListener)
        MolProvider.serverListener().unregisterListener(simpleEpgUpdateListener)
        MolProvider.serverListener().unregisterListener(cloudTsUpdateListener)
        super.onDestroyView()
    }

    override fun onDestroy() {
        Clog.r(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        Clog.r(TAG, "onDetach")
        super.onDetach()
    }

    /**
     * The segment chain is read through a progressive source. When the seamless HTTP source
     * reaches the end of one segment it asks sequentialListener for the next URI, and the TS
     * extractor parses the joined bytes. Both share the base fragment's notifyConnector.
     */
    override fun buildMediaSource(url: String): MediaSource {
        val exoUri = Uri.parse(url)

        val tsExtractorFactory = SolviniaTsExtractor.Factory().apply {
            this.setNotifyConnector(this@CloudTsStkHlsFragment.notifyConnector as NotifyConnector?)
            // The extractor is told to skip to a keyframe, because playback can begin at any
            // segment picked from the queue.
            this.setSkipToKeyframe(true)
        }

        val dataSourceFactory = DefaultDataSourceFactory(
                requireActivity(),
                SolviniaSeamlessHttpDataSource.Factory(
                        this@CloudTsStkHlsFragment.exoUserAgent,
                        null,
                        sequentialListener,
                        true,
                )
                        .setNotifyConnector(notifyConnector as NotifyConnector?)
        )

        // playVideo(0L) in startPlay and seekPlay starts from offset 0 of the segment this media
        // source points at.
        val hlsMediaSource =
                ProgressiveMediaSource.Factory(dataSourceFactory, tsExtractorFactory ).createMediaSource(
                        MediaItem.fromUri(exoUri)
                )

        return hlsMediaSource
    }

    /**
     * Moves the position back by the seek interval. It does not restart at once; the delayed
     * HANDLE_MSG_SEEK calls restartPlay, which rebuilds everything from playPositionLocaleTimeMs.
     */
    override fun rewind() {
        Clog.r(TAG, "rewind")
        if (!isReadyState()) {
            Clog.r(TAG, "rewind state is not ready")
            return
        }

        // Blocked when the current day start is at or before the 14-day lower limit.
        if (maxPrevDateLocaleTimeMs >= currentLocaleDateStartTimeMs) {
            Clog.r(
                    TAG,
                    "rewind reached max previous date - current date:${
                CloudTSStkEpgWeekDate.convertDate(currentLocaleDateStartTimeMs)
                    }"
            )
            return
        }
        handler.removeMessages(HANDLE_MSG_SEEK)
        stopSeekBar()
        val interval = getSeekInterval()
        val position = playPosition - interval
        Clog.r(TAG, "rewind position:$position")
        // Example: interval 10 min at playPosition 00:05 gives -5 min, so the date moves back one
        // day and playPosition becomes 23:55 of that day before removeSec.
        if (position < 0) {
            try {
                Clog.r(TAG, "rewind change date")
                // The day start is changed first so the limit check below sees the day being
                // entered.
                currentLocaleDateStartTimeMs -= DateUtils.DAY_IN_MILLIS
                // On this branch playPositionLocaleTimeMs is left as it was, so the restart still
                // posted here resumes at the old position. restartPlay recomputes the day start
                // from that position.
                if (maxPrevDateLocaleTimeMs >= currentLocaleDateStartTimeMs) {
                    val showText = getString(R.string.maximum_date)
                    showToast(showText)
                    handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
                    return
                }
                // A negative position plus one day lands on the same clock time in the previous
                // day.
                playPosition =
                        position + DateUtils.DAY_IN_MILLIS
                playPosition = removeSec(playPosition)
                playPositionLocaleTimeMs = currentLocaleDateStartTimeMs + playPosition
                Clog.r(
                        TAG,
                        "rewind change date playPosition:$playPosition, playLocalePositionTimeMs:$playPositionLocaleTimeMs"
                )
                updateEpgUI(needRefresh = true)
                handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Same day: only the offset and the absolute locale time move.
            playPosition = removeSec(position)
            playPositionLocaleTimeMs = currentLocaleDateStartTimeMs + playPosition
            updateEpgUI(needRefresh = true)
            Clog.r(
                    TAG,
                    "rewind playPosition:$playPosition, playPositionLocaleTimeMs:${playPositionLocaleTimeMs}"
            )
            handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
        }
        // Runs on every path that reaches here, after the branch-specific refresh above.
        updateEpgUI(false)
        updateSeekInfo()
    }

    override fun togglePlayPause() {
        Clog.r(TAG, "togglePlayPause")
        // Any state other than PAUSED is treated as playing, so it pauses.
        if (this.playbackState == CloudTsPlaybackState.PAUSED) {
            play()
        } else {
            pause()
        }
    }

    /**
     * Mirrors rewind, but clamps to the present and rolls into the next day when the offset passes
     * playDuration (set to one day in startPlay).
     */
    override fun forward() {
        Clog.r(TAG, "forward")
        if (!isReadyState()) {
            Clog.r(TAG, "forward state is not ready")
            return
        }
        // Blocked when the current day start is at or past the 14-day upper limit.
        if (maxNextDateLocaleTimeMs <= currentLocaleDateStartTimeMs) {
            Clog.r(
                    TAG,
                    "forward reached max next date - current date:${
                CloudTSStkEpgWeekDate.convertDate(
                        currentLocaleDateStartTimeMs
                )
                    }"
            )
            return
        }
        handler.removeMessages(HANDLE_MSG_SEEK)
        stopSeekBar()
        val interval = getSeekInterval()
        // Computes the target as an absolute locale time so it can be compared with localeNow.
        val payLocalePositionTimeMs = playPositionLocaleTimeMs
        val localeTmpTimeMs = payLocalePositionTimeMs + interval
        val localeNow = localeNow
        var position = this.playPosition + interval
        // Example: now is 14:30 and the position is 14:25; a 10 min step gives 14:35, which is not
        // before now, so the offset becomes 14:30 (now's time of day) and the end-of-time dialog
        // is shown.
        if (localeNow <= localeTmpTimeMs) {
            position = removeDateTimeMs(localeNow)
            showReachedEndOfTimeDialog()
        }
        // Example: 23:55 plus 10 min gives 24:05, which is more than one day, so the day start
        // advances and the offset becomes 00:05.
        if (position > this.playDuration) {
            this.currentLocaleDateStartTimeMs += DateUtils.DAY_IN_MILLIS
            if (maxNextDateLocaleTimeMs <= currentLocaleDateStartTimeMs) {
                val showText = getString(R.string.maximum_date)
                showToast(showText)
                handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
                return
            }
            playPosition = position - this.playDuration
            playPosition = removeSec(this.playPosition)
            playPositionLocaleTimeMs = currentLocaleDateStartTimeMs + this.playPosition
            Clog.r(
                    TAG,
                    "forward change date playPosition:${
                playPosition
                    }, playLocalePositionTimeMs:${this.playPositionLocaleTimeMs}"
            )
            updateEpgUI(needRefresh = true)
            handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
        } else {
            playPosition = removeSec(position)
            playPositionLocaleTimeMs = currentLocaleDateStartTimeMs + this.playPosition
            updateEpgUI(needRefresh = true)
            handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
        }
        updateSeekInfo()
    }

    /**
     * Derives the position from elapsed playback. The controller position counts from the segment
     * where the current restart began, so adding it to firstRequestUrlLocaleTimeMs gives the
     * absolute locale time.
     */
    override fun updateSeek() {
        var position = 0L
        playbackController?.let { position = it.getPosition() }
        // A negative controller position skips all position updates, but the seek bar is still
        // redrawn below.
        if (position > -1) {
            var nowTime = position / (60 * 1000) // min
            pastPlayTime = position
            // Example: start 23:58 and elapsed 3 min gives 00:01. That passes the next midnight,
            // so the check below moves the day start and the offset becomes 1 min.
            playPositionLocaleTimeMs = firstRequestUrlLocaleTimeMs + pastPlayTime
            playPosition = playPositionLocaleTimeMs - currentLocaleDateStartTimeMs
            val nextDateTime = currentLocaleDateStartTimeMs + DateUtils.DAY_IN_MILLIS
            // Advances at most one day per call, which is enough when called at the seek bar tick
            // rate.
            if (nextDateTime < playPositionLocaleTimeMs) {
                currentLocaleDateStartTimeMs = nextDateTime
                playPosition = playPositionLocaleTimeMs - currentLocaleDateStartTimeMs
            }
            // Refreshes the EPG only when elapsed whole minutes grow, not on every tick.
            if (nowTime > pastPlayTimeMin) {
                pastPlayTimeMin = nowTime
                updateEpgUI(needRefresh = true)
            }
        }
        updateSeekInfo()
    }

    /**
     * Both coroutines are stopped before leaving, so no playlist or token request runs after the
     * switch to live.
     */
    override fun gotoLive(): Boolean {
        MolProvider.serverListener().unregisterListener(epgDateListener)
        MolProvider.serverListener().unregisterListener(simpleEpgUpdateListener)
        MolProvider.serverListener().unregisterListener(cloudTsUpdateListener)
        stopAutoRefreshPlaylist("gotoLive")
        stopUpdateTokenLoop("gotoLive")
        return super.gotoLive()
    }

    /**
     * Resumes from the current position; ERROR_RESTART makes the first new batch go through
     * startPlay.
     */
    override fun playError(e: PlaybackControllerException) {
        Clog.r(TAG, "playError e:$e")
        lastPlaylistState = PlaylistState.ERROR_RESTART
        restartPlay()
    }

    override fun initContentListPosition() {
    }

    /**
     * Stops both loops first, so a later refresh cannot call startPlay or raise the error again.
     */
    override fun showVideoError() {
        stopSeekBar()
        hidePlayerUi(true)
        stopUpdateTokenLoop("showVideoError")
        stopAutoRefreshPlaylist("showVideoError")
        super.showVideoError()
    }

    /**
     * Used in initData: a requested start less than 2 minutes before the device clock is replaced
     * by now.
     */
    override fun nowMarginTimeMs(): Long {
        return 2 * 60 * 1000
    }

    override fun nextEpgVod(): Int {
        return 0
    }

    override fun prevEpgVod(): Int {
        return 0
    }
    /**
     * [내부 처리]
     * @desc 각종 시간 값 초기화
     */
    private fun initData() {
        val nowTimeMs = now
        val realServerUtc = System.currentTimeMillis()
        buildServerUtcOffsetHour(parseServerUrl(firstCloudTsStkUrlInfo.cloudTsUrl), realServerUtc)
        Clog.r(
                TAG,
                "initData localeUtcOffsetHour:${localeUtcOffsetHour}, serverUtcOffsetHour:${serverUtcOffsetHour}"
        )
        var startTime = 0L
        // A requested start of 0 means the current time.
        if (requestStartTimeMs == 0L) {
            startTime = nowTimeMs
        } else {
            startTime = requestStartTimeMs
        }
        // Example: a request 1 min in the past is closer than the 2 min margin, so playback starts
        // at now instead.
        if (realServerUtc - startTime < this.nowMarginTimeMs()) {
            startTime = nowTimeMs
        }
        Clog.r(
                TAG, "initData requestStartTimeMs:$requestStartTimeMs, realNow:$realServerUtc, now:$nowTimeMs, startUtcTimeMs:$startTime")

        // Must come before the format call below so lastPlaylistParsedItem is written in UTC.
        playlistDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        firstRequestUrlLocaleTimeMs = getLocaleTimeMs(startTime)
        // The formatted string starts with a digit and has no dash, so convertToDateFormat returns
        // it unchanged and it parses straight back.
        lastPlaylistParsedItem = playlistDateFormat.format(startTime)
        Clog.r(TAG, "initData lastPlaylistParsedItem:${lastPlaylistParsedItem}")
        currentLocaleDateStartTimeMs = getDateStartTimeMs(firstRequestUrlLocaleTimeMs)
        playPositionLocaleTimeMs = firstRequestUrlLocaleTimeMs
        playPosition = playPositionLocaleTimeMs - currentLocaleDateStartTimeMs
        // 14 days is 1,209,600,000 ms, which still fits in the Int arithmetic used here.
        this.maxPrevDateLocaleTimeMs = firstRequestUrlLocaleTimeMs - 14 * 24 * 60 * 60 * 1000
        this.maxNextDateLocaleTimeMs = firstRequestUrlLocaleTimeMs + 14 * 24 * 60 * 60 * 1000
        Clog.r(TAG, "initData firstRequestUrlLocaleTimeMs:${firstRequestUrlLocaleTimeMs}, " +
                        "currentLocaleDateStartTimeMs:${currentLocaleDateStartTimeMs}" +
                        "playPositionLocaleTimeMs:${playPositionLocaleTimeMs}" +
                        "playPosition:${playPosition}, playVodUrl:$playVodUrl" +
                        "maxPrevDateLocaleTimeMs:${maxPrevDateLocaleTimeMs}, maxNextDateLocaleTimeMs:${maxNextDateLocaleTimeMs}" +
                        "lastPlaylistParsedItem:${lastPlaylistParsedItem}")

        // set metaData & player url
        val urlFileNameUtc: Long = getServerTimeMs(startTime)
        // Example: header "ch", 1000 seconds and tail "x.m3u8" give "ch-1000-x.m3u8".
        urlFileName = String.format(Locale.US,"%s-%d-%s", urlFileNameHeader, urlFileNameUtc / 1000, urlFileNameTail)
        // With an empty token the URL ends in a bare "?".
        playlistUrl = java.lang.String.format(Locale.US, "%s%s?%s", vodUrlPrefix, urlFileName, urlToken)
        Clog.r(TAG, "initData urlFileName:$urlFileName, playlistUrl:$playlistUrl")
    }

    /**
     *  url 분석 후 상태 값 설정
     */
    private fun parseServerUrl(playlistUrl: String): Long {
        // Splits a playlist URL into the fields later URLs are built from and returns the embedded
        // time in ms after removeSec. Example: "pre/ch-1000-x.m3u8?k=v" gives prefix "pre/",
        // header "ch", tail "x.m3u8", token "k=v" and removeSec(1000000).
        var serverTimeMs = 0L
        Clog.r(TAG, "parseServerUrl url:$playlistUrl")
        this.playlistUrl = playlistUrl

        vodUrlPrefix = playlistUrl.substring(0, playlistUrl.lastIndexOf("/") + 1)

        urlFileName = playlistUrl.substring(playlistUrl.lastIndexOf("/") + 1)

        // 파일 이름과 token 파라미터 분리
        urlFileName.split("?")?.let {
            // Splits at every "?", so the token keeps only the text between the first and the
            // second "?".
            urlFileName = it.get(0)
            if(it.size > 1) {
                urlToken = it.get(1)
            } else {
                urlToken = ""
            }
        }
        // A name with no dot makes substring(-1) throw, as does a name with fewer than three dash
        // parts or a non-numeric middle part below. In onCreate that exception propagates, while
        // in downloadPlaylist it is caught.
        urlExtension = urlFileName.substring(urlFileName.lastIndexOf("."))
        urlFileName.split("-")?.let {
            urlFileNameHeader = it.get(0)
            urlFileNameTail = it.get(2)
            serverTimeMs = removeSec(it.get(1).toLong() * 1000L)
        }
        Clog.r(TAG, "parseServerUrl vodUrlPrefix:$vodUrlPrefix, urlFileName:$urlFileName, urlToken:$urlToken, urlExtension:$urlExtension, urlFileNameHeader:$urlFileNameHeader, urlFileNameTail:$urlFileNameTail, serverTimeMs:$serverTimeMs")
        return serverTimeMs
    }

    /**
     *   코루틴을 이용해 플레이리스트 값 요청
     */
    private fun startAutoRefreshPlaylist() {
        // Any earlier loop is cancelled first, so only one poller writes hlsPlaylist. Timeline:
        // refresh at start, again after 10 s, then 20 s after each refresh finishes.
        stopAutoRefreshPlaylist("restart")
        autoRefreshJob = this@CloudTsStkHlsFragment.scope.launch {
            Clog.r(TAG, "startAutoRefreshPlaylist coroutine start")
            refreshPlaylist()
            // The first pause is shorter so that a second batch is queued soon after playback
            // starts.
            delay(10 * 1000)
            while (true) {
                Clog.r(TAG, "startAutoRefreshPlaylist coroutine loop start")
                // Awaited immediately, so the refreshes run one after another, never overlapping.
                val job = async {
                    refreshPlaylist()
                }
                job.await()
                Clog.r(TAG, "startAutoRefreshPlaylist coroutine loop end")
                delay(20L * 1000)
            }
        }
    }

    /**
     * Cancellation takes effect at the next suspension point, such as a delay or the yield in
     * buildPlaylist.
     */
    private fun stopAutoRefreshPlaylist(type: String) {
        autoRefreshJob?.cancel(CancellationException(type))
    }

    /**
     * Requests the playlist for the time of the last queued item. That item is first the formatted
     * start time and later the newest segment name, trimmed by convertToDateFormat and parsed as a
     * UTC date. If the parse fails, the exception ends the coroutine.
     */
    private suspend fun refreshPlaylist() {
        Clog.r(TAG, "refreshPlaylist")
        val currentTimeMs = now
        var requestTimeMs = now
        // With no item yet, the request uses the current time.
        lastPlaylistParsedItem?.let {
            if(it.isNotEmpty()) {
                val convertedDate = convertToDateFormat(it)
                requestTimeMs = playlistDateFormat.parse(convertedDate).time
            }
        }
        Clog.r(TAG, "refreshPlaylist requestTimeMs:${requestTimeMs}, now:$currentTimeMs")
        // Rebuilt on each refresh so a header, tail or token changed by a redirect or token update
        // is picked up.
        urlFileName = String.format(
                Locale.US,
                "%s-%d-%s",
                urlFileNameHeader,
                requestTimeMs / 1000,
                urlFileNameTail
        )
        playlistUrl = java.lang.String.format(Locale.US, "%s%s?%s", vodUrlPrefix, urlFileName, urlToken)
        Clog.r(TAG, "refreshPlaylist urlFileName:$urlFileName, playlistUrl:$playlistUrl")
        // 플레이리스트 시작 필요
        retryPlaylistDownload()
    }

    /**
     * Counts empty results and acts on the first non-empty batch according to lastPlaylistState.
     */
    private suspend fun retryPlaylistDownload() {
        Clog.r(TAG, "retryPlaylistDownload")
        buildPlaylist(playlistUrl) { playlist ->
            if (playlist.isEmpty()) {
                // Example: the 10th empty result in a row finds the counter at 9 and shows the
                // error. A now.m3u redirect resets the counter and then counts as one empty
                // result.
                if (retryPlaylistCount < 9) {
                    retryPlaylistCount++
                    Clog.e(TAG, "retryPlaylistDownload playlist error - count:${retryPlaylistCount}")
                } else {
                    Clog.e(TAG, "retryPlaylistDownload playlist error - retry max")
                    showVideoError()
                }
            } else {
                retryPlaylistCount = 0
                filteredAddPlaylist(playlist)
                Clog.r(TAG, "retryPlaylistDownload")
                // startPlay and seekPlay set UPDATE, so after the first batch later refreshes only
                // extend the queue.
                when (lastPlaylistState) {
                    PlaylistState.START,
                    PlaylistState.ERROR_RESTART -> {
                        requireActivity().runOnUiThread {
                            val playUrl = getNextUrl()!!
                            startPlay(playUrl)
                        }
                    }
                    // seekPlay posts its own UI work, so it is called directly from the coroutine.
                    // The queue holds items here because restartPlay emptied it and
                    // filteredAddPlaylist then added the whole list.
                    PlaylistState.SEEK -> {
                        val seekUrl = getNextUrl()!!
                        seekPlay(seekUrl)
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Returns up to 20 segment names with their queries stripped. Any failure, non-200 status or
     * redirect gives an empty list.
     */
    private suspend fun downloadPlaylist(url: String): List<String> {
        Clog.r(TAG, "downloadPlaylist url:$url")
        var reader: BufferedReader? = null
        try {
            val downloader = Ok3Downloader(url, null as Interceptor?)
            // Only a successful connection with HTTP 200 is read; any other status is logged and
            // treated as empty.
            if (downloader.isConnectSuccess && downloader.statusCode == HttpURLConnection.HTTP_OK) {
                val inputStream = downloader.inputStream
                if (inputStream == null) {
                    Clog.r(TAG, "downloadPlaylist stream empty")
                    return ArrayList()
                }
                // Suspends briefly, which also gives a cancellation a point to take effect before
                // reading.
                delay(10L)
                reader = BufferedReader(InputStreamReader(inputStream))
                val newitems = ArrayList<String>()
                var isFirstItem = false
                while (true) {
                    val line = reader.readLine() ?: break
                    // A line naming another now.m3u playlist replaces the URL fields. The empty
                    // result makes the next refresh build its request from the new header, tail
                    // and token.
                    if (line.contains("now.m3u")) {
                        retryPlaylistCount = 0
                        val changedPlaylistUrl = java.lang.String.format(Locale.US, "%s%s", vodUrlPrefix, line)
                        Clog.r(TAG, "downloadPlaylist change url:$line")
                        parseServerUrl(changedPlaylistUrl)
                        reader.close()
                        return ArrayList()
                    }

                    val trimmedLine: String
                    // Only lines with a "?" are kept as segments, cut before it, because
                    // getNextUrl appends the current token itself.
                    val i = line.indexOf("?")
                    if (i > -1) {
                        trimmedLine = line.substring(0, i)
                        newitems.add(trimmedLine)
                    } else if (!isFirstItem && line.startsWith("#EXTINF:")) {
                        // format "#EXTINF:5,<no desc>"
                        try {
                            trimmedLine = line.substring("#EXTINF:".length)
                            val duration = trimmedLine.substring(0, trimmedLine.indexOf(","))
                            // The first duration is parsed only to check its form; the value is
                            // discarded.
                            if (duration.contains(".")) duration.toDouble() else duration.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        isFirstItem = true
                    }
                    // Limit
                    if (newitems.size >= 20) {
                        Clog.r(TAG, "downloadPlaylist new playlist - size:${newitems.size}")
                        reader.close()
                        return newitems
                    }
                }
                Clog.r(TAG, "downloadPlaylist finish new playlist - size:${newitems.size}")
                reader.close()
                return newitems
            } else {
                Clog.r(
                        TAG,
                        "downloadPlaylist connect fail - httpCode:${downloader.statusCode}"
                )
                return ArrayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            reader?.close()
        }
        // Reached only after an exception, which callers treat as an empty playlist.
        return ArrayList()
    }

    /**
     * http manifest list 가져오기
     */
    private suspend fun buildPlaylist(url: String, callback: (List<String>) -> Unit) {
        val result = downloadPlaylist(url)
        // If the job was cancelled during the download, yield throws here, so a stale batch never
        // reaches the callback after restartPlay.
        yield()
        callback(result)
    }

    /**
     * Keeps the text from the first digit up to the last "-". Example: "a12-3" gives "12". A
     * string with no digits is returned unchanged.
     */
    private fun convertToDateFormat(playlistItem: String): String {
        Clog.r(TAG, "convertToDateFormat playlistItem:$playlistItem")
        var result = playlistItem
        var index = 0
        for (chr in playlistItem) {
            if (chr in '0'..'9') {
                result = result.substring(index)
                break
            }
            index++
        }
        Clog.r(TAG, "convertToDateFormat 1 result:$result")
        // With no "-", the whole remaining string is kept.
        index = result.lastIndexOf("-")

        if (index > -1) {
            result = result.substring(0, index)
        }
        Clog.r(TAG, "convertToDateFormat 2 result:$result")
        return result
    }

    /**
     * Appends only names not already queued, and records the newest added name as the next request
     * time. An empty input leaves lastPlaylistParsedItem untouched.
     */
    private fun filteredAddPlaylist(playlist: List<String>) {
        if (playlist.isEmpty()) {
            Clog.r(TAG, "filteredAddPlaylist playlist empty")
            return
        }
        // An empty queue after restartPlay takes the whole batch, and its last entry becomes the
        // next request point.
        if (hlsPlaylist.isEmpty()) {
            Clog.r(TAG, "filteredAddPlaylist playlist add all - size:${playlist.size}")
            hlsPlaylist.addAll(playlist)
            lastPlaylistParsedItem = playlist[playlist.size - 1]
            return
        }
        val newItems: MutableList<String> = ArrayList()
        // Queued items are compared by exact name; names already removed by getNextUrl are no
        // longer in the queue.
        for (item in playlist) {
            var found = false
            for (currentItem in hlsPlaylist) {
                if (item == currentItem) {
                    found = true
                    break
                }
            }
            if (!found) {
                lastPlaylistParsedItem = item
                newItems.add(item)
            }
        }
        Clog.r(TAG, "filteredAddPlaylist add playlist size:${newItems.size}, lastPlaylistParsedItem:${lastPlaylistParsedItem}")
        hlsPlaylist.addAll(newItems)
    }

    /**
     * Returns null on an empty queue; otherwise it builds the URL from the current prefix and
     * token.
     */
    private fun getNextUrl(): String? {
        if (hlsPlaylist.size == 0) {
            Clog.r(TAG, "getNextUrl hlsPlaylist empty")
            return null
        }

        // Removes the head, so each segment is handed out at most once per queue fill.
        nextVodPlaylistItem = hlsPlaylist.removeAt(0)
        Clog.r(TAG, "getNextUrl item:${nextVodPlaylistItem}")
        return String.format(Locale.US, "%s%s?%s", vodUrlPrefix, nextVodPlaylistItem, urlToken)
    }

    /**
     * The first token request comes one hour after each startPlay or seekPlay, because both
     * restart this loop.
     */
    private fun startUpdateTokenLoop() {
        stopUpdateTokenLoop("startUpdateTokenLoop cancel - restart")
        updateTokenJob = this.scope.launch {
            while(true) {
                // Requests repeat hourly until the loop is cancelled.
                delay(1 * 60 * 60 * 1000L) // 1시간 딜레이
                requestUpdateCloudTsUrl()
            }
        }
    }

    private fun stopUpdateTokenLoop(type: String) {
        updateTokenJob?.cancel(CancellationException(type))
    }

    /**
     * Runs on the UI thread. It sets UPDATE, resets the seek bar to a one-day range in seconds,
     * and plays the given segment from its start.
     */
    private fun startPlay(url: String) {
        startUpdateTokenLoop()
        lastPlaylistState =
                PlaylistState.UPDATE
        playVodUrl = url
        playDuration = DateUtils.DAY_IN_MILLIS
        // The offset is the time of day of the absolute locale position.
        playPosition = removeDateTimeMs(playPositionLocaleTimeMs)
        Clog.r(TAG, "startPlay playDuration:${playDuration}, playPosition:${playPosition}")
        // Values are in seconds; a full day gives a maximum of 86400.
        controllerBar.updateSeekBar(
                (playDuration / 1000).toInt(),
                (playPosition / 1000).toInt(),
                (playPosition / 1000).toInt(),
                (playDuration / 1000).toInt()
        )
        // Offset 0 is the start of the first queued segment, which corresponds to the restart
        // time.
        playVideo(0L)
        startSeekBar()
    }

    /**
     * [Exo 처리]
     * @desc seek 위치의 TS 주소로 재생
     */
    private fun seekPlay(url: String) {
        // Unlike startPlay, it keeps the existing seek bar range and refreshes the EPG after
        // starting.
        Clog.r(TAG, "seekPlay playUrl:$playVodUrl")
        startUpdateTokenLoop()
        lastPlaylistState =
                PlaylistState.UPDATE
        playVodUrl = url
        // Posted because this runs inside the refresh coroutine.
        requireActivity().runOnUiThread {
            playVideo(0L)
            startSeekBar()
            this.updateEpgUI()
        }
    }

    /**
     * Converts a locale time back to UTC. Example: an offset of 2 hours subtracts 7,200,000 ms.
     */
    private fun getUtcTimeMs(localeTimeMs: Long): Long = localeTimeMs - localeUtcOffsetHour * 60 * 60 * 1000L

    /**
     * 재시작 요청시 playlist, 토큰, 시크바 값을 초기화 하고
     * 새롭게 시작한다.
     */
    private fun restartPlay() {
        // Callers set lastPlaylistState first, because the state is read when the first new batch
        // arrives.
        Clog.r(TAG, "restartPlay")
        requireActivity().runOnUiThread { showLoading() }

        // The loops are stopped before the queue is cleared, so an in-flight refresh cannot refill
        // it with the old times.
        stopAutoRefreshPlaylist("restartPlay")
        stopUpdateTokenLoop("restartPlay")
        stopSeekBar()
        hidePlayerUi(true)

        hlsPlaylist.clear()
        Clog.r(TAG, "restartPlay hlsPlaylist:${hlsPlaylist}")

        // The restart point becomes both the new anchor for updateSeek and the new day start.
        val tmpPlayLocalePositionTimeMs = removeSec(playPositionLocaleTimeMs)
        Clog.r(TAG, "restartPlay startLocaleTimeMs:${tmpPlayLocalePositionTimeMs}")
        firstRequestUrlLocaleTimeMs = tmpPlayLocalePositionTimeMs
        currentLocaleDateStartTimeMs = getDateStartTimeMs(tmpPlayLocalePositionTimeMs)
        playPositionLocaleTimeMs = firstRequestUrlLocaleTimeMs
        playPosition = playPositionLocaleTimeMs - currentLocaleDateStartTimeMs
        Clog.r(TAG, "restartPlay startLocaleTimeMs:${tmpPlayLocalePositionTimeMs}, firstRequestUrlLocaleTimeMs:${firstRequestUrlLocaleTimeMs}, currentLocaleDateStartTimeMs:${currentLocaleDateStartTimeMs}" +
                ",playPositionLocaleTimeMs:${playPositionLocaleTimeMs},playPosition:${playPosition}, playVodUrl:${playVodUrl}")
        // 시작 시간
        val requestUtcTimeMs = getUtcTimeMs(tmpPlayLocalePositionTimeMs)
        // Seeds the first request at the restart time in UTC, in the same format initData uses.
        lastPlaylistParsedItem = playlistDateFormat.format(requestUtcTimeMs)
        Clog.r(TAG, "restartPlay requestUtcTimeMs:${requestUtcTimeMs}, lastPlaylistParsedItem:${lastPlaylistParsedItem}")
        retryPlaylistCount = 0
        retryTokenCount = 0
        nextVodCommonFuture = null
        nextVodFileName = null
        nextVodUrl = null
        nextVodPlaylistItem = null
        // Polling restarts immediately, and its first non-empty batch resumes playback.
        startAutoRefreshPlaylist()
    }

    /**
     * The primary bar shows the offset. The secondary bar shows how far today has progressed, or
     * the whole day (86400 s) for past days.
     */
    private fun updateSeekInfo() {
        controllerBar.updateSeekBarProgress((playPosition / 1000).toInt())
        if (isToday(playPositionLocaleTimeMs)) {
            val localeCurrentDateTimeMs = localeNow - currentLocaleDateStartTimeMs
            controllerBar.updateSeekBarSecondary((localeCurrentDateTimeMs / 1000).toInt())
        } else {
            controllerBar.updateSeekBarSecondary(24 * 60 * 60)
        }
    }

    /**
     * A new future each call. It holds the next segment URI when the queue has one; with an empty
     * queue it is returned without a value.
     */
    private fun requestNextVod(): CommonFuture<Uri> {
        Clog.r(TAG, "requestNextVod")
        nextVodCommonFuture = CommonFuture()
        with(getNextUrl()) {
            this?.let {
                Clog.r(TAG, "requestNextVod url:$it")
                playVodUrl = it
                nextVodCommonFuture?.put(Uri.parse(playVodUrl))
            }
        }
        return nextVodCommonFuture!!
    }

    /**
     * Time of day of an absolute time. Example: one and a half days in ms gives half a day.
     */
    private fun removeDateTimeMs(time: Long): Long = time - getDateStartTimeMs(time)

    /**
     * [UI 처리]
     *
     * @desc 채널 정보 (EPG 리스트 UI 제외)
     */
    private fun initChannelInfoView() {
        // Falls back to noInfoStr when the channel has no name.
        channelEntity.logo?.let { playbackInfoLayout.setTvChannelLogo(it) }
        val channelName = if (channel.name.isEmpty()) {
            noInfoStr
        } else {
            channel.name
        }
        playbackInfoLayout.setBreadcrumb(channelName)
        setupEpgUI(currentEpg)
    }

    /**
     * @desc EPG 날짜 리스트 요청
     */
    private fun requestEpgDate() {
        // A missing server or a null return from the request is treated as a server error.
        val server = MolProvider.serverMgr().getServer(serverId)
        if (server == null || MolProvider
                        .apiReq()
                        .stkEpgDate(server as StkServer) == null
        ) {
            Clog.r(TAG, "requestEpgDate serverError")
            serverError()
        }
    }

    /**
     * @desc 동영상 파일 주소 요청
     */
    private fun requestUpdateCloudTsUrl() {
        // The fourth argument is passed as false. A missing server or a null return leads to
        // serverError.
        Clog.r(TAG, "requestNextCloudTsUrl")
        val server = MolProvider.serverMgr().getServer(serverId)
        if (server == null || MolProvider
                        .apiReq()
                        .cloudTsUrl(
                                server as StkServer,
                                channelEntity.groupId,
                                channelEntity.streamId,
                                false
                        ) == null
        ) {
            Clog.r(TAG, "requestNextCloudTsUrl serverError")
            serverError()
        }
    }

    /**
     * Rounds down to a whole day. Locale times are shifted epoch values, so this gives the locale
     * midnight.
     */
    private fun getDateStartTimeMs(time: Long): Long = time - (time % DateUtils.DAY_IN_MILLIS)

    /**
     * Half-open range: the next midnight already counts as another day.
     */
    private fun isToday(timeMs: Long): Boolean {
        val currentDateTimeMs = getDateStartTimeMs(localeNow)
        return currentDateTimeMs <= timeMs && timeMs < currentDateTimeMs + DateUtils.DAY_IN_MILLIS
    }

    /**
     * [외부 요청 후 UI 처리]
     * @desc 현재 시간에 도달한 경우 다이얼로그
     */
    private fun showReachedEndOfTimeDialog() {
        // Both buttons close the dialog; only button index 0 switches to live.
        Clog.r(TAG, "showReachedEndOfTimeDialog")
        val titleExit = getString(R.string.exit)
        val message = getString(R.string.server_timeshift_reached_end_message)
        val confirmText = getString(R.string.ok)
        val cancelText = getString(R.string.cancel)
        val dialog: OneButtonDialog = TwoButtonDialog(
                titleExit,
                message,
                null,
                confirmText,
                cancelText,
                tv.solvinia.mol3.real.R.drawable.ic_round_border_info,
                0
        )
        dialog.setOnButtonClickListener(
                OnDialogButtonClickListener { buttonIndex ->
                    hideDialog()
                    if (buttonIndex == 0)
                        gotoLive()
                }
        )
        showDialog(dialog, "TwoButtonDialog")
    }

    /**
     * [UI 이벤트 처리]
     * @desc Epg 클릭 이벤트
     */
    override fun epgClick(epg: EpgEntity) {
        // Jumps straight to the programme start without the delayed seek message. Any pending seek
        // is removed so it cannot override the jump.
        showLoading()
        handler.removeMessages(HANDLE_MSG_SEEK)
        stopSeekBar()
        updateNowPlaying(epg)
        val startTimeMs = epg.startTimeMs
        // The EPG start is treated as UTC and shifted into locale time before the restart.
        playPositionLocaleTimeMs = getLocaleTimeMs(startTimeMs)
        Clog.r(TAG, "epgClick epg: $epg")
        Clog.r(TAG, "epgClick startUtcTimeMs: $startTimeMs, epg: $epg")
        lastPlaylistState = PlaylistState.SEEK
        restartPlay()
        updateEpgUI(false)
    }

    /**
     * [UI 이벤트 처리]
     * @desc EPG UI 업데이트
     */
    override fun updateEpgUI(needRefresh: Boolean) {
        // Looks up the programme at the current position in UTC. If none is found, it requests
        // that day's simple EPG once per date, but only when needRefresh is true and the date is
        // in the supported week list.
        val utcTimeMs = changeLocaleTimeToUtc(currentLocaleDateStartTimeMs + playPosition)
        val epgEntity = searchEpg(stkAllEpgList, utcTimeMs)
        if (epgEntity != null) {
            currentEpg = epgEntity
            updateNowPlaying(currentEpg!!)
        } else {
            currentEpg = null
            val date = CloudTSStkEpgWeekDate.convertDate(utcTimeMs)
            if (needRefresh && !requestEpgDateMap.containsKey(date)) {
                Clog.r(TAG, "updateEpgUI refresh date: $date")
                val weekDate: CloudTSStkEpgWeekDate? = getCloudTSDate(date)
                if (weekDate != null) {
                    requestSimpleEpg(weekDate.timeMs)
                } else {
                    Clog.r(TAG, "updateEpgUI refresh not support date: $date")
                }
            }
        }
        // On the UI thread, adds the currently airing programme to the card list if no card has
        // the same epgKey, then redraws the EPG.
        requireActivity().runOnUiThread {
            getEpg(now, stkAllEpgList)?.let { it ->
                liveEpg = it
                var matchingCardEpg: CloudTSStkEpg? = null
                stkCardEpgList.forEach {
                    // Keeps scanning after a match; only whether a match exists matters.
                    if (liveEpg != null && liveEpg!!.epg.epgKey == it.epg.epgKey) {
                        matchingCardEpg = it
                    }
                }
                if (matchingCardEpg == null) {
                    Clog.r(TAG, "updateEpgUI added liveEpg: ${liveEpg!!.epg}")
                    stkCardEpgList.add(liveEpg!!)
                    epgCardAdapter?.notifyItemInserted(stkCardEpgList.size - 1)
                }
            }
            setupEpgUI(currentEpg)
        }
    }
}
