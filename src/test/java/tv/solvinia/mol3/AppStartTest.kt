package tv.solvinia.mol3

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Starts the program the way Android does from its manifest: the application class is created,
 * then the leanback launcher activity is started and resumed, and each screen it hands on to is
 * started in turn. The last screen's visible texts and view ids are printed.
 *
 * Robolectric connects a bound service only when it knows the binder: each service the manifest
 * declares is created as Robolectric creates services and its onBind binder is handed to every
 * bindService call that names it, as the system would. Each content provider it declares is
 * created, as at process start (androidx.startup's starts the process lifecycle). As the system
 * does for a launch from the home screen, the launcher is the base activity of the app's task.
 *
 * Run: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class AppStartTest {

    @Test
    fun launcherHandsOnToTheScreenForANewUser() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
        // MyTvOnlineApp and the launcher join the manifest once the app's areas build.
        assumeTrue("no launcher activity declared in the manifest yet", launch != null)
        assertEquals("tv.solvinia.mol3.MyTvOnlineApp", app.javaClass.name)
        startDeclaredProviders()
        bindDeclaredServices()
        startDeviceTuner()
        taskBasedOn(launch!!.component!!)

        var activity = start(launch)
        val launcherName = activity.javaClass.name
        val seen = mutableListOf(launcherName)
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            if (next.component == null || seen.size > 5) break
            activity = start(next)
            seen += activity.javaClass.name
        }
        println("screens: " + seen.joinToString(" -> "))
        println(describe(activity.window.decorView, ""))
        assertNotEquals("the launcher hands on to another screen", launcherName, seen.last())
    }

    /**
     * Starts and resumes the screen, then lets the main thread and the program's background work
     * run (up to 30 s) until the screen hands on to another one or finishes.
     */
    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(100))
            if (shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing) break
            Thread.sleep(20)
        }
        return activity
    }

    /** One line a visible view: its id name and, for text views, the text shown. */
    private fun describe(view: View, indent: String): String {
        if (view.visibility != View.VISIBLE) return ""
        val sb = StringBuilder()
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) {
            sb.append(indent).append(view.javaClass.simpleName)
            id?.let { sb.append(" #").append(it) }
            text?.let { sb.append(" \"").append(it).append('"') }
            sb.append('\n')
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) sb.append(describe(view.getChildAt(i), "$indent  "))
        }
        return sb.toString()
    }
}
