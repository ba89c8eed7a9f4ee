/*
 * Shows or hides the crumb container and fills its grid from a crumb list.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import androidx.core.view.isVisible
import tv.solvinia.mol3.databinding.FragmentUniversalSearchPrepareBinding
import tv.solvinia.mol3.universalsearch.model.Searchable

// 워드 크럼프 렌더러
class WordCrumbsRenderer(
    private val binding: FragmentUniversalSearchPrepareBinding,
    private val fragment: UsPrepareFragment
) {
    fun render(list: List<Searchable>) {
        // An empty list hides the whole container.
        binding.wordCrumbsContainer.root.isVisible = list.isNotEmpty()
        // A new adapter replaces the old one on every render, even when the list is empty.
        binding.wordCrumbsContainer.wordCrumbsGridView.adapter =
            UsPrepareWordCrumbsHorizontalAdapter(list, WordCrumbSelectAction(fragment))
    }
}
