/*
 * Builds the radio section of the universal search results. onCreateRows searches the tuner
 * server's radio group first and then each OTT server's radio groups. For each server with
 * matching channels, it adds an entry to the view model's searchedData and returns one row.
 * onCreateColumns reads those entries back by server to make one column per channel, so rows must
 * be built before their columns. Clicking a column opens live playback for that channel, and goes
 * through a record-interrupt dialog while a recording is running.
 */
package tv.solvinia.mol3.universalsearch.ui.result.radio

import androidx.fragment.app.viewModels
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.common.dialog.RecordInterruptDialog
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.server.Server
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.universalsearch.ui.result.UsResultFragment
import tv.solvinia.mol3.universalsearch.ui.result.core.CollectionUsModuleFragment
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModulePresenter
import tv.solvinia.mol3.universalsearch.ui.result.live.SupportPreview
import tv.solvinia.mol3.universalsearch.ui.result.live.containsIncludeDiacritical

class RadioModuleFragment : CollectionUsModuleFragment(), SupportPreview {
    override val module: Module
        get() {
            return Module.RADIO
        }

    override val rowHeightPx: Int
        get() {
            return resources.getDimensionPixelSize(R.dimen.global_search_radio_row_height)
        }

    /**
     * The view model belongs to an ancestor fragment rather than to this fragment, so searchedData
     * persists on that owner. If this fragment has no parent fragment at all, an
     * IllegalStateException is thrown.
     */
    override val childViewModel: RadioModuleViewModel by viewModels(
        ownerProducer = {
            // Nearest UsResultFragment ancestor, otherwise the topmost parent fragment
            var parent = parentFragment
            while (parent !is UsResultFragment && parent != null) {
                // When the chain ends without reaching a UsResultFragment, the topmost parent
                // becomes the owner.
                parent = parent.parentFragment ?: return@viewModels parent
            }
            parent ?: throw IllegalStateException("host owner must not be null")
        },
    )

    override suspend fun onCreateRows(
        searchable: Searchable,
    ): List<VerticalRowPayload> {
        // Stale matches from an earlier query are cleared first, so onCreateColumns never sees
        // them.
        childViewModel.searchedData.clear()

        val rows = ArrayList<VerticalRowPayload>()

        // The tuner row is added before any OTT rows. It is skipped when there is no tuner server
        // or it has no radio group.
        LiveMgr.get().tunerServer?.let { tunerServer ->
            tunerServer.getGroup(StreamType.RADIO)?.let { tunerGroup ->
                generate(
                    server = tunerServer,
                    list = arrayListOf(tunerGroup),
                    searchable = searchable,
                )?.let(rows::add)
            }
        }

        // Cancellation is checked before each server. Servers without matches return null and are
        // dropped.
        rows += LiveMgr.get().ottServerList.mapNotNull { ottServer ->
            ensureActive()
            generate(
                server = ottServer,
                list = ottServer.getGroupList(StreamType.RADIO),
                searchable = searchable,
            )
        }
        return rows
    }

    override suspend fun onCreateColumns(
        searchable: Searchable,
        payload: VerticalRowPayload,
    ): List<HorizontalColumnPayload> {
        val channels = ArrayList<HorizontalColumnPayload>()
        val server = payload.payload
        // Entries are matched to the row by server equality. If two entries hold the same server,
        // their channels are concatenated in order.
        childViewModel.searchedData.forEach { data ->
            ensureActive()
            if (data.searchedServer == server) {
                data.searchedChannels.forEach { channel ->
                    channels += HorizontalColumnPayload(
                        columnId = channel.uid.toString(),
                        payload = channel,
                    )
                }
            }
        }
        return channels
    }

    override fun createColumnPresenter(): UsModulePresenter {
        return RadioModulePresenter()
    }

    override fun onColumnClicked(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload,
    ) {
        // The cast relies on onCreateColumns always putting a Channel into the payload.
        val selectedChannel = columnPayload.payload as Channel

        val actionTask = Runnable {
            gotoLive(
                context = requireContext(),
                groupUid = selectedChannel.groupUid,
                channelUid = selectedChannel.uid,
            )
        }
        // While recording, the navigation task is handed to RecordInterruptDialog instead of
        // running at once.
        if (LiveMgr.getRecController().isRecording()) {
            RecordInterruptDialog.show(requireActivity(), PrefMgr.RecInterrupt.Type.AWAY_FROM_LIVE, actionTask)
        } else {
            actionTask.run()
        }
    }

    private suspend fun generate(
        server: Server,
        list: ArrayList<out Group>,
        searchable: Searchable,
    ): VerticalRowPayload? {
        // A single SearchedData gathers matches across all of this server's groups.
        val data = RadioModuleViewModel.SearchedData(server)

        list.forEach { group ->
            data.searchedChannels.apply {
                group.channels.forEach { channel ->
                    ensureActive()
                    // Each channel name is tested against the query with
                    // containsIncludeDiacritical.
                    if (channel.name.containsIncludeDiacritical(searchable.query)) {
                        add(element = channel)
                    }
                }
            }
        }

        // Only a server with at least one match is stored in searchedData and gets a row, whose
        // rowId is its id as a string.
        return if (data.searchedChannels.isNotEmpty()) {
            childViewModel.searchedData += data
            VerticalRowPayload(
                rowId = server.id.toString(),
                title = server.name,
                payload = server
            )
        } else {
            null
        }
    }
}
