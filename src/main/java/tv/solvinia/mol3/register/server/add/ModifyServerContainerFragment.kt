/*
 * Inflates the modify-server screen, sets its title, keeps the two type buttons and the form
 * container for subclasses, then hands the root to initView.
 */
package tv.solvinia.mol3.register.server.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.real.R

/**
 * A title, the portal and playlist buttons, and below them the container the server form goes in
 * (R.id.modify_server_fragment_container).
 */
abstract class ModifyServerContainerFragment : Fragment() {

    protected lateinit var addPortalButton: Button
    protected lateinit var addPlaylistButton: Button
    protected lateinit var fragmentContainer: FrameLayout

    abstract fun getTitle(): String

    abstract fun initView(view: ModifyFragmentLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root has to be a ModifyFragmentLayout, which lets subclasses attach a
        // focus-search listener.
        val view = inflater.inflate(R.layout.fragment_content_manager_modify_server, container, false) as ModifyFragmentLayout
        view.findViewById<TextView>(R.id.text_view_modify_server_title).text = getTitle()
        addPortalButton = view.findViewById(R.id.button_modify_server_portal)
        addPlaylistButton = view.findViewById(R.id.button_modify_server_playlist)
        fragmentContainer = view.findViewById(R.id.modify_server_fragment_container)
        // Called last, after the three lateinit fields are set, so subclasses can use them;
        // reading them earlier throws.
        initView(view)
        return view
    }
}
