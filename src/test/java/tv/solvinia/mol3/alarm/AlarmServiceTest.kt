/*
 * Exercises the alarm feature under Robolectric: alarms are created and stored through the
 * AlarmMgr singleton, which binds to a freshly created AlarmService, and are checked against the
 * shadow AlarmManager, the services and activities started, and the schedule rows. Each test first
 * calls startService, which resets the process-wide singletons and the alarm database and waits
 * until the service has loaded its alarms. The @After hook destroys whatever controller is left in
 * started. Work the service does off the main thread is awaited by polling with waitFor, or with
 * workDone, which sends a request and waits for its answer.
 */
package tv.solvinia.mol3.alarm

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.format.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.alarm.schedule.ScheduleFragment
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.server.ServerType

@RunWith(RobolectricTestRunner::class)
class AlarmServiceTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * An anonymous Channel built only from id: id goes into its Uid, its name and its number, so
     * alarms made with different ids refer to different channels.
     */
    private fun channel(id: Long) = object : Channel(Channel.Uid(1, 2, id, StreamType.TV), "Channel $id", id.toInt(), 0, false) {
        override val serverType = ServerType.PORTAL_STK
        override val tag = "test"
    }

    private var started: org.robolectric.android.controller.ServiceController<AlarmService>? = null

    @After
    fun stopService() {
        started?.destroy()
    }

    /**
     * Checks the condition first, then drains the main looper so that results posted back from
     * other threads get to run, and sleeps 20 ms between tries; after about 5 seconds it throws an
     * AssertionError naming what.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 5000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > until) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    /**
     * Callers must go through this before they use AlarmMgr; the service is returned only once
     * getEmptyAlarmId() is non-negative, which the tests take as the sign that the stored alarms
     * are loaded.
     */
    private fun startService(): AlarmService {
        // AlarmMgr and the alarm database are process-wide singletons: each test starts as a new
        // process would, unbound, with no bind listeners and on a new, empty database
        AlarmMgr::class.java.getDeclaredField("mService").apply { isAccessible = true }.set(AlarmMgr.get(), null)
        AlarmMgr.get().bindListeners.clear()
        // The open database is closed before INSTANCE is cleared, so the next access builds a new
        // instance on the file deleted below.
        AlarmDb::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.run {
            (get(null) as AlarmDb?)?.close()
            set(null, null)
        }
        // Must come after the close above: with the file gone, the new instance starts with no
        // alarms.
        context.deleteDatabase("alarm.db")
        // Allows exact wakeups, which the tests look up by their exact trigger time in
        // scheduledAlarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Only create() runs here, with no start command; the boot test gives its service a start
        // command itself.
        val controller = Robolectric.buildService(AlarmService::class.java).create()
        started = controller
        val service = controller.get()
        waitFor("alarms loaded") { service.getEmptyAlarmId() >= 0 }
        return service
    }

    @Test
    fun alarmSetThroughAlarmMgrIsListedAndFiredByAlarmService() {
        val service = startService()
        val mgr = AlarmMgr.get()
        assertTrue(mgr.isBound)

        // Rounds down to a whole minute and adds 10 minutes, e.g. now 12:03:41 gives 12:13:00, so
        // start minus one minute is an exact time to match a wakeup against.
        val start = (System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS + 10) * DateUtils.MINUTE_IN_MILLIS
        val item = mgr.createAlarmItem(AlarmItem.TYPE_PLAY, channel(7), start)!!
        val added = mgr.setAlarm(item)
        // The failure message holds the whole result, the item and the stored list, to show why
        // the add was not RESULT_ADDED.
        assertEquals(added.toString() + " " + item.toSimpleString() + " stored " + mgr.getAlarmList().map { it.toSimpleString() }, AlarmResult.RESULT_ADDED, added.result)
        assertEquals(listOf(item.id), mgr.getAlarmList().map { it.id })

        // the wakeup is reserved one minute before the start
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        val scheduled = shadowOf(alarmManager).scheduledAlarms.find { it.triggerAtTime == start - DateUtils.MINUTE_IN_MILLIS }
        assertNotNull(shadowOf(alarmManager).scheduledAlarms.map { it.triggerAtTime }.toString(), scheduled)

        // the wakeup broadcast reaches AlarmService, which opens the notify screen for the alarm
        val wakeup = shadowOf(scheduled!!.operation).savedIntent
        // The receiver gets the intent the PendingIntent carries and is expected to forward it as
        // a service start, which nextStartedService then returns.
        AlarmWakeupReceiver().onReceive(context, wakeup)
        val forwarded = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(AlarmService::class.java.name, forwarded.component!!.className)
        // The shadow only records the start, so the forwarded intent is handed to the running
        // service by hand.
        service.onStartCommand(forwarded, 0, 1)
        // The notify screen may be started only after work off the main thread; peek waits for it
        // without taking it, and the next line takes it.
        waitFor("notify screen") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val notify = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AlarmNotifyActivity::class.java.name, notify.component!!.className)
        val fired = notify.getParcelableExtra<AlarmItem>("tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM")!!
        assertEquals(item.id, fired.id)

        // watch now on the notify screen: a one-time alarm is done and leaves the list
        val screen = Robolectric.buildActivity(AlarmNotifyActivity::class.java, notify).setup()
        // The run button is the watch-now action; after it the screen finishes and the one-time
        // alarm must be gone from the list.
        screen.get().findViewById<android.widget.Button>(tv.solvinia.mol3.real.R.id.alarm_notify_run_btn).performClick()
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
        assertTrue(mgr.getAlarmList().isEmpty())
    }

    @Test
    fun overlappingAlarmOfTheSameTypeIsReportedAsConflict() {
        startService()
        val mgr = AlarmMgr.get()
        val start = (System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS + 60) * DateUtils.MINUTE_IN_MILLIS
        val first = mgr.createAlarmItem(AlarmItem.TYPE_REC, channel(1), start)!!
        assertEquals(AlarmResult.RESULT_ADDED, mgr.setAlarm(first).result)

        // The expected conflict means the first recording is still running 30 minutes after its
        // start.
        val overlapping = mgr.createAlarmItem(AlarmItem.TYPE_REC, channel(2), start + 30 * DateUtils.MINUTE_IN_MILLIS)!!
        val result = mgr.setAlarm(overlapping)
        assertEquals(AlarmResult.RESULT_CONFLICT, result.result)
        // A conflicting alarm is not stored, and the result names the alarms it clashed with.
        assertEquals(listOf(first.id), result.conflictList.map { it.id })
        assertEquals(listOf(first.id), mgr.getAlarmList().map { it.id })

        // a reminder at the same time is no conflict for a recording
        val reminder = mgr.createAlarmItem(AlarmItem.TYPE_PLAY, channel(2), start)!!
        // A TYPE_PLAY alarm set for the very start of the stored recording is still added.
        assertEquals(AlarmResult.RESULT_ADDED, mgr.setAlarm(reminder).result)
    }

    @Test
    @Config(application = MyTvOnlineApp::class)
    fun alarmOfAChannelNoLongerInTheChannelListStillHasItsScheduleRow() {
        startService()
        val mgr = AlarmMgr.get()
        val start = (System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS + 20) * DateUtils.MINUTE_IN_MILLIS
        // channel 9 is in no channel list (as after its server dropped it): the schedule's alarm category lists its row
        assertEquals(AlarmResult.RESULT_ADDED, mgr.setAlarm(mgr.createAlarmItem(AlarmItem.TYPE_PLAY, channel(9), start)!!).result)
        // The rows are built from the stored alarm item and the current time alone; the single row
        // must start at the alarm's start.
        val rows = ScheduleFragment.generateContentItems(mgr.getAlarmList().single(), System.currentTimeMillis())
        assertEquals(listOf(start), rows.map { it.startTimeMs })
    }

    /** Waits until the service's work thread has answered a request sent after all it was sent before. */
    private fun workDone(service: AlarmService, what: String) {
        var answered = false
        // Keeps the listener the service had, so it can be put back after the round trip.
        val wired = service.getAlarmListener()
        service.setAlarmListener(object : AlarmService.AlarmListener {
            override fun onAlarmLoaded() { answered = true }
            override fun onPreAlarmStarted(alarmItem: AlarmItem) {}
            override fun onPostAlarmStarted(alarmItem: AlarmItem) {}
            override fun onAlarmCanceled(alarmItem: AlarmItem) {}
        })
        service.requestIsAlarmLoaded()
        waitFor(what) { answered }
        service.setAlarmListener(wired)
    }

    @Test
    @Config(application = MyTvOnlineApp::class)
    fun bootCompletedReachesAlarmServiceWhichReservesTheWakeupOfAStoredAlarm() {
        val before = startService()
        val start = (System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS + 30) * DateUtils.MINUTE_IN_MILLIS
        assertEquals(AlarmResult.RESULT_ADDED, AlarmMgr.get().setAlarm(AlarmMgr.get().createAlarmItem(AlarmItem.TYPE_PLAY, channel(5), start)!!).result)
        // The alarm must reach the database before the service is destroyed, or the restarted
        // service has nothing to reserve.
        workDone(before, "alarm stored")
        // the device goes off: the service ends, the process with it, and the system drops its alarms
        started!!.destroy()
        started = null
        // Unbinds AlarmMgr as a new process would have it; unlike startService, the database is
        // kept, so the stored alarm survives the restart.
        AlarmMgr::class.java.getDeclaredField("mService").apply { isAccessible = true }.set(AlarmMgr.get(), null)
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        // Cancels every scheduled wakeup, so the one found at the end must come from the restarted
        // service.
        shadowOf(alarmManager).scheduledAlarms.forEach { alarmManager.cancel(it.operation) }

        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val forwarded = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(Intent.ACTION_BOOT_COMPLETED, forwarded.action)
        // The new service is created with the forwarded boot intent, waited on until its alarms
        // are loaded, and only then given its start command.
        val controller = Robolectric.buildService(AlarmService::class.java, forwarded).create()
        started = controller
        waitFor("alarms loaded") { controller.get().getEmptyAlarmId() >= 0 }
        controller.startCommand(0, 1)
        // the boot is handled on the service's work thread, which still answers what comes after it
        workDone(controller.get(), "boot handled")
        // Same trigger time as in the first test: one minute before the alarm's start.
        assertNotNull(shadowOf(alarmManager).scheduledAlarms.find { it.triggerAtTime == start - DateUtils.MINUTE_IN_MILLIS })
    }
}
