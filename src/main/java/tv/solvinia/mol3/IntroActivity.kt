package tv.solvinia.mol3

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.manager.OnChannelLoadListener
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The launcher screen. It shows the splash while the data provider opens, the app's services
 * bind and the channels load, then hands on: an alarm start goes to MolService, anything else to
 * live, which sends a user with no server registered on to onboarding.
 */
class IntroActivity : FragmentActivity() {
    companion object {
        private const val TAG = "IntroActivity"
        private const val ACTION_ALARM_START = "tv.solvinia.mol3.alarm.ACTION_ALARM_START"
        private const val ACTION_SPORTS_ALARM_START = "tv.solvinia.mol3.sports.ACTION_SPORTS_ALARM_START"
        private const val ACTION_START_WITH_NO_PORTAL = "ACTION_START_WITH_NO_PORTAL"
    }

    private lateinit var splashView: SplashView
    private var bindManager: BindManager? = null

    private val channelLoadListener = OnChannelLoadListener { onChannelLoaded() }

    private val bindListener = object : BindManager.OnBindListener {
        override fun onBound() {
            Clog.r(TAG, "onBound - loading channels")
            LiveMgr.get().initLivePlayer(applicationContext)
            LiveMgr.get().registerChannelLoadListener(channelLoadListener)
            // The channel databases are read off the main thread; the listener is told on it.
            lifecycleScope.launch(Dispatchers.IO) { LiveMgr.get().loadChannels() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Clog.r(TAG, "onCreate - $intent")
        splashView = SplashView(this)
        setContentView(splashView)
        splashView.playLottieAnimation()

        // A second start (from a screen that found the task unready) reuses what is loaded.
        if (MyTvOnlineApp.isChannelLoaded) {
            handOn()
            return
        }

        splashView.showProgress()
        MolProvider.init(applicationContext)
        LiveMgr.get().init(applicationContext)
        bindManager = BindManager(this).also {
            it.registerOnBindListener(bindListener)
            it.bind(this)
        }
    }

    private fun onChannelLoaded() {
        Clog.r(TAG, "onChannelLoaded - hasServer: ${LiveMgr.get().hasServer()}")
        LiveMgr.get().unregisterChannelLoadListener(channelLoadListener)
        MyTvOnlineApp.isChannelLoaded = true
        handOn()
    }

    private fun handOn() {
        val action = intent.action
        if (action == ACTION_ALARM_START || action == ACTION_SPORTS_ALARM_START) {
            val service = Intent(this, MolService::class.java).setAction(action)
            intent.extras?.let { service.putExtras(it) }
            startService(service)
        } else {
            val live = MolUtils.getLiveActivityIntent(this)
            if (!LiveMgr.get().hasServer()) {
                live.action = ACTION_START_WITH_NO_PORTAL
            }
            startActivity(live)
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        bindManager?.unregisterOnBindListener(bindListener)
        LiveMgr.get().unregisterChannelLoadListener(channelLoadListener)
    }
}
