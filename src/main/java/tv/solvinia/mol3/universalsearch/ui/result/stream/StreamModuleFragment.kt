/*
 * Supplies the stream results of a universal search: each stream server becomes one vertical row,
 * and each row is filled with a paged flow of matching streams. onCreateRows reads the servers
 * from the injected repository, and onCreateColumns is then called per row with that server and
 * picks a repository search by the kind of Searchable. The MOVIE or TV choice comes from
 * streamType, so columns can load only for those two modules. The column presenter binds focused
 * items and toggles favorites by key, and a click opens the stream search screen for the chosen
 * Stream.
 */
package tv.solvinia.mol3.universalsearch.ui.result.stream

import android.view.KeyEvent
import android.widget.Toast
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.NonWord
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModulePresenter
import tv.solvinia.mol3.vod.core.recordFavorite
import tv.solvinia.mol3.vod.ui.search.StreamSearchActivity
import tv.solvinia.stream.R
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.StreamServer
import tv.solvinia.stream.model.WeakStream
import tv.solvinia.stream.repository.StreamRepository

abstract class StreamModuleFragment : Hilt_StreamModuleFragment() {

    @Inject
    lateinit var repository: StreamRepository

    /**
     * Derived from module on every read; any other module throws IllegalStateException, so a
     * subclass must be MOVIE or TV before columns are loaded.
     */
    private val streamType: StreamType
        get() {
            return when (module) {
                Module.MOVIE -> StreamType.Movie
                Module.TV -> StreamType.Tv
                else -> throw IllegalStateException("module must be Module.MOVIE or Module.TV")
            }
        }

    override val rowHeightPx: Int get() =
        resources.getDimensionPixelSize(tv.solvinia.mol3.real.R.dimen.global_search_stream_row_height)

    override suspend fun onCreateRows(searchable: Searchable): List<VerticalRowPayload> {
        // One row per server in repository order; the row key is the server id as text, the title
        // falls back to an empty string when serverName is null, and the server itself travels as
        // the row payload for onCreateColumns, while ensureActive stops the mapping if the load is
        // cancelled.
        return repository.servers.mapTo(mutableListOf()) { server ->
            ensureActive()
            VerticalRowPayload(server.identifier.serverId.toString(), server.serverName.orEmpty(), server)
        }
    }

    override fun createColumnPresenter(): UsModulePresenter {
        return StreamModulePresenter(
            { viewHolder, payload ->
                lifecycleScope.launch {
                    // Binding runs in a coroutine of the fragment's lifecycleScope, so it is
                    // cancelled when the fragment is destroyed.
                    viewHolder.bind(payload)
                }
            },
            { viewHolder, payload, keyCode ->
                // -2 and F4 toggle the favorite state of the focused stream
                when (keyCode) {
                    -2,
                    KeyEvent.KEYCODE_F4,
                    -> {
                        // A restricted stream only gets a toast and is never recorded, yet the key
                        // still counts as handled.
                        if (payload.isRestricted) {
                            MolUtils.showToast(
                                requireContext(),
                                R.string.restricted_contents_can_not_add_to_favorites,
                                Toast.LENGTH_SHORT
                            )
                        } else {
                            // recordFavorite passes its result to this callback, which updates the
                            // favorite indicator on the same view holder.
                            lifecycleScope.recordFavorite(payload) {
                                viewHolder.setFavoriteEnabled(it)
                            }
                        }
                        // Returning true consumes the key in both branches; any other key returns
                        // false and passes on.
                        true
                    }
                    else -> false
                }
            }
        )
    }

    override val containsEmptyRow: Boolean
        get() = false

    override fun onColumnClicked(
        itemViewHolder: Presenter.ViewHolder,
        rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload
    ) {
        // The cast holds because onCreateColumns builds every column payload from a Stream.
        StreamSearchActivity.startBySearch(requireActivity(), columnPayload.payload as Stream)
    }

    override suspend fun onCreateColumns(
        searchable: Searchable,
        payload: VerticalRowPayload
    ): Flow<PagingData<HorizontalColumnPayload>> {
        // Rows come from onCreateRows, which always stores a StreamServer; any other payload fails
        // here with IllegalArgumentException.
        require(payload.payload is StreamServer)
        val server = payload.payload as StreamServer

        val pagingFlow = when (searchable) {
            is Word -> {
                repository.search(searchable.query, server, streamType)
            }
            is NonWord<*> -> {
                when (val searchPayload = searchable.payload) {
                    is Person -> {
                        repository.searchByPerson(searchPayload, server, streamType)
                    }
                    is WeakStream -> {
                        repository.searchByWeakStream(searchPayload, server, streamType)
                    }
                    else -> {
                        // An empty flow, so a NonWord with any other payload type emits no
                        // PagingData and the row gets no columns.
                        flowOf<PagingData<Stream>>()
                    }
                }
            }
            else -> {
                throw IllegalStateException("this type not supported. $searchable")
            }
        }

        return pagingFlow.map { pagingData ->
            pagingData.filter { stream ->
                ensureActive()
                // A stream is dropped only when the parental lock is on and the stream is
                // restricted: locked plus restricted is hidden, while with the lock off every
                // stream stays. The lock is read as each item passes, not once per search.
                !(PrefMgr.Settings.Parental.isParentalLocked && stream.isRestricted)
            }.map { stream ->
                ensureActive()
                // Each kept stream is wrapped with its stream id as key and the Stream as payload,
                // which onColumnClicked relies on.
                HorizontalColumnPayload(stream.identifier.streamId, stream)
            }
        }
    }
}
