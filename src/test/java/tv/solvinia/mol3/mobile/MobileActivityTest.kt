/*
 * Opens MobileActivity on top of a task based on IntroActivity, then checks that continuing with
 * no signed-in account turns the screen into device verification. The continue button stays in
 * place: its text view changes from the continue label to the sign-in label, while a title and a
 * cancel button appear.
 */
package tv.solvinia.mol3.mobile

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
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
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.taskBasedOn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class MobileActivityTest {

    @Test
    fun continueWithNoSignedInAccountShowsTheDeviceVerificationWithItsSignInAndCancelButtons() {
        val app = RuntimeEnvironment.getApplication()
        // The services the manifest declares are bound first, so they are in place when setup()
        // runs the activity's creation.
        bindDeclaredServices()
        taskBasedOn(ComponentName(app, IntroActivity::class.java))
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        // One second of main-looper time lets work posted during creation run before the button
        // label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val continueButton = activity.findViewById<View>(R.id.continue_btn_container_activity_mobile)
        assertEquals(app.getString(R.string.mobile_continue), activity.findViewById<TextView>(R.id.continue_btn_text_activity_mobile).text.toString())

        // continue: no account is signed in, so the device verification with its sign-in shows
        continueButton.run { requestFocus(); performClick() }
        // Idling again lets the click's posted work switch the screen before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val title = activity.findViewById<TextView>(R.id.title_activity_mobile)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(app.getString(R.string.verify_device), title.text.toString())
        // The text view that held the continue label now holds the sign-in label, so the same
        // button leads on to signing in.
        assertEquals(app.getString(R.string.sign_in_google), activity.findViewById<TextView>(R.id.continue_btn_text_activity_mobile).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cancel_btn_activity_mobile).visibility)
    }
}
