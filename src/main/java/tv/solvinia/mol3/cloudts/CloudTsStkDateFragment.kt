/*
 * Plays a channel's archive as one 24-hour day built from hourly server files, and maps rewind,
 * forward, EPG clicks and player progress onto that day. initData splits the first server URL into
 * prefix, extension and query, derives the locale and server hour boundaries, and builds
 * playVodUrl; startPlay then plays it with a seek bar one day long. Rewind and forward move the
 * locale day and hour fields and post a delayed seek, which fetches a fresh server URL through
 * cloudTsSeekListener into seekPlay; epgClick resets those fields and calls startPlay directly.
 * While a file plays, sequentialListener asks requestNextVod for the next stream, whose future
 * cloudTsNextListener fills through refreshNextVodNSendToPlayer, and updateSeek advances the hour
 * fields as the player position crosses hour marks. The day and hour fields are shared state read
 * by all of these paths, so each path recomputes them in the same order: locale hour, locale day,
 * server hour, server day, then the URL.
 */
package tv.solvinia.mol3.cloudts

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener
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
import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor
import tv.solvinia.mytvonline.exolib.upstream.SolviniaSeamlessHttpDataSource
import tv.solvinia.mytvonline.exolib.upstream.SequentialDataSourceListener
import tv.solvinia.mytvonline.exolib.util.CommonFuture
import tv.solvinia.stream.R

class CloudTsStkDateFragment : CloudTsStkBaseFragment {
    companion object {
        private const val TAG = "CloudTsStkDateFragment"

        internal const val SECOND_MILLIS = 1000
        internal const val MINUTE_MILLIS = 60 * SECOND_MILLIS
        internal const val HOUR_MILLIS = 60 * MINUTE_MILLIS
        /**
         * 24 × 3,600,000 = 86,400,000 ms. All of these are Int; the largest, 1,209,600,000 for
         * fourteen days, still fits below Int's maximum of 2,147,483,647.
         */
        internal const val DAY_MILLIS = 24 * HOUR_MILLIS
        internal const val WEEK_MILLIS = 7 * DAY_MILLIS
        /**
         * initData and epgClick add this to the current locale day start to get the bound that
         * forward and epgClick refuse to reach.
         */
        internal const val MAX_NEXT_TIME = 2 * WEEK_MILLIS
        internal const val MAX_PREV_TIME = 2 * WEEK_MILLIS
    }

    // server
    private var urlFileName: String? = null
    /**
     * Text from the file name's last dot up to any query, such as .ts. buildCloudTsUrl appends it
     * after the date-hour text.
     */
    private var urlExtension: String? = null
    /**
     * The query string including its leading '?', or empty when the URL has none, so
     * buildCloudTsUrl can always append it.
     */
    private var urlQueryText: String? = null

    /**
     * Locale start of the hour being played. updateSeek advances it, and rewind, forward and
     * epgClick reset it; it is converted to server time whenever a URL is built.
     */
    private var currentLocaleDateHourStartTimeMs: Long = 0 // epg date
    /**
     * Absolute locale time of the play head. After each seek step it equals
     * currentLocaleDateStartTimeMs plus playPosition.
     */
    private var playLocalePositionTimeMs: Long = 0
    /**
     * Server-clock start of the day of the last requested file. refreshNextVodNSendToPlayer
     * compares it with nextServerDateHourStartTimeMs to detect hour 23.
     */
    private var nextServerDateStartTimeMs: Long = 0 // play url date
    private var nextServerDateHourStartTimeMs: Long = 0L // play url date
    private var prevLocaleDateStartTimeMs: Long = 0 // epg date
    private var prevLocaleDateHourStartTimeMs: Long = 0 // epg date
    /**
     * Day bounds set fourteen days either side of the locale day where playback started or an EPG
     * item was clicked. Forward and epgClick stop when the current day reaches maxNextDateMs;
     * rewind stops when it reaches maxPrevDateMs.
     */
    private var maxNextDateMs: Long = 0
    private var maxPrevDateMs: Long = 0

    /**
     * Future handed out by requestNextVod and filled with the next hour's URI in
     * refreshNextVodNSendToPlayer. Each new request replaces it.
     */
    private var nextVodCommonFuture: CommonFuture<Uri>? = null
    private var nextVodFileName: String? = null
    private var nextVodUrl: String? = null

    private val cloudTsStkUrlInfo: CloudTsStkUrlInfo
    private val requestStartTimeMs: Long

    /**
     * Message code for the delayed seek. Every rewind and forward removes any pending message with
     * this code before posting a new one.
     */
    private val HANDLE_MSG_SEEK = 0x1111

    /**
     * Runs on the main looper, so requestSeekCloudTsUrl and its showLoading call run on the UI
     * thread. Because each press replaces the pending message, a burst of presses within one
     * second sends a single URL request.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HANDLE_MSG_SEEK -> {
                    lastPlaylistState = PlaylistState.SEEK
                    requestSeekCloudTsUrl()
                }
            }
        }
    }

    /**
     * The URL info and the requested start time are kept only in fields. A start time of 0 means
     * start from now, as initData shows.
     */
    constructor(
        serverId: Int,
        channelEntity: LiveChannelEntity,
        channelUid: Channel.Uid,
        cloudTsStkUrlInfo: CloudTsStkUrlInfo,
        startTimeMs: Long
    ) : super(serverId, channelEntity, channelUid) {
        this.cloudTsStkUrlInfo = cloudTsStkUrlInfo
        this.requestStartTimeMs = startTimeMs
    }

