/*
 * Hosts onboarding. It sets the wallpaper as the background, puts the first fragment into
 * fragment_container and passes key events to the fragment on top. If the read_eula extra is true
 * it shows the EULA read-only. Otherwise PrefMgr.onBoardingEULA decides whether to show the EULA
 * or go straight to gotoNext.
 */
package tv.solvinia.mol3.onboarding

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.installer.InstallerManager
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.ContentManagerActivity

class OnBoardingActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        findViewById<View>(R.id.container_activity_onboarding).background =
            MolUtils.getWallpaper(this)
        if(intent.getBooleanExtra("read_eula",false)==true){
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, EULAFragment(true))
                .commit()
        }else {


                // 0: EULA not yet accepted, 1: accepted
                when (PrefMgr.onBoardingEULA) {
                    0 -> {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, EULAFragment())
                            .commit()
                    }
                    1 -> {
                        gotoNext()
                    }
                }

        }
    }
    /**
     * This runs only when the top fragment does not consume Back, and it finishes the activity at
     * once.
     */
    override fun onBackPressed() {
        finish()
    }
    /**
     * Called from onCreate and from EULAFragment's accept. In installer mode it starts
     * ContentManagerActivity and finishes; otherwise OnBoardingFragment replaces the current
     * fragment.
     */
    fun gotoNext(){
        if (InstallerManager.IS_INSTALLER_MODE) {
            MolUtils.startContentManagerActivity(this, ContentManagerActivity.StartWith.INSTALLER)
            finish()
        } else {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, OnBoardingFragment())
                .commit()
        }
    }

    /**
     * The fragment from getResumedFragmentTop gets the key first. super runs only when that
     * fragment is not an IDispatchKeyEvent or returns false, so a volume key, which EULAFragment
     * rejects, is handled by the platform.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent?): Boolean {
        val fragment: Fragment? = getResumedFragmentTop()
        return (fragment is IDispatchKeyEvent && fragment.dispatchKeyEvent(keyEvent)) ||
                super.dispatchKeyEvent(keyEvent)
    }
}
