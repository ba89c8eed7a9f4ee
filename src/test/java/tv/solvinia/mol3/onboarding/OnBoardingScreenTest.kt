package tv.solvinia.mol3.onboarding

import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import device.solvinia.util.storage.FStorageManager
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.all
import tv.solvinia.mol3.bindDeclaredServices
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.taskBasedOn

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

    @Test
    @Config(qualifiers = "w960dp-h540dp-land") // a TV's screen
    fun restoreFromAPluggedDriveShowsItsProgressAndClosesOnAFileThatIsNoBackup() {
        val app = RuntimeEnvironment.getApplication()
        val portal = XtreamPortal()
        portal.start()
        // a drive holding a file named as a backup is plugged in: the system mounts it and says so
        val drive = File(app.filesDir, "drive").apply { mkdirs(); resolve("molxyz.zip").writeText("no zip") }
        val storage = shadowOf(app.getSystemService(StorageManager::class.java))
        // the storage receiver is one a process: registered anew, as a new process's app start does
        FStorageManager::class.java.getDeclaredField("mStorageReceiver").apply { isAccessible = true }.set(FStorageManager.getInstance(), null)
        FStorageManager.getInstance().initialize(app)
        storage.addStorageVolume(StorageVolume.Builder("public:8,1", drive, "USB", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setUuid("0A1B-2C3D").build())
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(drive)))
        try {
            val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
            idle()
            ok(activity, R.id.onboarding_eula_accept)
            // onboarding offers the restore; OK on its prompt opens the restore
            ok(activity, R.id.onboarding_resotre)
            fun dialog(tag: String) = activity.supportFragmentManager.all().filterIsInstance<DialogFragment>().firstOrNull { it.tag == tag }
            portal.clickable(dialog("TwoButtonDialog")!!.requireView(), app.getString(R.string.ok))!!.performClick()
            idle()
            val view = dialog("RestoreDialog")!!.requireView()
            val texts = portal.texts(view)
            val words = listOf(R.string.restore, R.string.restore_in_progress, R.string.do_not_remove_usb).map { app.getString(it) }
            assertTrue(texts.toString(), texts.containsAll(words) && texts.any { it.endsWith(" %") })
            // the title, the device and drive pictures, the words and the progress each take their own spot
            val spots = listOf(R.id.common_title_container, R.id.restore_img_device, R.id.restore_img_usb_storage, R.id.restore_title,
                R.id.restore_desc, R.id.restore_progress, R.id.restore_percent_text).map { id ->
                view.findViewById<View>(id).let { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
            }
            assertFalse("$spots", spots.any { it.isEmpty })
            for ((i, a) in spots.withIndex()) for (b in spots.drop(i + 1)) assertFalse("$spots", Rect.intersects(a, b))
            // the file is no backup: the restore fails and closes, with nothing restored
            assertTrue(portal.idleUntil { dialog("RestoreDialog") == null })
        } finally {
            // the drive goes: no later test finds it
            storage.resetStorageVolumeList()
            app.sendBroadcast(Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(drive)))
            idle()
            portal.stop()
        }
    }
}
