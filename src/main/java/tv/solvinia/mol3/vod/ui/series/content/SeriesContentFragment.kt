/*
 * Shows a paged grid of a series' episodes and acts on the episode the user picks, using the
 * series view model held by the enclosing host fragment. onCreateView builds the binding and a
 * paging adapter that is fed by the view model's episode state flow. A grid presenter routes card
 * clicks to this fragment. A second collector swaps the loading view and the grid as the refresh
 * load state changes. A clicked episode either starts an external player or navigates to playback
 * or quality selection, with resume history chosen by a preference.
 */
package tv.solvinia.mol3.vod.ui.series.content

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.Toast
import androidx.fragment.app.createViewModelLazy
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.databinding.FragmentSeriesEpisodeBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.handover
import tv.solvinia.mol3.vod.core.isAnimating
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.startExternalPlayer
import tv.solvinia.mol3.vod.ui.series.SeriesHostFragment
import tv.solvinia.mol3.vod.ui.series.SeriesHostFragmentDirections
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel
import tv.solvinia.stream.model.Episode

@AndroidEntryPoint
class SeriesContentFragment : Hilt_SeriesContentFragment() {

    companion object

    /**
     * Assigned in onCreateView; onKeyEvent and onInitialNextFocusId read it, so they must not run
     * before the view is created.
     */
    private lateinit var binding: FragmentSeriesEpisodeBinding

    // Nearest SeriesHostFragment ancestor, or the topmost parent when there is none
    private val hostOwner: ViewModelStoreOwner by lazy(LazyThreadSafetyMode.NONE) {
        var parentFragment = parentFragment
        while (parentFragment !is SeriesHostFragment
            && parentFragment != null
        ) {
            // A parent with no parent of its own is the topmost fragment and becomes the owner
            // when no host was found on the way up.
            val grandParent = parentFragment.parentFragment ?: return@lazy parentFragment
            if (grandParent is SeriesHostFragment) return@lazy grandParent
            parentFragment = grandParent
        }

        // Reached when the direct parent is already the host, or when there is no parent at all,
        // which throws.
        checkNotNull(parentFragment) {
            "host owner must not be null"
        }
    }

