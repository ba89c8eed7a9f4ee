/*
 * Shows the header of a series screen: the series detail (title, logo, poster, year, age, genre,
 * season count) above a paged list of seasons taken from the parent fragment's SeriesViewModel.
 * Seasons arrive as paging data through seasonStateFlow and are shown by a PagingDataAdapter. Its
 * presenter loads each season's newly-added flag and episode config on the IO dispatcher and
 * caches the result per season. Selecting a season passes it to the view model. Whenever the host
 * switches to its content screen, a newly-added selected season is confirmed, its cache entry
 * dropped and its row rebound. A failed or empty first page shows a toast and navigates up.
 */
package tv.solvinia.mol3.vod.ui.series.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.ObjectAdapter
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import timber.log.Timber
import tv.solvinia.mol3.databinding.FragmentSereisHeaderBinding
import tv.solvinia.mol3.databinding.LayoutSeriesSeasonDetailBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.DrawablePocket
import tv.solvinia.mol3.vod.core.extractHorizontalLogo
import tv.solvinia.mol3.vod.core.fadeIn
import tv.solvinia.mol3.vod.core.handover
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.loadImage
import tv.solvinia.mol3.vod.core.parseDateStringToFormatString
import tv.solvinia.mol3.vod.core.fragment.FlexibleBrowseHeaderFragment
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel
import tv.solvinia.stream.R as StreamR
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Season

class SeriesHeaderFragment : FlexibleBrowseHeaderFragment() {

    /**
     * Scoped to the parent fragment, so selection, target and the season flows are shared with the
     * parent and not owned by this header.
     */
    private val viewModel: SeriesViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Keyed by Season, so lookups depend on Season's equality. The map is replaced each time
     * getStemAdapter builds a new adapter.
     */
    private var cachedConfigMap = hashMapOf<Season, SeriesHeaderPresenter.CachedConfig>()

    override fun isRootUsed(): Boolean = false
    override fun isNotificationSupported(): Boolean = false

    override fun getContainerWidth(): Int = R.dimen.series_header_container_width
    override fun getStemWidth(): Int = R.dimen.series_header_container_width
    override fun getRootWidth(): Int = -1

    override fun getBackgroundColor(): Int = -1

    override fun getRootAdapter(): ObjectAdapter? = null
    override fun onRootItemSelected(item: Any?) = Unit

    override fun getMenuResId(): Int = -1
    override fun getMenuTitleResId(): Int = -1

    override fun getStemAdapter(): ObjectAdapter {
        // Per-season config is cached; loading jobs are tracked per view holder so unbind can cancel them.
        cachedConfigMap = hashMapOf()
        val jobMap = hashMapOf<SeriesHeaderPresenter.ViewHolder, Job>()

        val presenter = SeriesHeaderPresenter(
            onBound = { viewHolder, item: Season ->
                val cachedConfig = cachedConfigMap[item]
                if (cachedConfig != null) {
                    // A cache hit binds at once with no loading state and no background work.
                    viewHolder.bind(item, cachedConfig)
                } else {
                    jobMap[viewHolder] = lifecycleScope.launch {
                        viewHolder.onLoading(true)
                        // Binds the season's plain fields first, so the row has content while the
                        // config loads.
                        viewHolder.bind(item)

                        val isNewlyAdded = withContext(Dispatchers.IO) { item.isNewlyAdded() }
                        val episodeConfig =
                            withContext(Dispatchers.IO) { viewModel.getEpisodeConfigFlow(item).first() }

                        val cachedConfig =
                            SeriesHeaderPresenter.CachedConfig(isNewlyAdded, episodeConfig)

                        viewHolder.bindConfig(cachedConfig)

                        // Stored only after both loads finish. If unbind cancels the job earlier,
                        // nothing is cached and the next bind loads again.
                        cachedConfigMap[item] = cachedConfig
                        viewHolder.onLoading(false)
                    }
                }
            },
            onUnbound = { viewHolder ->
                jobMap[viewHolder]?.cancel()
                jobMap.remove(viewHolder)

                viewHolder.unbind()
            },
        )

        val adapter = PagingDataAdapter(presenter, SeasonDiffCallback())

        // Starts collecting season pages and load states into this adapter, tied to the view
        // lifecycle.
        subscriptHeaderState(adapter)

        return adapter
    }

