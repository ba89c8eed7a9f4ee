/*
 * Fills the server screen with a ServerCategoryFragment in the category container, passing the
 * installer-mode flag, an optional focused server and a start mode. These two values apply to one
 * view creation only.
 */
package tv.solvinia.mol3.register.server

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.installer.InstallerManager
import tv.solvinia.mol3.live.server.Server
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.ContentManagerActivity

class ServerFragment(
    var focusedServer: Server? = null,
    var startWith: ContentManagerActivity.StartWith = ContentManagerActivity.StartWith.STANDARD
) : Fragment() {
    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_content_mgr_server, container, false)
        parentFragmentManager.beginTransaction().replace(
            R.id.container_fragment_server_category, ServerCategoryFragment(InstallerManager.IS_INSTALLER_MODE, focusedServer, startWith), "ServerCategoryFragment")
            .commit()
        // Reset after being passed on, so a later recreated view starts in STANDARD mode with no
        // focus unless onGroupSetupFinished sets one again.
        startWith = ContentManagerActivity.StartWith.STANDARD
        focusedServer = null
        return root
    }

    /**
     * The server list comes back from the group setup wizard with this server focused.
     */
    fun onGroupSetupFinished(server: Server) {
        // Read and then cleared by the next onCreateView.
        focusedServer = server
    }
}
