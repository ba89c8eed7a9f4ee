/*
 * Shows the intro screen of the pin setup wizard by reusing the group setup intro layout and
 * rewriting its image, title, description and main button. The main button opens PinSetupFragment
 * for this server, while a second button skips pinning and goes straight to SetupSuccessFragment.
 * Both moves replace the shared container and go on the back stack, so back returns to this intro.
 */
package tv.solvinia.mol3.register.groupsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.BackPressFragment

/**
 * PIN setup wizard intro fragment
 */
class PinSetupIntroFragment(
    val server: OttServer
) : Fragment(),
    BackPressFragment {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_group_setup_intro, container, false).apply {
        findViewById<ImageView>(R.id.image_group_setup_wizard_intro).apply {
            setImageResource(R.drawable.ic_round_pin)
        }
        findViewById<TextView>(R.id.title_group_setup_wizard_intro).text =
            getString(tv.solvinia.stream.R.string.title_pin_setup_wizard_intro)

        // The subtitle is set to gone rather than invisible, so it takes no space in the layout.
        findViewById<TextView>(R.id.sub_title_group_setup_wizard_intro).visibility = View.GONE

        findViewById<TextView>(R.id.desc_group_setup_wizard_intro).text =
            getString(tv.solvinia.stream.R.string.desc_pin_setup_wizard_intro)

        findViewById<Button>(R.id.button_group_setup_wizard_intro).apply {
            // Focus starts on the pin button, so it is selected first when the screen opens.
            requestFocus()
            text = getString(tv.solvinia.stream.R.string.pin_groups)
            setOnClickListener {
                parentFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container,
                        PinSetupFragment(server),
                        "PinSetupFragment")
                    .addToBackStack("PinSetupFragment")
                    .commit()
            }
        }
        findViewById<Button>(R.id.button_pin_setup_wizard_intro).apply {
            // Setting VISIBLE explicitly makes the skip button appear regardless of how the shared
            // layout starts it.
            visibility = View.VISIBLE
            setOnClickListener {
                parentFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container,
                        SetupSuccessFragment(server = server),
                        "SetupSuccessFragment")
                    .addToBackStack("SetupSuccessFragment")
                    .commit()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Clog.r("PinSetupIntroFragment", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Clog.r("PinSetupIntroFragment", "onStop")
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    companion object
}
