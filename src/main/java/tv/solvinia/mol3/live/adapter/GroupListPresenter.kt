/*
 * Creates and binds group rows. The label is the group's name, and the icon reflects the group's
 * kind: the watchlist takes precedence over pinned, and pinned over favourite.
 */
package tv.solvinia.mol3.live.adapter

import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.Presenter
import android.view.View
import android.view.ViewGroup
import tv.solvinia.mol3.live.group.WatchlistGroup
import tv.solvinia.mol3.real.R

class GroupListPresenter(
    parent: ViewGroup
) : CustomPresenter(parent) {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return Presenter.ViewHolder(GroupListItemView(parent.context))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val itemView = viewHolder.view as GroupListItemView

        val group = (item as GroupListItemGroup).group
        var name = group.name

        val iconView = itemView.iconView
        // Every branch sets the icon visibility explicitly, so a recycled view never keeps the
        // icon of the row it showed before.
        if (group is WatchlistGroup) {
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(
                ResourcesCompat.getDrawable(
                    itemView.resources,
                    R.drawable.selectable_ic_watchlist,
                    itemView.context.theme
                )
            )
            // The watchlist row shows a localized string from the live module's resources instead
            // of the group's own name.
            name = itemView.context.getString(tv.solvinia.mol3.live.R.string.watchlist)
        } else {
            // A group that is both pinned and favourite shows only the pin.
            if (group.isPinned) {
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        itemView.resources,
                        R.drawable.selector_ic_pin,
                        itemView.context.theme
                    )
                )
            } else if (group.isFav) {
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        itemView.resources,
                        R.drawable.selector_ic_star,
                        itemView.context.theme
                    )
                )
            } else {
                // Groups that are neither pinned nor favourite hide the icon entirely.
                iconView.visibility = View.GONE
            }
        }
        itemView.textView.text = name
    }
}
