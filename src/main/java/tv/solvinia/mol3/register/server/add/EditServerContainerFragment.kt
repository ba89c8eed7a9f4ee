/*
 * Builds the edit page for an existing server and its two concrete forms. initView chooses the
 * portal or playlist button and form by the server's type and hides the other button. It wires
 * focus so that moving up from the form reaches the button, while from the button down goes to the
 * form container and left goes to viewToLeft. The form is then placed in the container.
 * EditPortalFragment fills its fields from the PtServer; EditPlayListFragment saves the VOD and
 * EPG addresses.
 */
package tv.solvinia.mol3.register.server.add

import android.view.LayoutInflater
import android.view.View
import tv.solvinia.mol3.live.AdvancedData
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PlServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.OnFocusSearchListener

/**
 * Edits a registered portal or playlist server: only the button of the server's kind is shown,
 * with that kind's form below it, filled from the server.
 */
class EditServerContainerFragment(
    private val server: OttServer,
    private val viewToLeft: View?
) : ModifyServerContainerFragment() {

    override fun getTitle(): String = server.name

    override fun initView(view: ModifyFragmentLayout) {
        // A server that is neither a PtServer nor a PlServer is rejected with
        // IllegalArgumentException.
        val (button, form) = when (server) {
            is PtServer -> addPortalButton to EditPortalFragment(server)
            is PlServer -> addPlaylistButton to EditPlayListFragment(server)
            else -> throw IllegalArgumentException("not an editable server: $server")
        }
        (if (button === addPortalButton) addPlaylistButton else addPortalButton).visibility = View.GONE
        // The shown button is marked selected, and clicking it only moves focus into the form.
        button.isSelected = true
        button.setOnClickListener { fragmentContainer.requestFocus() }
        // Inside the form, moving up goes to the button; every other direction gets null from this
        // listener.
        form.listener = object : OnFocusSearchListener {
            override fun onFocusSearch(direction: Int, focused: View?): View? =
                if (direction == View.FOCUS_UP) button else null
        }
        view.setFocusListener(object : ModifyFragmentLayout.OnFocusSearchListener {
            override fun onFocusSearch(focused: View?, direction: Int, next: View?): View? {
                // Focus is changed only while the button has it; elsewhere the normal search
                // result stands.
                if (!button.hasFocus()) return next
                return when (direction) {
                    View.FOCUS_DOWN -> fragmentContainer
                    // Left leads to viewToLeft, which may be null. Any direction other than down
                    // or left returns null.
                    View.FOCUS_LEFT -> viewToLeft
                    else -> null
                }
            }
        })
        // The form replaces whatever is in the container, tagged with its class name. commit()
        // applies the change later, not during this call.
        parentFragmentManager.beginTransaction()
            .replace(R.id.modify_server_fragment_container, form, form.javaClass.simpleName).commit()
    }
}

/** A portal's edit form; its device data is the server's own. */
class EditPortalFragment(private val ptServer: PtServer) : ModifyPortalFragment(true, ptServer) {

    /**
     * The PtServer itself holds the device data, so the advanced dialog edits the server directly.
     */
    override val advancedData: AdvancedData
        get() = ptServer

    /**
     * A new AdvancedDataImpl is built on every read, so Reset offers fresh defaults each time.
     */
    override val defaultAdvancedData: AdvancedData
        get() = AdvancedDataImpl()

    override fun initSubView(inflater: LayoutInflater, view: CustomLinearLayoutCompat) {
        serverNameLayout.text = ptServer.name
        urlLayout.text = ptServer.url
        // The portal selector is pointed at the server's current URL as well as the URL field.
        portalSelectorLayout.selectedUrl = ptServer.url
        userIdLayout.text = ptServer.userId
        userPwdLayout.text = ptServer.userPassword
        epgOffsetLayout.setOffsetMs(ptServer.offsetTimeMs)
        inflater.inflate(R.layout.button_modify_server_save, buttonContainer)
        // The save button is bound to this server.
        initEditViewButton(buttonContainer.findViewById(R.id.button_modify_server_save), ptServer)
    }

    /** The login is kept with the other options. */
    override fun updateServerMinor(server: OttServer) {
        // The login is written to the server before super saves the shared options.
        ptServer.userId = userIdLayout.text
        ptServer.userPassword = userPwdLayout.text
        super.updateServerMinor(server)
    }

    override fun getServer(): OttServer = ptServer

    override fun getNextFocusRight(): View? = null

    override fun getNextFocusLeft(): View? = null
}

/** A playlist's edit form. */
class EditPlayListFragment(private val plServer: PlServer) : ModifyPlaylistFragment(true, plServer) {

    override fun initSubView(inflater: LayoutInflater, view: CustomLinearLayoutCompat) {
        // addEpgUrlLayout() is called only when the playlist has no EPG address yet.
        if (plServer.epgUrlList.isEmpty()) addEpgUrlLayout()
        inflater.inflate(R.layout.button_modify_server_save, buttonContainer)
        initEditViewButton(buttonContainer.findViewById(R.id.button_modify_server_save), plServer)
    }

    /** The VOD and EPG addresses are kept with the other options. */
    override fun updateServerMinor(server: OttServer) {
        // Each address is passed through parseValidUrlPlaylist before it is stored.
        plServer.vodUrl = parseValidUrlPlaylist(vodUrlLayout.text)
        // The server's EPG list is replaced by a new ArrayList built from the form's entries, in
        // the same order.
        plServer.epgUrlList = epgUrlList.mapTo(ArrayList()) { parseValidUrlPlaylist(it) }
        super.updateServerMinor(server)
    }

    override fun getServer(): OttServer = plServer

    override fun getNextFocusRight(): View? = null

    override fun getNextFocusLeft(): View? = null
}
