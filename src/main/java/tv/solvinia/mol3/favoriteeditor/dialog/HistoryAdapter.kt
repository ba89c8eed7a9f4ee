/*
 * Backs a history list with string items: it supplies a HistoryPresenter for each row and casts
 * stored items to String when read.
 */
package tv.solvinia.mol3.favoriteeditor.dialog

import androidx.leanback.widget.Presenter

import tv.solvinia.mol3.favoriteeditor.BaseAdapter

class HistoryAdapter : BaseAdapter() {

    override fun newPresenter(): Presenter = HistoryPresenter()

    @Suppress("UNCHECKED_CAST")
    override fun getItems(): ArrayList<String> = mItems as ArrayList<String>

    override fun getItem(position: Int): String = mItems[position] as String

}