    /**
     * The view model is scoped to hostOwner's store, so it resolves to the instance kept there
     * rather than one private to this fragment; if the owner has no default factory, this
     * fragment's factory and empty extras are used.
     */
    private val viewModel: SeriesViewModel by createViewModelLazy(
        SeriesViewModel::class,
        { hostOwner.viewModelStore },
        {
            (hostOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        {
            (hostOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        }
    )

    /**
     * Items that are not episodes, and episode actions other than the two handled, are ignored;
     * the handlers suspend, so they run in lifecycleScope.
     */
    private val itemViewClickListener = OnItemViewClickedListener { _, item, _, _ ->
        if (item !is Episode) return@OnItemViewClickedListener

        lifecycleScope.launch {
            when (item.action) {
                is Episode.Action.ActionEpisodeToQuality -> handleEpisodeToQuality(item)
                is Episode.Action.ActionEpisodeToPlayback -> handleEpisodeToPlayback(item)
                else -> Unit
            }
        }
    }

    /**
     * Up, right and down keep focus on the grid, while NO_ID on the left leaves that direction to
     * the default focus search.
     */
    override fun onInitialNextFocusId() {
        binding.seriesEpisodeGridView.apply {
            nextFocusUpId = id
            nextFocusLeftId = View.NO_ID
            nextFocusRightId = id
            nextFocusDownId = id
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSeriesEpisodeBinding.inflate(inflater, container, false)

        // Each card is bound inside a coroutine so the episode's history can be fetched before
        // binding.
        val cardPresenter = SeriesContentPresenter { holder, item ->
            lifecycleScope.launch {
                holder.binding(item, item.getHistory())
            }
        }
        val diffCallback = SeriesContentDiffCallback()
        val pagingAdapter = PagingDataAdapter(cardPresenter, diffCallback)

        val gridPresenter = SeriesContentGridPresenter(binding.seriesEpisodeContainer).apply {
            setAdapter(pagingAdapter)
            onItemViewClickedListener = itemViewClickListener
        }

        subscriptContents(binding, pagingAdapter)
        subscriptLoadState(binding, pagingAdapter)

        return binding.root
    }

    private fun subscriptLoadState(
        binding: FragmentSeriesEpisodeBinding,
        adapter: PagingDataAdapter<Episode>
    ) = viewLifecycleOwner.launchWithRepeatOnLifecycle {
        // Only the refresh state is watched, and repeated equal states are dropped, so a handover
        // happens once per change.
        adapter.loadStateFlow
            .map { it.refresh }
            .distinctUntilChanged()
            .collectLatest { state ->
                val isNotLoading = state is LoadState.NotLoading

                // NotLoading puts the grid first and the loading view second in the handover; any
                // other state reverses the order.
                val blockingView = if (isNotLoading) {
                    binding.seriesEpisodeGridView
                } else {
                    binding.seriesEpisodeLoading
                }

                val obscuredView = if (isNotLoading) {
                    binding.seriesEpisodeLoading
                } else {
                    binding.seriesEpisodeGridView
                }

                // If either view is still animating, the handover waits 700 ms; collectLatest
                // cancels that wait when a newer state arrives.
                if (blockingView.isAnimating() || obscuredView.isAnimating()) {
                    delay(700L)
                }

                handover(blockingView, obscuredView)

                // The loading view gets the state and a retry callback that reloads through the
                // adapter.
                binding.seriesEpisodeLoading.onLoadStateChanged(state) {
                    adapter.retry()
                }
            }
    }

    private fun subscriptContents(
        binding: FragmentSeriesEpisodeBinding,
        adapter: PagingDataAdapter<Episode>
    ) {
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // collectLatest cancels a still-running submitData when a newer state arrives; states
            // other than Succeed and Failure change nothing.
            viewModel.episodeStateFlow.collectLatest { state ->
                when (state) {
                    is SeriesViewModel.UiState.Succeed -> {
                        adapter.submitData(state.payload)
                    }
                    is SeriesViewModel.UiState.Failure -> {
                        handleLoadFailure()
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        if (super.onKeyEvent(event)) return true

        // Only key presses, and only while the grid has focus, are handled; anything else returns
        // false so it can be handled elsewhere.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        if (!binding.seriesEpisodeGridView.hasFocus()) return false

        val layout = binding.seriesEpisodeGridView
        // An empty grid gives 0 as the maximum, the same as a single item.
        val maxPotision: Int = if (layout.itemCount > 0) {
            layout.itemCount - 1
        } else {
            0
        }

        // Channel keys jump by four items and wrap around at either end
        val nextPosition = when (event.keyCode) {
            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                val calculatedPosition = layout.selectedPosition + 4
                // Jumps are clamped to the end; the wrap to 0 happens only from the last item.
                // With 10 items, 7 goes to 9, then 9 goes to 0.
                if (layout.selectedPosition != maxPotision) {
                    if (calculatedPosition <= maxPotision) calculatedPosition else maxPotision
                } else {
                    0
                }
            }
            KeyEvent.KEYCODE_CHANNEL_UP -> {
                val calculatedPosition = layout.selectedPosition - 4
                // With 10 items, 2 clamps to 0, and 0 wraps to 9.
                if (layout.selectedPosition != 0) {
                    if (calculatedPosition >= 0) calculatedPosition else 0
                } else {
                    maxPotision
                }
            }
            else -> {
                -1
            }
        }

        // -1 marks keys other than the channel keys; a move that does not change the selection,
        // such as on an empty grid, also returns false.
        if (nextPosition == -1 || layout.selectedPosition == nextPosition) return false

        layout.selectedPosition = nextPosition
        return true
    }

    override val primaryFocusedViewId: Int
        get() = R.id.series_episode_container

    /**
     * Items match by identifier, and their contents match by equality.
     */
    private class SeriesContentDiffCallback : DiffUtil.ItemCallback<Episode>() {

        override fun areItemsTheSame(oldItem: Episode, newItem: Episode): Boolean {
            return oldItem.identifier == newItem.identifier
        }

        override fun areContentsTheSame(oldItem: Episode, newItem: Episode): Boolean {
            return oldItem == newItem
        }
    }

    private suspend fun handleEpisodeToPlayback(item: Episode) {
        // With an external player set, the first URL from the episode's deep link flow is sent to
        // it and navigation is skipped; a null flow throws.
        viewModel.externalPlayer?.let { externalPlayer ->
            val playUrlFlow = requireNotNull(item.getDeepLinkFlow())
            externalPlayer.startExternalPlayer(
                requireContext(),
                playUrlFlow.first()
            )
            return
        }

        val resumePlayback = PrefMgr.Settings.playerResumePlayback
        val history = item.getHistory()
        // Preference 0 or 2 resumes when the history allows it; any other value never resumes.
        // Only 2 also sets the committed flag. For example, 0 with resumable history passes the
        // history with false, and 1 passes null with false.
        val shouldResume = when (resumePlayback) {
            0 -> history.canResumeHistory()
            2 -> history.canResumeHistory()
            else -> false
        }

        val shouldResumeCommited = shouldResume && resumePlayback == 2
        val action = SeriesHostFragmentDirections.actionSeriesToPlayback(
            item.identifier.streamType.key,
            item,
            history.takeIf { shouldResume },
            shouldResumeCommited
        )

        findNavController().navigate(action)
    }

    /**
     * Uses the same resume rules as playback, but goes to quality selection without a stream type
     * key.
     */
    private suspend fun handleEpisodeToQuality(item: Episode) {
        val resumePlayback = PrefMgr.Settings.playerResumePlayback
        val history = item.getHistory()
        val shouldResume = when (resumePlayback) {
            0 -> history.canResumeHistory()
            2 -> history.canResumeHistory()
            else -> false
        }

        val shouldResumeCommited = shouldResume && resumePlayback == 2
        val action = SeriesHostFragmentDirections.actionSeriesToQuality(
            item,
            history.takeIf { shouldResume },
            shouldResumeCommited
        )

        findNavController().navigate(action)
    }

    private suspend fun handleLoadFailure() {
        // Runs inside the episode collector, so a newer state arriving within the 700 ms cancels
        // the toast.
        delay(700L)
        Toast.makeText(
            requireContext(),
            tv.solvinia.stream.R.string.fail_loading_vod_data,
            Toast.LENGTH_LONG
        ).show()
    }
}
