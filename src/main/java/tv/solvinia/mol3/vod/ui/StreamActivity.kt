/*
 * Opens and hosts the streaming screen. The companion starters put a stream type key and extras
 * for that type into an intent; most of them first ask through RecordInterruptDialog when a
 * recording is running. onCreate reads the type key, then passes all extras as arguments to a
 * navigation graph whose start destination depends on that type. The stored streamType also picks
 * the AFR module and decides in onStart whether the frame rate is restored. Back presses and key
 * events go first to FlexibleBrowseChild fragments inside the nav host, and reach the default
 * handling only when none of them consumes the event.
 */
package tv.solvinia.mol3.vod.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Surface
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.BackgroundManager
import androidx.navigation.fragment.NavHostFragment
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import tv.solvinia.mol3.afr.AfrSupportActivity
import tv.solvinia.mol3.afr.FrameRateGetter
import tv.solvinia.mol3.common.dialog.RecordInterruptDialog
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.previewChannel.PreviewChannelManager
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.fragment.FlexibleBrowseChild
import tv.solvinia.mol3.vod.model.RecentVodPendingItem
import tv.solvinia.mol3.vod.ui.afr.StreamAfrSupportNavHostFragment
import tv.solvinia.stream.core.FlexibleTimberTree
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier

@AndroidEntryPoint
open class StreamActivity : Hilt_StreamActivity() {
    companion object {
        /**
         * Each starter stores the StreamType key string under EXTRA_SELECTED_STREAM_TYPE, and
         * onCreate maps that string back with StreamType.from.
         */
        private const val EXTRA_SELECTED_STREAM_TYPE = "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE"

        private const val EXTRA_RECENT_CATEGORY = "tv.solvinia.mol3.extra.EXTRA_RECENT_CATEGORY"

        private const val EXTRA_RECENT_IDENTIFIER = "tv.solvinia.mol3.extra.EXTRA_RECENT_IDENTIFIER"

        private const val EXTRA_SELECTED_URI_STRING = "tv.solvinia.intent.extra.EXTRA_SELECTED_URI_STRING"

        private const val EXTRA_SELECTED_URI_NAME = "tv.solvinia.intent.extra.EXTRA_SELECTED_URI_NAME"

        private const val EXTRA_SELECTED_URI_USER_AGENT = "tv.solvinia.intent.extra.EXTRA_SELECTED_URI_USER_AGENT"

        private const val EXTRA_SELECTED_EPG = "tv.solvinia.intent.extra.EXTRA_SELECTED_EPG"

        private const val EXTRA_SELECTED_RECORDING_FOLDER = "tv.solvinia.intent.extra.EXTRA_SELECTED_RECORDING_FOLDER"

        private const val EXTRA_HISTORY = "tv.solvinia.intent.extra.EXTRA_HISTORY"

        private const val EXTRA_ASK_RESUME_PLAYBACK = "tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK"

        /**
         * These EPG keys are public so they can be named outside this class, unlike the private
         * keys above; all extras reach the navigation start destination as its arguments.
         */
        const val EXTRA_EPG_CHANNEL_LOGO_URL = "tv.solvinia.intent.extra.EXTRA_EPG_CHANNEL_LOGO_URL"

        const val EXTRA_EPG_CHANNEL_NAME = "tv.solvinia.intent.extra.EXTRA_EPG_CHANNEL_NAME"

        const val EXTRA_EPG_MEDIA_QUEUE = "tv.solvinia.intent.extra.EXTRA_EPG_MEDIA_QUEUE"

        const val EXTRA_EPG_PERSISTENCE = "tv.solvinia.intent.extra.EXTRA_EPG_PERSISTENCE"

        /**
         * Calls startByEpg with its Kotlin defaults filled in: an empty media queue and
         * persistence true.
         */
        fun startByEpgForJava(context: Context, epg: Epg, logoUrl: String, channelName: String) {
            startByEpg(context, epg, logoUrl, channelName)
        }

        /**
         * Opens catchup playback of one programme. The queue list is turned into an array before
         * it is stored as an extra. Unlike the other starters that check, this one starts without
         * looking at the recording state.
         */
        fun startByEpg(
            context: Context,
            epg: Epg,
            logoUrl: String,
            channelName: String,
            mediaQueue: List<Epg> = emptyList(),
            persistence: Boolean = true,
        ) {
            val starter = { ctx: Context ->
                val intent = Intent(ctx, StreamActivity::class.java)

                intent.putExtra(EXTRA_SELECTED_STREAM_TYPE, StreamType.Catchup.key)
                intent.putExtra(EXTRA_SELECTED_EPG, epg)
                intent.putExtra(EXTRA_EPG_CHANNEL_LOGO_URL, logoUrl)
                intent.putExtra(EXTRA_EPG_CHANNEL_NAME, channelName)
                intent.putExtra(EXTRA_EPG_MEDIA_QUEUE, mediaQueue.toTypedArray())
                intent.putExtra(EXTRA_EPG_PERSISTENCE, persistence)

                ctx.startActivity(intent)
            }

            if (context is FragmentActivity) {
                starter(context)
            } else {
                starter(context)
            }
        }

        /**
         * The callback runs only right after startActivity, on whichever path that call is made.
         */
        fun startByStreamType(
            context: Context,
            streamType: StreamType,
            startActionCallback: (() -> Unit)?,
        ) {
            val intent = Intent(context, StreamActivity::class.java)
            intent.putExtra(EXTRA_SELECTED_STREAM_TYPE, streamType.key)

            // The recording check runs only when the context is a FragmentActivity, which is what
            // the dialog receives. Other contexts start at once.
            if (context is FragmentActivity) {
                val recController = LiveMgr.getRecController()
                if (recController.isRecording) {
                    // Both the start and the callback sit inside the Runnable, so neither happens
                    // until the dialog runs it.
                    RecordInterruptDialog.show(
                        context,
                        PrefMgr.RecInterrupt.Type.AWAY_FROM_LIVE,
                        Runnable {
                            context.startActivity(intent)
                            startActionCallback?.invoke()
                        },
                    )
                } else {
                    context.startActivity(intent)
                    startActionCallback?.invoke()
                }
            } else {
                context.startActivity(intent)
                startActionCallback?.invoke()
            }
        }

        /**
         * Opens a recorded file as Recording playback. history may be null, and askResume is
         * passed on unchanged for the playback screen to read.
         */
        fun startByFile(context: Context, file: File, history: History?, askResume: Boolean) {
            val starter = { ctx: Context ->
                val intent = Intent(ctx, StreamActivity::class.java)

                intent.putExtra(EXTRA_SELECTED_STREAM_TYPE, StreamType.Recording.key)
                intent.putExtra(EXTRA_SELECTED_RECORDING_FOLDER, file)
                intent.putExtra(EXTRA_HISTORY, history)
                intent.putExtra(EXTRA_ASK_RESUME_PLAYBACK, askResume)

                ctx.startActivity(intent)
            }

            if (context is FragmentActivity) {
                starter(context)
            } else {
                starter(context)
            }
        }

        /**
         * Plays a URI as Live, carrying the user agent along with it.
         */
        fun startByUri(context: Context, uriString: String, name: String?, userAgent: String) {
            val intent = Intent(context, StreamActivity::class.java)
            intent.putExtra(EXTRA_SELECTED_STREAM_TYPE, StreamType.Live.key)
            intent.putExtra(EXTRA_SELECTED_URI_STRING, uriString)
            intent.putExtra(EXTRA_SELECTED_URI_USER_AGENT, userAgent)
            // A null or empty name leaves the extra absent, so readers see no value rather than an
            // empty string.
            if (!TextUtils.isEmpty(name)) {
                intent.putExtra(EXTRA_SELECTED_URI_NAME, name)
            }

            if (context is FragmentActivity) {
                val recController = LiveMgr.getRecController()
                if (recController.isRecording) {
                    RecordInterruptDialog.show(
                        context,
                        PrefMgr.RecInterrupt.Type.AWAY_FROM_LIVE,
                        Runnable {
                            context.startActivity(intent)
                        },
                    )
                } else {
                    context.startActivity(intent)
                }
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Builds a two-activity back stack: startActivities puts the live activity underneath and
         * this activity on top, so leaving the stream lands on the live screen.
         */
        fun startByRecent(context: Context, pendingItem: RecentVodPendingItem) {
            val liveActIntent = MolUtils.getLiveActivityIntent(context)

            val intent = Intent(context, StreamActivity::class.java)
            // The deserialized identifier supplies only the stream type; the raw uniqueId string
            // is passed on unchanged as the recent identifier.
            val identifier = Identifier.deserialize(pendingItem.uniqueId)

            // Maps the preview channel to a category. VOD_FAV or TV_SERIES_FAV gives "favorite",
            // VOD_HISTORY or TV_SERIES_HISTORY gives "history", and any other contentsType throws
            // before any intent is started.
            val category =
                when (pendingItem.contentsType) {
                    PreviewChannelManager.ChannelType.VOD_FAV.idx, PreviewChannelManager.ChannelType.TV_SERIES_FAV.idx -> {
                        "favorite"
                    }

                    PreviewChannelManager.ChannelType.VOD_HISTORY.idx, PreviewChannelManager.ChannelType.TV_SERIES_HISTORY.idx -> {
                        "history"
                    }

                    else -> {
                        throw IllegalArgumentException("this channel not be supported(${pendingItem.contentsType}")
                    }
                }

            // NEW_TASK lets this start from a non-activity context, for example a home-screen
            // preview channel. It goes on the first intent, which opens the task.
            liveActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_SELECTED_STREAM_TYPE, identifier.streamType.key)
            intent.putExtra(EXTRA_RECENT_CATEGORY, category)
            intent.putExtra(EXTRA_RECENT_IDENTIFIER, pendingItem.uniqueId)

            // Wrapping the start in a function lets the same launch run now or later from the
            // dialog's Runnable.
            val func: () -> Unit = {
                val intents =
                    arrayOf(
                        liveActIntent,
                        intent,
                    )
                context.startActivities(intents)
            }

            if (context is FragmentActivity) {
                val recController = LiveMgr.getRecController()
                if (recController.isRecording) {
                    RecordInterruptDialog.show(
                        context,
                        PrefMgr.RecInterrupt.Type.AWAY_FROM_LIVE,
                        Runnable { func.invoke() },
                    )
                } else {
                    func.invoke()
                }
            } else {
                func.invoke()
            }
        }
    }

    /**
     * Set at the very start of onCreate. onStart, setNavHostDestination and getModule all read it
     * afterwards.
     */
    private lateinit var streamType: StreamType

    private val timberTree by lazy {
        FlexibleTimberTree()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing intent or missing extras gives an empty Bundle, which yields
        // StreamType.Unknown; setNavHostDestination then throws for it.
        val extras = intent?.extras ?: Bundle()
        // Assigned before super.onCreate, so any override called from the superclass chain during
        // creation, such as getModule, finds the lateinit value set.
        streamType =
            (extras.get(EXTRA_SELECTED_STREAM_TYPE) as String?)?.let { StreamType.from(it) } ?: StreamType.Unknown

        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.Theme_Leanback_Stream)
        setContentView(R.layout.activity_stream)

        val backgroundManager = BackgroundManager.getInstance(this)
        // The attached check keeps the window's BackgroundManager from being attached a second
        // time.
        if (!backgroundManager.isAttached) {
            backgroundManager.attach(this.window)
        }
        backgroundManager.color =
            ResourcesCompat.getColor(
                resources,
                android.R.color.background_dark,
                null,
            )

        // The layout must contain a NavHostFragment with this id; getSurface and
        // getFrameRateGetter further require it to be a StreamAfrSupportNavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.stream_nav_host) as NavHostFragment

        setNavHostDestination(navHostFragment, extras)
    }

