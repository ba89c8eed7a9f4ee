/*
 * Binds ChannelListAdapter.ChannelListData items onto ChannelListItemView rows, leaving subclasses
 * to choose the concrete row view.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

abstract class ChannelListPresenter(parent: ViewGroup) : LiveEpgPresenter(parent) {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = createItemView(parent.context)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // The parent bind runs first; items of any other type fail the casts below with
        // ClassCastException.
        super.onBindViewHolder(viewHolder, item)

        val data = item as ChannelListAdapter.ChannelListData
        val view = viewHolder.view as ChannelListItemView

        // Whether the channel is live decides the row's selected state.
        view.updateChannelView(
            channel = data.channel,
            numberText = data.number,
            enabled = data.enabled,
            selected = data.isLive
        )
    }

    abstract fun createItemView(context: Context): ChannelListItemView
}
