/*
 * Plays a live channel's recorded past (timeshift) one EPG programme at a time, asking an Xtc
 * server for segment URLs. Once the view exists, a simple EPG request goes to the portal server,
 * and simpleEpgListener passes the result to buildEpgList in a coroutine. buildEpgList sorts and
 * trims the EPG, snaps its boundaries, picks the current programme, fills the card grid and asks
 * for a seek URL. Seek and play URL listeners store the URL and start playback at playPosition.
 * rewind, forward and prevEpgVod clear any pending seek and queue a new one one second later, so
 * quick key presses end in one request. During playback the data source asks sequentialListener
 * for the next stream, and refreshNextVodUrl builds it from the nextVod* window. updateSeek moves
 * currentEpg to the next programme when the position passes the current one.
 */
package tv.solvinia.mol3.cloudts

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.TransferListener

import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.CloudTsXtcUrlListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor
import tv.solvinia.mytvonline.exolib.upstream.SolviniaSeamlessHttpDataSource
import tv.solvinia.mytvonline.exolib.upstream.SequentialDataSourceListener
import tv.solvinia.mytvonline.exolib.util.CommonFuture
import tv.solvinia.mytvonline.exolib.util.NotifyConnector

/**
 * epgStartTimeMs and epgEndTimeMs choose the starting programme. When both are positive,
 * initCurrentEpg looks for the EPG containing epgStartTimeMs. Otherwise it uses the current time.
 */
