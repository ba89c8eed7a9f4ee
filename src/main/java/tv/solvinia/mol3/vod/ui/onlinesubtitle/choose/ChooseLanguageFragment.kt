/*
 * Shows the online subtitle languages as a vertical list and moves to the next step when one is
 * clicked. Once the view model hands its preferred list to the callback, the fragment fills an
 * adapter, wires up clicks, sizes the grid to at most MAX_COUNT_OF_LOCALE rows and preselects a
 * row. The preselection tries the saved subtitle language setting, then the device locale, then
 * the first row. A click leads to search-type choice when the source's tmdbId is not -1, and
 * otherwise straight to a text search.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.SinglePresenterSelector
import androidx.leanback.widget.VerticalGridView

import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale

import kotlin.math.min

import tv.solvinia.core.settings.GlobalSettings
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.databinding.LayoutOnlineSubtitleChooseLanguageBinding
import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.core.navigate
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.ChooseTypeSource
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchPrepareSource
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchType

@AndroidEntryPoint
class ChooseLanguageFragment :
    Hilt_ChooseLanguageFragment() {

    override val name: String
        get() = "ChooseFragment"

    private val viewModel: ChooseLanguageViewModel by viewModels()

    override val primaryFocusedViewId: Int
        get() = R.id.online_subtitle_choose_language_grid_view

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = LayoutOnlineSubtitleChooseLanguageBinding.inflate(inflater, container, false)

        val breadcrumb =
            "${getString(tv.solvinia.stream.R.string.online_subtitle)} > ${getString(tv.solvinia.stream.R.string.choose_language)}"
        setBreadcrumb(breadcrumb)

        val presenter = ChooseLanguagePresenter()

        // All list setup runs inside this callback, so it happens only when loadPreferred invokes
        // it with the list.
        viewModel.loadPreferred { preferred ->
            val adapter = ArrayObjectAdapter(SinglePresenterSelector(presenter)).apply {
                addAll(0, preferred)
            }

            ChooseLanguageVerticalGridPresenter(binding.root).apply {
                setAdapter(adapter)
                setOnItemViewClickedListener { _, item, _, _ ->
                    val language = (item as? Attribute) ?: return@setOnItemViewClickedListener
                    // With a tmdbId of -1 the search-type step is skipped, and the search starts
                    // from the source's initial query as a text search whose own query is empty.
                    if (viewModel.sourceInfo.tmdbId != -1) {
                        val directions =
                            ChooseLanguageFragmentDirections
                                .actionNavFragmentChooseLanguageToNavFragmentChooseSearchType(
                                    viewModel.sourceInfo,
                                    viewModel.listener,
                                    ChooseTypeSource(
                                        attribute = language
                                    ),
                                )

                        navigate(directions)
                    } else {
                        val directions = ChooseLanguageFragmentDirections.actionChooseLanguageToSearch(
                            viewModel.sourceInfo,
                            viewModel.listener,
                            SearchPrepareSource(
                                query = viewModel.sourceInfo.initialQuery,
                                attribute = language,
                                searchType = SearchType.Text(
                                    query = "",
                                ),
                            ),
                        )

                        navigate(directions)
                    }

                }
            }
            binding.onlineSubtitleChooseLanguageGridView.requestFocus()

            // binding.root is itself the grid, so it is both the receiver here and the view that
            // gets resized.
            binding.root.apply {
                // Only rows up to the cap count toward the height: 12 languages give min(12, 5) =
                // 5 rows, while 3 languages give 3.
                setArrangement(
                    this,
                    min(adapter.size(), MAX_COUNT_OF_LOCALE),
                    resources.getDimension(presenter.itemViewHeightResId).toInt()
                )
                // Saved subtitle language first, then the system locale, otherwise the first item
                setSelectedPosition(getIndex(preferred).takeIf { it != -1 } ?: getIndexByLocale(GlobalSettings.getCurrentLocale(requireContext()), preferred).takeIf { it != -1 } ?: 0)
            }
        }


        return binding.root
    }

    @VisibleForTesting
    internal fun getIndexByLocale(locale: Locale, list: List<Attribute>): Int {
        list.forEachIndexed { index, item ->
            if (locale.language == item.iso6391) {
                return index
            }
        }

        return -1
    }

    @VisibleForTesting
    internal fun getIndex(list: List<Attribute>): Int {
        val index = PrefMgr.Settings.languageSubtitleIndex
        if (index == -1) {
            return -1
        }

        val name = resources.getStringArray(R.array.native_language_set)[index]
        list.forEachIndexed { listIndex, item ->
            if (name == item.nativeName) {
                return listIndex
            }
        }

        return -1
    }

    @VisibleForTesting
    internal fun setArrangement(gridView: VerticalGridView, lines: Int, itemHeight: Int) {
        val params = gridView.layoutParams as ViewGroup.MarginLayoutParams
        val space = gridView.verticalSpacing
        // The height covers the rows plus the gaps between them: 5 rows of 60 px with 12 px
        // spacing give 5*60 + 4*12 = 348 px.
        params.height = itemHeight * lines + space * (lines - 1)
        gridView.layoutParams = params
    }

    companion object {
        private const val MAX_COUNT_OF_LOCALE = 5
    }

}
