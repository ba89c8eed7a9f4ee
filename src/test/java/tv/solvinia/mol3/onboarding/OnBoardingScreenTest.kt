package tv.solvinia.mol3.onboarding

import android.content.ComponentName
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.bindDeclaredServices
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.taskBasedOn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class OnBoardingScreenTest {

    /** The licence accepted here is stored: a later test starts as a new user again. */
    @After
    fun licenceNotAccepted() {
        PrefMgr.onBoardingEULA = 0
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The remote's OK on a button that has focus. */
    private fun ok(activity: OnBoardingActivity, id: Int) {
        activity.findViewById<View>(id).requestFocus()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        idle()
    }

    @Test
    fun licenceExitAndOnboardingShowWordedButtonsSideBySideWithRestoreHidden() {
        val app = RuntimeEnvironment.getApplication()
        bindDeclaredServices()
        taskBasedOn(ComponentName(app, IntroActivity::class.java))
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        idle()

        // declining the licence leads to the exit screen: back and exit, each worded, side by side
        ok(activity, R.id.onboarding_eula_decline)
        val back = activity.findViewById<Button>(R.id.eula_back_btn)
        val exit = activity.findViewById<Button>(R.id.eula_exit_btn)
        assertEquals(app.getString(R.string.eula_exit_back), back.text.toString())
        assertEquals(app.getString(R.string.exit), exit.text.toString())
        assertNotEquals(back.left, exit.left)

        // back to the licence, accepted: onboarding offers its worded choices, one under another
        ok(activity, R.id.eula_back_btn)
        ok(activity, R.id.onboarding_eula_accept)
        val portal = activity.findViewById<Button>(R.id.onboarding_add_portal)
        val playlist = activity.findViewById<Button>(R.id.onboarding_add_playlist)
        assertEquals(app.getString(R.string.onboarding_add_portal), portal.text.toString())
        assertEquals(app.getString(R.string.onboarding_add_playlist), playlist.text.toString())
        assertNotEquals(portal.top, playlist.top)
        // no backup was found: restore, which the code wires only for a backup, stays hidden
        assertNotEquals(View.VISIBLE, activity.findViewById<View>(R.id.onboarding_resotre).visibility)
    }
}
