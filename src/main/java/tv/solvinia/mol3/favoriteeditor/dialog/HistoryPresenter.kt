/*
 * Creates a HistoryItemView for each row and binds a history string into that row's text label.
 */
package tv.solvinia.mol3.favoriteeditor.dialog

import android.content.Context
import android.view.View

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.favoriteeditor.BasePresenter

class HistoryPresenter : BasePresenter() {

    companion object {
        private const val TAG = "HistoryPresenter"
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        super.onBindViewHolder(viewHolder, item)

        val itemView = viewHolder.view as HistoryItemView

        itemView.textView.text = item as String
        // Alpha and horizontal offset are reset on every bind, so a recycled row never shows
        // values that were set on it earlier.
        itemView.alpha = 1.0f
        itemView.translationX = 0f
    }

    override fun getItemView(context: Context): View {
        return HistoryItemView(context)
    }
}
