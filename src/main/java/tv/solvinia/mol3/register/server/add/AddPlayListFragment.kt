/*
 * Builds the form for adding a playlist server. It adds a connect button and an EPG URL row to the
 * shared button container, then turns the entered name, playlist URL, VOD URL, EPG offset and EPG
 * URL list into a PlServer. Both sideways focus hooks return null, so focus leaving to the left or
 * right is not redirected.
 */
package tv.solvinia.mol3.register.server.add

import android.view.LayoutInflater
import android.view.View
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PlServer
import tv.solvinia.mol3.real.R

class AddPlayListFragment(includeBackPress: Boolean = false) :
    ModifyPlaylistFragment(includeBackPress) {

    override fun initSubView(inflater: LayoutInflater, view: CustomLinearLayoutCompat) {
        inflater.inflate(R.layout.button_add_server_connect, buttonContainer)
        addEpgUrlLayout()
        initAddViewButton(buttonContainer.findViewById(R.id.button_add_server_connect))
    }

    override fun getServer(): OttServer {

        // Every URL goes through parseValidUrlPlaylist, including each EPG entry. The EPG list is
        // copied into a new ArrayList and logged before it is passed on.
        return PlServer(
            PlServer.Template(
                name = serverNameLayout.text,
                url = parseValidUrlPlaylist(urlLayout.text),
                epgOffsetTimeMs = epgOffsetLayout.offsetMs
            ),
            false,
            parseValidUrlPlaylist(vodUrlLayout.text),
            epgUrlList.mapTo(ArrayList()) { parseValidUrlPlaylist(it) }.also {
                Clog.r(TAG, "getServer - epg urls:$it")
            }
        )
    }

    override fun getNextFocusRight(): View? {
        return null
    }

    override fun getNextFocusLeft(): View? {
        return null
    }

    companion object {
        private const val TAG = "AddPlayListFragment"
    }
}
