/*
 * Shows the end of the setup wizard with two ways out: one closes the whole activity, and the
 * other returns to the server list with this server focused.
 */
package tv.solvinia.mol3.register.groupsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.register.server.ServerFragment

/**
 * Setup success fragment
 */
class SetupSuccessFragment(
    val server: OttServer
) : Fragment(),
    BackPressFragment {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_group_setup_success, container, false).apply {
        findViewById<Button>(R.id.button_group_setup_success_goto_live).apply {
            requestFocus()
            setOnClickListener {
                // Finishing the activity leaves the wizard and every fragment on its back stack at
                // once.
                requireActivity().finish()
            }
        }
        findViewById<Button>(R.id.button_group_setup_success_finish).apply {
            setOnClickListener {
                // The lookup and cast assume a fragment tagged "ServerFragment" is still in this
                // fragment manager. If none is found, the cast of null throws.
                val fragment = parentFragmentManager.findFragmentByTag(
                    "ServerFragment"
                ) as ServerFragment
                // The server is set while that fragment is found, before popping back to it, so
                // the value is already in place when the stack returns there.
                fragment.focusedServer = server

                requireActivity().let {
                    (it as ContentManagerActivity).popBackUntil("ServerFragment")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Clog.r("SetupSuccessFragment", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Clog.r("SetupSuccessFragment", "onStop")
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    companion object
}
