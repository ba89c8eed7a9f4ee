package tv.solvinia.mol3.sports.gamecenter

import android.app.AlarmManager
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.TeamSportsMgr
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig

/**
 * A game-centre alarm as the program carries it: SportsAlarmMgr sets it through SportsAlarmService,
 * which schedules it with AlarmManager; the fired alarm's broadcast reaches SportsAlarmReceiver
 * (declared in the manifest), which starts the service, which opens SportsAlarmActivity.
 */
@RunWith(RobolectricTestRunner::class)
class SportsAlarmTest {

    private fun <T> waitFor(get: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            get()?.takeIf { it != false }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun alarmSetForAMatchFiresItsPrompt() {
        val app = RuntimeEnvironment.getApplication()
        MolProvider.init(app)
        PrefMgr.init(app)
        // SportsAlarmMgr is one a process; the sandbox keeps it across tests, tied to an earlier
        // test's service, so it starts unbound here as in a new process.
        SportsAlarmMgr::class.java.getDeclaredField("service").apply { isAccessible = true }.set(SportsAlarmMgr.get(), null)
        // Created first, the service binds itself to SportsAlarmMgr and loads the stored alarms.
        val service = Robolectric.buildService(SportsAlarmService::class.java).create().get()
        waitFor { SportsAlarmMgr.get().isBound }

        val start = System.currentTimeMillis() + 10 * 60_000L
        val team = { id: String, name: String -> TeamSportsMgr.TeamInfo(id, null, name, name.take(3), name, "0") }
        SportsAlarmMgr.get().setAlarm(TeamSportsMgr.MatchData(
            "81", "s8", "8", SportsType.FOOTBALL, TeamSportsConfig.MatchStatusType.FIXTURE,
            team("181", "North FC"), team("281", "South FC"), start, "", null, "League 8 2026/2027",
            null, arrayListOf(), arrayListOf(), arrayListOf(), "North Arena", null
        ))
        assertTrue(SportsAlarmMgr.get().hasAlarm(81))

        // Scheduled one minute before the kick-off; firing it sends its broadcast.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(start - 60_000L, alarm.triggerAtTime)
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(SportsAlarmService::class.java.name, started.component!!.className)
        service.onStartCommand(started, 0, 1)

        val prompt = waitFor { shadowOf(app).nextStartedActivity }
        val activity = Robolectric.buildActivity(SportsAlarmActivity::class.java, prompt).setup().get()
        assertEquals("League 8 2026/2027", activity.findViewById<TextView>(R.id.alarm_notify_event).text.toString())
        assertEquals("North FC vs. South FC", activity.findViewById<TextView>(R.id.alarm_notify_channel).text.toString())
    }
}