    override fun onStemItemSelected(item: Any?) {
        if (item is Season) {
            // Only Season items are forwarded; any other selected object is ignored.
            viewModel.selection.invoke(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The season detail layout is added to the root first, and the base browse content is
        // added after it, so the detail comes first in the child order.
        val root = FragmentSereisHeaderBinding.inflate(inflater, container, false).root

        val seasonDetailViewBinding =
            LayoutSeriesSeasonDetailBinding.inflate(inflater, container, false)
        root.addView(seasonDetailViewBinding.root)

        // A TextView must be selected for marquee scrolling, if its layout uses that ellipsizing.
        seasonDetailViewBinding.textTitle.isSelected = true

        bindScreenState(browseHostViewModel.uiState)

        bindDetail(
            binding = seasonDetailViewBinding,
            detail = viewModel.target,
        )

        bindSeasonConfig(
            binding = seasonDetailViewBinding,
            detail = viewModel.target,
        )

        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        root.addView(contentView)

        return root
    }

    private fun bindScreenState(stateFlow: StateFlow<FlexibleBrowseHostViewModel.UiState>) {
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            stateFlow.map { it.screen }
                .distinctUntilChanged()
                .collectLatest { screenState ->
                    if (screenState is FlexibleBrowseHostViewModel.BrowseScreen.Content) {
                        // Guards against a negative position when nothing is selected, and against
                        // a stale position after the list shrinks.
                        if (stemSelectedPosition >= 0 && stemSelectedPosition < stemObjectAdapter.size()) {
                            // The cast assumes the stem adapter holds only Season items.
                            val seasonItem = stemObjectAdapter[stemSelectedPosition] as Season
                            if (seasonItem.isNewlyAdded()) {
                                Timber.d("${seasonItem.streamName} / ${seasonItem.streamName} has newly episode. user confirmed")

                                // The cache entry is dropped before confirm, so the rebind below
                                // reloads the newly-added flag and config instead of reusing the
                                // old values.
                                cachedConfigMap.remove(seasonItem)
                                seasonItem.confirm()

                                stemObjectAdapter.notifyItemRangeChanged(stemSelectedPosition, 1)
                            }
                        }
                    }
                }
        }
    }

    private fun bindSeasonConfig(
        binding: LayoutSeriesSeasonDetailBinding,
        detail: Detail,
    ) {
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.getSeasonConfigFlow(detail)
                .collectLatest { seasonCount ->
                    if (seasonCount != -1) {
                        binding.seasons.fadeIn()
                    } else {
                        binding.seasons.visibility = View.GONE
                    }

                    binding.seasons.text =
                        "$seasonCount ${resources.getString(StreamR.string.seasons)}"
                }
        }
    }

    private fun bindDetail(
        binding: LayoutSeriesSeasonDetailBinding,
        detail: Detail,
    ) {
        binding.textTitle.text = detail.streamName

        // Only a horizontal logo is used. On success the logo is shown and handover runs between
        // it and the text title. On failure or cancel the logo is hidden, and the text title set
        // above stays.
        val logo = extractHorizontalLogo(detail.logos)
        if (logo != null) {
            binding.logoTitle.loadImage(
                imageUrl = logo.uri,
                scaleType = ImageView.ScaleType.FIT_START,
                crossFade = false,
                placeHolderPocket = DrawablePocket(),
                errorPocket = DrawablePocket(),
                onSucceed = {
                    it.visibility = View.VISIBLE
                    handover(it, binding.textTitle)
                },
                onFailureOrCanceled = { it.visibility = View.GONE }
            )
        }

        // The errorPocket supplies cover_vod as the drawable for a failed poster load.
        binding.poster.loadImage(
            imageUrl = detail.poster?.uri,
            errorPocket = DrawablePocket(R.drawable.cover_vod),
        )

        bindDescription(binding, detail)
    }

    private fun bindDescription(
        binding: LayoutSeriesSeasonDetailBinding,
        detail: Detail,
    ) {
        // Each field is visible only when its value is non-empty. A null release date is passed to
        // the parser as an empty string.
        binding.year.visibility =
            if (detail.releaseDate.isNullOrEmpty().not()) View.VISIBLE else View.GONE

        binding.year.text = parseDateStringToFormatString(requireContext(), detail.releaseDate ?: "")

        binding.ageLimit.visibility = if (detail.age.isNullOrEmpty().not()) View.VISIBLE else View.GONE
        binding.ageLimit.text = detail.age

        binding.genre.visibility =
            if (detail.genre.isNullOrEmpty().not()) View.VISIBLE else View.GONE
        binding.genre.text = detail.genre
    }

    private fun subscriptHeaderState(adapter: PagingDataAdapter<Season>) {
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            // collectLatest cancels a submitData that is still running when a newer state arrives.
            // Any state other than Failure or Succeed is ignored.
            viewModel.seasonStateFlow.collectLatest {
                when (it) {
                    is SeriesViewModel.UiState.Failure -> handleLoadFailure()
                    is SeriesViewModel.UiState.Succeed -> adapter.submitData(it.payload)
                    else -> Unit
                }
            }
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            adapter.loadStateFlow
                .map { it.refresh }
                .distinctUntilChanged()
                .collectLatest {
                    // Only the refresh state counts. Both Loading and Error are treated as loading
                    // here, so an error also shows the stem loading indicator.
                    val loading = (it !is LoadState.NotLoading)
                    showStemLoading(loading)

                    val error = it is LoadState.Error
                    // Example: a refresh that ends NotLoading with 0 items counts as empty and is
                    // handled like an error.
                    val empty = loading.not() && adapter.size() == 0

                    if (error || empty) {
                        Timber.d("** unexpected page of season. error: $error / empty: $empty **")
                        handleLoadFailure()
                    }
                }
        }
    }

    private suspend fun handleLoadFailure() {
        // Waits 700 ms before the toast and navigateUp. Because callers run inside collectLatest,
        // a new emission during the wait cancels both.
        delay(700)
        Toast.makeText(
            requireContext(),
            StreamR.string.fail_loading_vod_data,
            Toast.LENGTH_LONG
        ).show()

        findNavController().navigateUp()
    }

    private class SeasonDiffCallback : DiffUtil.ItemCallback<Season>() {
        override fun areItemsTheSame(oldItem: Season, newItem: Season): Boolean {
            // Items are matched by identifier, and equality decides whether a matched row is
            // rebound.
            return oldItem.identifier == newItem.identifier
        }

        override fun areContentsTheSame(oldItem: Season, newItem: Season): Boolean = oldItem == newItem
    }
}
