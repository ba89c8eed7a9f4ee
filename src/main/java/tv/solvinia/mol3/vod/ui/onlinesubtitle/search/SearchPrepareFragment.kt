/*
 * Collects an online subtitle search (free text, or a TMDB id with no text field) plus optional
 * season and episode numbers, and opens the result screen when the keyboard's search action fires.
 * The view model's source decides the breadcrumb, the focused field and whether the text field
 * shows. All three fields share one init: any edit reads all three and sends one Search action to
 * the view model. Collecting view model state shows or hides the season and episode rows. search()
 * builds the result request from view model state.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import tv.solvinia.mol3.databinding.LayoutOnlineSubtitleSearchBinding
import tv.solvinia.mol3.vod.core.hideIme
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchResultSource
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchType
import tv.solvinia.stream.R

@AndroidEntryPoint
class SearchPrepareFragment : Hilt_SearchPrepareFragment() {

    override val name: String
        get() = "SearchFragment"

    /**
     * Text searches focus the query field; other search types, such as TmdbId where the query
     * field is hidden, focus the season field.
     */
    override val primaryFocusedViewId: Int
        get() = if (viewModel.source.searchType is SearchType.Text) {
            tv.solvinia.mol3.real.R.id.online_subtitle_search_edit_text
        } else {
            tv.solvinia.mol3.real.R.id.online_subtitle_season_num
        }

    val viewModel: SearchPrepareViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        val binding = LayoutOnlineSubtitleSearchBinding.inflate(inflater, container, false)

        val title =
            "${getString(R.string.online_subtitle)} > " +
                "${viewModel.source.attribute.isoLanguageName} > " +
                "${getString(R.string.search)} (${getString(viewModel.source.searchType.titleRes)})"

        setBreadcrumb(title)

        val searchEditText =
            binding.onlineSubtitleSearchEditText.also {
                // A TmdbId search has no free-text query, so the query field and its notification
                // message are removed from the layout.
                if (viewModel.source.searchType is SearchType.TmdbId) {
                    binding.onlineSubtitleNotificationMessage.visibility = View.GONE
                    it.visibility = View.GONE
                }

                // Initial values come from view model state and are set before init attaches the
                // text listener, so filling the fields does not send a Search action.
                it.setText(viewModel.state.value.query)
            }

        searchEditText.init(binding)

        binding.onlineSubtitleSeasonNum
            .apply {
                setText(viewModel.state.value.seasonNum?.toString() ?: "")
            }.init(binding)

        binding.onlineSubtitleEpisodeNum
            .apply {
                setText(viewModel.state.value.episodeNum?.toString() ?: "")
            }.init(binding)

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.state.collect { state ->

                binding.onlineSubtitleSeason.text = "${getString(R.string.season)}:"

                // -1 hides a row, while null or any other number shows it. For example, seasonNum
                // 3 or null shows the season row and -1 hides it. The episode check below applies
                // the same rule.
                binding.onlineSubtitleSeasonLayout.visibility =
                    if (state.seasonNum == null || state.seasonNum != -1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                binding.onlineSubtitleEpisode.text = "${getString(R.string.episode)}:"
                binding.onlineSubtitleEpisodeLayout.visibility =
                    if (state.episodeNum != null && state.episodeNum == -1) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
        }

        return binding.root
    }

    /**
     * Each of the three fields gets this, so the search key in any field starts a search and any
     * edit re-sends every field's current value.
     */
    private fun EditText.init(binding: LayoutOnlineSubtitleSearchBinding) {
        setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                view.hideIme()
                search()
                // Returning true consumes the search action. Other actions return false and keep
                // their default handling.
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        doAfterTextChanged {
            val searchText = binding.onlineSubtitleSearchEditText.text.toString()
            // Empty text becomes null rather than being parsed.
            val seasonNum = binding.onlineSubtitleSeasonNum.text.toString().takeIf {
                it.isNotEmpty()
            }?.toInt()
            val episodeNum = binding.onlineSubtitleEpisodeNum.text.toString().takeIf {
                it.isNotEmpty()
            }?.toInt()
            // The whole snapshot is sent each time, not only the field that changed.
            viewModel.accept(
                SearchPrepareViewModel.UiAction.Search(
                    query = searchText,
                    seasonNum = seasonNum,
                    episodeNum = episodeNum,
                ),
            )
        }
    }

    /**
     * A TmdbId search type is passed through unchanged. Any other type is replaced by a Text type
     * built from the current query. Attribute, season and episode come from view model state, not
     * from the fields.
     */
    private fun search() {
        val action =
            SearchPrepareFragmentDirections.actionSearchToResult(
                viewModel.sourceInfo,
                viewModel.listener,
                SearchResultSource(
                        searchType = viewModel.source.searchType.takeIf { it is SearchType.TmdbId }
                            ?: SearchType.Text(viewModel.state.value.query),
                        attribute = viewModel.state.value.attribute,
                        seasonNumber = viewModel.state.value.seasonNum,
                        episodeNumber = viewModel.state.value.episodeNum,
                    ),
            )

        findNavController().navigate(action)
    }
}
