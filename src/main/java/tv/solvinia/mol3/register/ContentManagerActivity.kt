/*
 * Hosts the content manager screens, choosing the first fragment in onCreate from the start mode
 * passed in the intent. Back presses and key events go to the fragments first and fall back to
 * default handling. Fragments are found by their tags, which hasMainFragment and popBackUntil rely
 * on. The companion's removeServer tears down what is kept for a server.
 */
package tv.solvinia.mol3.register

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.server.Server
import tv.solvinia.mol3.previewChannel.PreviewChannelManager
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.server.ServerFragment

private const val TAG = "ContentManagerActivity"

@AndroidEntryPoint
class ContentManagerActivity : Hilt_ContentManagerActivity(), IDispatchKeyEvent {

    /**
     * Start mode read from the EXTRA_START_WITH extra. Entries are matched through value, not
     * ordinal, and a value matching no entry makes first throw NoSuchElementException.
     */
    enum class StartWith(val value: Int) {
        STANDARD(0),
        ADD_PORTAL(10),
        ADD_PLAYLIST(11),
        TUNER(20),
        INSTALLER(100),
        ;

        fun isStandard(): Boolean {
            return this == STANDARD
        }

        fun isInstaller(): Boolean {
            return this == INSTALLER
        }

        companion object {
            fun from(value: Int): StartWith {
                return values().first { it.value == value }
            }
        }
    }

    companion object {
        @JvmStatic
        fun removeServer(server: Server) {
            // Clears the server's EPG, removes it from LiveMgr and resyncs preview channels. For
            // playlist servers it also deletes the server's playlist folder.
            Clog.r(TAG, "removeServer - $server")
            EpgMgrGetter.get().clearEpg(server.id)
            LiveMgr.get().removeServer(server)
            PreviewChannelManager.syncVodTvSeries()

            if (server.type.isPlaylist()) {
                val playlistFolder = "/data/vendor/playlist/${server.id}"
                val folder = File(playlistFolder)
                if (folder.exists() && folder.isDirectory) {
                    // listFiles returns null on an I/O error, which skips the loop. Only top-level
                    // entries are deleted before the folder, since File.delete removes a directory
                    // only once it is empty.
                    folder.listFiles()?.forEach { file ->
                        if (file?.exists() == true) {
                            file.delete()
                        }
                    }
                    folder.delete()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_manager)
        findViewById<View>(R.id.base_layout).background = MolUtils.getWallpaper(this)

        // Parsed before the restore check, so an unknown extra throws even when the activity is
        // recreated.
        val startWith = StartWith.from(
            intent.getIntExtra(
                "EXTRA_START_WITH",
                StartWith.STANDARD.value
            )
        )

        // On recreation the fragment manager restores the existing fragment, so replacing here
        // would create it a second time.
        if (savedInstanceState != null) return

        if (startWith.isStandard()) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    MainCategoryFragment(),
                    "MainCategoryFragment"
                )
                .commit()
        } else {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    ServerFragment(startWith = startWith),
                    "ServerFragment"
                )
                .commit()
        }
    }

    override fun onBackPressed() {
        // any stops at the first resumed BackPressFragment whose onBackPressed returns true, so
        // later fragments are not asked.
        val consumed = resumedFragments.any { fragment ->
            (fragment is BackPressFragment) && fragment.onBackPressed()
        }
        if (!consumed) {
            super.onBackPressed()
        }
    }

    // all child fragments are all visible(resumed)
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Visible fragments that implement IDispatchKeyEvent get the event in the manager's order,
        // and the first to return true consumes it.
        supportFragmentManager.fragments.forEach {
            if (it.isVisible) {
                if (it is IDispatchKeyEvent) {
                    if (it.dispatchKeyEvent(event)) {
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun hasMainFragment(): Boolean {
        return supportFragmentManager.findFragmentByTag("MainCategoryFragment") != null
    }

    /**
     * Pops entries from the top until one named targetTag is on top. If no entry has that name,
     * the whole stack is popped. With entries A, MainCategoryFragment, B, C, only C and B are
     * popped. popBackStack is asynchronous, so reading entries by index still sees the stack
     * before the pops.
     */
    fun popBackUntil(targetTag: String = "MainCategoryFragment") {
        supportFragmentManager.apply {
            (backStackEntryCount - 1 downTo 0).forEach { index ->
                if (targetTag != getBackStackEntryAt(index).name) {
                    popBackStack()
                } else {
                    return
                }
            }
        }
    }
}
