/*
 * Holds radio search results grouped by server. Each SearchedData pairs one server with the
 * channels found on it, kept in a mutable list that callers fill directly.
 */
package tv.solvinia.mol3.universalsearch.ui.result.radio

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.server.Server
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel

class RadioModuleViewModel : UsModuleViewModel() {

    val searchedData: ArrayList<SearchedData> = arrayListOf<SearchedData>()

    data class SearchedData(
        val searchedServer: Server,
        val searchedChannels: ArrayList<Channel> = arrayListOf<Channel>()
    )
}
