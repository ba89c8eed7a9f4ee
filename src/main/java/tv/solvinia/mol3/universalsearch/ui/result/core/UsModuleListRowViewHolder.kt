/*
 * A row view holder that adds visibility toggles for the row's progress bar and empty-state text
 * to the leanback list row holder.
 */
package tv.solvinia.mol3.universalsearch.ui.result.core

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRowPresenter

class UsModuleListRowViewHolder(
    rootView: ViewGroup,
    gridView: HorizontalGridView,
    presenter: ListRowPresenter,
    private val loadingView: ContentLoadingProgressBar,
    private val emptyView: AppCompatTextView

) : ListRowPresenter.ViewHolder(rootView, gridView, presenter) {

    /**
     * Uses GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    fun setLoading(value: Boolean) {
        loadingView.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setEmpty(value: Boolean) {
        emptyView.visibility = if (value) View.VISIBLE else View.GONE
    }

}
