/*
 * Launched with a server id, stream id, channel uid and a start and end time, the activity checks
 * these and loads the channel row from the live database on an IO coroutine. It then picks a
 * player fragment by server type. For Stk servers it registers cloudTsStkUrlListener and requests
 * a URL, and the callback chooses a date or HLS fragment. For Xtc servers the fragment is added at
 * once, or on the next onResume through pendingXtcStart when the fragment manager has already
 * saved its state. Failures on this path show a toast and finish the activity, and the added
 * fragment receives key events first and supplies the frame rate.
 */
package tv.solvinia.mol3.cloudts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.afr.AfrActivity
import tv.solvinia.mol3.afr.FrameRateGetter
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.channel.StkChannel
import tv.solvinia.mol3.live.channel.XtcChannel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkHlsVariant
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo
import tv.solvinia.molprovider.module.model.cloudts.CloudTsType
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.listener.CloudTsStkUrlListener

class CloudTsActivity : AfrActivity() {

    /**
     * -1 is the default when the extra is missing, so getServer then most likely finds no server
     * and checkNStartFragment stops with "No Server".
     */
    private var serverId = -1 // from intent
    /**
     * Any negative value, including the -1 default, is rejected by the first check in
     * checkNStartFragment.
     */
    private var streamId : Long = -1 // from intent
    /**
     * For Stk playback, onSuccess may overwrite this with the start of the programme airing now,
     * so the value passed to the Stk fragments can differ from the intent's.
     */
    private var startTimeMs : Long = 0 // from intent
    private var endTimeMs : Long = 0 // from intent
    /**
     * Its groupId is used both for the database lookup and for the Stk URL request, so a null here
     * ends the activity before any loading starts.
     */
    private var channelUid : Channel.Uid? = null // from intent

    // loaded in checkNStartFragment
    private var channelEntity : LiveChannelEntity? = null

    /**
     * Cancelled in onDestroy so the database load does not go on after the activity is gone.
     */
    private var loadJob : Job? = null

    // Set when the Xtc player is ready but the fragment state is already saved.
    private var pendingXtcStart = false

    /**
     * Set only by the start methods just before their transaction, and read by getFrameRateGetter
     * and dispatchKeyEvent.
     */
    private var fragment : CloudTsBaseFragment? = null

    /**
     * Assigned in initView during onCreate, so the loading methods below must not run before that.
     */
    private lateinit var loadingBar : ProgressBar

    override fun getSurface() : Surface? {
        // Returns null when the base class reports no resumed player surface fragment.
        return getResumedPlayerSurfaceFragment()?.surface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Clog.r(TAG, "onCreate")

        setContentView(R.layout.activity_cloud_ts)
        initView()

        serverId = intent.getIntExtra(STR_SERVER_ID, -1)
        streamId = intent.getLongExtra(STR_STREAM_ID, -1)
        startTimeMs = intent.getLongExtra(STR_START_TIME_MS, 0)
        endTimeMs = intent.getLongExtra(STR_END_TIME_MS, 0)
        channelUid = intent.getParcelableExtra(STR_CHANNEL_UID)

        Clog.r(TAG, "onCreate serverId: $serverId, streamId:$streamId, channelUid:$channelUid")
        Clog.r(TAG, "onCreate startTimeMs:$startTimeMs, endTimeMs:$endTimeMs")

        // Runs last, so the extras are read before they are validated.
        checkNStartFragment()
    }

    override fun onStart() {
        Clog.r(TAG, "onStart")

        // Paired with clearFlags in onStop, so the screen stays awake only while the activity is
        // visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onStart()
    }

    override fun onResume() {
        Clog.r(TAG, "onResume")

        super.onResume()
        // Finishes an Xtc start that checkNStartFragment deferred because the state was saved. The
        // flag is cleared first, so the start runs once.
        if (pendingXtcStart) {
            pendingXtcStart = false
            startXtc()
        }
    }

    override fun onPause() {
        Clog.r(TAG, "onPause")

        super.onPause()
    }

    override fun onStop() {
        Clog.r(TAG, "onStop")

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        super.onStop()
    }

    override fun onDestroy() {
        Clog.r(TAG, "onDestroy")

        // Removes the listener in case no response arrived before destruction, so a late callback
        // does not try to add a fragment to a destroyed activity.
        MolProvider.serverListener().unregisterListener(cloudTsStkUrlListener)
        loadJob?.cancel()

        super.onDestroy()
    }

    override fun getFrameRateGetter(): FrameRateGetter {
        // Precondition: a start method must already have set fragment, or the !! throws a
        // NullPointerException.
        return fragment!!
    }

    override fun getModule(): PrefMgr.Settings.Afr.Module {
        return PrefMgr.Settings.Afr.Module.LIVE
    }

