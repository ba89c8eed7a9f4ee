/*
 * Shows the screen that ends group setup for an OTT server, with two buttons. One button finishes
 * the whole hosting activity. The other passes the server to the fragment tagged "ServerFragment"
 * and then pops the back stack until that fragment is on top. onBackPressed always returns true,
 * whatever the state.
 */
package tv.solvinia.mol3.register.groupsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment

import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.register.server.ServerFragment

class GroupSetupSuccessFragment(private val server: OttServer) : Fragment(), BackPressFragment {

    private fun onGotoLiveClicked(v: View) {
        requireActivity().finish()
    }

    private fun onFinishClicked(v: View) {
        // Needs a fragment tagged "ServerFragment" in the parent fragment manager; if none is
        // found, the !! below throws.
        val serverFragment = parentFragmentManager.findFragmentByTag("ServerFragment") as ServerFragment?
        serverFragment!!.onGroupSetupFinished(server)
        (requireActivity() as ContentManagerActivity).popBackUntil("ServerFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_group_setup_success,
            container, false
        ).apply {

            val gotoLiveButton: Button = findViewById(R.id.button_group_setup_success_goto_live)
            // Focus starts on go-to-live, so the first confirm press on this screen takes that
            // path.
            gotoLiveButton.requestFocus()
            gotoLiveButton.setOnClickListener(::onGotoLiveClicked)

            val finishButton: Button = findViewById(R.id.button_group_setup_success_finish)
            finishButton.setOnClickListener(::onFinishClicked)
        }
    }

    /**
     * Returns true on every call, so no back press reaches other handling.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    companion object {
    }
}
