/*
 * Confirmation screen shown after the EULA is declined, with one button to return to it and one to
 * leave the app. Pressing the back button, or releasing the Back key, replaces this fragment in
 * fragment_container with a new EULAFragment. The exit button passes the host activity to
 * MyTvOnlineApp.killSelf. The host activity sends key events to dispatchKeyEvent, and the
 * lifecycle overrides do nothing but log.
 */
package tv.solvinia.mol3.onboarding

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R

class EULAExitFragment : Fragment(), IDispatchKeyEvent {

    companion object {}

    override fun onAttach(context: Context) {
        Clog.r("EULAExitFragment", "onAttach")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Clog.r("EULAExitFragment", "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        Clog.r("EULAExitFragment", "onCreateView")
        val view = inflater.inflate(R.layout.fragment_onboarding_eula_exit, container, false)
        view.findViewById<Button>(R.id.eula_back_btn).also {
            it.setOnClickListener {
                gotoEULA()
            }
            // The back button gets focus first, so pressing OK on arrival returns to the EULA
            // instead of exiting.
            it.requestFocus()
        }

        view.findViewById<Button>(R.id.eula_exit_btn).also {
            it.setOnClickListener {
                MyTvOnlineApp.killSelf(requireActivity())
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Clog.r("EULAExitFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        Clog.r("EULAExitFragment", "onStart")
        super.onStart()
    }

    override fun onResume() {
        Clog.r("EULAExitFragment", "onResume")
        super.onResume()
    }

    override fun onPause() {
        Clog.r("EULAExitFragment", "onPause")
        super.onPause()
    }

    override fun onStop() {
        Clog.r("EULAExitFragment", "onStop")
        super.onStop()
    }

    override fun onDestroyView() {
        Clog.r("EULAExitFragment", "onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        Clog.r("EULAExitFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        Clog.r("EULAExitFragment", "onDetach")
        super.onDetach()
    }

    /**
     * Back is consumed on both down and up, so the activity's own Back handling (finish) never
     * runs. It only acts on ACTION_UP, so one press swaps fragments once. Any other key returns
     * false and falls through to the activity.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent?): Boolean {
        return when (keyEvent?.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    gotoEULA()
                }
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * The new EULAFragment gets the default accepted = false, so its accept and decline buttons
     * show again. replace adds no back-stack entry, so this screen is dropped.
     */
    private fun gotoEULA() {
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, EULAFragment())
            .commit()
    }
}
