/*
 * Shows the search modes for the subtitle language picked earlier: search by the title's TMDB id
 * or by free text. The fragment builds a breadcrumb from the chosen language, fills a grid with
 * the two SearchType entries through ChooseTypePresenter, and navigates on click. A TMDB id search
 * goes straight to the result screen, while a text search opens the search screen with the initial
 * query. The grid's height is set by hand so that it fits its rows exactly.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choosetype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.SinglePresenterSelector
import androidx.leanback.widget.VerticalGridView
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.min
import tv.solvinia.mol3.databinding.LayoutOnlineSubtitleChooseTypeBinding
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.navigate
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchPrepareSource
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchResultSource
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchType
import tv.solvinia.stream.R as StreamR

@AndroidEntryPoint
class ChooseTypeFragment : Hilt_ChooseTypeFragment() {
    companion object {
        /**
         * Upper bound on the rows the grid is sized for, matching the two search modes added
         * below.
         */
        const val ITEM_COUNT = 2
    }

    private val viewModel: ChooseTypeViewModel by viewModels()

    override val name: String
        get() = "ChooseTypeFragment"

    override val primaryFocusedViewId: Int
        get() = R.id.online_subtitle_choose_type_grid_view

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LayoutOnlineSubtitleChooseTypeBinding.inflate(
            inflater, container, false
        )

        // Joins the localized title, the chosen language name and the search label with " > "
        // separators.
        getString(StreamR.string.online_subtitle)
            .plus(" > ${viewModel.source.attribute.getIsoLanguageName()}")
            .plus(" > ${getString(StreamR.string.search)}")
            .also { setBreadcrumb(it) }

        val presenter = ChooseTypePresenter()
        val adapter = ArrayObjectAdapter(SinglePresenterSelector(presenter)).also {
            // Insertion order sets display order, so the TMDB id entry appears first. The text
            // entry carries an empty string because the real query comes from
            // sourceInfo.initialQuery when it is clicked.
            it.addAll(
                0, arrayOf(
                    SearchType.TmdbId(viewModel.sourceInfo.tmdbId),
                    SearchType.Text(""),
                ).toList()
            )
        }

        val gridPresenter = ChooseTypeVerticalGridPresenter(binding.root)
        gridPresenter.setAdapter(adapter)

        // require throws IllegalArgumentException if the adapter ever yields an item that is not a
        // SearchType.
        gridPresenter.onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            require(item is SearchType)

            when (item) {
                is SearchType.TmdbId -> ChooseTypeFragmentDirections
                    .actionNavFragmentChooseSearchTypeToNavFragmentSearchResult(
                        viewModel.sourceInfo, viewModel.listener, SearchResultSource(
                            item, viewModel.source.attribute,
                            viewModel.sourceInfo.seasonNumber,
                            viewModel.sourceInfo.episodeNumber
                        )
                    ).also(this::navigate)
                is SearchType.Text -> ChooseTypeFragmentDirections
                    .actionNavFragmentChooseSearchTypeToNavFragmentSearch(
                        viewModel.sourceInfo, viewModel.listener,
                        SearchPrepareSource(
                            viewModel.sourceInfo.initialQuery,
                            viewModel.source.attribute, item
                        )
                    ).also(this::navigate)
            }
        }

        // For example, with 2 items, 40 px rows and 8 px spacing, the grid height is 2 * 40 + 1 *
        // 8 = 88 px.
        binding.root.setArrangement(min(adapter.size(), ITEM_COUNT))

        return binding.root
    }

    // Sizes the grid so that exactly the given number of rows fits
    private fun VerticalGridView.setArrangement(rows: Int) {
        // The cast throws ClassCastException if the parent layout does not give the grid margin
        // layout params.
        val layoutParams = layoutParams as MarginLayoutParams

        // Each row uses the same dimension resource as ChooseTypePresenter's row height, truncated
        // to whole pixels, and only the gaps between rows add spacing.
        layoutParams.height = rows * resources.getDimension(
            R.dimen.browse_header_presenter_height
        ).toInt() + (rows - 1) * verticalSpacing

        // Reassigning the params is what makes the view apply the new height and request a layout.
        this.layoutParams = layoutParams
    }
}
