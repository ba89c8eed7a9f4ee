/*
 * Shows online subtitle search results as a grid, under a breadcrumb built from the chosen
 * language, the query and an optional season and episode. The view model's state flow drives what
 * is drawn. On success, the results go into a leanback adapter whose rows SearchResultPresenter
 * renders and SearchResultVerticalGridPresenter lays out on the inflated root. A failure or an
 * empty list shows a toast and navigates back. Clicking a Subtitle opens the download screen with
 * the source info, the listener and a DownloadSource that pairs the item with the language
 * attribute.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.SinglePresenterSelector
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.databinding.LayoutOnlineSubtitleResultBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.DownloadSource
import tv.solvinia.mol3.vod.ui.onlinesubtitle.result.SearchResultViewModel.UiState
import tv.solvinia.onlinesubtitles.Subtitle

@AndroidEntryPoint
class SearchResultFragment : Hilt_SearchResultFragment() {

    /**
     * Scoped to this fragment, its source, sourceInfo and listener are read both for the
     * breadcrumb and when navigating to the download screen.
     */
    val viewModel: SearchResultViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LayoutOnlineSubtitleResultBinding.inflate(inflater, container, false)

        // With season 2 and episode 5, the text ends in the query followed by the localized season
        // and episode abbreviations, as in ":2" and ":5". A null or negative number is left out,
        // so a search without episodes ends at the query.
        val breadCrumb = StringBuilder().apply {
            append(getString(tv.solvinia.stream.R.string.online_subtitle))
            append(" > ")
            append(viewModel.source.attribute.isoLanguageName)
            append(" > ")
            append(viewModel.sourceInfo.initialQuery)
            viewModel.source.seasonNumber?.let {
                if (it >= 0) {
                    append(" ${getString(tv.solvinia.stream.R.string.short_season)}:$it")

                }
            }

            viewModel.source.episodeNumber?.let {
                if (it >= 0) {
                    append(" ${getString(tv.solvinia.stream.R.string.short_episode)}:$it")
                }
            }
        }.toString()

        setBreadcrumb(breadCrumb)

        // Collection is tied to the view lifecycle owner, so it does not outlive the view, and
        // every emitted state is passed to bindState.
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.state.collectLatest { state ->
                bindState(binding, state)
            }
        }
        return binding.root
    }

    private fun bindState(binding: LayoutOnlineSubtitleResultBinding, state: UiState) {
        when (state) {
            is UiState.Loading -> {
                // TODO : loading progress
            }

            is UiState.Failure -> {
                handleFailure()
            }

            is UiState.Succeed -> {
                // A successful search with no results is handled as a failure, since the user has
                // nothing to pick.
                if (state.results.isEmpty()) {
                    handleFailure()
                    return
                }

                val presentor = SearchResultPresenter()
                val selector = SinglePresenterSelector(presentor)
                val adapter = ArrayObjectAdapter(selector)
                adapter.addAll(0, state.results)

                // The root is passed so the grid presenter can find the grid already in this
                // layout. A new adapter and presenter are built for each Succeed state.
                val gridPresenter = SearchResultVerticalGridPresenter(binding.root)
                gridPresenter.setAdapter(adapter)
                // Only Subtitle items react to a click. The view model's sourceInfo and listener
                // are passed on unchanged.
                gridPresenter.onItemViewClickedListener =
                    OnItemViewClickedListener { _, item, _, _ ->
                        if (item is Subtitle) {
                            findNavController().navigate(
                                SearchResultFragmentDirections.actionSearchResultToDownload(
                                    viewModel.sourceInfo,
                                    viewModel.listener,
                                    DownloadSource(
                                        target = item,
                                        attribute = viewModel.source.attribute
                                    )
                                )
                            )
                        }
                    }
            }
        }
    }

    override val primaryFocusedViewId: Int get() = R.id.online_subtitle_result_grid_view

    override val name: String get() = "ResultFragment"

    /**
     * Used for Failure and for an empty result list. It shows the search_failed message, then pops
     * back to the previous screen.
     */
    private fun handleFailure() {
        Toast.makeText(requireContext(), getString(tv.solvinia.stream.R.string.search_failed), Toast.LENGTH_LONG)
            .show()
        findNavController().navigateUp()
    }
}
