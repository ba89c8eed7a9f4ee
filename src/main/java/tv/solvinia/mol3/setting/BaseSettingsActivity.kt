/*
 * Hosts a two-pane settings screen: on create it inflates the layout, sets the wallpaper as
 * background, and places a RootFragment list beside a shared SettingDetailFragment. Key events are
 * all consumed while the loading progress is shown. Otherwise they go first to the list fragment
 * if it implements IDispatchKeyEvent, then to dispatchKeyEventInternal, and finally to the default
 * activity handling. List fragments report selection through itemEventListener, which writes the
 * chosen item's title, detail and image into the detail pane.
 */
package tv.solvinia.mol3.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.setting.fragment.SettingDetailFragment

abstract class BaseSettingsActivity : BaseActivity() {

    companion object {
        private const val TAG = "SettingsActivity"
    }

    /**
     * Created lazily once and reused, so the listener below updates the same instance that
     * onCreate placed in the detail container.
     */
    private val detailFragment: SettingDetailFragment by lazy {
        SettingDetailFragment()
    }

    lateinit var progress: RelativeLayout

    private lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)

        rootView = findViewById(R.id.base_layout)
        rootView.background = MolUtils.getWallpaper(this)
        progress = rootView.findViewById(R.id.setting_loading_progress)

        supportFragmentManager.run {
            beginTransaction()
                .replace(R.id.setting_list_container, RootFragment())
                .replace(R.id.setting_detail_container, detailFragment)
                .commit()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While the loading overlay is visible, every key is swallowed, so neither the fragments
        // nor the framework see input.
        if (progress.isShown) return true

        // Only the fragment in the list container gets first chance at the key; returning true
        // there stops further handling.
        val fragment = supportFragmentManager.findFragmentById(R.id.setting_list_container)

        if (fragment is IDispatchKeyEvent) {
            if (fragment.dispatchKeyEvent(event)) {
                return true
            }
        }

        return if (dispatchKeyEventInternal(event)) {
            true
        } else super.dispatchKeyEvent(event)
    }

    /**
     * On key down, DPAD_RIGHT and VOLUME_MUTE are consumed so they do nothing. On any other
     * action, such as key up, ESCAPE closes the activity. Subclasses may override this.
     */
    open fun dispatchKeyEventInternal(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_VOLUME_MUTE -> return true
            }
        } else {
            if (event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
                finish()
                return true
            }
        }
        return false
    }

    val itemEventListener: OnItemEventListener = object : OnItemEventListener {
        override fun onItemSelected(position: Int, item: SettingsItem) {
            Clog.d(TAG, "onItemSelected - position: $position, $item")

            detailFragment.run {
                setTitleText(item.title)
                setDetailText(item.detail)
                setDetailImg(item.detailImg)
            }
        }

        override fun onTitleIconSelected() {
            Clog.d(TAG, "onTitleIconSelected")
            // Clears the title and detail text but leaves the previously set detail image in
            // place.
            detailFragment.run {
                setTitleText("")
                setDetailText("")
            }
        }
    }
}
