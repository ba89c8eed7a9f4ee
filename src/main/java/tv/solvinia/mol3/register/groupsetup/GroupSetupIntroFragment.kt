/*
 * Shows the intro screen of the group setup wizard and, when its single button is clicked, hands
 * the same server on to GroupSetupFragment in the shared fragment container.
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

class GroupSetupIntroFragment(
    val server: OttServer
) : Fragment(),
    BackPressFragment {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_group_setup_intro, container, false).apply {
        val goButton = findViewById<Button>(R.id.button_group_setup_wizard_intro)
        // Focus is requested at inflation so the go button is already selected when the screen
        // appears, without the user having to move to it.
        goButton.requestFocus()
        goButton.setOnClickListener {
            // Replacing rather than adding swaps out this intro, and the back stack entry lets
            // back return to it.
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragment_container,
                    GroupSetupFragment(server),
                    "GroupSetupFragment")
                .addToBackStack("GroupSetupFragment")
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        Clog.r("GroupSetupIntroFragment", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Clog.r("GroupSetupIntroFragment", "onStop")
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    companion object
}
