/*
 * Queues notification requests that arrive as start intents, stores each one through
 * NotificationMgr and works through the queue in one coroutine on the IO dispatcher.
 * onStartCommand turns an intent into a NotificationEntity, or for type 17 into one entry per
 * watchlist hash, and addNotificationEntity appends it to pendingList, launching the loop again if
 * it has ended. pendingList and loopRunning are shared between the main thread and the loop and
 * are changed only under the pendingList lock, while lastStartId is written by onStartCommand and
 * read by the loop. For each stored entry the loop may pause about 8 seconds for the floating
 * toast, and when the queue drains it calls stopSelf with the last start id it read.
 */
package tv.solvinia.mol3.notification

import android.animation.ObjectAnimator
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.alarm.watchlist.Watchlist
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.notification.db.NotificationEntity
import tv.solvinia.mol3.real.R

/**
 * A started service: binding returns a LocalBinder with no members, so all work reaches it through
 * start intents.
 */
class NotificationService : Service() {

    companion object {
    }

    /**
     * Parent job of scope, so scope.cancel() in onDestroy ends the loop even inside a delay; the
     * Main-dispatcher coroutines launched elsewhere use their own scopes and are not cancelled by
     * it.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * FIFO queue of entries waiting for the loop, where removeAt(0) takes the oldest; it is only
     * touched inside synchronized(pendingList), because onStartCommand adds on the main thread
     * while the loop removes on an IO thread.
     */
    private val pendingList = arrayListOf<NotificationEntity>()

    // Guarded by pendingList.
    private var loopRunning = false

    /**
     * Volatile so the loop thread sees the id last written by onStartCommand; the loop passes it
     * to stopSelf(int), which stops the service only if no newer start request has arrived since.
     */
    @Volatile
    private var lastStartId = 0

    internal lateinit var windowManager: WindowManager

    /**
     * Null until initFloatingView inflates the toast layout, and each call of it replaces the view
     * with a new one.
     */
    internal var floatView: ViewGroup? = null
    internal lateinit var floatParam: WindowManager.LayoutParams
    /**
     * These three point into the current floatView and are valid only after initFloatingView has
     * run.
     */
    internal lateinit var iconView: ImageView
    internal lateinit var titleView: TextView
    internal lateinit var contentView: TextView

    /**
     * Loaded once in initAnimation; hideView attaches slideOutAni to the current floatView, and
     * its listener removes that view from the window when it ends.
     */
    private lateinit var slideInAni: Animation
    private lateinit var slideOutAni: Animation

    private lateinit var slideInListener : Animation.AnimationListener
    private lateinit var slideOutListener : Animation.AnimationListener

    inner class LocalBinder : Binder()  {
        // do nothing
    }

    /**
     * Each bind gets a new LocalBinder, which gives a bound client no access to the service
     * instance.
     */
    override fun onBind(intent: Intent?): IBinder {
        return LocalBinder()
    }

    override fun onCreate() {
        Clog.r("NotificationService", "onCreate")
        super.onCreate()

        // Must be set before any view is added or removed; the loop's cleanup checks isInitialized
        // on it before use.
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        initAnimation()

        // The loop is started here. When the queue is empty it calls stopSelf for the latest
        // start request, and a later entry starts the loop again.
        startLoop()
    }

    /**
     * Runs on the main thread for every start request and only queues work, so it returns without
     * waiting for the loop to store or show anything.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Clog.r("NotificationService", "onStartCommand - " + intent)

        // type 17: a group of watchlist entries given by their epg hashes
        if (intent?.getIntExtra("notification_type", 0) == 17) {
            // Both !! assertions mean a type 17 intent must carry the hash list, and a missing
            // extra throws here.
            val epgHashes = intent!!.getIntegerArrayListExtra("EXTRA_WATCHLIST_EPG_HASHES")!!

            for (epgHash in epgHashes) {
                val watchlistMgr = WatchlistMgr.get()
                // Every hash must be known to WatchlistMgr; an unknown one throws on the !!, and
                // any hashes after it in the list are not queued.
                val watchlist = watchlistMgr.get(epgHash)!!
                addNotificationWatchlist(watchlist)
            }
        } else {
            // Entries without a type, id or title are dropped; since missing extras become empty
            // strings, an intent carrying only a title still fails the id check.
            val entity = buildNotificationEntity(intent)
            if (entity != null && entity.type != 0 && entity.id.isNotEmpty() && entity.title.isNotEmpty()) {
                addNotificationEntity(entity)
            }
        }

        // Set once this request's entries are queued, so the loop never stops for a request it
        // has not seen.
        lastStartId = startId

        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so entries still in pendingList are lost.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        Clog.r("NotificationService", "onDestroy")

        // Cancels the loop coroutine; anything left in pendingList is dropped with the service.
        scope.cancel()

        super.onDestroy()
    }

    /**
     * onCreate calls this before startLoop because hideView, which the loop calls, uses
     * slideOutAni.
     */
    private fun initAnimation() {
        slideInAni = AnimationUtils.loadAnimation(this, R.anim.slide_in_notification_toast)
        slideOutAni = AnimationUtils.loadAnimation(this, R.anim.slide_out_notification_toast)

        slideInListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                Clog.r("NotificationService", "slidein onAnimationStart")
            }