    override fun onAttach(context: Context) {
        Clog.r(TAG, "onAttach")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Clog.r(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // initData runs before the view exists, so playVodUrl and the time fields are ready when
        // onViewCreated calls startPlay.
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Clog.r(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // These two listeners are removed in onDestroyView and gotoLive. The two URL listeners are
        // registered only when their request is sent.
        MolProvider.serverListener().registerListener(epgDateListener)
        MolProvider.serverListener().registerListener(simpleEpgUpdateListener)
        lastPlaylistState = PlaylistState.START
        startPlay()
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
        // Drops any pending delayed seek, so no URL request fires after the fragment stops.
        handler.removeMessages(HANDLE_MSG_SEEK)
        super.onStop()
    }

    override fun onDestroyView() {
        Clog.r(TAG, "onDestroyView")
        MolProvider.serverListener().unregisterListener(epgDateListener)
        MolProvider.serverListener().unregisterListener(simpleEpgUpdateListener)
        // Both URL listeners are removed as well, because requestSeekCloudTsUrl or
        // requestNextCloudTsUrl may have left one of them registered.
        MolProvider.serverListener().unregisterListener(cloudTsNextListener)
        MolProvider.serverListener().unregisterListener(cloudTsSeekListener)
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

    override fun buildMediaSource(playUrl: String): MediaSource {
        val uri = Uri.parse(playUrl)
        // The TS extractor shares notifyConnector with the data source and has keyframe skipping
        // turned on.
        val factory = SolviniaTsExtractor.Factory().apply {
            setNotifyConnector(notifyConnector)
            setSkipToKeyframe(true)
        }

        // Progressive source over a data source built from the seamless HTTP factory. That factory
        // receives sequentialListener, so requests for the following file go through
        // requestNextVod.
        return ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(
                requireActivity(),
                SolviniaSeamlessHttpDataSource.Factory(exoUserAgent, null, sequentialListener, true).apply {
                    setNotifyConnector(notifyConnector)
                }
            ),
            factory
        ).createMediaSource(MediaItem.fromUri(uri))
    }

    override fun playError(error: PlaybackControllerException) {
        // Set before calling super, so any base logic that reads lastPlaylistState while handling
        // the error sees ERROR_RESTART.
        lastPlaylistState = PlaylistState.ERROR_RESTART
        super.playError(error)
    }

    private val sequentialListener = object : SequentialDataSourceListener {
        // Returns true only when the hour being played is the current locale hour as isLive
        // computes it, and false otherwise. The URI itself is only logged.
        override fun onEndOfStream(exoUrl: Uri?): Boolean {
            exoUrl?.let {
                Clog.r(TAG, "onEndOfStream exo url:$it")
            }
            Clog.r(TAG, "onEndOfStream playVodUrl:$playVodUrl")
            if (isLive(currentLocaleDateHourStartTimeMs)) {
                Clog.r(TAG, "onEndOfStream current live stream - time:$currentLocaleDateHourStartTimeMs")
                return true
            }

            return false
        }

        // Each call starts a new next-URL request and returns its pending future.
        override fun getNextStream(): CommonFuture<Uri> = requestNextVod()
    }

    /**
     * Steps the play head back by getSeekInterval. It adjusts the locale day and hour fields,
     * updates the EPG and the seek bar at once, and leaves the stream change to the delayed seek.
     */
    override fun rewind() {
        Clog.r(TAG, "rewind")
        if (!isReadyState()) {
            Clog.r(TAG, "rewind state is not ready")
            return
        }
        // Refuses once the current day has reached the lower bound. With a start day D and a bound
        // of D − 14 days, the earliest day rewind can reach is D − 13 days.
        if (maxPrevDateMs >= currentLocaleDateStartTimeMs) {
            Clog.r(TAG, "rewind reached max previous date - current date:${CloudTSStkEpgWeekDate.convertDate(currentLocaleDateStartTimeMs)}")
            return
        }
        // Cancels any pending seek and stops seek-bar updates, so the positions set below are not
        // overwritten before the new stream loads.
        handler.removeMessages(HANDLE_MSG_SEEK)
        stopSeekBar()

        val seekTime = getSeekInterval()
        var seekPos = playPosition - seekTime
        Clog.r(TAG, "rewind position:$seekPos")

        // A target before midnight moves to the previous day. Example with a 30-minute interval at
        // 00:10: seekPos = 600,000 − 1,800,000 = −1,200,000, and adding 86,400,000 gives
        // 85,200,000, which is 23:40 of the previous day.
        if (seekPos < 0) {
            try {
                Clog.r(TAG, "rewind change date")
                currentLocaleDateStartTimeMs -= DAY_MILLIS
                // Stepping into the bound day is undone. The date stays as it was, a toast is
                // shown, and the delayed seek still reloads the current position.
                if (maxPrevDateMs >= currentLocaleDateStartTimeMs) {
                    currentLocaleDateStartTimeMs += DAY_MILLIS
                    val msg = getString(R.string.maximum_date)
                    showToast(msg)

                    handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
                    return
                }
                // Sets the hour start to 23:00 of the new day, which is the day start plus
                // 82,800,000 ms.
                currentLocaleDateHourStartTimeMs = currentLocaleDateStartTimeMs + 23 * HOUR_MILLIS
                seekPos += DAY_MILLIS
                playPosition = seekPos
                playPosition = removeSec(playPosition)
                playLocalePositionTimeMs = (currentLocaleDateStartTimeMs + playPosition)

                Clog.r(TAG, "rewind change date playPosition:$playPosition, playLocalePositionTimeMs:$playLocalePositionTimeMs")
                updateEpgUI(true)

                handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
            } catch (e: Exception) { e.printStackTrace() }
        } else {
            // Start of the playing hour as time of day. A target below it has crossed into the
            // previous hour.
            val playHourTimeMs = removeDateTimeMs(currentLocaleDateHourStartTimeMs)
            playPosition = seekPos
            if (seekPos < playHourTimeMs) {
                // Moves back by exactly one hour.
                currentLocaleDateHourStartTimeMs -= HOUR_MILLIS
                playPosition = removeSec(playPosition)
                playLocalePositionTimeMs = (currentLocaleDateStartTimeMs + playPosition)
                Clog.r(TAG, "rewind change hour playPosition:$playPosition, playLocalePositionTimeMs:$playLocalePositionTimeMs")
                updateEpgUI(true)

                handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
            } else {
                playPosition = removeSec(playPosition)
                playLocalePositionTimeMs = (currentLocaleDateStartTimeMs + playPosition)
                updateEpgUI(true)

                handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
            }
        }

        // Pushes the new position to the seek bar right away, before the delayed seek loads the
        // stream.
        updateSeekInfo()
    }

    override fun togglePlayPause() {
        Clog.r(TAG, "togglePlayPause")
        if (playbackState == CloudTsPlaybackState.PAUSED) {
            play()
        } else {
            pause()
        }
    }

    override fun forward() {
        Clog.r(TAG, "forward")
        if (!isReadyState()) {
            Clog.r(TAG, "forward state is not ready")
            return
        }
        // Same bound rule as rewind, in the other direction: the last day forward can reach is D +
        // 13 days.
        if (maxNextDateMs <= currentLocaleDateStartTimeMs) {
            Clog.r(TAG, "forward reached max next date - current date:${CloudTSStkEpgWeekDate.convertDate(currentLocaleDateStartTimeMs)}")
            return
        }
        handler.removeMessages(HANDLE_MSG_SEEK)
        stopSeekBar()

        val seekTime = getSeekInterval()
        val localeNowMs = localeNow
        var seekPos = playPosition + seekTime

        // A target at or after the current locale time is clamped to now's time of day, and the
        // end-of-timeshift dialog is shown. Example: at 13:50 with a 30-minute interval and now at
        // 14:05, 14:20 ≥ 14:05, so seekPos becomes 50,700,000 (14:05).
        if (playLocalePositionTimeMs + seekTime >= localeNowMs) {
            seekPos = removeDateTimeMs(localeNowMs)
            showReachedEndOfTimeDialog()
        }

        // playDuration is one day, so only targets past 24:00 roll to the next day. Example: 23:50
        // plus 30 minutes gives 87,600,000; subtracting 86,400,000 leaves 1,200,000, which is
        // 00:20 of the next day.
        if (seekPos > playDuration) {
            currentLocaleDateStartTimeMs += DAY_MILLIS
            if (maxNextDateMs <= currentLocaleDateStartTimeMs) {
                currentLocaleDateStartTimeMs -= DAY_MILLIS
                val msg = getString(R.string.maximum_date)
                showToast(msg)

                handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
                return
            }
            // The new day's hour start is midnight.
            currentLocaleDateHourStartTimeMs = currentLocaleDateStartTimeMs
            seekPos -= playDuration
            playPosition = seekPos
            playPosition = removeSec(playPosition)
            playLocalePositionTimeMs = (currentLocaleDateStartTimeMs + playPosition)

            Clog.r(TAG, "forward change date playPosition:$playPosition, playLocalePositionTimeMs:$playLocalePositionTimeMs")
            updateEpgUI(true)

            handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
        } else {
            // Hour boundaries as time of day. Example: a playing hour of 14:00 gives 50,400,000
            // and 54,000,000, and a target at or past 54,000,000 advances the hour start by one
            // hour.
            val playHourTime = removeDateTimeMs(currentLocaleDateHourStartTimeMs)
            val nextHourTime = playHourTime + HOUR_MILLIS
            Clog.r(TAG, "forward position:$seekPos, playHourTime:$playHourTime, nextHourTime:$nextHourTime")
            if (seekPos >= nextHourTime) {
                Clog.r(TAG, "forward change hour")
                currentLocaleDateHourStartTimeMs += HOUR_MILLIS
                playPosition = removeSec(seekPos)
                playLocalePositionTimeMs = (currentLocaleDateStartTimeMs + playPosition)
                updateEpgUI(true)

                handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
            } else {
                playPosition = removeSec(seekPos)
                playLocalePositionTimeMs = (currentLocaleDateStartTimeMs + playPosition)
                updateEpgUI(true)

                handler.sendEmptyMessageDelayed(HANDLE_MSG_SEEK, 1000)
            }
        }

        updateSeekInfo()
    }

    /**
     * Derives the locale position from the player position by counting whole hours. Each new whole
     * hour advances the locale hour start, and the remainder within the hour is the offset from
     * that start.
     */
    override fun updateSeek() {
        val currentTime = playbackController?.position ?: 0L
        var playHourPosition = 0L

        // A missing controller gives 0, which passes this check. Only a negative position skips
        // it, leaving the offset at 0.
        if (currentTime > -1) {
            val currentPlayHour = currentTime / HOUR_MILLIS
            val currentPlayMin = currentTime / MINUTE_MILLIS

            // pastPlayTime holds the last whole hour seen. Example: a position of 3,900,000 gives
            // hour 1 and minute 65, and the rise from 0 to 1 advances the hour start once.
            if (currentPlayHour > pastPlayTime) {
                Clog.r(TAG, "updateSeek prev hour:$currentPlayHour, new hour:$currentPlayHour")
                pastPlayTime = currentPlayHour
                try {
                    val playHour = convertTimeMsToHour(playPosition)
                    val nextHour = playHour + 1
                    Clog.r(TAG, "updateSeek change playHour:$playHour, nextHour:$nextHour")
                    // When the play head is in hour 23, the hour start moves to midnight, the day
                    // start is set to it, and the in-day position resets to 0.
                    if (nextHour >= 24) { // next date
                        currentLocaleDateHourStartTimeMs += HOUR_MILLIS
                        currentLocaleDateStartTimeMs = currentLocaleDateHourStartTimeMs
                        playPosition = 0
                    } else { // next hour
                        currentLocaleDateHourStartTimeMs += HOUR_MILLIS
                    }
                    changePlayUrlInfoByUpdateSeek()
                    updateEpgUI(true)
                } catch (e: Exception) { e.printStackTrace() }
            }
            // The EPG is refreshed once for each new minute of play.
            if (currentPlayMin > pastPlayTimeMin) {
                pastPlayTimeMin = currentPlayMin
                updateEpgUI(true)
            }

            // Offset inside the current hour. Example: 3,900,000 % 3,600,000 = 300,000, which is
            // five minutes.
            playHourPosition = currentTime % HOUR_MILLIS
        }

        // Rebuilds both positions from the hour start, so playPosition follows the hour fields
        // whatever rewind or forward set before.
        playLocalePositionTimeMs = (currentLocaleDateHourStartTimeMs + playHourPosition)
        playPosition = removeDateTimeMs(playLocalePositionTimeMs)
        updateSeekInfo()
    }

    override fun gotoLive(): Boolean {
        // All four listeners are removed before leaving archive playback, so later EPG or URL
        // answers no longer reach this fragment.
        MolProvider.serverListener().unregisterListener(epgDateListener)
        MolProvider.serverListener().unregisterListener(simpleEpgUpdateListener)
        MolProvider.serverListener().unregisterListener(cloudTsNextListener)
        MolProvider.serverListener().unregisterListener(cloudTsSeekListener)
        return super.gotoLive()
    }

    // ============================================= Play Process ======================================================
    private fun initData() {
        val localeNow = System.currentTimeMillis()
        val utcNow = now
        // The first URL names its file after the server date and hour, for example
        // prefix/yyyyMMdd-05.ts?k=v.
        val vodUrl = cloudTsStkUrlInfo.cloudTsUrl

        Clog.r(TAG, "initData utc now:$utcNow, firstUrl:$vodUrl")

        // [Server Time]
        // 1) get server time info
        val endIndexOf = vodUrl.lastIndexOf("/") + 1
        // Everything up to and including the last '/'. If the URL has no '/', lastIndexOf gives −1
        // and the prefix is empty.
        vodUrlPrefix = vodUrl.substring(0, endIndexOf)

        var fileName = vodUrl.substring(endIndexOf)
        val startIndexOf = fileName.lastIndexOf(".")
        // Stem before the last dot, such as yyyyMMdd-05. getDateHourTimeMs parses it as UTC, and
        // the split below needs a '-' in it. initData catches nothing, so a stem in another shape
        // throws out of onCreate.
        val serverTime = fileName.substring(0, startIndexOf)
        val localeTime = getDateHourTimeMs(serverTime)

        val serverTimeSplit = serverTime.split("-")
        val serverDateTime = serverTimeSplit[0] // yyyyMMdd
        val serverHourTime = serverTimeSplit[1] // HH

        Clog.r(TAG, "initData server info - vodUrlPrefix:$vodUrlPrefix")
        Clog.r(TAG, "initData server info - serverDateHour:$serverTime, serverDate:$serverDateTime, serverHour:$serverHourTime")

        // 2) build server utc offset
        buildServerUtcOffsetHour(localeTime, utcNow)

        // 3) get fileName, urlExtension, urlQueryText
        var queryIndexOf = fileName.indexOf("?")
        // With a query, the extension is the text between the last dot and '?', and the query is
        // the rest; for yyyyMMdd-05.ts?k=v that gives .ts and ?k=v. Without a query, the extension
        // runs to the end and the query is empty.
        if (queryIndexOf != -1) {
            urlFileName = fileName.substring(0, queryIndexOf)
            urlExtension = fileName.substring(startIndexOf, queryIndexOf)
            urlQueryText = fileName.substring(queryIndexOf)
        } else {
            urlFileName = fileName
            urlExtension = fileName.substring(startIndexOf)
            urlQueryText = ""
        }

        Clog.r(TAG, "initData server info - 1 urlFileName:$urlFileName, urlExtension:$urlExtension, urlQueryText:$urlQueryText")

        // [Locale Time]
        val startUtcTimeMs = if (requestStartTimeMs == 0L) utcNow else requestStartTimeMs
        playLocalePositionTimeMs = getLocaleTimeMs(startUtcTimeMs)
        Clog.r(TAG, "initData startUtcTimeMs:$startUtcTimeMs, playLocalePositionTimeMs:$playLocalePositionTimeMs")
        // The hour start and the day start come from truncating modulo HOUR_MILLIS and then
        // DAY_MILLIS. Example: 14:25:30 into a day gives 14:00 and 00:00 of that day.
        currentLocaleDateHourStartTimeMs = getDateHourStartTimeMs(playLocalePositionTimeMs)
        currentLocaleDateStartTimeMs = getDateStartTimeMs(currentLocaleDateHourStartTimeMs)
        prevLocaleDateHourStartTimeMs = currentLocaleDateHourStartTimeMs
        prevLocaleDateStartTimeMs = getDateStartTimeMs(prevLocaleDateHourStartTimeMs)
        Clog.r(TAG, "initData currentLocaleDateHourStartTimeMs:$currentLocaleDateHourStartTimeMs, currentLocaleDateStartTimeMs:$currentLocaleDateStartTimeMs, prevLocaleDateHourStartTimeMs:$prevLocaleDateHourStartTimeMs, prevLocaleDateStartTimeMs:$prevLocaleDateStartTimeMs")

        // [Server Time]
        nextServerDateHourStartTimeMs = getServerTimeMs(changeLocaleTimeToUtc(currentLocaleDateHourStartTimeMs))
        nextServerDateStartTimeMs = getDateStartTimeMs(nextServerDateHourStartTimeMs)
        Clog.r(TAG, "initData nextServerDateHourStartTimeMs:$nextServerDateHourStartTimeMs, nextServerDateStartTimeMs:$nextServerDateStartTimeMs")

        // [Server Time] 4) vodUrlPrefix + nextServerDateStartTime + nextServerHour + urlExtension -> playVodUrl
        val nextServerDateHourTime = getDateHourText(nextServerDateHourStartTimeMs)
        // urlFileName is replaced with the recomputed date-hour text, so the first URL's own file
        // name is not kept.
        urlFileName = nextServerDateHourTime

        playVodUrl = buildCloudTsUrl(nextServerDateHourTime)
        // Together the bounds set a 28-day window around the start day, ±1,209,600,000 ms.
        maxPrevDateMs = currentLocaleDateStartTimeMs - MAX_PREV_TIME
        maxNextDateMs = currentLocaleDateStartTimeMs + MAX_NEXT_TIME

        Clog.r(TAG, "initData 2 fileName:$urlFileName, playVodUrl:$playVodUrl, maxPrevDateMs:$maxPrevDateMs, maxNextDateMs:$maxNextDateMs")
    }

    private fun startPlay() {
        initChannelInfoView()

        // The seek bar always spans one day, 86,400 seconds, and the position is the locale time
        // of day.
        playDuration = DAY_MILLIS.toLong()
        playPosition = removeDateTimeMs(playLocalePositionTimeMs)

        Clog.r(TAG, "startPlay playDuration:$playDuration, playPosition:$playPosition")

        controllerBar.updateSeekBar(
            (playDuration / SECOND_MILLIS).toInt(),
            0,
            (playPosition / SECOND_MILLIS).toInt(),
            (playDuration / SECOND_MILLIS).toInt()
        )
        // Playback starts at the offset within the hour, because each file is named for one hour.
        // Example: 14:25:30 gives 1,530,000 ms.
        playVideo(removeHourTimeMs(playLocalePositionTimeMs))
        startSeekBar()
    }

    /**
     * Takes a fresh server URL and keeps its prefix, extension and query. It then swaps in the
     * file name for the current locale hour, whose fields rewind or forward have already moved.
     */
    private fun seekPlay(playUrl: String) {
        Clog.r(TAG, "seekPlay url:$playUrl")
        playUrl.lastIndexOf("/")
        try {
            // 1) get prefix
            val endIndexOf = playUrl.lastIndexOf("/") + 1
            vodUrlPrefix = playUrl.substring(0, endIndexOf)

            // 2) get urlExtension, urlQueryText
            val fileName = playUrl.substring(endIndexOf)
            val startIndexOf = fileName.lastIndexOf(".")
            val queryIndexOf = fileName.indexOf("?")

            if (queryIndexOf != -1) {
                urlExtension = fileName.substring(startIndexOf, queryIndexOf)
                urlQueryText = fileName.substring(queryIndexOf)
            } else {
                urlExtension = fileName.substring(startIndexOf)
                urlQueryText = ""
            }

            Clog.r(TAG, "seekPlay fileName:$fileName, urlExtension:$urlExtension, urlQueryText:$urlQueryText")

            // 3) vodUrlPrefix + nextServerDateStartTime + nextServerHour + urlExtension -> playVodUrl
            nextServerDateHourStartTimeMs = getServerTimeMs(changeLocaleTimeToUtc(currentLocaleDateHourStartTimeMs))
            nextServerDateStartTimeMs = getDateStartTimeMs(nextServerDateHourStartTimeMs)
            playVodUrl = buildCloudTsUrl(getDateHourText(getServerTimeMs(changeLocaleTimeToUtc(currentLocaleDateHourStartTimeMs))))

            lastPlaylistState = PlaylistState.UPDATE

            Clog.r(TAG, "seekPlay playVodUrl:$playVodUrl")
        } catch (e: Exception) {
            e.printStackTrace()
            Clog.r(TAG, "seekPlay exception:${e.message}")
            showVideoError()
        }

        playVideo(removeHourTimeMs(playLocalePositionTimeMs))
        startSeekBar()
        updateEpgUI()
    }

    private fun updateSeekInfo() {
        controllerBar.updateSeekBarProgress((playPosition / SECOND_MILLIS).toInt())
        // For today, the secondary bar stops at the current locale time; for example, at 10:00 it
        // shows 36,000 s. Any other day shows the full 86,400 s.
        if (isToday(playLocalePositionTimeMs)) {
            val curSecond = localeNow - currentLocaleDateStartTimeMs
            controllerBar.updateSeekBarSecondary((curSecond / SECOND_MILLIS).toInt())
        } else {
            controllerBar.updateSeekBarSecondary(DAY_MILLIS / SECOND_MILLIS)
        }
    }

    /**
     * Creates a fresh future before sending the request, so the answer handled in
     * refreshNextVodNSendToPlayer completes this future and not an older one.
     */
    private fun requestNextVod(): CommonFuture<Uri> {
        Clog.r(TAG, "requestNextVod")
        nextVodCommonFuture = CommonFuture()

        requestNextCloudTsUrl()

        return nextVodCommonFuture!!
    }

    /**
     * Builds the URL of the hour after the last requested file from a fresh server URL's prefix,
     * extension and query, then hands it to the player through the pending future.
     */
    private fun refreshNextVodNSendToPlayer(vodUrl: String) {
        Clog.r(TAG, "refreshNextVodNSendToPlayer url:$vodUrl")
        vodUrl.lastIndexOf("/")
        try {
            // 1) get prefix
            val endIndexOf = vodUrl.lastIndexOf("/") + 1
            vodUrlPrefix = vodUrl.substring(0, endIndexOf)

            // 2) get urlExtension, urlQueryText
            val fileName = vodUrl.substring(endIndexOf)
            val startIndexOf = fileName.lastIndexOf(".")
            val queryIndexOf = fileName.indexOf("?")

            if (queryIndexOf != -1) {
                urlExtension = fileName.substring(startIndexOf, queryIndexOf)
                urlQueryText = fileName.substring(queryIndexOf)
            } else {
                urlExtension = fileName.substring(startIndexOf)
                urlQueryText = ""
            }

            Clog.r(TAG, "refreshNextVodNSendToPlayer fileName:$fileName, urlExtension:$urlExtension, urlQueryText:$urlQueryText")

            // [Server Time] 3) vodUrlPrefix + nextServerDateStartTime + nextServerHour + urlExtension -> nextVodUrl
            // 3-1) get nextDateHourMs and time check by server date time
            var prevServerDayHour = nextServerDateHourStartTimeMs - nextServerDateStartTimeMs
            prevServerDayHour = convertTimeMsToHour(prevServerDayHour)

            Clog.r(TAG, "refreshNextVodNSendToPlayer previous nextServerDateHourStartTimeMs:$nextServerDateHourStartTimeMs, nextServerDateStartTimeMs:$nextServerDateStartTimeMs, lastHour:$prevServerDayHour")

            if (prevServerDayHour + 1 >= 24) {
                nextServerDateStartTimeMs += DAY_MILLIS
                nextServerDateHourStartTimeMs = nextServerDateStartTimeMs
                nextVodFileName = getDateHourText(nextServerDateHourStartTimeMs)
            } else {
                nextServerDateHourStartTimeMs += HOUR_MILLIS
                nextVodFileName = getDateHourText(nextServerDateHourStartTimeMs)
            }

            Clog.r(TAG, "refreshNextVodNSendToPlayer next nextServerDateHourStartTimeMs:$nextServerDateHourStartTimeMs, nextServerDateStartTimeMs:$nextServerDateStartTimeMs, nextVodFileName:$nextVodFileName")

            nextVodUrl = buildCloudTsUrl(nextVodFileName!!)
            Clog.r(TAG, "refreshNextVodNSendToPlayer nextVodFileName:$nextVodFileName, nextVodUrl:$nextVodUrl")

            // Completing the future hands the next hour's URI to whatever is waiting on
            // getNextStream.
            nextVodCommonFuture?.put(Uri.parse(nextVodUrl))
        } catch (e: Exception) {
            e.printStackTrace()
            Clog.r(TAG, "refreshNextVodNSendToPlayer exception:${e.message}")
            showVideoError()
        }
    }

    // [Change Time - Update Seek]
    private fun changePlayUrlInfoByUpdateSeek() {
        val localeDateHourTime = currentLocaleDateHourStartTimeMs
        val utcDateTime = changeLocaleTimeToUtc(localeDateHourTime)
        val serverDateHourTime = getServerTimeMs(utcDateTime)

        Clog.r(TAG, "changePlayUrlInfoByUpdateSeek localeDateHour:$localeDateHourTime, utcDateHour:$utcDateTime, serverDateHour:$serverDateHourTime")
    }

    /**
     * Joins prefix, date-hour text, extension and query. Locale.US keeps the formatting
     * independent of the device locale.
     */
    private fun buildCloudTsUrl(dateTime: String): String {
        return String.format(Locale.US, "%s%s%s%s", vodUrlPrefix, dateTime, urlExtension, urlQueryText)
    }

    /**
     * Time of day within the value's DAY_MILLIS-aligned day. Example: 90,000,000 gives 3,600,000.
     */
    private fun removeDateTimeMs(dateTime: Long): Long {
        return (dateTime - getDateStartTimeMs(dateTime))
    }

    /**
     * Offset within the hour. Example: 5,430,000 gives 1,830,000.
     */
    private fun removeHourTimeMs(dateTime: Long): Long {
        return (dateTime - getDateHourStartTimeMs(dateTime))
    }

    private fun initChannelInfoView() {
        channelEntity.logo?.let {
            playbackInfoLayout.setTvChannelLogo(it)
        }
        // Falls back to noInfoStr when the channel name is empty.
        val breadcrumb = if (channel.name.isEmpty()) noInfoStr else channel.name
        playbackInfoLayout.setBreadcrumb(breadcrumb)
        setupEpgUI(currentEpg)
    }

    /**
     * Sends the EPG date request for this server. If no server is registered under serverId,
     * serverError runs instead.
     */
    private fun requestEpgDate() {
        MolProvider.serverMgr().getServer(serverId)?.let { server ->
            MolProvider.apiReq().stkEpgDate(server as StkServer)
        } ?: run {
            Clog.r(TAG, "requestEpgDate serverError")
            serverError()
        }
    }

    /**
     * Swaps to the seek listener before sending, so the answer to the shared cloudTsUrl request
     * goes to seekPlay and not to the next-hour path.
     */
    private fun requestSeekCloudTsUrl() {
        Clog.r(TAG, "requestSeekCloudTsUrl")
        showLoading()

        MolProvider.serverMgr().getServer(serverId)?.let { server ->
            MolProvider.serverListener().apply {
                unregisterListener(cloudTsNextListener)
                registerListener(cloudTsSeekListener)
            }
            MolProvider.apiReq().cloudTsUrl(server as StkServer, channelEntity.groupId, channelEntity.streamId, false)
        } ?: run {
            Clog.r(TAG, "requestSeekCloudTsUrl serverError")
            serverError()
        }
    }

    /**
     * Mirror of requestSeekCloudTsUrl with the listener roles swapped. Both send the same request,
     * so only the listener that is registered decides what the answer is used for.
     */
    private fun requestNextCloudTsUrl() {
        MolProvider.serverMgr().getServer(serverId)?.let { server ->
            MolProvider.serverListener().apply {
                unregisterListener(cloudTsSeekListener)
                registerListener(cloudTsNextListener)
            }
            MolProvider.apiReq().cloudTsUrl(server as StkServer, channelEntity.groupId, channelEntity.streamId, false)
        } ?: run {
            Clog.r(TAG, "requestNextCloudTsUrl serverError")
            serverError()
        }
    }

    /**
     * Handles the URL answer for a seek. An empty URL shows the video error; otherwise seekPlay
     * runs on the UI thread with loading shown.
     */
    private val cloudTsSeekListener = object : CloudTsStkUrlListener {
        override fun onSuccess(server: StkServer, channel: LiveChannelEntity, cloudTsStkInfo: CloudTsStkUrlInfo, variant: CloudTsStkHlsVariant?) {
            val url = cloudTsStkInfo.cloudTsUrl.trim()
            Clog.r(TAG, "cloudTsSeekListener onSuccess url:$url")
            if (url.isEmpty()) {
                Clog.r(TAG, "cloudTsSeekListener onSuccess url error")
                showVideoError()
                return
            }
            requireActivity().runOnUiThread {
                showLoading()
                seekPlay(url)
            }
        }

        override fun onFail(server: StkServer, entity: LiveChannelEntity?, error: ApiErr) {
            Clog.r(TAG, "cloudTsSeekListener onFail")
            showVideoError()
        }
    }

    /**
     * Handles the URL answer for the next hour by building that hour's URL and completing the
     * pending future.
     */
    private val cloudTsNextListener = object : CloudTsStkUrlListener {
        override fun onSuccess(server: StkServer, channel: LiveChannelEntity, cloudTsStkInfo: CloudTsStkUrlInfo, variant: CloudTsStkHlsVariant?) {
            val url = cloudTsStkInfo.cloudTsUrl.trim()
            Clog.r(TAG, "cloudTsNextListener onSuccess url:$url")
            if (url.isEmpty()) {
                Clog.r(TAG, "cloudTsNextListener onSuccess url error")
                showVideoError()
                return
            }
            refreshNextVodNSendToPlayer(url)
        }

        override fun onFail(server: StkServer, entity: LiveChannelEntity?, error: ApiErr) {
            Clog.r(TAG, "cloudTsNextListener onFail")
            showVideoError()
        }
    }

    private fun convertTimeMsToHour(timeMs: Long): Long {
        return timeMs / HOUR_MILLIS
    }

    /**
     * Truncates to a multiple of DAY_MILLIS. Example: 90,000,000 gives 86,400,000.
     */
    private fun getDateStartTimeMs(dateTime: Long): Long {
        return dateTime - (dateTime % DAY_MILLIS)
    }

    private fun getDateHourStartTimeMs(dateTime: Long): Long {
        return dateTime - (dateTime % HOUR_MILLIS)
    }

    /**
     * Half-open range: true from today's locale midnight up to, but not including, the next
     * midnight.
     */
    private fun isToday(timeMs: Long): Boolean {
        val todayStartTime = getDateStartTimeMs(localeNow)
        return timeMs >= todayStartTime && timeMs < todayStartTime + DAY_MILLIS
    }

    /**
     * True when timeMs falls from the start of the current locale hour up to, but not including,
     * one hour later. now goes through getLocaleTimeMs first, so it is compared with locale hour
     * starts.
     */
    private fun isLive(timeMs: Long): Boolean {
        val currentHourStartTimeMs = getDateHourStartTimeMs(getLocaleTimeMs(now))
        return timeMs >= currentHourStartTimeMs && timeMs < currentHourStartTimeMs + HOUR_MILLIS
    }

    /**
     * Formats in UTC, so the value's fields are printed without any zone shift, in the yyyyMMdd-HH
     * form of the server file names.
     */
    private fun getDateHourText(timeMs: Long): String {
        val sdf = SimpleDateFormat("yyyyMMdd-HH", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // yyyyMMdd-HH
        return sdf.format(timeMs)
    }

    /**
     * Inverse of getDateHourText, also in UTC. Text that does not match yyyyMMdd-HH throws
     * ParseException.
     */
    @Throws(ParseException::class)
    private fun getDateHourTimeMs(dateHour: String): Long {
        val sdf = SimpleDateFormat("yyyyMMdd-HH", Locale.US)
        // default - utc
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.parse(dateHour).time // yyyyMMdd-HH
    }

    private fun showReachedEndOfTimeDialog() {
        Clog.r(TAG, "showReachedEndOfTimeDialog")
        val title = getString(R.string.exit)
        val message = getString(R.string.server_timeshift_reached_end_message)
        val pText = getString(R.string.ok)
        val nText = getString(R.string.cancel)

        val listener = OnDialogButtonClickListener { which ->
            hideDialog()

            // Button index 0 leaves archive playback for live; any other button only closes the
            // dialog.
            if (which == 0) {
                gotoLive()
            }
        }
        val dialog = TwoButtonDialog(
            title, message, null, pText, nText, tv.solvinia.mol3.real.R.drawable.ic_round_border_info, 0
        )
        dialog.setOnButtonClickListener(listener)
        showDialog(dialog, "TwoButtonDialog")
    }

    /**
     * Looks up the programme at the play head's UTC time across all loaded EPG. If none is found
     * and needRefresh is set, it asks once for that date's simple EPG.
     */
    override fun updateEpgUI(needRefresh: Boolean) {
        val epgTime = currentLocaleDateStartTimeMs + playPosition
        val searchEpgUtcDate = changeLocaleTimeToUtc(epgTime)

        // Placard EPG.  Search from all epg list.
        val epg = searchEpg(stkAllEpgList, searchEpgUtcDate)
        if (epg != null) {
            currentEpg = epg
            updateNowPlaying(currentEpg!!)
        } else {
            currentEpg = null

            val date = CloudTSStkEpgWeekDate.convertDate(searchEpgUtcDate)
            // Skips dates already present in requestEpgDateMap. If getCloudTSDate returns null,
            // the date is not in the supported list and nothing is requested.
            if (needRefresh && !requestEpgDateMap.containsKey(date)) {
                // refresh
                Clog.r(TAG, "updateEpgUI refresh date: $date")
                getCloudTSDate(date)?.let {
                    requestSimpleEpg(it.timeMs)
                } ?: run {
                    Clog.r(TAG, "updateEpgUI refresh not support date: $date")
                }
            }
        }

        // Card list changes are made on the UI thread because they notify epgCardAdapter.
        requireActivity().runOnUiThread {
            // Card EPG.  Add the live epg to the card list if missing.
            getEpg(now, stkAllEpgList)?.let {
                liveEpg = it
                var isAdded = false
                // A card with the same epgKey counts as already present, so each call appends the
                // live item at most once.
                stkCardEpgList.forEach { cardEpg ->
                    if (liveEpg != null && liveEpg!!.epg.epgKey == cardEpg.epg.epgKey) {
                        isAdded = true
                    }
                }
                if (!isAdded) {
                    Clog.r(TAG, "updateEpgUI added liveEpg: ${liveEpg!!.epg}")
                    stkCardEpgList.add(liveEpg!!)
                    epgCardAdapter?.notifyItemInserted(stkCardEpgList.size - 1)
                }
            }
            setupEpgUI(currentEpg)
        }
    }

    /**
     * Jumps to the start of the clicked programme. It resets the locale and server hour fields and
     * the bounds around that programme's day, then starts playback.
     */
    override fun epgClick(epgEntity: EpgEntity) {
        Clog.r(TAG, "epgClick")
        if (!isReadyState()) {
            Clog.r(TAG, "epgClick state is not ready")
            return
        }
        if (maxNextDateMs <= currentLocaleDateStartTimeMs) {
            Clog.r(TAG, "epgClick reached max next date - current date:${CloudTSStkEpgWeekDate.convertDate(currentLocaleDateStartTimeMs)}")
            return
        }

        showLoading()
        handler.removeMessages(HANDLE_MSG_SEEK)
        stopSeekBar()
        updateNowPlaying(epgEntity)

        val epgStartTimeUtcMs = epgEntity.startTimeMs
        // The EPG start time is in UTC and is converted to locale time like the start time in
        // initData.
        playLocalePositionTimeMs = getLocaleTimeMs(epgStartTimeUtcMs)

        Clog.r(TAG, "epgClick epg: $epgEntity")
        Clog.r(TAG, "epgClick startUtcTimeMs: $epgStartTimeUtcMs, epg: $epgEntity")

        currentLocaleDateHourStartTimeMs = getDateHourStartTimeMs(playLocalePositionTimeMs)
        currentLocaleDateStartTimeMs = getDateStartTimeMs(currentLocaleDateHourStartTimeMs)
        prevLocaleDateHourStartTimeMs = currentLocaleDateHourStartTimeMs
        prevLocaleDateStartTimeMs = getDateStartTimeMs(prevLocaleDateHourStartTimeMs)
        Clog.r(TAG, "epgClick currentLocaleDateHourStartTimeMs:$currentLocaleDateHourStartTimeMs, currentLocaleDateStartTimeMs:$currentLocaleDateStartTimeMs, prevLocaleDateHourStartTimeMs:$prevLocaleDateHourStartTimeMs, prevLocaleDateStartTimeMs:$prevLocaleDateStartTimeMs")

        // [Server Time]
        nextServerDateHourStartTimeMs = getServerTimeMs(changeLocaleTimeToUtc(currentLocaleDateHourStartTimeMs))
        nextServerDateStartTimeMs = getDateStartTimeMs(nextServerDateHourStartTimeMs)

        Clog.r(TAG, "epgClick nextServerDateHourStartTimeMs:$nextServerDateHourStartTimeMs, nextServerDateStartTimeMs:$nextServerDateStartTimeMs")

        // [Server Time] 4) vodUrlPrefix + nextServerDateStartTime + nextServerHour + urlExtension -> playVodUrl
        val nextServerDateHourTime = getDateHourText(nextServerDateHourStartTimeMs)
        urlFileName = nextServerDateHourTime

        playVodUrl = buildCloudTsUrl(nextServerDateHourTime)
        Clog.d(TAG, "epgClick urlFileName: $urlFileName, playVodUrl: $playVodUrl")

        // The bounds are re-centred on the clicked programme's day.
        maxPrevDateMs = currentLocaleDateStartTimeMs - MAX_PREV_TIME
        maxNextDateMs = currentLocaleDateStartTimeMs + MAX_NEXT_TIME

        lastPlaylistState = PlaylistState.START
        // Plays directly with the new playVodUrl, reusing the prefix, extension and query from the
        // last server URL instead of requesting a new one.
        startPlay()
        updateEpgUI()
    }

    override fun initContentListPosition() {}

    override fun prevEpgVod(): Int {
        return 0
    }

    override fun nextEpgVod(): Int {
        return 0
    }

    /**
     * Two minutes: 2 × 60,000 = 120,000 ms.
     */
    override fun nowMarginTimeMs(): Long { return 2 * MINUTE_MILLIS.toLong() }

}
