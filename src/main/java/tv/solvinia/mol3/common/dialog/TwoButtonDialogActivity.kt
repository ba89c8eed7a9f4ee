/*
 * Hosts a dialog screen with an icon, title, message lines and two buttons, for subclasses to fill
 * in. onCreate first applies the saved color theme, then, unless the check is turned off, sends
 * the user to the intro screen when no base activity is available or channels are not loaded. It
 * then inflates the common button layout and binds its views into the protected fields. A subclass
 * that skips the startup check must call setCheckBaseActivity(false) before calling
 * super.onCreate, because the flag is read inside this onCreate.
 */
package tv.solvinia.mol3.common.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.setting.SettingConfig

abstract class TwoButtonDialogActivity : FragmentActivity() {

    companion object

    /**
     * When true, onCreate redirects to the intro screen if the app is not in a usable state; it
     * defaults to on.
     */
    private var checkBaseActivity = true

    protected lateinit var container: View
    protected lateinit var iconView: ImageView
    protected lateinit var titleView: TextView
    protected lateinit var msgView: TextView
    protected lateinit var msgViewSub: TextView
    protected lateinit var btnFirstView: TextView
    protected lateinit var btnSecondView: TextView

    /**
     * The JvmName lets Java callers use checkBaseActivity(boolean) instead of a setter-style name.
     */
    @JvmName("checkBaseActivity")
    protected fun setCheckBaseActivity(check: Boolean) {
        checkBaseActivity = check
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick up its styles.
        setTheme(SettingConfig.getMolThemeStyleId(PrefMgr.Settings.colorTheme))
        super.onCreate(savedInstanceState)

        // finish() does not return from onCreate, so the layout below is still inflated and the
        // view fields are still bound on the redirect path.
        if (checkBaseActivity &&
            (!BaseActivity.hasAvailableBaseActivity(this) || !MyTvOnlineApp.isChannelLoaded)
        ) {
            MolUtils.startIntroActivity(this, 0)
            finish()
        }

        setContentView(R.layout.dialog_common_button)


        // The shared layout has a title container that this dialog hides. The icon, message and
        // second button are forced visible, while the sub-message and first button keep the
        // visibility the layout gives them.
        findViewById<View>(R.id.title_container).isGone = true
        container = findViewById(R.id.base_layout)
        iconView = findViewById<ImageView?>(R.id.top_icon).apply { isVisible = true }

        titleView = findViewById(R.id.dialog_title)

        msgView = findViewById<TextView?>(R.id.dialog_message).apply { isVisible = true }
        msgViewSub = findViewById(R.id.dialog_message_sub)

        btnFirstView = findViewById(R.id.first_btn)
        btnSecondView = findViewById<TextView?>(R.id.second_btn).apply { isVisible = true }
    }
}