            override fun onAnimationEnd(animation: Animation?) {
                Clog.r("NotificationService", "slidein onAnimationEnd")
            }

            override fun onAnimationRepeat(animation: Animation?) {
                Clog.r("NotificationService", "slidein onAnimationRepeat")
            }
        }
        slideInAni.setAnimationListener(slideInListener)

        slideOutListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                Clog.r("NotificationService", "slideout onAnimationStart")
            }

            override fun onAnimationEnd(animation: Animation?) {
                Clog.r("NotificationService", "slideout onAnimationEnd")

                windowManager.removeView(floatView)
            }

            override fun onAnimationRepeat(animation: Animation?) {
                Clog.r("NotificationService", "slideout onAnimationRepeat")
            }
        }
        slideOutAni.setAnimationListener(slideOutListener)
    }

    /**
     * Sets loopRunning before launching, so addNotificationEntity, which checks it under the same
     * lock, does not start a second loop; the lock is reentrant, so the call from inside
     * addNotificationEntity's synchronized block does not block. The first empty check comes 2000
     * ms after launch.
     */
    private fun startLoop() {
        synchronized(pendingList) { loopRunning = true }
        scope.launch {
            Clog.r("NotificationService", "startLoop pending")
            delay(2000)
            Clog.r("NotificationService", "startLoop start")

            while (true) {
                var stopId = 0
                // Checks the size, clears loopRunning and copies lastStartId in one locked step,
                // so an add arriving after this step sees loopRunning false and launches a new
                // loop rather than waiting in a queue nobody reads.
                val isEmpty = synchronized(pendingList) {
                    if (pendingList.size == 0) {
                        loopRunning = false
                    }
                    stopId = lastStartId
                    !loopRunning
                }
                if (isEmpty) {
                    Clog.r("NotificationService", "startLoop pending size 0")
                    Clog.r("NotificationService", "startLoop end")
                    // stopSelf(stopId) does nothing if a start request newer than stopId has
                    // arrived; that request's entry has already started a new loop.
                    stopSelf(stopId)
                    break
                }

                // Only the loop removes entries and the list was non-empty under the lock just
                // before, so removeAt(0) always finds an element.
                val entity = synchronized(pendingList) { pendingList.removeAt(0) }
                Clog.r("NotificationService", "notification entity title:${entity.title}, msg:${entity.message}")

                // The entry is stored before any display decision, so it is recorded even when no
                // toast follows.
                val insertId = NotificationMgr.addNotification(entity.pkgName,
                        entity.type,
                        entity.id,
                        entity.title,
                        entity.message,
                        entity.info,
                        entity.addtionalInfo1,
                        entity.addtionalInfo2,
                        entity.addtionalInfo3,
                        entity.addtionalInfo4,
                        entity.addtionalInfo5,
                        entity.intentAction)
                Clog.r("NotificationService", "notification insertId:${insertId}")

                var needShow = true
                // For types 14 and 100, the value "no show" in addtionalInfo1 suppresses the
                // toast; buildNotificationEntity sets it for type 100 when this app is not the top
                // activity.
                if (entity.type == 14 || entity.type == 100) {
                    if (entity.addtionalInfo1 == "no show") {
                        needShow = false
                        Clog.r("NotificationService", "notification server info update not show")
                    }
                }

                // When storing returns -1, the toast preference is off or display is suppressed,
                // the loop goes straight to the next entry with no pause.
                if (insertId == -1L || !PrefMgr.Settings.isNotificationToastShow || !needShow) {
                    continue
                }

                val self = this@NotificationService
                self.showView(entity)

                // Each shown entry holds the loop for 7000 ms plus 1000 ms for the slide-out, so
                // five queued entries take about 40 s to drain.
                delay(7000)

                self.hideView()
                delay(1000)

                // Removal runs on the main thread, since the window manager's view calls belong on
                // the UI thread; the IO loop does not wait for it.
                CoroutineScope(Dispatchers.Main).launch {
                    if (::windowManager.isInitialized) {
                        self.floatView?.let { self.windowManager.removeView(it) }
                    }
                }
            }
        }
    }

    /**
     * Called on the main thread; the append and the loopRunning check share one lock with the
     * loop's empty check, so an entry is never left queued after the loop decides to stop.
     */
    private fun addNotificationEntity(entity: NotificationEntity) {
        synchronized(pendingList) {
            pendingList.add(entity)
            if (!loopRunning) {
                startLoop()
            }
        }
    }

    /**
     * Returns null only for a null intent; otherwise missing strings become empty, the package
     * defaults to this app's package and the timestamp is the current time.
     */
    private fun buildNotificationEntity(intent: Intent?): NotificationEntity? {
        var entity: NotificationEntity? = null
        if (intent != null) {
            val notificationType = intent.getIntExtra("notification_type", 0)
            val pkgName = intent.getStringExtra("notification_package") ?: packageName
            val id = intent.getStringExtra("notification_id") ?: ""
            var title = intent.getStringExtra("notification_title") ?: ""
            var msg = intent.getStringExtra("notification_msg") ?: ""
            val info = intent.getStringExtra("notification_info") ?: ""
            var additional1 = intent.getStringExtra("notification_additional_info") ?: ""
            val additional2 = intent.getStringExtra("notification_additional_info2") ?: ""
            val additional3 = intent.getStringExtra("notification_additional_info3") ?: ""
            val additional4 = intent.getStringExtra("notification_additional_info4") ?: ""
            val additional5 = intent.getStringExtra("notification_additional_info5") ?: ""
            val intentAction = intent.getStringExtra("notification_intent_action") ?: ""

            when (notificationType) {
                // message from server
                10 -> {
                    // For type 10 the incoming title is formatted into the message_from string
                    // rather than used as is.
                    title = getString(tv.solvinia.stream.R.string.message_from, title)
                }

                // software update
                100 -> {
                    title = getString(tv.solvinia.stream.R.string.software_update_available)
                    msg = getString(tv.solvinia.stream.R.string.notification_software_update_msg)

                    // If getTopActivity returns null, currentPackageName is null, differs from
                    // packageName, and the entry is marked "no show".
                    val topActivity = MolUtils.getTopActivity(this)
                    val currentPackageName = topActivity?.packageName
                    Clog.r("NotificationService", "buildNotificationEntity topPkg: $currentPackageName")
                    if (currentPackageName != packageName) {
                        additional1 = "no show"
                    }
                }

                else -> {
                    // do nothing
                }
            }

            val timeInMillis = System.currentTimeMillis()
            entity = NotificationEntity(-1, pkgName, notificationType, id, title, msg, info, additional1, additional2, additional3, additional4, additional5, intentAction, timeInMillis, 0)
        }

        return entity
    }

    /**
     * Builds a new overlay on each call: a panel window sized from the display, for example
     * 1920x1080 gives 556x118 px (29% and 11%, truncated), placed 32 px from the bottom-right
     * corner and not focusable, so key input stays with the window below.
     */
    internal fun initFloatingView() {
        // width, height
        val dm = application.resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels

        Clog.r("NotificationService", "initFloatingView width:${width}, height:${height}")

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        floatView = inflater.inflate(R.layout.notification_toast_view, null) as ViewGroup

        iconView = floatView!!.findViewById(R.id.notification_icon)
        titleView = floatView!!.findViewById(R.id.notification_title)
        contentView = floatView!!.findViewById(R.id.notification_msg)

        floatParam = WindowManager.LayoutParams((width * 0.29f).toInt(), (height * 0.11f).toInt(), WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)

        floatParam.gravity = Gravity.BOTTOM or Gravity.RIGHT
        floatParam.x = 32
        floatParam.y = 32
    }

    private fun showView(entity: NotificationEntity) {
        Clog.r("NotificationService", "showView disabled – overlay suppressed to avoid BadToken crash")
        return

        // the overlay is not shown; the code below is never reached
        CoroutineScope(Dispatchers.Main).launch {
            initFloatingView()

            iconView.setImageResource(getIconId(entity.type))
            titleView.text = entity.title
            contentView.text = entity.message

            windowManager.addView(floatView, floatParam)

            floatView?.apply {
                val animator = ObjectAnimator.ofFloat(this, "translationX", 0.0f)

                animator.interpolator = AccelerateInterpolator()
                animator.duration = 500
                animator.start()
            }
        }
    }

    /**
     * Slides the current view 600 px to the right over 500 ms with increasing speed and does
     * nothing while floatView is null; the loop waits 1000 ms after calling it before removing the
     * view.
     */
    private fun hideView() {
        CoroutineScope(Dispatchers.Main).launch {
            floatView?.apply {
                floatView!!.setAnimation(slideOutAni)

                val animator = ObjectAnimator.ofFloat(this, "translationX", 600.0f)
                animator.interpolator = AccelerateInterpolator()
                animator.duration = 500
                animator.start()
            }
        }
    }

    /**
     * Builds a type 17 entry whose id joins the server, group and channel ids with the original
     * start and end times, e.g. 1, 2, 3, 1000, 2000 give "1_2_3_1000_2000", so the same programme
     * on the same channel always gets the same id; the message text instead shows startTimeMs and
     * endTimeMs.
     */
    private fun addNotificationWatchlist(watchlist: Watchlist) {
        Clog.r("NotificationService", "addWatchlistNotification - $watchlist")

        // Rebuilt on each call; it formats month, day, hour and minute for the start and end times
        // in the second line of the message.
        val dateTimePattern = DatePattern.Builder(this)
                .appendMonth(DatePattern.Builder.Month.MIDDLE)
                .appendDay(DatePattern.Builder.Day.SHORT)
                .appendHour()
                .appendMinute()
                .build()

        val id = "${watchlist.channelData.uid.serverId}_${watchlist.channelData.uid.groupId}_${watchlist.channelData.uid.channelId}_${watchlist.epg_.orgStartTimeMs}_${watchlist.epg_.orgEndTimeMs}"
        val title = getString(tv.solvinia.stream.R.string.watchlist)
        val msg = "[${watchlist.epg_.name}] ${getString(tv.solvinia.stream.R.string.starting_on)} [${watchlist.channelData.name}]\n" +
                  "${dateTimePattern.format(watchlist.epg_.startTimeMs)} - ${dateTimePattern.format(watchlist.epg_.endTimeMs)}\n" +
                  getString(tv.solvinia.stream.R.string.notification_watchlist_guide)
        val info = watchlist.epg_.description
        val addtionalInfo1 = watchlist.serverName
        val addtionalInfo2 = watchlist.groupName

        addNotificationEntity(NotificationEntity(-1, packageName, 17, id, title, msg,
                info, addtionalInfo1, addtionalInfo2, "", "", "", "", System.currentTimeMillis(), 0))
    }

    /**
     * Maps a notification type to its icon; several types share one drawable, and any unlisted
     * type, including 0, falls back to the launcher icon.
     */
    internal fun getIconId(notificationType: Int): Int {
        var iconId: Int

        when (notificationType) {
            10, 101 -> {
                iconId = R.drawable.ic_round_border_notification_stalker
            }

            1 -> {
                iconId = R.drawable.ic_round_border_notification_default
            }

            14, 15, 16 -> {
                iconId = R.drawable.ic_round_border_notification_autorefresh
            }

            11 -> {
                iconId = R.drawable.ic_round_border_notification_reminder
            }

            17 -> {
                iconId = R.drawable.ic_round_border_notification_watchlist
            }

            12, 13, 18 -> {
                iconId = R.drawable.ic_round_border_notification_rec
            }

            100 -> {
                iconId = R.drawable.ic_round_border_notification_software_update
            }

            19 -> {
                iconId = R.drawable.ic_refresh_contents
            }

            else -> {
                iconId = R.mipmap.ic_launcher
            }
        }

        return iconId
    }
}
