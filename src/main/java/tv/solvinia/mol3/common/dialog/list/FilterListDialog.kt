/*
 * Lets a list dialog mix filter rows with ordinary rows. getItemViewType tags every
 * FilterListDialogItem with TYPE_FILTER_ITEM. getPresenter maps that type to a presenter that
 * builds a FilterItemView and binds its title and enabled state, and passes every other type to
 * the base adapter. The two overrides must agree on the constant, or filter rows would be bound by
 * the default presenter.
 */
package tv.solvinia.mol3.common.dialog.list

import android.view.ViewGroup
import androidx.leanback.widget.Presenter

class FilterListDialog(
    title: String?, listData: ArrayList<ListDialogItem>, selectedIndex: Int
) : ListDialog(title, listData, selectedIndex) {

    companion object {
        /**
         * This is the view type for filter rows. It must not clash with any view type that the
         * base adapter returns.
         */
        const val TYPE_FILTER_ITEM = 110
    }

    override fun getAdapter(listData: List<ListDialogItem>): ListDialogAdapter {
        return object : ListDialogAdapter(listData) {

            override fun getPresenter(viewType: Int): Presenter {
                // Only TYPE_FILTER_ITEM gets a custom presenter. Every other type falls through to
                // super.getPresenter below.
                when (viewType) {
                    TYPE_FILTER_ITEM -> {
                        return object : ListDialogPresenter() {
                            override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
                                return Presenter.ViewHolder(FilterItemView(parent.context))
                            }

                            override fun onBindViewHolder(
                                viewHolder: Presenter.ViewHolder,
                                item: Any
                            ) {
                                // The cast holds because this presenter is only chosen for items
                                // that getItemViewType found to be FilterListDialogItem. super is
                                // not called, so only the text and filter state are bound.
                                val item = item as FilterListDialogItem
                                (viewHolder.view as FilterItemView).apply {
                                    textView.text = item.title
                                    enableFilter(item.isEnabled)
                                }
                            }
                        }
                    }
                }
                return super.getPresenter(viewType)
            }

            override fun getItemViewType(index: Int): Int {
                // Any other item keeps the base adapter's view type.
                if (listData[index] is FilterListDialogItem) return TYPE_FILTER_ITEM
                return super.getItemViewType(index)
            }
        }
    }
}
