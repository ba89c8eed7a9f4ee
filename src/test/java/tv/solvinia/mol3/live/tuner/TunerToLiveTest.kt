package tv.solvinia.mol3.live.tuner

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.all
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.view.LiveClassicListFragment
import tv.solvinia.mol3.mpeg2Decoder
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.startDeviceTuner
import tv.solvinia.mol3.tsFrame
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerTuner

/** A USB tuner, as the device's tuner service sees it (its stand-in), is found from onboarding, scanned and watched on live. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class TunerToLiveTest {
    private val portal = XtreamPortal()
    private val screens = ArrayList<ActivityController<*>>()
    private lateinit var dir: File

    @Before
    fun setUp() {
        // the test starts with no air, whatever the run was given, and with no tuner seen yet
        System.clearProperty("tuner.air")
        newProcess()
        portal.start()
        startDeviceTuner()
        dir = RuntimeEnvironment.getApplication().filesDir.resolve("air").apply { mkdirs() }
        mpeg2Decoder()
    }

    @After
    fun tearDown() {
        System.clearProperty("tuner.air")
        screens.reversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; runCatching { it.destroy() } }
        // the tuner server goes, and the tuner with the process: a later test starts without either
        runBlocking(Dispatchers.IO) {
            LiveMgr.get().tunerServer?.let { ContentManagerActivity.removeServer(it) }
            if (Wrapper.tuner.getServer() != null) Wrapper.tuner.removeServer(WrapperServerTuner.SERVER_ID_TUNER)
        }
        newProcess()
        PrefMgr.onBoardingEULA = 0
        portal.stop()
    }

    /** The tuner service is bound anew and the tuner's type and the device's decoders read again, as in a new process. */
    private fun newProcess() {
        MediaCodecUtil.clearDecoderInfoCache()
        TunerMgr.get().release(RuntimeEnvironment.getApplication())
        TunerMgr.attachedTunerType = 0
        TunerMgr.isDualTuner = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun press(activity: Activity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle()
    }

    /** A new user's start from the launcher: live hands on to onboarding, whose licence is accepted. */
    private fun onboarding(): Pair<ActivityController<Activity>, ActivityController<Activity>> {
        MyTvOnlineApp.isChannelLoaded = false
        val app = RuntimeEnvironment.getApplication()
        val intro = Robolectric.buildActivity(IntroActivity::class.java, app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)).setup()
        screens += intro
        val live = portal.next(intro.get())
        val onboarding = portal.next(live.get())
        live.pause().stop()
        onboarding.get().findViewById<View>(R.id.onboarding_eula_accept)?.performClick()
        assertTrue(portal.idleUntil { onboarding.get().findViewById<View>(R.id.onboarding_add_tuner) != null })
        return live to onboarding
    }

    /** Ten seconds of a TS of one service, its PAT naming it, as a tuner broadcasts it. */
    private fun ts(name: String, service: Int): String {
        dir.resolve(name).writeBytes(ByteArrayOutputStream().apply { repeat(250) { write(tsFrame(it, service)) } }.toByteArray())
        return name
    }

    /** What is on air, written where `tuner.air` names it. */
    private fun air(name: String, vararg frequencies: JSONObject) {
        val file = dir.resolve(name)
        file.writeText(JSONObject().put("type", 2).put("frequencies", JSONArray(frequencies.toList())).toString())
        System.setProperty("tuner.air", file.path)
    }

    private fun service(id: Int, name: String, vararg programmes: JSONObject) =
        JSONObject().put("service_id", id).put("name", name).put("ts", ts("$id.ts", id)).put("programmes", JSONArray(programmes.toList()))

    /** The content manager's tuner entry: its scan runs, showing its progress, and ends on the result dialog. */
    private fun scan(manager: FragmentActivity): DialogFragment {
        var button: View? = null
        assertTrue(portal.idleUntil { button = manager.findViewById(R.id.button_scan_content_mgr_tuner_detail); button?.isShown == true })
        button!!.performClick()
        var dialog: DialogFragment? = null
        assertTrue(portal.idleUntil(60) { dialog = manager.supportFragmentManager.all().filterIsInstance<DialogFragment>().firstOrNull { it.tag == "ScanResultFragment" }; dialog?.view != null })
        return dialog!!
    }

    @Test
    fun aTunerOnAirIsOfferedByOnboardingScannedAndItsChannelsWatchedOnLive() {
        // without an air the tuner service finds no tuner: onboarding offers none
        val (_, first) = onboarding()
        screens += first
        assertNotEquals(View.VISIBLE, first.get().findViewById<View>(R.id.onboarding_add_tuner).visibility)
        first.pause().stop()

        // a tuner with nothing on air: onboarding offers it, its entry's scan goes through the channels and finds none
        newProcess()
        air("nothing.json")
        val (live, onboarding) = onboarding()
        val add = onboarding.get().findViewById<TextView>(R.id.onboarding_add_tuner)
        assertEquals(View.VISIBLE, add.visibility)
        assertEquals(onboarding.get().getString(R.string.onboarding_add_tuner), add.text.toString())
        add.performClick()
        val manager = portal.next(onboarding.get())
        var result = scan(manager.get() as FragmentActivity)
        assertEquals(listOf("0", "0"), listOf(R.id.dvb_t2_search_result_tv_channel_count, R.id.dvb_t2_search_result_radio_channel_count)
            .map { result.requireView().findViewById<TextView>(it).text.toString() })
        portal.clickable(result.requireView(), manager.get().getString(R.string.tuner_detail_scan))!!.performClick()
        idle()

        // two frequencies with three services on air: the scan shows its progress and finds the three
        val now = System.currentTimeMillis()
        air("two.json",
            JSONObject().put("frequency", 474000000).put("bandwidth", 8000000).put("network_id", 1).put("transport_stream_id", 1)
                .put("services", JSONArray(listOf(service(101, "Tuner One"), service(102, "Tuner Two",
                    JSONObject().put("title", "Morning Show").put("start", now - 1_800_000).put("end", now + 1_800_000),
                    JSONObject().put("title", "Noon News").put("start", now + 1_800_000).put("end", now + 5_400_000))))),
            JSONObject().put("frequency", 522000000).put("bandwidth", 8000000).put("network_id", 1).put("transport_stream_id", 2)
                .put("services", JSONArray(listOf(service(201, "Tuner Three")))))
        result = scan(manager.get() as FragmentActivity)
        val progress = portal.texts((manager.get() as FragmentActivity).supportFragmentManager.findFragmentByTag("ScanFragment")!!.requireView())
        assertTrue(progress.toString(), progress.any { it.startsWith(manager.get().getString(tv.solvinia.stream.R.string.scanning) + " Ch.") }
            && progress.containsAll(listOf("3", "Tuner Three")))
        assertEquals(listOf("3", "0"), listOf(R.id.dvb_t2_search_result_tv_channel_count, R.id.dvb_t2_search_result_radio_channel_count)
            .map { result.requireView().findViewById<TextView>(it).text.toString() })
        portal.clickable(result.requireView(), manager.get().getString(R.string.watch))!!.performClick()
        idle()
        assertTrue(manager.get().isFinishing)

        // back on live, a tuner channel plays, from the broadcast of its TS over UDP
        live.restart().resume()
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val activity = live.get() as FragmentActivity
        assertTrue(portal.idleUntil { LiveMgr.get().liveChannel is TnChannel })
        assertEquals("Tuner One", LiveMgr.get().liveChannel?.name)
        // the on-screen player plays the service's video: its position goes on
        fun player() = LiveMgr.getLivePlayer()?.liveSimpleExoPlayer
        assertTrue("${player()?.playbackState}", portal.idleUntil(30) { player()?.isPlaying == true && player()!!.currentPosition > 0 })
        val at = player()!!.currentPosition
        assertTrue(portal.idleUntil(10) { player()?.isPlaying == true && player()!!.currentPosition > at })

        // the channel list holds the tuner's channels
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(activity.findViewById<View>(R.id.live_action_button_channels).requestFocus())
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val list = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as LiveClassicListFragment
        assertTrue(portal.texts(list.requireView()).toString(), portal.idleUntil(5) {
            portal.texts(list.requireView()).let { t -> listOf("Tuner One", "Tuner Two", "Tuner Three").all { n -> t.any { n in it } } }
        })
        press(activity, KeyEvent.KEYCODE_BACK)

        // CHANNEL_UP switches to the next service, whose banner shows the programme on air
        press(activity, KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals("Tuner Two", LiveMgr.get().liveChannel?.name)
        assertTrue(portal.texts(activity.window.decorView).toString(), portal.idleUntil(10) { "Morning Show" in portal.texts(activity.window.decorView) })
    }
}
