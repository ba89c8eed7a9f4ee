/*
 * Takes one server through connect, refresh and apply while showing progress. onStart registers
 * this fragment for init and refresh events and calls initServer. Progress for this server's id
 * moves the bar, and onInitialized starts a refresh. onEnded applies the downloaded data on an IO
 * coroutine before handing the server to LiveMgr. Each outcome ends in finish(), which marks the
 * work done, drops the listeners and shows the status and the Done button.
 */
package tv.solvinia.mol3.register.server.add

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerOtt
import tv.solvinia.mol3.wrapper.WrapperServerOttRefresh

/**
 * Connects a registered server and shows the progress; once connected the server's data is
 * refreshed and applied, and its channels and groups join the live servers. Leaving the page
 * cancels a connection still running.
 */
class ConnectProgressUpdate(private val server: OttServer) : Fragment(), WrapperServerOtt.OnInitListener,
    WrapperServerOttRefresh.Listener {

    private lateinit var progressBar: ProgressBar
    private lateinit var statusView: TextView
    private lateinit var doneButton: Button
    /**
     * The callbacks touch views only through posts to this main-thread handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by finish(). Once it is true, onStart does not connect again and onStop does not cancel.
     */
    private var finished = false
    /**
     * The server object reported by onInitialized, kept until its refresh ends; null means no
     * refresh is awaited.
     */
    private var connected: OttServer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_content_manager_connect_progress, container, false)
        view.findViewById<TextView>(R.id.text_view_connect_progress_title).text = server.name
        progressBar = view.findViewById(R.id.progress_bar_connect_progress)
        statusView = view.findViewById(R.id.text_view_connect_progress_status)
        doneButton = view.findViewById<Button>(R.id.button_connect_progress_done).apply {
            // Done returns to the previous page by popping the back stack.
            setOnClickListener { parentFragmentManager.popBackStack() }
        }
        statusView.setText(R.string.connecting)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The listeners are registered before initServer so that events from this connection reach
        // this fragment.
        if (!finished) {
            WrapperServerOtt.registerInitListener(this)
            WrapperServerOttRefresh.registerRefreshListener(this)
            Wrapper.ott.initServer(server)
        }
    }

    override fun onStop() {
        // Unregistered on every stop. If the page stops before finishing, the request is
        // cancelled, and because finished is still false, the next onStart connects again.
        WrapperServerOtt.unregisterInitListener(this)
        WrapperServerOttRefresh.unregisterRefreshListener(this)
        if (!finished) Wrapper.ott.cancelLastRequest()
        super.onStop()
    }

    override fun onProgressUpdated(entityId: Int, progress: Int) {
        // Progress from other servers is ignored.
        if (entityId == server.id) mainHandler.post { progressBar.progress = progress }
    }

    override fun onInitialized(server: OttServer) {
        if (server.id != this.server.id) return
        connected = server
        // A successful connect is followed by a refresh of the same server, whose end comes back
        // through onEnded.
        Wrapper.ottRefresh.refreshServer(server)
    }

    /** The connected server's data has come down (or failed to): applied, then the server joins live. */
    override fun onEnded(serverIds: List<Int>, refreshedServerIds: List<Int>, isManual: Boolean) {
        // Refreshes that do not include the awaited server are ignored. Clearing connected makes a
        // second onEnded for it do nothing.
        val server = connected?.takeIf { it.id in serverIds } ?: return
        connected = null
        // The databases are read and written off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // This server's id is removed from the applied set, because initOttServer adds it to
            // live on its own; only the other servers are refreshed. For example, applied [3, 7]
            // for server 7 leaves [3].
            val applied = Wrapper.ottRefresh.applyUpdatedServerDataLocked() - server.id
            LiveMgr.get().initOttServer(server)
            if (applied.isNotEmpty()) LiveMgr.get().refreshOttServer(applied)
            // Success always shows the bar at 100.
            mainHandler.post { finish(R.string.connected, 100) }
        }
    }

    override fun onInitFailed(entityId: Int, msg: String) {
        if (entityId != server.id) return
        // On failure the bar stays where it stopped, and the failure message is shown under the
        // status.
        mainHandler.post { finish(R.string.connect_failed, progressBar.progress, msg) }
    }

    override fun onLoginRequired() {
        // Not filtered by server id, so a login request while this page is listening ends it.
        mainHandler.post { finish(R.string.login_required, progressBar.progress) }
    }

    private fun finish(statusResId: Int, progress: Int, detail: String? = null) {
        // Marked done and unregistered before the view check, so the work counts as finished even
        // when there is no view to update.
        finished = true
        WrapperServerOtt.unregisterInitListener(this)
        WrapperServerOttRefresh.unregisterRefreshListener(this)
        // The posted call may run after the view is gone, and then nothing is shown.
        if (view == null) return
        progressBar.progress = progress
        // A non-empty detail is added on its own line below the status text.
        statusView.text = if (detail.isNullOrEmpty()) getString(statusResId) else "${getString(statusResId)}\n$detail"
        doneButton.visibility = View.VISIBLE
        doneButton.requestFocus()
    }
}
