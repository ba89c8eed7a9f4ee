/*
 * Creates one GroupListHeaderItemView per view holder and binds it by writing the header item's
 * server name into its text view. Any other item type fails the cast.
 */
package tv.solvinia.mol3.live.adapter

import android.view.ViewGroup
import androidx.leanback.widget.Presenter

class GroupListHeaderPresenter(
    parent: ViewGroup
) : CustomPresenter(parent) {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return Presenter.ViewHolder(GroupListHeaderItemView(parent.context))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val itemView = viewHolder.view as GroupListHeaderItemView
        itemView.textView.text = (item as GroupListItemHeader).serverName
    }
}