    /**
     * Open so a subclass can choose a different graph or start destination.
     */
    protected open fun setNavHostDestination(
        navHostFragment: NavHostFragment,
        bundle: Bundle,
    ) {
        val inflater = navHostFragment.navController.navInflater
        val navGraph = inflater.inflate(R.xml.nav_stream)
        // Tv and Movie open the browsing dashboard; Catchup, Recording and Live go straight to
        // playback. Any other type throws.
        val dest =
            when (streamType) {
                is StreamType.Tv, StreamType.Movie -> {
                    R.id.nav_fragment_dashboard
                }

                is StreamType.Catchup, StreamType.Recording, StreamType.Live -> {
                    R.id.nav_fragment_playback
                }

                else -> {
                    throw IllegalArgumentException("this stream type does not supported")
                }
            }
        // The start destination must be set before setGraph, because setGraph navigates to it at
        // once. There the intent extras become its arguments: startByFile, for example, leads to
        // the playback fragment receiving the recording folder, the history and the resume flag.
        navGraph.setStartDestination(startDestId = dest)

        val navController = navHostFragment.navController
        navController.setGraph(navGraph, bundle)
    }

    override fun onStart() {
        super.onStart()

        // Restore the frame rate when AFR is disabled for the movie or series module
        when {
            // Live, Catchup and Recording streams fall through to the empty branch, so the frame
            // rate is never restored for them here.
            streamType == StreamType.Movie && !PrefMgr.Settings.Afr.Module.VOD.isEnabled -> {
                mAfrManager.restoreFrameRate()
            }
            streamType == StreamType.Tv && !PrefMgr.Settings.Afr.Module.SERIES.isEnabled -> {
                mAfrManager.restoreFrameRate()
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Children are asked in fragment-manager order, and the first FlexibleBrowseChild that returns
     * true consumes the back press. If none does, the default back handling runs.
     */
    override fun onBackPressed() {
        for (f in supportFragmentManager.fragments) {
            when (f) {
                is NavHostFragment -> {
                    for (child in f.childFragmentManager.fragments) {
                        when (child) {
                            is FlexibleBrowseChild -> {
                                if (child.onBackPressed()) {
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }

        super.onBackPressed()
    }

    /**
     * Returns the playback surface that the nav host fragment exposes to the AFR base class.
     */
    override fun getSurface(): Surface? {
            val fragment = supportFragmentManager.findFragmentById(R.id.stream_nav_host)
            return (fragment as StreamAfrSupportNavHostFragment).getPlaybackSurface()
        }

    /**
     * The nav host fragment itself acts as the frame rate source.
     */
    override fun getFrameRateGetter(): FrameRateGetter {
            return supportFragmentManager.findFragmentById(R.id.stream_nav_host) as StreamAfrSupportNavHostFragment
        }

    /**
     * Catchup, Live and Recording all share the LIVE setting, Movie uses VOD and Tv uses SERIES.
     * Unknown throws, but onCreate would already have failed for it.
     */
    override fun getModule(): PrefMgr.Settings.Afr.Module {
            return when (streamType) {
                is StreamType.Movie -> PrefMgr.Settings.Afr.Module.VOD
                is StreamType.Catchup -> PrefMgr.Settings.Afr.Module.LIVE
                is StreamType.Live -> PrefMgr.Settings.Afr.Module.LIVE
                is StreamType.Recording -> PrefMgr.Settings.Afr.Module.LIVE
                is StreamType.Tv -> PrefMgr.Settings.Afr.Module.SERIES
                StreamType.Unknown -> throw IllegalArgumentException()
            }
        }

    /**
     * Every key event, both down and up, is offered first to each FlexibleBrowseChild. The first
     * one that returns true stops the dispatch before the views get the event.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        for (f in supportFragmentManager.fragments) {
            when (f) {
                is NavHostFragment -> {
                    for (child in f.childFragmentManager.fragments) {
                        when (child) {
                            is FlexibleBrowseChild -> {
                                if (child.onKeyEvent(event)) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }
}
