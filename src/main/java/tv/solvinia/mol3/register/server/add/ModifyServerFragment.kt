package tv.solvinia.mol3.register.server.add

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.server.EpgMode
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.OnFocusSearchListener
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerOtt

/**
 * A server form (portal or playlist) shown in the content manager's form container. Adding
 * registers the server and moves on to its connection; editing writes the changed options back.
 */
abstract class ModifyServerFragment : Fragment() {

    /** Where focus goes when it leaves the form upwards (set by the container). */
    var listener: OnFocusSearchListener? = null

    abstract val rootView: CustomLinearLayoutCompat
    abstract val itemLayouts: ArrayList<ItemLayout>
    abstract val userInputServerName: String
    abstract val userInputUrl: String
    abstract val epgMode: EpgMode
    abstract val epgOffsetLayout: ItemLayoutSelectorEpgOffset

    abstract fun initView(inflater: LayoutInflater, container: ViewGroup?): CustomLinearLayoutCompat
    abstract fun initSubView(inflater: LayoutInflater, view: CustomLinearLayoutCompat)
    abstract fun getServer(): OttServer
    abstract fun getNextFocusRight(): View?
    abstract fun getNextFocusLeft(): View?

    /** Next on the keyboard moves to the next shown row of the form. */
    protected val editTextFocusListener = ItemLayoutEditText.OnNextFocusListener { item ->
        val items = itemLayouts
        items.drop(items.indexOf(item) + 1).firstOrNull { it.isShown }?.getFirstFocusableView()?.requestFocus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = initView(inflater, container)
        initSubView(inflater, view)
        // Moves inside the form stay as found; a move out of it goes left/right to the form's
        // neighbours and up or down to the container's listener.
        view.setListener(object : OnFocusSearchListener {
            override fun onFocusSearch(direction: Int, focused: View?): View? {
                if (focused != null && isInForm(focused)) return focused
                return when (direction) {
                    View.FOCUS_LEFT -> getNextFocusLeft()
                    View.FOCUS_RIGHT -> getNextFocusRight()
                    else -> listener?.onFocusSearch(direction, focused)
                }
            }
        })
        return view
    }

    private fun isInForm(view: View): Boolean {
        var v: View? = view
        while (v != null) {
            if (v === rootView) return true
            v = v.parent as? View
        }
        return false
    }

    /** The connect button of an add form: a server with a name and URL is registered. */
    protected fun initAddViewButton(button: View) {
        button.setOnClickListener {
            if (userInputServerName.isBlank() || userInputUrl.isBlank()) {
                Toast.makeText(requireContext(), R.string.msg_enter_server_name_and_url, Toast.LENGTH_SHORT).show()
            } else {
                addServer(getServer())
            }
        }
    }

    /**
     * The provider reports the stored server (with its id) to the add listener; it then joins the
     * live servers and its connection starts.
     */
    private fun addServer(server: OttServer) {
        WrapperServerOtt.registerAddListener(object : WrapperServerOtt.OnAddListener {
            override fun onAdded(server: OttServer) {
                WrapperServerOtt.unregisterAddListener(this)
                Handler(Looper.getMainLooper()).post {
                    LiveMgr.get().addServer(server)
                    if (isAdded) {
                        parentFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, ConnectProgressUpdate(server), TAG_CONNECT)
                            .addToBackStack(TAG_CONNECT)
                            .commit()
                    }
                }
            }
        })
        Wrapper.ott.addServer(server)
    }

    /** The save button of an edit form. */
    protected fun initEditViewButton(button: View, server: OttServer) {
        button.setOnClickListener {
            if (userInputServerName.isBlank() || userInputUrl.isBlank()) {
                Toast.makeText(requireContext(), R.string.msg_enter_server_name_and_url, Toast.LENGTH_SHORT).show()
            } else {
                updateServerMinor(server)
            }
        }
    }

    open fun updateServerMinor(server: OttServer) {
        writeServerMinorOptions(server)
    }

    /** Name, URL, EPG offset (and a portal's EPG mode) from the form are stored for the server. */
    protected fun writeServerMinorOptions(server: OttServer) {
        server.name = userInputServerName
        server.url = getValidUrl(userInputUrl)
        server.offsetTimeMs = epgOffsetLayout.offsetMs
        if (server is PtServer) server.epgMode = epgMode
        Wrapper.ott.updateServerOptions(server)
        LiveMgr.get().updateOttServerOptions(server)
        if (isAdded) parentFragmentManager.popBackStack()
    }

    /** Trimmed; an address without a scheme is taken as http. */
    protected fun getValidUrl(url: String): String {
        val trimmed = url.trim()
        return if (trimmed.isEmpty() || trimmed.contains("://")) trimmed else "http://$trimmed"
    }

    /** Playlist, VOD and EPG addresses: as getValidUrl, an empty one stays empty. */
    protected fun parseValidUrlPlaylist(url: String): String = getValidUrl(url)

    companion object {
        private const val TAG_CONNECT = "ConnectProgressUpdate"
    }
}