    override fun dispatchKeyEvent(event : KeyEvent): Boolean {
        // The fragment sees the event first, and only if it implements IDispatchKeyEvent. A null
        // fragment or one without that interface counts as unhandled.
        val handled = fragment?.let {
            if (it is IDispatchKeyEvent) {
                it.dispatchKeyEvent(event)
            } else {
                false
            }
        } ?: false

        // An event the fragment consumes never reaches the activity's default key handling.
        if (handled) {
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    companion object {
        private const val TAG = "CloudTsActivity"

        private const val STR_SERVER_ID = "param_server_id"
        private const val STR_STREAM_ID = "param_stream_id"
        private const val STR_START_TIME_MS = "param_start_time"
        private const val STR_END_TIME_MS = "param_end_time"
        private const val STR_CHANNEL_UID = "param_channel_uid"

        @JvmStatic
        fun startCatchupPlay(activity: Activity, channel: Channel, startEpg : Epg) {
            // Only Xtc channels open this activity with the programme's start and end times. Any
            // other channel is handed to StreamActivity with the EPG entry, the logo URL and the
            // channel name.
            if (channel is XtcChannel) {
                val intent = Intent(activity, CloudTsActivity::class.java)
                intent.putExtra(STR_START_TIME_MS, startEpg.startTimeMs)
                intent.putExtra(STR_END_TIME_MS, startEpg.endTimeMs)
                intent.putExtra(STR_STREAM_ID, channel.id)
                intent.putExtra(STR_SERVER_ID, channel.serverId)
                intent.putExtra(STR_CHANNEL_UID, channel.uid)

                activity.startActivity(intent)
            } else {
                StreamActivity.startByEpg(activity, startEpg, LiveMgr.get().getLogoUrl(channel), channel.name)
            }
        }
    }

    private fun initView() {
        loadingBar = findViewById<ProgressBar>(R.id.cloud_ts_loading_bar)
    }

    fun showLoading() {
        loadingBar.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingBar.visibility = View.GONE
    }

    /**
     * True only for VISIBLE; both GONE and INVISIBLE report false.
     */
    fun isShowLoading() : Boolean {
        return loadingBar.visibility == View.VISIBLE
    }

    // utils
    private fun gotoLive() {
        Clog.r(TAG, "gotoLive")

        // Going back to live means finishing this activity, which returns to whatever screen
        // started it.
        finish()
    }

    /**
     * Must run on the main thread because it shows a toast and finishes the activity.
     */
    private fun error(errMsg : String) {
        showToast(errMsg)
        gotoLive()
    }

    private fun showToast(msg : String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    private fun checkNStartFragment() {
        // Checks run cheapest first: stream id, then the server from the manager, then the channel
        // uid. Each failure returns before the coroutine is launched.
        if (streamId < 0) {
            Clog.e(TAG, "checkNStartFragment streamId is invalid - $streamId")
            error(getString(tv.solvinia.stream.R.string.timeshift_error))
            return
        }

        val serverInfo = MolProvider.serverMgr().getServer(serverId)
        if (serverInfo == null) {
            Clog.e(TAG, "checkNStartFragment No Server")
            error(getString(tv.solvinia.stream.R.string.timeshift_error) + " - No Server")
            return
        }

        if (channelUid == null) {
            Clog.e(TAG, "checkNStartFragment No Channel")
            error(getString(tv.solvinia.stream.R.string.timeshift_error) + " - No Channel")
            return
        }

        // The database read runs on the IO dispatcher. channelEntity is written here and later
        // read on the main thread by the start methods.
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            // The groupId comes from the intent's channel uid, not from the database, so a stale
            // uid finds no row and ends in the error below.
            channelEntity = LiveDbMgr.getChannel(serverId, 0, channelUid!!.groupId, streamId)

            if (channelEntity == null) {
                Clog.e(TAG, "checkNStartFragment No Channel")
                runOnUiThread {
                    error(getString(tv.solvinia.stream.R.string.timeshift_error))
                }
                return@launch
            }

            Clog.r(TAG, "onCreate channel:$channelEntity")

            // Stalker servers first request a URL and continue in cloudTsStkUrlListener. Xtc
            // servers start playback straight away, or on the next resume if the state is saved.
            runOnUiThread {
                // Loading may finish after the user has left. This check keeps a finishing or
                // destroyed activity from requesting URLs or committing fragments.
                if (isFinishing || isDestroyed) {
                    return@runOnUiThread
                }
                if (serverInfo is StkServer) {
                    requestCloudTsUrl(serverInfo)
                } else if (serverInfo is XtcServer) {
                    // Committing a fragment transaction after state is saved throws
                    // IllegalStateException, so the start waits for onResume.
                    if (supportFragmentManager.isStateSaved) {
                        pendingXtcStart = true
                    } else {
                        startXtc()
                    }
                } else {
                    Clog.e(TAG, "checkNStartFragment Not Support Server")
                    // the toast must be shown from the main thread
                    error(getString(tv.solvinia.stream.R.string.timeshift_error))
                }
            }
        }
    }

    private fun getNowEpg(channel : LiveChannelEntity) : Epg? {
        // Builds a temporary StkChannel from the entity's server, group, stream id, name and adult
        // flag only to query the EPG at the current time, using that server's EPG offset.
        var epg = Wrapper.epg.getEpg(
            StkChannel(
                OttChannel.Template(
                    Channel.from(
                        channel.serverId,
                        channel.groupId,
                        channel.streamId,
                        StreamType.TV,
                        -1,
                        -1,
                        -1),
                    channel.name,
                    0,
                    0,
                    false,
                    channel.isAdult,
                    true,
                    ""
                ),
                true,
                false
            ),
            2,
            System.currentTimeMillis(),
            LiveMgr.get().getEpgOffsetTimeMs(channel.serverId),
            false)
        // An empty result gives null, and the caller then keeps the start time it already has.
        if (epg.isNotEmpty()) {
            return epg[0]
        }
        return null
    }

    /**
     * Handles one URL response. Both callbacks unregister it first, so a later response for
     * another request is ignored.
     */
    private val cloudTsStkUrlListener : CloudTsStkUrlListener = object : CloudTsStkUrlListener {
        override fun onSuccess(
            server: StkServer,
            channel: LiveChannelEntity,
            cloudTsStkInfo: CloudTsStkUrlInfo,
            variant: CloudTsStkHlsVariant?
        ) {
            Clog.d(TAG, "cloudTsStkUrlListener onSuccess - url:" + cloudTsStkInfo.cloudTsUrl + ", isSupport:" + cloudTsStkInfo.isSupport)

            MolProvider.serverListener().unregisterListener(this)

            // An empty URL is treated as a failure even though the request succeeded.
            if (cloudTsStkInfo.cloudTsUrl.isEmpty()) {
                Clog.r(TAG, "cloudTsStkUrlListener onSuccess cloud url empty")

                runOnUiThread {
                    error(getString(tv.solvinia.stream.R.string.timeshift_error))
                }

                return
            }

            // Stops the flow when the server reports no support. The error is shown on the main
            // looper one second later.
            if (cloudTsStkInfo.isSupport == false) {
                Handler(Looper.getMainLooper()).postDelayed({
                    error(getString(tv.solvinia.stream.R.string.not_supported))
                }, 1000)
                return
            }
            // When an EPG entry is found, playback starts from the current programme's start time
            // instead of the intent value.
            getNowEpg(channel)?.let {
                startTimeMs = it.startTimeMs
            }

            // Fragment choice: a non-null variant goes to the date-HLS path, otherwise type DATE
            // gives CloudTsStkDateFragment and any other type gives CloudTsStkHlsFragment.
            if (variant != null) {
                startStkDateHls(cloudTsStkInfo, variant)
            } else {
                if (cloudTsStkInfo.type == CloudTsType.DATE) {
                    startStkDate(cloudTsStkInfo)
                } else {
                    startStkHls(cloudTsStkInfo)
                }
            }
        }
        override fun onFail(server: StkServer, entity: LiveChannelEntity?, error: ApiErr) {
            MolProvider.serverListener().unregisterListener(this)

            Clog.e(TAG, "cloudTsStkUrlListener onFail - error:" + error)
            // Both failure kinds wait one second on the main looper and then finish. A server
            // message error reads as not supported, and any other error as a timeshift error.
            Handler(Looper.getMainLooper()).postDelayed({
                if (error is ApiErrResMsgErrByServer) {
                    error(getString(tv.solvinia.stream.R.string.not_supported))
                } else {
                    error(getString(tv.solvinia.stream.R.string.timeshift_error))
                }
            }, 1000)
        }
    }

    private fun requestCloudTsUrl(stk : StkServer) {
        // The listener is registered before the request is sent, so it is in place when the
        // response is delivered.
        MolProvider.serverListener().registerListener(cloudTsStkUrlListener)
        MolProvider.apiReq().cloudTsUrl(stk, channelUid!!.groupId, streamId, false)
    }

    private fun startStkDate(ts : CloudTsStkUrlInfo) {
        Clog.r(TAG, "startStkDate startTimeMs:" + startTimeMs)
        // Relies on checkNStartFragment having loaded channelEntity and checked channelUid;
        // otherwise the !! throws.
        val cloudTs = CloudTsStkDateFragment(serverId, channelEntity!!, channelUid!!, ts, startTimeMs)
        fragment = cloudTs
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, cloudTs, "CloudTsStkDateFragment")
            .commit()
    }

    private fun startStkHls(ts : CloudTsStkUrlInfo) {
        Clog.r(TAG, "startStkHls")
        val cloudTs = CloudTsStkHlsFragment(serverId, channelEntity!!, channelUid!!, ts, startTimeMs, null)
        fragment = cloudTs
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, cloudTs, "CloudTsStkHlsFragment")
            .commit()
    }

    private fun startStkDateHls(ts : CloudTsStkUrlInfo, variant : CloudTsStkHlsVariant) {
        Clog.r(TAG, "startStkDateHls")
        // Shows the message and closes the activity without adding a fragment, so fragment stays
        // null on this path.
        Toast.makeText(this, "Not Ready", Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun startXtc() {
        Clog.r(TAG, "startXtc")

        // The Xtc fragment gets both intent times unchanged. Unlike the Stk paths, no URL request
        // or EPG lookup comes first.
        val cloudTs = CloudTsXtcFragment(serverId, channelEntity!!, channelUid!!, startTimeMs, endTimeMs)
        fragment = cloudTs

        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, cloudTs, "CloudTsXtcFragment")
            .commit()
    }
}
