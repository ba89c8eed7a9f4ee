/*
 * Shows a language picker for online subtitles. It sets a breadcrumb, asks the view model for the
 * preferred language attributes and, when they are delivered, fills a vertical grid. The grid is
 * sized to at most five rows, and the entry matching the current locale is preselected. Clicking
 * an attribute builds a search source from the view model's initial query and navigates to search
 * with that source, the source info and the listener. A menu click dismisses the dialog host.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.choose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.SinglePresenterSelector
import androidx.leanback.widget.VerticalGridView

import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale

import tv.solvinia.mol3.onlineSubtitle.language.Attribute
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.ui.onlinesubtitle.model.SearchPrepareSource
import tv.solvinia.settings.LocaleHelper

import navigation.NavigationUtils

import databinding.OnlineSubtitleChooseBinding

@AndroidEntryPoint
class ChooseFragment : Hilt_ChooseFragment() {

    private val viewModel: ChooseViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        val binding = OnlineSubtitleChooseBinding.inflate(inflater, container, false)

        val rootBreadcrumb = getString(tv.solvinia.stream.R.string.online_subtitle)
        val currentBreadcrumb = getString(tv.solvinia.stream.R.string.choose_language)
        val breadcrumb = "$rootBreadcrumb > $currentBreadcrumb"
        setBreadcrumb(breadcrumb)

        val presenter = ChoosePresenter()

        // The grid is filled, sized and given its selection only inside this callback, once the
        // attributes arrive.
        viewModel.loadPreferred { attributes ->
            val presenterSelector = SinglePresenterSelector(presenter)
            val gridAdapter = ArrayObjectAdapter(presenterSelector).apply {
                addAll(0, attributes)
            }

            // The binding's root is the grid view itself.
            binding.root.let { gridView ->
                val verticalGridPresenter = ChooseVerticalGridPresenter(gridView)

                verticalGridPresenter.run {
                    setAdapter(gridAdapter)
                    setOnItemViewClickedListener { _, item, _, _ ->
                        if (item is Attribute) {
                            val sourceInfo = viewModel.sourceInfo

                            val prepareSource = SearchPrepareSource(
                                sourceInfo.initialQuery,
                                item
                            )

                            val action = ChooseFragmentDirections.actionChooseLanguageToSearch(
                                sourceInfo,
                                viewModel.listener,
                                prepareSource
                            )

                            NavigationUtils.navigate(this@ChooseFragment, action)
                        }
                    }
                }

                // Caps the rows used for sizing; with 8 attributes the grid is sized for 5 rows
                // and the others lie beyond that height.
                val numberOfItems = gridAdapter.size().coerceAtMost(MAX_COUNT_OF_LOCALE)
                val itemHeight = gridView.resources
                    .getDimension(presenter.itemViewHeightResId)
                    .toInt()

                // The grid height is derived from the row count and a single item's dimension
                // resource, not from measuring the rows.
                setArrangement(gridView, numberOfItems, itemHeight)

                val currentLocale = LocaleHelper.getInstance()
                    .getCurrentLocale(requireContext())

                // Chosen after the adapter is set, so the index points at a bound row.
                gridView.selectedPosition = getIndexByLocale(currentLocale, attributes)
            }
        }

        return binding.root
    }

    // Index of the first attribute matching the locale's language, 0 if none matches
    private fun getIndexByLocale(locale: Locale, list: List<Attribute>): Int {
        // Only the language part of the locale is compared, so en-GB and en-US both pick the first
        // entry whose iso6391 is en.
        return list.indexOfFirst { locale.language == it.iso6391 }.coerceAtLeast(0)
    }

    private fun setArrangement(gridView: VerticalGridView, numberOfItems: Int, itemHeight: Int) {
        val layoutParams = gridView
            .layoutParams as ViewGroup.MarginLayoutParams
        val verticalSpacing = gridView.verticalSpacing

        // Counts n rows and n−1 gaps; for 5 rows of 60 px with 10 px spacing this gives 5×60 +
        // 10×4 = 340 px.
        layoutParams.height =
            numberOfItems * itemHeight + verticalSpacing * (numberOfItems - 1)
        // Assigning the params back makes the new height take effect in the next layout pass.
        gridView.layoutParams = layoutParams
    }

    override fun getName(): String = "ChooseFragment"

    override val primaryFocusedViewId: Int
        get() = R.id.online_subtitle_choose_language_grid_view

    /**
     * Closes the whole dialog hosting this screen, not just this step.
     */
    override fun onMenuClicked(dialogHost: DialogFragment) {
        dialogHost.dismiss()
    }

    companion object {
        /**
         * Largest number of rows the grid height is sized for.
         */
        private const val MAX_COUNT_OF_LOCALE = 5
    }
}
