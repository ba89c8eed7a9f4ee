/*
 * Shows the EULA from two HTML assets and, unless it was opened read-only, lets the user accept or
 * decline. Accepting stores PrefMgr.onBoardingEULA = 1 and calls gotoNext on the
 * OnBoardingActivity host. Declining swaps in EULAExitFragment. In read-only mode both buttons are
 * hidden and Back finishes the activity. The host routes keys here, where D-pad left and right
 * move focus between the two buttons and the other keys scroll the ScrollView by fixed steps.
 */
package tv.solvinia.mol3.onboarding

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.apache.commons.io.IOUtils
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R

/**
 * accepted comes in through the constructor, not an argument Bundle. Since it has a default, a
 * fragment recreated by the system through the no-argument constructor gets accepted = false.
 */
class EULAFragment(private val accepted:Boolean = false) : Fragment(), IDispatchKeyEvent {
    /**
     * These views are bound in onCreateView, so reading them earlier, including from
     * dispatchKeyEvent, throws UninitializedPropertyAccessException.
     */
    lateinit var title: TextView
    lateinit var text: TextView
    lateinit var scroll: ScrollView
    lateinit var decline : Button
    lateinit var accpet : Button

    companion object {}

    override fun onAttach(context: Context) {
        Clog.r("EULAFragment", "onAttach")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Clog.r("EULAFragment", "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        Clog.r("EULAFragment", "onCreateView")
        val view = inflater.inflate(R.layout.fragment_onboarding_eula, container, false)
        // Both assets are read completely into strings by IOUtils.toString, which uses the
        // platform default charset, and then closed. If an asset is missing, open throws and view
        // creation fails.
        var titlestream = resources.assets.open("eula_title.html")
        var textstream = resources.assets.open("eula.html")
        var titledata = IOUtils.toString(titlestream)
        var textdata = IOUtils.toString(textstream)
        titlestream.close()
        textstream.close()
        title = view.findViewById<TextView>(R.id.onboarding_eula_title)
        text = view.findViewById<TextView>(R.id.onboarding_eula_text)
        scroll = view.findViewById<ScrollView>(R.id.onboarding_eula_scroll)
        accpet = view.findViewById<Button>(R.id.onboarding_eula_accept)
        decline = view.findViewById<Button>(R.id.onboarding_eula_decline)
        // Read-only mode hides both buttons, which leaves only scrolling and Back.
        accpet.visibility = if(accepted) View.GONE else View.VISIBLE
        decline.visibility = if(accepted) View.GONE else View.VISIBLE

        // The cast requires the host to be OnBoardingActivity. The preference is written before
        // gotoNext, so a later onCreate skips straight to gotoNext.
        accpet.setOnClickListener {
            // 1 marks the EULA as accepted
            PrefMgr.onBoardingEULA = 1
            (requireActivity() as OnBoardingActivity).gotoNext()
        }
        decline.setOnClickListener {
            goToEULAExit();
        }
        // Accept starts with focus. D-pad left and right below keep focus on one of the two
        // buttons.
        accpet.requestFocus();

        // FROM_HTML_SEPARATOR_LINE_BREAK_HEADING puts a single line break after headings. This
        // two-argument Html.fromHtml overload requires API 24.
        title.text = Html.fromHtml(titledata,Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING)
        text.text= Html.fromHtml(textdata,Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING)
        text.movementMethod = ScrollingMovementMethod()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Clog.r("EULAFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        Clog.r("EULAFragment", "onStart")
        super.onStart()
    }

    override fun onResume() {
        Clog.r("EULAFragment", "onResume")
        super.onResume()
    }

    override fun onPause() {
        Clog.r("EULAFragment", "onPause")
        super.onPause()
    }

    override fun onStop() {
        Clog.r("EULAFragment", "onStop")
        super.onStop()
    }

    override fun onDestroyView() {
        Clog.r("EULAFragment", "onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        Clog.r("EULAFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        Clog.r("EULAFragment", "onDetach")
        super.onDetach()
    }

    /**
     * Directional and channel keys act on ACTION_DOWN, so holding one repeats it, but they are
     * consumed on up as well, so the default focus search never moves focus. Up and down scroll by
     * 100 px, and channel up and down by 200. ScrollView clamps the position to the content, so at
     * the top scrollBy(0, -100) stays at 0.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent?): Boolean {
        return when (keyEvent?.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    accpet.requestFocus()
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    decline.requestFocus()
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    scroll.scrollBy(0,-100)
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    Clog.r("EULAFragment", "scorll y ${text.getScrollY()}")
                    scroll.scrollBy(0,+100)
                }
                true
            }
            KeyEvent.KEYCODE_CHANNEL_UP-> {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    scroll.scrollBy(0,-200)
                }
                true
            }
            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    scroll.scrollBy(0,200)
                }
                true
            }
            // Back acts on release. In read-only mode it closes the host activity; otherwise it
            // opens the same exit confirmation as decline.
            KeyEvent.KEYCODE_BACK -> {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    if(accepted){
                        requireActivity().finish()
                    }else {
                        goToEULAExit()
                   }
                }
                true
            }
            else -> {
                false
            }
        }
    }
    /**
     * replace adds no back-stack entry. EULAExitFragment's back button builds a fresh
     * EULAFragment, which defaults to accepted = false.
     */
    private fun goToEULAExit() {
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, EULAExitFragment())
            .commit()
    }
}