class CloudTsXtcFragment(
    index: Int,
    channelEntity: LiveChannelEntity,
    channelUid: Channel.Uid,
    private val epgStartTimeMs: Long,
    private val epgEndTimeMs: Long
) : CloudTsBaseFragment(index, channelEntity, channelUid) {
    companion object;

    /**
     * This is the only message code the handler reacts to. It is removed in onStop and before
     * every new seek, so at most one seek request is pending.
     */
    private val HANDLE_MSG_SEEK = 0x1111

    /**
     * Holds the programmes shown as cards: those that started before now, plus the current one.
     * addEpgListView hands this same list object to CloudTsEpgAdapter, so anything appended here
     * must be followed by a notify call, as updateSeek does.
     */
    private var epgCardList = arrayListOf<EpgEntity>()
    private var epgGridAdapter: CloudTsEpgAdapter? = null
    private var epgGridViewLeftRightMargin = 0

    /**
     * nextVodStartTimeMs and nextVodDuration describe the last time window, in ms, that was given
     * to the player as a URL. refreshNextVodUrl starts the next window at their sum. The URL
     * listeners seed the window, and initNextVod clears it.
     */
    private var nextVodStartTimeMs = 0L
    private var nextVodDuration = 0L
    /**
     * This is the programme the nextVod window belongs to. refreshNextVodUrl replaces it once the
     * window passes its end time.
     */
    private var nextEpg: EpgEntity? = null
    /**
     * This is the future most recently returned to the data source. The wait coroutine in
     * refreshNextVodUrl completes it through this field.
     */
    private var nextVodCommonFuture: CommonFuture<Uri>? = null
    private var nextVodUrl: String? = null

    /**
     * Built in initPlayer. Every callback of this listener only logs.
     */
    private var exoTransferListener: XtcExoTransferListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Clog.r("CloudTsXtcFragment", "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Clog.r("CloudTsXtcFragment", "onCreate")
        // Clears the next-segment window so the first refresh cannot use values from an earlier
        // run.
        initNextVod()

        Clog.r("CloudTsXtcFragment", "onCreate epgStartTimeMs:${epgStartTimeMs}, epgEndTimeMs:${epgEndTimeMs}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        Clog.r("CloudTsXtcFragment", "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Clog.r("CloudTsXtcFragment", "onViewCreated")
        // The EPG request starts here and not in onCreate, because buildEpgList later fills views
        // such as the card grid and the info layout.
        lastPlaylistState = PlaylistState.START
        requestSimpleEpg()
    }

    override fun onStart() {
        Clog.r("CloudTsXtcFragment", "onStart")
        super.onStart()
    }

    override fun onResume() {
        Clog.r("CloudTsXtcFragment", "onResume")
        super.onResume()
    }

    override fun onPause() {
        Clog.r("CloudTsXtcFragment", "onPause")
        super.onPause()
    }

    override fun onStop() {
        Clog.r("CloudTsXtcFragment", "onStop")
        // Drops a queued seek so no URL request is sent after the fragment has stopped.
        handler.removeMessages(HANDLE_MSG_SEEK)
        super.onStop()
    }

    override fun onDestroyView() {
        Clog.r("CloudTsXtcFragment", "onDestroyView")
        // Unregisters all three server listeners, so a late response cannot reach views that are
        // being destroyed.
        MolProvider.serverListener().apply {
            unregisterListener(simpleEpgListener)
            unregisterListener(cloudTsPlayUrlListener)
            unregisterListener(cloudTsSeekUrlListener)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        Clog.r("CloudTsXtcFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        Clog.r("CloudTsXtcFragment", "onDetach")
        super.onDetach()
    }

    override fun initPlayer() {
        // Assigned before the base initialisation runs, so the field is already set during that
        // call.
        exoTransferListener = XtcExoTransferListener()
        super.initPlayer()
    }

    /**
     * Builds a progressive source for one TS URL. The custom extractor skips to the first
     * keyframe. The HTTP data source gets sequentialListener, which is how it later asks for the
     * next segment URL through getNextStream. The extractor and the data source share the same
     * notifyConnector.
     */
    override fun buildMediaSource(url: String): MediaSource {
        val uri = Uri.parse(url)
        val tsExtractor = SolviniaTsExtractor.Factory()
        tsExtractor.setNotifyConnector(notifyConnector as NotifyConnector)
        tsExtractor.setSkipToKeyframe(true)
        val mediaSource = ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(
                requireActivity(), SolviniaSeamlessHttpDataSource.Factory(
                    exoUserAgent, null, sequentialListener, true
                ).setNotifyConnector(notifyConnector as NotifyConnector)
            ), tsExtractor
        ).createMediaSource(MediaItem.fromUri(uri))

        return mediaSource
    }

    /**
     * The listeners are unregistered only when the base class reports that it switched to live.
     * The method returns true in every case.
     */
    override fun gotoLive(): Boolean {
        Clog.r("CloudTsXtcFragment", "gotoLive")
        if (super.gotoLive()) {
            MolProvider.serverListener().apply {
                unregisterListener(simpleEpgListener)
                unregisterListener(cloudTsPlayUrlListener)
                unregisterListener(cloudTsSeekUrlListener)
            }
        }
        return true
    }

    override fun playError(e: PlaybackControllerException) {
        // Marks the playlist state for a restart before the base class handles the error.
        lastPlaylistState = PlaylistState.ERROR_RESTART
        super.playError(e)
    }

    /**
     * Returns 0 when a restart was queued. Otherwise it returns changeEpgVod's result (0, 2 or 3),
     * or 2 when nothing happened. If more than 60000 ms have played, the current programme
     * restarts from 0. Otherwise the previous card is played. For example, playPosition 90000
     * restarts the programme. playPosition 30000 with nowPlayingEpgIndex 4 plays card 3. With
     * nowPlayingEpgIndex 0 the previous index is -1, which is out of range, so the result is 2.
     */
    override fun prevEpgVod(): Int {
        var result = 2

        if (playPosition > 60000) {
            // 1분 이상 재생된 경우 현재 epg를 처음부터 다시 요청

            if (isReadyState() == false) {
                Clog.r("CloudTsXtcFragment", "prevEpgVod state in not ready")
                return 2
            }

            handler.removeMessages(HANDLE_MSG_SEEK)
            stopSeekBar()

            // The request covers the minutes that exist. For a live programme that is the time
            // elapsed since its start. For a started 10:00 and now 10:25:40, that is 25. For a
            // finished programme it is its full length.
            var durationMin = 0
            if (isLive(currentEpg!!)) {
                durationMin = ((now - currentEpg!!.startTimeMs) / 60000).toInt()
            } else {
                durationMin = (getDuration(currentEpg!!) / 60000).toInt()
            }

            // The seek URL listener plays from playPosition, so setting it to 0 here makes the new
            // stream start at the programme's beginning.
            playPosition = 0
            controllerBar.updateSeekBarProgress((playPosition / 1000).toInt())

            val startDate = currentEpg!!.startDateTime
            Clog.r("CloudTsXtcFragment", "prevEpgVod startDate:$startDate, durationMin:$durationMin")
            sendSeekMessage(startDate, durationMin)
            result = 0
        } else {
            var prevEpgIndex: Int
            val nowPlayIndex = nowPlayingEpgIndex
            if (nowPlayIndex != -1) {
                prevEpgIndex = nowPlayIndex - 1
                if (prevEpgIndex in 0..<epgCardList.size) {
                    prevEpgIndex = changeEpgVod(prevEpgIndex, epgCardList)
                    result = prevEpgIndex
                }
            }
        }
        return result
    }

    /**
     * A seek re-requests the programme from its start and then plays at an offset into it. The new
     * position is playPosition minus the seek interval, passed through removeSec and clamped at 0.
     * For example, 300000 - 60000 = 240000 before removeSec. The request runs one second later
     * through the handler.
     */
    override fun rewind() {
        Clog.r("CloudTsXtcFragment", "rewind")
        if (currentEpg == null) return

        if (isReadyState() == false) {
            Clog.r("CloudTsXtcFragment", "rewind state in not ready")
            return
        }

        handler.removeMessages(HANDLE_MSG_SEEK)
        stopSeekBar()

        val seek = getSeekInterval()
        var position = playPosition - seek
        position = removeSec(position)

        val isLive = isLive(currentEpg!!)

        Clog.r("CloudTsXtcFragment", "rewind seek:${seek}")
        Clog.r("CloudTsXtcFragment", "rewind 1 position:${position}")

        // This is the same minute count as in prevEpgVod. A live programme gives the elapsed
        // minutes, a finished one its full length.
        var durationMin = 0
        if (isLive) {
            durationMin = ((now - currentEpg!!.startTimeMs) / 60000).toInt()
        } else {
            durationMin = (getDuration(currentEpg!!) / 60000).toInt()
        }

        playPosition = if (position < 0) 0 else position
        controllerBar.updateSeekBarProgress((playPosition / 1000).toInt())

        val startDate = currentEpg!!.startDateTime
        Clog.r("CloudTsXtcFragment", "rewind startDate:$startDate, durationMin:$durationMin")
        sendSeekMessage(startDate, durationMin)
    }

    /**
     * Only a PAUSED state resumes. Any other state, including buffering or stopped, leads to
     * pause().
     */
    override fun togglePlayPause() {
        Clog.r("CloudTsXtcFragment", "togglePlayPause")
        if (playbackState == CloudTsPlaybackState.PAUSED) {
            play()
        } else {
            pause()
        }
    }

    /**
     * Moves forward by the seek interval, capped so it cannot reach the edge of what exists. A
     * live programme stops two minutes before now. A finished one stops one minute before its end.
     * Like rewind, it queues a delayed seek that re-requests the whole available span.
     */
    override fun forward() {
        Clog.r("CloudTsXtcFragment", "forward")
        if (currentEpg == null) return

        if (isReadyState() == false) {
            Clog.r("CloudTsXtcFragment", "forward state in not ready")
            return
        }

        handler.removeMessages(HANDLE_MSG_SEEK)
        stopSeekBar()

        val seek = getSeekInterval()
        var position = playPosition + seek
        position = removeSec(position)

        var durationMsec = 0
        val isLive = isLive(currentEpg!!)

        Clog.r("CloudTsXtcFragment", "forward seek:${seek}")
        Clog.r("CloudTsXtcFragment", "forward 1 position:${position}")

        // Live example: start 10:00, now 10:30. Elapsed time is 1800000 ms, so the limit comes
        // from 1680000, and a target of 1750000 is pulled back to it. If elapsed time is under two
        // minutes, the limit is negative and the position is set to 0.
        if (isLive) {
            durationMsec = (now - currentEpg!!.startTimeMs).toInt()
            val limitMsec = removeSec(durationMsec - (2 * 60 * 1000L))
            if (position > limitMsec) {
                position = limitMsec
            }
            if (position < 0) position = 0
            Clog.r("CloudTsXtcFragment", "forward live position:${position}, limit:${limitMsec}")
        } else {
            durationMsec = getDuration(currentEpg!!).toInt()
            // For a finished programme there is no lower clamp here. The position only comes from
            // adding to playPosition, so it is not made negative by this branch.
            val limitMsec = removeSec(getDuration(currentEpg!!) - (1 * 60 * 1000))
            if (position > limitMsec) {
                position = limitMsec
            }
            Clog.r("CloudTsXtcFragment", "forward live position:${position}, limit:${limitMsec}")
        }
        // Integer division gives whole minutes. For example, 1800000 ms gives 30.
        val durationMin = durationMsec / (1000 * 60)

        playPosition = position
        controllerBar.updateSeekBarProgress((playPosition / 1000).toInt())

        val startDate = currentEpg!!.startDateTime
        Clog.r("CloudTsXtcFragment", "forward startDate:$startDate, duration:$durationMin")
        sendSeekMessage(startDate, durationMin)
    }

    /**
     * Plays the card after the now-playing one. It returns changeEpgVod's code: 0 when started, 3
     * when the next programme has not begun yet. It returns 2 when there is no next card or no
     * now-playing index.
     */
    override fun nextEpgVod(): Int {
        var result = 2
        if (epgCardList.isNotEmpty() && epgCardList.size > 0) {
            val nowPlayIndex = nowPlayingEpgIndex

            if (nowPlayIndex != -1) {

                var nextEpgIndex = nowPlayIndex + 1
                if (nextEpgIndex >= 0 && nextEpgIndex < epgCardList.size) {
                    nextEpgIndex = changeEpgVod(nextEpgIndex, epgCardList)
                    result = nextEpgIndex
                }
            }

        }
        return result
    }

    /**
     * The player's position keeps growing across segments that the sequential data source joins
     * together. pastPlayTime holds the summed lengths of programmes already passed. Subtracting it
     * gives the position inside currentEpg. When that position exceeds the programme's duration,
     * playback has rolled into the next programme: the overflow becomes the new position, and
     * currentEpg, the card selection and the seek bar move on. Example: pastPlayTime 0, duration
     * 3600000 and player position 3650000 give position 50000 and pastPlayTime 3600000.
     */
    override fun updateSeek() {
        val currentTime = playbackController?.position ?: 0L

        if (currentTime > -1) {
            /*
            여기서 현재 시간이 epg 보다 커지는 경우가 있다.
            그때는 다음 epg index를 찾아서 포지션을 다시 재계산 해야 한다.
             */
            var position = currentTime - pastPlayTime
            var epg = currentEpg
            //다음 epg의 파라메터가 셋팅되어야 한다.
            if (epg != null && position > getDuration(epg)) {

                position -= getDuration(epg)

                //지난 재생 시간을 더해준다.
                pastPlayTime += getDuration(epg)
                Clog.r("CloudTsXtcFragment", "updateSeek change prev epg position:$position")
                Clog.r("CloudTsXtcFragment", "updateSeek change prev epg duration:${getDuration(epg)}")
                Clog.r("CloudTsXtcFragment", "updateSeek change prev epg name:${epg.epgName}")

                //카드 리스트에서 먼저 지금 epg id에 해당하는 index를 찾는다.
                var prevIndex = findCardEpgIndex(epg)
                Clog.r("CloudTsXtcFragment", "updateSeek change prev epg index:$prevIndex")

                if (prevIndex > -1) {
                    val nextIndex = prevIndex + 1
                    Clog.r("CloudTsXtcFragment", "updateSeek change next epg nextIndex:$nextIndex")
                    // The normal case: the next programme already has a card, so the selection
                    // moves one card to the right.
                    epg = getEpg(nextIndex, epgCardList)
                    if (epg != null) {
                        selectedEpgIndex = findAllEpgIndex(epg)
                        contentListView?.setSelectedPosition(nextIndex)
                        updateNowPlaying()

                        Clog.r("CloudTsXtcFragment", "updateSeek change next epg (card) selected index:${selectedEpgIndex}")
                        Clog.r("CloudTsXtcFragment", "updateSeek change next epg (card)::$epg")
                    } else {
                        //다음 epg가 표시된 카드 리스트가 지금 index가 맨 끝에 해당 할수 있다.
                        //그럴때는 전체 epg에서 현재 epg index + 1 해서 다시 구해서 추가 뿌려줘야 한다.
                        prevIndex = findAllEpgIndex(currentEpg!!)
                        if (prevIndex > -1) {
                            val lastIndex = prevIndex + 1
                            epg = getEpg(lastIndex, epgAllList)
                            if (epg != null) {
                                epgCardList.add(epg)
                                epgGridAdapter?.notifyItemInserted(epgCardList.size - 1)

                                selectedEpgIndex = prevIndex + 1
                                contentListView?.setSelectedPosition(epgCardList.size - 1)
                                updateNowPlaying()
                                Clog.r("CloudTsXtcFragment", "updateSeek change next epg (all) selected index:${selectedEpgIndex}")
                                Clog.r("CloudTsXtcFragment", "updateSeek change next epg (all)::$epg")
                            }
                        }
                    }

                    // There is no following programme in either list, so the recording has ended.
                    // The user sees a toast and playback returns to live. Returning here skips the
                    // seek-bar update.
                    if (epg == null) {
                        Toast.makeText(
                            requireActivity(),
                            getString(tv.solvinia.stream.R.string.timeshift_end_of_file),
                            Toast.LENGTH_SHORT
                        ).show()
                        gotoLive()
                        return
                    }

                    currentEpg = epg
                }

                currentEpg?.let {
                    setupEpgUI(it)

                    // for set seekbar max
                    val duration = getDuration(it)
                    playDuration = duration
                }
            }
            // The third seek-bar value shows how far the recording reaches. For a programme still
            // on air it is the time since its start: started 10:00 and now 10:20 gives 1200000 ms.
            // Otherwise it is the full playDuration.
            var recordProgress = playDuration
            currentEpg?.let {
                val now = now
                if (now > it.startTimeMs && now < it.endTimeMs) {
                    recordProgress = now - it.startTimeMs
                }
            }

            playPosition = position
            controllerBar.updateSeekBar(
                (playDuration / 1000).toInt(),
                (playPosition / 1000).toInt(),
                (recordProgress / 1000).toInt(),
                (playDuration / 1000).toInt(),
            )
        }
    }

    override fun playReady(playerError: Int, color: Int) {
        super.playReady(playerError, color)
        // Refreshes the now-playing marker once the player reports ready, because the playing card
        // may have changed since the last refresh.
        updateNowPlaying()
    }

    /**
     * A null programme clears the title and the description line.
     */
    override fun setupEpgUI(epg: EpgEntity?) {
        if (epg != null) {
            val strStartDate = epgDateFormat.format(epg.startTimeMs)
            playbackInfoLayout.setTitle(epg.epgName)
            playbackInfoLayout.setDesc(strStartDate)
        } else {
            playbackInfoLayout.setTitle("")
            playbackInfoLayout.setDesc("")
        }
    }

    override fun initContentListPosition() {
        // Selects a card only when a now-playing index is known. -1 leaves the grid selection
        // unchanged.
        if (nowPlayingEpgIndex != -1) {
            contentListView.setSelectedPosition(nowPlayingEpgIndex)
        }
    }

    /**
     * The EPG is fetched from the server only when it is a PortalServer. The listener is
     * registered before the request so the response is not missed. Any other server type, or no
     * server, goes to serverError.
     */
    private fun requestSimpleEpg() {
        val server = MolProvider.serverMgr().getServer(serverId)
        if (server != null && server is PortalServer) {
            MolProvider.serverListener().registerListener(simpleEpgListener)
            MolProvider.apiReq().epgSimple(
                server,
                channelEntity.groupId,
                channelEntity.streamId,
                "",
                false,
                true,
                false
            )
        } else {
            Clog.r("CloudTsXtcFragment", "requestSimpleEpg serverError")
            serverError()
        }
    }

    /**
     * Both URL requests use the same cloudTsUrl call. Which listener is registered decides how the
     * answer is handled. Unregistering the seek listener first makes the play listener the only
     * receiver. That listener sets PLAYING and resumes the controller. It requires an XtcServer
     * for the same serverId.
     */
    private fun requestCloudTsPlayUrl(startDate: String, duration: Int) {
        Clog.r("CloudTsXtcFragment", "requestCloudTsPlayUrl startDate:$startDate, duration:$duration")
        MolProvider.serverListener().apply {
            unregisterListener(cloudTsSeekUrlListener)
            registerListener(cloudTsPlayUrlListener)
        }
        val server = MolProvider.serverMgr().getServer(serverId)
        if (server != null && server is XtcServer) {
            MolProvider.apiReq().cloudTsUrl(
                server, channelEntity.groupId, channelEntity.streamId, startDate, duration
            )
        } else {
            Clog.r("CloudTsXtcFragment", "requestCloudTsPlayUrl serverError")
            serverError()
        }
    }

    /**
     * Shows loading at once and leaves the play listener unregistered, so the answer goes to
     * cloudTsSeekUrlListener. That listener plays from the already-updated playPosition without
     * changing the playback state.
     */
    private fun requestCloudTsSeekUrl(startDate: String, duration: Int) {
        Clog.r("CloudTsXtcFragment", "requestCloudTsSeekUrl startDate:$startDate, duration:$duration")
        showLoading()
        MolProvider.serverListener().apply {
            unregisterListener(cloudTsPlayUrlListener)
            registerListener(cloudTsSeekUrlListener)
        }
        val server = MolProvider.serverMgr().getServer(serverId)
        if (server != null && server is XtcServer) {
            MolProvider.apiReq().cloudTsUrl(
                server, channelEntity.groupId, channelEntity.streamId, startDate, duration
            )
        } else {
            Clog.r("CloudTsXtcFragment", "requestCloudTsSeekUrl serverError")
            serverError()
        }
    }

    /**
     * The duration in minutes travels in arg1 and the server date string in obj. Callers remove
     * any pending seek first, so only the last call within one second reaches the server.
     */
    fun sendSeekMessage(startDate: String, duration: Int) {
        val seekMessage = handler.obtainMessage(HANDLE_MSG_SEEK, duration, 0, startDate)
        handler.sendMessageDelayed(seekMessage, 1000)
    }

    /**
     * This runs in a coroutine launched from simpleEpgListener, so every view update is posted
     * with runOnUiThread. The EPG is kept back to 14 days (1209600000 ms). The order is fixed:
     * trim, work out the server offset, snap the boundaries, choose the current programme, build
     * the cards, then request the first URL.
     */
    suspend fun buildEpgList(epgList: List<EpgEntity>) {
        Clog.r("CloudTsXtcFragment", "buildEpgList start")
        //여기서 전체 Epg를 빌딩한다.
        epgAllList = buildEpgAll(epgList, (1000L * 60 * 60 * 24 * 14))

        if (epgAllList.isEmpty()) {
            Clog.r("CloudTsXtcFragment", "buildEpgList No All Epg")
            activity?.runOnUiThread {
                epgError(getString(tv.solvinia.stream.R.string.not_supported_epg))
            }

            return
        }

        try {
            val firstEpg = epgAllList[0]
            /*
                여기서 Epg all list의 처음 index의 서버 startDate 를 이용해 서버와의 차이를 구한다.
             */
            val serverTimeMs = EpgUtils.convertXtcCatchupCloudTsTimeStringToLong(firstEpg.startDateTime)
            Clog.r("CloudTsXtcFragment", "buildEpgList serverTime:${firstEpg.startDateTime}")
            buildServerUtcOffsetHour(serverTimeMs, firstEpg.startTimeMs)
        } catch (e: Exception) {
            e.printStackTrace()
            serverError()
            return
        }

        //epgAllList dateTime을 이용 nook info 타입 처리
        buildNoInfoEpg()
        //여기서 현재 시간에 맞는 current epg와 index를 구한다.
        initCurrentEpg()

        Clog.r("CloudTsXtcFragment", "buildEpgList selectedEpgIndex:$selectedEpgIndex")
        if (currentEpg == null || selectedEpgIndex == -1) {
            Clog.r("CloudTsXtcFragment", "buildEpgList No Current Epg, selectedEpgIndex:$selectedEpgIndex")
            activity?.runOnUiThread {
                epgError(getString(tv.solvinia.stream.R.string.not_supported_epg))
            }
            return
        }

        /*
        비 라이브의 경우 seekbar의 position 을 duration 범위 안으로 조절
         */
        currentEpg?.let {
            val now = now
            if (selectedEpgIndex > 0 && it.startTimeMs > now) {
                //아직 시작 전인 epg라면 이전 epg를 가리켜야 한다.
                selectedEpgIndex -= 1
                currentEpg = epgAllList[selectedEpgIndex]
                playDuration = getDuration(currentEpg!!)
                playPosition = getDuration(currentEpg!!) - (nowMarginTimeMs() + 1000 * 60)
                if (playPosition < 0) playPosition = 0
            } else {
                playPosition = 0
            }
        }

        //카드에 표시될 reactangle cast view list를 만들어 준다.
        epgCardList = buildEpgCardList(epgAllList)

        activity?.runOnUiThread {
            //gridview 에 카드를 등록
            addEpgListView()

            val serverDateTime = currentEpg!!.startDateTime
            // For a live programme the request asks for the whole minutes elapsed, at least 1.
            // Started 2 min 30 s ago gives 2. Started 40 s ago gives 0, which becomes 1. A
            // finished programme asks for its full length.
            var durationMin = 1
            if (isLive(currentEpg!!)) {
                durationMin = getDurationMin(now - currentEpg!!.startTimeMs)
                if (durationMin == 0) durationMin = 1
            } else {
                durationMin = getDurationMin(currentEpg!!.endTimeMs - currentEpg!!.startTimeMs)
            }
            //url을 가져와서 플레이
            requestCloudTsSeekUrl(serverDateTime, durationMin)

            //그리고 기타 정보 표기
            channelEntity.logo?.let {
                playbackInfoLayout.setTvChannelLogo(it)
            }

            // An empty or null channel name falls back to the no-information string.
            val breadName = if (channelEntity.name.isNullOrEmpty() == true) {
                getString(tv.solvinia.stream.R.string.no_information)
            } else {
                channelEntity.name.toString()
            }
            playbackInfoLayout.setBreadcrumb(breadName)

            setupEpgUI(currentEpg)
        }

        Clog.r("CloudTsXtcFragment", "buildEpgList end")
    }

    /**
     * Chooses the programme containing the target time. The target is epgStartTimeMs when both
     * constructor bounds are positive, otherwise now. Intervals are half-open, [start, end). If
     * several programmes overlap the target, the one with the later start wins. If none contains
     * the target, the search repeats with now. When both searches fail, currentEpg becomes null
     * and selectedEpgIndex keeps its previous value, which buildEpgList then treats as an error.
     */
    private fun initCurrentEpg() {
        Clog.r("CloudTsXtcFragment", "initCurrentEpg start")
        //현재 서버 시간을 기준으로 epg 를 체크 시작-종료 당일에 시간이 포함이 되는지 부터 체크
        val now = now
        val serverAdjustTime = if (epgStartTimeMs > 0 && epgEndTimeMs > 0) {
            epgStartTimeMs
        } else {
            now
        }
        Clog.r("CloudTsXtcFragment", "initCurrentEpg startServerTimeMs:$serverAdjustTime")

        var finalCurrentEpg: EpgEntity? = null
        epgAllList.forEachIndexed { index, epg ->
            val epgStartTime = epg.startTimeMs
            val epgEndTime = epg.endTimeMs

            if ((serverAdjustTime >= epgStartTime && serverAdjustTime < epgEndTime)) {
                Clog.r("CloudTsXtcFragment", "initCurrentEpg epg:$epg")
                if (finalCurrentEpg != null) {
                    // A negative difference means this programme starts later than the one kept so
                    // far, so it replaces it.
                    val diffStartTime = finalCurrentEpg!!.startTimeMs - epg.startTimeMs
                    if (diffStartTime < 0) {
                        //시작 시간이 더 늦은 epg로 셋팅
                        selectedEpgIndex = index
                        finalCurrentEpg = epg
                    }
                } else {
                    selectedEpgIndex = index
                    finalCurrentEpg = epg
                }
            }
        }
        if (finalCurrentEpg == null) {
            Clog.r("CloudTsXtcFragment", "initCurrentEpg epg recheck by now time")
            //지금 시간을 기준으로 다시 찾는다.

            epgAllList.forEachIndexed { index, epg ->
                val epgStartTime = epg.startTimeMs
                val epgEndTime = epg.endTimeMs
                if (now >= epgStartTime && now < epgEndTime) {
                    if (finalCurrentEpg != null) {
                        //시작 시간이 더 늦은 epg로 셋팅
                        val diffStartTime = finalCurrentEpg!!.startTimeMs - epg.startTimeMs
                        if (diffStartTime < 0) {
                            selectedEpgIndex = index
                            finalCurrentEpg = epg
                        }
                    } else {
                        selectedEpgIndex = index
                        finalCurrentEpg = epg
                    }
                }
            }
        }
        currentEpg = finalCurrentEpg
        Clog.r("CloudTsXtcFragment", "initCurrentEpg selectedEpgIndex:$selectedEpgIndex end")
    }

    /**
     * EPG가 변경이 되면 url 재설정을 해야 된다.
     * 카드 리스트에 index로 current epg 설정
     */
    fun changeEpgVod(index: Int, cardList: List<EpgEntity>): Int {
        Clog.r("CloudTsXtcFragment", "changeEpgVod index:$index")
        val nextEpg = getEpg(index, cardList) ?: return 2

        val now = now
        if (now <= nextEpg.startTimeMs) {
            Clog.r("CloudTsXtcFragment", "changeEpgVod current is live")
            return 3
        }
        val serverDateTime = nextEpg.startDateTime
        var durationMin = 1
        // The request length is whole minutes. For a live programme it is the minutes elapsed:
        // started 10:00, now 10:07:30 gives 7. For a finished programme it is its full length.
        if (isLive(nextEpg)) {
            durationMin = ((now - nextEpg.startTimeMs) / 60000).toInt()
        } else {
            durationMin = (getDuration(nextEpg) / 60000).toInt()
        }

        initAfr()

        showLoading()

        stopVideo()
        stopSeekBar()

        playPosition = 0L
        currentEpg = nextEpg
        selectedEpgIndex = findAllEpgIndex(nextEpg)
        setupEpgUI(nextEpg)
        controllerBar.updateSeekBar(
            (getDuration(nextEpg) / 1000).toInt(),
            0,
            0,
            (getDuration(nextEpg) / 1000).toInt()
        )

        contentListView?.setSelectedPosition(index)

        requestCloudTsPlayUrl(serverDateTime, durationMin)

        return 0
    }

    /**
     * This margin is 6 minutes, 360000 ms. buildEpgList adds one minute to it when placing the
     * start position inside an earlier programme.
     */
    override fun nowMarginTimeMs(): Long {
        return 1000L * 60 * 6
    }

    /*************************************************************************************************
     * Listener
     ************************************************************************************************/
    val epgItemFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        if (view == null || view.tag == null || view.tag !is EpgViewHolder) {
            return@OnFocusChangeListener
        }

        val cardVH = view.tag as EpgViewHolder
        cardVH.titleView.isSelected = hasFocus
    }

    /**
     * Uses the grid's selected position, not the clicked view, to find the card. A card with the
     * same start and end as currentEpg is ignored, so clicking the current programme does not
     * restart it. A non-zero result from changeEpgVod shows a please-wait toast.
     */
    val epgItemClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val position = contentListView?.selectedPosition ?: -1
            Clog.r("CloudTsXtcFragment", "Epg Item Click positoin:${position}")
            if (position != -1) {
                val epg = getEpg(position, epgCardList)
                if (currentEpg != null && epg != null) {
                    if (currentEpg!!.startTimeMs == epg.startTimeMs && currentEpg!!.endTimeMs == epg.endTimeMs) {
                        Clog.r("CloudTsXtcFragment", "onItemClick same epg")
                        return
                    }
                }
                hidePlayerUi(true)

                if (position < epgAllList.size) {
                    val result = changeEpgVod(position, epgCardList)
                    Clog.r("CloudTsXtcFragment", "onItemClick change epg result:$result")
                    if (result != 0) {
                        MolUtils.showToast(
                            activity,
                            getString(tv.solvinia.stream.R.string.please_wait_few_minutes_to_play_video),
                            0
                        )
                    }
                } else {
                    Clog.r("CloudTsXtcFragment", "next play error")
                    return
                }
            }
        }
    }


    /**
     * Sorts by start time. It keeps programmes that end no earlier than now minus beforeDay and
     * whose start is not after their end. Each kept programme is copied into a new EpgEntity with
     * an empty description and channelId 0. Because they are copies, the later boundary changes in
     * buildNoInfoEpg do not touch the caller's list. The copies then go through
     * EpgUtils.epgFilter4EpgEntity.
     */
    fun buildEpgAll(epgList: List<EpgEntity>, beforeDay: Long): List<EpgEntity> {
        val list = epgList.sortedWith { o1, o2 ->
            o1.startTimeMs.compareTo(o2.startTimeMs)
        }
        val newEpgList = arrayListOf<EpgEntity>()

        val now = now
        val beforeDate = now - beforeDay
        Clog.r("CloudTsMgr", "epgFilterByMaxDate sort now:$now, beforeDay:$beforeDate")

        for (epg in list) {
            if ((epg.endTimeMs >= beforeDate) && (epg.startTimeMs <= epg.endTimeMs)) {
                val newEpg = EpgEntity(
                    epg.epgKey,
                    epg.serverId,
                    epg.streamId,
                    epg.epgServerId,
                    epg.epgChannelId,
                    epg.epgName,
                    "",//desc
                    epg.startTimeMs,
                    epg.endTimeMs,
                    0,//channelId
                    epg.startDateTime,
                    epg.providerType,
                    epg.dateTimeMs
                )
                newEpgList.add(newEpg)
            } else {
                Clog.r("CloudTsMgr", "except epg:$epg")
            }
        }

        return EpgUtils.epgFilter4EpgEntity(newEpgList)
    }

    /**
     * Passes each start and end through removeSec. It then sets the next programme's start to this
     * programme's end, so consecutive entries touch. For example, if A ends at 10:00 and B starts
     * at 10:30, B now starts at 10:00 and the gap is covered by B. This changes the entities
     * inside epgAllList in place.
     */
    fun buildNoInfoEpg() {
        epgAllList.forEachIndexed { index, epgEntity ->
            var startMsec = epgEntity.startTimeMs
            var endMsec = epgEntity.endTimeMs
            startMsec = removeSec(startMsec)
            endMsec = removeSec(endMsec)

            epgEntity.startTimeMs = startMsec
            epgEntity.endTimeMs = endMsec

            if (index < epgAllList.size - 1) {
                var nextEpg = epgAllList[index + 1]
                nextEpg.startTimeMs = endMsec
            }
        }
    }

    /**
     * Returns the first index whose [start, end) interval contains time, or -1 if none does.
     */
    fun getEpgIndex(time: Long, epgList: List<EpgEntity>): Int {
        epgList.forEachIndexed { index, epgEntity ->
            if (time >= epgEntity.startTimeMs && time < epgEntity.endTimeMs) {
                return index
            }
        }
        return -1
    }

    /**
     * Index lookup with a bounds check. Any index outside 0 until size returns null instead of
     * throwing.
     */
    fun getEpg(index: Int, epgList: List<EpgEntity>): EpgEntity? {
        if (index >= 0 && index < epgList.size) {
            return epgList[index]
        }
        return null
    }

    /**
     * Searches epgAllList, not the card list, and returns the first programme whose [start, end)
     * contains time, or null. refreshNextVodUrl uses it to move its window into the next
     * programme.
     */
    fun getEpg(time: Long): EpgEntity? {
        epgAllList.forEachIndexed { index, epgEntity ->
            if (time >= epgEntity.startTimeMs && time < epgEntity.endTimeMs) {
                return epgEntity
            }
        }
        return null
    }

    /**
     * Returns the first card with the same start and end time as epg, or -1 when there is no match
     * or the card list is empty.
     */
    fun findCardEpgIndex(epg: EpgEntity): Int {
        if (epgCardList.isNullOrEmpty()) {
            return -1
        }
        var resultIndex = -1
        epgCardList.forEachIndexed { index, e ->
            if (epg.startTimeMs == e.startTimeMs && epg.endTimeMs == e.endTimeMs) {
                resultIndex = index
                Clog.r("CloudTsXtcFragment", "findCardEpgIndex epg name:${e.epgName}")
                return resultIndex
            }
        }
        return resultIndex
    }

    /**
     * The same match by start and end time, done over epgAllList. This gives the index that
     * selectedEpgIndex refers to.
     */
    fun findAllEpgIndex(epg: EpgEntity): Int {
        if (epgAllList.isNullOrEmpty()) {
            return -1
        }
        var resultIndex = -1
        epgAllList.forEachIndexed { index, e ->
            if (epg.startTimeMs == e.startTimeMs && epg.endTimeMs == e.endTimeMs) {
                resultIndex = index
                Clog.r("CloudTsXtcFragment", "findAllEpgIndex epg name:${e.epgName}")
                return resultIndex
            }
        }
        return resultIndex
    }

    /**
     * The adapter keeps a reference to the list it is given, which is epgCardList, so changes to
     * that list show up after a notify call. nowPlayingPosition marks one row as playing. -1 marks
     * none.
     */
    inner class CloudTsEpgAdapter(private var itemList: ArrayList<EpgEntity>) :
        RecyclerView.Adapter<EpgViewHolder>() {
        var nowPlayingPosition = -1

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): EpgViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            val view = inflater.inflate(
                tv.solvinia.mol3.real.R.layout.presenter_playback_media_queue,
                viewGroup,
                false
            )
            view.isFocusable = true
            view.isFocusableInTouchMode = true
            val holder = EpgViewHolder(view)
            view.onFocusChangeListener = epgItemFocusChangeListener
            view.setOnClickListener(epgItemClickListener)
            view.tag = holder
            return holder
        }

        override fun onBindViewHolder(viewHolder: EpgViewHolder, position: Int) {
            val epgEntity = itemList[position]
            val title = epgEntity.epgName
            Clog.r("CloudTsXtcFragment", "onBindViewHolder nowPlayingPosition:${nowPlayingPosition}")
            Clog.r("CloudTsXtcFragment", "onBindViewHolder position:${position}")
            // Only the row equal to nowPlayingPosition shows the playing indicator. Rows are
            // recycled, so every other row must hide it explicitly.
            if (nowPlayingPosition != -1) {
                if (nowPlayingPosition == position) {
                    viewHolder.nowPlayingView.visibility = View.VISIBLE
                } else {
                    viewHolder.nowPlayingView.visibility = View.GONE
                }
            } else {
                viewHolder.nowPlayingView.visibility = View.GONE
            }

            viewHolder.titleView.text = title
            val strDate = epgDateFormat.format(epgEntity.startTimeMs)
            if (strDate?.isNotEmpty() == true) {
                viewHolder.dateView.text = strDate
            } else {
                viewHolder.dateView.text = ""
            }
            // Shows "start - end (length)", where length is in whole minutes followed by the
            // localised unit. For example, 3600000 ms gives 60.
            viewHolder.timeView.text = String.format(
                Locale.US,
                "%s - %s (%s)",
                epgListItemTimeFormat.format(epgEntity.startTimeMs),
                epgListItemTimeFormat.format(epgEntity.endTimeMs),
                "${((epgEntity.endTimeMs - epgEntity.startTimeMs) / (1000 * 60)).toString()}${
                    getString(
                        tv.solvinia.stream.R.string.min
                    )
                }"
            )
        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        /**
         * The item id is the row position, so an id follows the slot and not the programme.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    /**
     * Attaches the card grid, then selects the current programme's card. Its selection listener
     * changes the grid margins, but only when there are more than three cards. Selecting one of
     * the first two cards adds a left margin. Selecting one of the last two adds a right margin.
     * Any card in between removes both margins, and this only happens when a margin is currently
     * set.
     */
    private fun addEpgListView() {
        Clog.r("CloudTsXtcFragment", "addEpgListView")
        if (epgCardList.isNullOrEmpty() == true) {
            Clog.r("CloudTsXtcFragment", "addEpgListView card list empty")
            return
        }

        epgGridViewLeftRightMargin =
            resources.getDimensionPixelSize(tv.solvinia.mol3.real.R.dimen.vod_player_episode_list_margin_left)
        contentListView?.let { gridView ->
            gridView.setOnChildViewHolderSelectedListener(object :
                OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder,
                    position: Int,
                    subposition: Int
                ) {
                    super.onChildViewHolderSelected(parent, child, position, subposition)
                    Clog.r("CloudTsXtcFragment", "onChildViewHolderSelected position:${position}, subposition:${subposition}")

                    if (epgCardList.size <= 3) return

                    val layoutParams = gridView.layoutParams as LinearLayout.LayoutParams
                    val marginStart = layoutParams.leftMargin
                    val marginEnd = layoutParams.rightMargin
                    if (position == 0 || position == 1) {
                        if (marginStart == 0) {
                            layoutParams.leftMargin = epgGridViewLeftRightMargin
                            layoutParams.rightMargin = 0
                            activity?.runOnUiThread {
                                contentListView.layoutParams = layoutParams
                            }
                        }
                    } else if (position >= epgCardList.size - 2) {
                        layoutParams.leftMargin = 0
                        layoutParams.rightMargin = epgGridViewLeftRightMargin
                        activity?.runOnUiThread {
                            contentListView.layoutParams = layoutParams
                        }
                    } else if (position > 1) {
                        if (marginEnd != 0 || marginStart != 0) {
                            layoutParams.leftMargin = 0
                            layoutParams.rightMargin = 0
                            activity?.runOnUiThread {
                                contentListView.layoutParams = layoutParams
                            }
                        }
                    }
                }

                override fun onChildViewHolderSelectedAndPositioned(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder,
                    position: Int,
                    subposition: Int
                ) {
                    super.onChildViewHolderSelectedAndPositioned(
                        parent,
                        child,
                        position,
                        subposition
                    )
                }
            })
        }
        epgGridAdapter = CloudTsEpgAdapter(epgCardList)
        contentListView.adapter = epgGridAdapter
        enableContentList(epgGridAdapter!!)

        // buildEpgList reaches this call only when currentEpg is non-null. Because
        // buildEpgCardList always adds the current programme, the index found here is normally
        // valid.
        val position = findCardEpgIndex(currentEpg!!)
        contentListView.setSelectedPosition(position)
    }

    /**
     * A programme becomes a card when it started before now. The current programme is also added
     * even if it has not started yet. It is matched by start and end time and added once. Future
     * programmes are left out, so the grid lists only what can be played.
     */
    private fun buildEpgCardList(epgAllList: List<EpgEntity>): ArrayList<EpgEntity> {
        var cardList = arrayListOf<EpgEntity>()
        if (epgAllList.isNotEmpty()) {
            val now = now
            Clog.r("CloudTsXtcFragment", "buildEpgCardList today time:${now}")

            epgAllList.forEachIndexed { index, epg ->
                if (now > epg.startTimeMs && now < epg.endTimeMs) {
                    Clog.r("CloudTsXtcFragment", "buildEpgCardList live epg - $epg")
                }
                if (currentEpg != null) {
                    if (currentEpg!!.startTimeMs == epg.startTimeMs && currentEpg!!.endTimeMs == epg.endTimeMs) {
                        Clog.r("CloudTsXtcFragment", "buildEpgCardList nowplaying epg - $epg")
                        cardList.add(epg)
                        return@forEachIndexed
                    }
                }

                if (epg.startTimeMs < now) {
                    cardList.add(epg)
                }
            }
        }
        return cardList
    }

    /**
     * A programme is live when start <= now < end. At now == end it already counts as finished.
     */
    fun isLive(epg: EpgEntity): Boolean {
        val start = epg.startTimeMs
        val end = epg.endTimeMs
        val now = now
        return start <= now && now < end
    }

    inner class XtcExoTransferListener : TransferListener {
        override fun onTransferInitializing(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean
        ) {
            Clog.r("CloudTsXtcFragment", "onTransferInitializing")
        }

        override fun onTransferStart(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean
        ) {
            Clog.r("CloudTsXtcFragment", "onTransferStart")
        }

        override fun onBytesTransferred(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean,
            bytesTransferred: Int
        ) {
            Clog.r("CloudTsXtcFragment", "onBytesTransferred")
        }

        override fun onTransferEnd(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean
        ) {
            Clog.r("CloudTsXtcFragment", "onTransferEnd")
        }
    }

    /**
     * Runs on the main looper. A seek message marks the playlist state SEEK and requests a seek
     * URL with the start string from obj and the minute count from arg1.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HANDLE_MSG_SEEK -> {
                    lastPlaylistState = PlaylistState.SEEK
                    requestCloudTsSeekUrl(msg.obj.toString(), msg.arg1)
                }
            }
        }
    }

    /**
     * Stores the URL and the prefix "<domain>/timeshift/<userId>/<password>" that buildVodUrl
     * joins later segments onto. It seeds the next window with the current programme's start and
     * the requested minutes in ms, so the first refresh asks for the part after it. For example,
     * 25 minutes gives 1500000.
     */
    private val cloudTsPlayUrlListener = object : CloudTsXtcUrlListener {
        override fun onSuccess(
            server: XtcServer,
            channel: LiveChannelEntity,
            epgDate: String,
            duration: Int,
            url: String
        ) {
            playDuration = getDuration(currentEpg!!)
            playVodUrl = url
            vodUrlPrefix = "${server.getDomain()}/timeshift/${server.userId}/${server.password}"
            Clog.r("CloudTsXtcFragment", "cloudTsPlayUrlListener onSuccess playDuration:${playDuration}")

            nextVodStartTimeMs = currentEpg!!.startTimeMs
            nextVodDuration = duration * 60L * 1000L
            nextEpg = currentEpg
            nextVodCommonFuture = null
            nextVodUrl = null

            Clog.r("CloudTsXtcFragment", "cloudTsPlayUrlListener onSuccess nextVodStartTimeMs:${nextVodStartTimeMs}, nextVodDuration:${nextVodDuration}")

            lastPlaylistState = PlaylistState.UPDATE
            activity?.runOnUiThread {
                setupEpgUI(currentEpg)
                currentEpg?.let {
                    controllerBar.updateSeekBarMax(
                        (getDuration(it) / 1000).toInt(),
                        (getDuration(it) / 1000).toInt()
                    )
                }

                // A new programme starts in the playing state, even if playback was paused before
                // the switch.
                playbackState = CloudTsPlaybackState.PLAYING
                playbackController?.resume()
                playVideo(playPosition)
            }
        }

        override fun onFail(
            server: XtcServer,
            channel: LiveChannelEntity,
            startDate: String,
            duration: Int,
            error: ApiErr
        ) {
            Clog.r("CloudTsXtcFragment", "cloudTsPlayUrlListener onFail error - ${error}")
            activity?.runOnUiThread {
                serverError()
            }
        }
    }

    /**
     * Performs the same bookkeeping as the play listener, but shows loading and keeps the current
     * playback state. Playback resumes from playPosition, which the seek methods set before
     * queuing the request.
     */
    private val cloudTsSeekUrlListener = object : CloudTsXtcUrlListener {
        override fun onSuccess(
            server: XtcServer,
            channel: LiveChannelEntity,
            epgDate: String,
            duration: Int,
            url: String
        ) {
            playDuration = getDuration(currentEpg!!)
            playVodUrl = url
            vodUrlPrefix = "${server.getDomain()}/timeshift/${server.userId}/${server.password}"
            Clog.r("CloudTsXtcFragment", "cloudTsSeekUrlListener onSuccess playPosition:${playPosition}")

            nextVodStartTimeMs = currentEpg!!.startTimeMs
            nextVodDuration = duration * 60L * 1000L
            nextEpg = currentEpg
            nextVodCommonFuture = null
            nextVodUrl = null

            Clog.r("CloudTsXtcFragment", "cloudTsSeekUrlListener onSuccess nextVodStartTimeMs:${nextVodStartTimeMs}, nextVodDuration:${nextVodDuration}")

            lastPlaylistState = PlaylistState.UPDATE
            activity?.runOnUiThread {
                showLoading()
                setupEpgUI(currentEpg)
                currentEpg?.let {
                    controllerBar.updateSeekBarMax(
                        (getDuration(it) / 1000).toInt(),
                        (getDuration(it) / 1000).toInt()
                    )
                }
                playVideo(playPosition)
            }
        }

        override fun onFail(
            server: XtcServer,
            channel: LiveChannelEntity,
            startDate: String,
            duration: Int,
            error: ApiErr
        ) {
            Clog.r("CloudTsXtcFragment", "cloudTsSeekUrlListener onFail error - ${error}")
            activity?.runOnUiThread {
                serverError()
            }
        }
    }

    /**
     * onEndOfStream only logs and returns true. getNextStream stores the returned future in
     * nextVodCommonFuture, so the wait coroutine in refreshNextVodUrl can complete it later.
     */
    private val sequentialListener = object : SequentialDataSourceListener {
        override fun onEndOfStream(uri: Uri?): Boolean {
            Clog.r("CloudTsXtcFragment", "onEndOfStream")

            return true
        }

        override fun getNextStream(): CommonFuture<Uri> {
            val content = refreshNextVodUrl()
            nextVodCommonFuture = content

            return content
        }
    }

    /**
     * Only useRawData answers are handled. An empty list is reported as an EPG error. Otherwise
     * the list is built in a coroutine so the work stays off the callback.
     */
    private val simpleEpgListener = object : SimpleEpgListener {
        override fun onSuccess(
            server: PortalServer,
            channel: LiveChannelEntity,
            date: String,
            saveDb: Boolean,
            useRawData: Boolean,
            useRawDataFilter: Boolean,
            result: List<EpgEntity>?
        ) {
            Clog.r("CloudTsXtcFragment", "simpleEpgListener onSuccess useRawData:${useRawData}, epgList size:${result?.size ?: "null"}")

            if (useRawData) {
                if (result.isNullOrEmpty()) {
                    epgError("No Simple EPG")
                } else {
                    scope.launch {
                        buildEpgList(result)
                    }
                }
            }
        }

        override fun onParseEnd(
            server: PortalServer,
            channel: LiveChannelEntity,
            date: String,
            saveDb: Boolean,
            useRawData: Boolean,
            useRawDataFilter: Boolean,
            result: List<EpgEntity>?
        ) {
        }

        override fun onFail(
            server: PortalServer,
            channel: LiveChannelEntity?,
            date: String?,
            saveDb: Boolean,
            useRawData: Boolean,
            useRawDataFilter: Boolean,
            error: ApiErr
        ) {
            Clog.r("CloudTsXtcFragment", "requestSimpleEpg onFail error - ${error}")
            activity?.runOnUiThread {
                epgError("No Simple EPG")
            }
        }
    }

    /**
     * After one second, and on the UI thread, moves the playing marker to currentEpg's card. It
     * redraws the previously marked row and the new one, then records the new index in
     * nowPlayingEpgIndex. currentEpg must be non-null when the delayed block runs.
     */
    private fun updateNowPlaying() {
        scope.launch {
            delay(1000)
            requireActivity().runOnUiThread {
                contentListView?.let {
                    val currentPosition = findCardEpgIndex(currentEpg!!)
                    epgGridAdapter?.apply {
                        nowPlayingPosition = currentPosition
                    }
                    if (nowPlayingEpgIndex != -1) {
                        it.adapter?.notifyItemChanged(nowPlayingEpgIndex)
                    }
                    it.adapter?.notifyItemChanged(currentPosition)
                    nowPlayingEpgIndex = currentPosition
                }
            }
        }
    }

    private fun initNextVod() {
        nextVodStartTimeMs = 0L
        nextVodDuration = 0L
        nextEpg = null
        nextVodCommonFuture = null
        nextVodUrl = null
    }

    /**
     * The next window starts where the last one ended. playTime is the time from that point to
     * now, floored to whole minutes. Example: window 10:00 for 25 minutes, so the request starts
     * at 10:25. At now 10:31:20, playTime is 360000. If the programme is still live, the window
     * becomes 10:25 for 6 minutes. If it has finished, the window runs to the programme's end. If
     * 10:25 is already past the programme's end, the window moves to the programme that contains
     * it.
     */
    private fun refreshNextVodUrl(): CommonFuture<Uri> {
        val task = CommonFuture<Uri>()
        val now = now
        val requestStartTimeMs = nextVodStartTimeMs + nextVodDuration
        val playTime = (now - requestStartTimeMs) / 60000L * 60000L
        Clog.r("CloudTsXtcFragment", "refreshNextVodUrl now:${now}, requestStartTimeMs:${requestStartTimeMs}")
        Clog.r("CloudTsXtcFragment", "refreshNextVodUrl playTime:${playTime}")

        if (requestStartTimeMs < nextEpg!!.endTimeMs) {
            if (isLive(nextEpg!!)) {
                nextVodStartTimeMs = requestStartTimeMs
                nextVodDuration = playTime
            } else {
                nextVodStartTimeMs = requestStartTimeMs
                nextVodDuration = nextEpg!!.endTimeMs - requestStartTimeMs
            }
        } else {
            val newEpg = getEpg(requestStartTimeMs)
            if (newEpg == null) {
                Clog.r("CloudTsXtcFragment", "refreshNextVodUrl epg error")
                // No programme covers the requested start. The future is returned without ever
                // being completed.
                epgError("has no current epg")
                return task
            }
            nextEpg = newEpg

            if (isLive(newEpg)) {
                nextVodStartTimeMs = requestStartTimeMs
                nextVodDuration = playTime
            } else {
                nextVodStartTimeMs = newEpg.startTimeMs
                nextVodDuration = getDuration(newEpg)
            }
        }

        // A duration under one minute means less than a whole minute is recorded yet. The answer
        // is held back until at least 60000 ms exist.
        if (nextVodDuration < 60000L) {
            Clog.r("CloudTsXtcFragment", "refreshNextVodUrl wait duration 1")
            // 최소 1분 분량이 쌓일 때까지 기다린 뒤 url을 전달
            scope.launch {
                while (nextVodDuration < 60000L) {
                    delay(5000)
                    nextVodDuration = this@CloudTsXtcFragment.now - nextVodStartTimeMs
                }
                nextVodDuration = nextVodDuration / 60000L * 60000L
                Clog.r("CloudTsXtcFragment", "refreshNextVodUrl complete nextVodDuration:$nextVodDuration")
                nextVodUrl = buildVodUrl(nextVodStartTimeMs, nextVodDuration)
                nextVodCommonFuture?.put(Uri.parse(nextVodUrl))
            }
        } else {
            nextVodUrl = buildVodUrl(nextVodStartTimeMs, nextVodDuration)
            Clog.r("CloudTsXtcFragment", "refreshNextVodUrl nextVodUrl built")
            task.put(Uri.parse(nextVodUrl))
        }

        return task
    }

    /**
     * Builds "<prefix>/<minutes>/<server date>/<channelId>.ts". The minutes are floored, so
     * 1500000 ms gives 25, and 90000 ms gives 1.
     */
    private fun buildVodUrl(startTimeMs: Long, durationTimeMs: Long): String {
        Clog.r("CloudTsXtcFragment", "buildVodUrl startTimeMs:$startTimeMs, durationTimeMs:$durationTimeMs")
        val minSec = (1000 * 60).toLong()
        val min = (durationTimeMs / minSec).toInt()
        return "${vodUrlPrefix}/${min}/${getServerDate(startTimeMs)}/${channel.uid.channelId}.ts"
    }

    /**
     * Floors to whole minutes. For example, 150000 ms gives 2 and 59999 ms gives 0.
     */
    private fun getDurationMin(msec: Long): Int {
        return (msec / 1000 / 60).toInt()
    }

    /**
     * Converts the time with getServerTimeMs, then formats it in the server's date string format
     * that the cloud TS URLs use.
     */
    private fun getServerDate(nowLong: Long): String {
        return EpgUtils.convertXtcCatchupCloudTsLongToTimeString(getServerTimeMs(nowLong))
    }
}
