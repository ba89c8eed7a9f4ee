/*
 * Turns a selected crumb into a new search on the parent view model.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import tv.solvinia.mol3.universalsearch.UsHostViewModel
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.Word

// 워드 선택 (크럼프)
class WordCrumbSelectAction(
    private val fragment: UsPrepareFragment
) : (Searchable) -> Unit {
    override fun invoke(item: Searchable) {
        // Any item that is not a Word is ignored.
        if (item is Word) {
            // A fresh Word is built from the query instead of passing the selected item through.
            fragment.parentViewModel.accept.invoke(UsHostViewModel.UiAction.Search(Word(item.query)))
        }
    }
}
