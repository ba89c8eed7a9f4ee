/*
 * Adapts a list of channel entries into rows of LiveChannelListItemView, each created and filled
 * by an anonymous LiveEpgPresenter returned from newPresenter. Items are read by position from the
 * constructor list and cast to ChannelListAdapter.ChannelListData on bind, so every element must
 * be of that type. mBoundHolders tracks holders: onBindViewHolder adds one after the base bind,
 * and onViewRecycled removes one.
 */
package tv.solvinia.mol3.sports.league.match

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.adapter.CustomAdapter
import tv.solvinia.mol3.live.adapter.CustomPresenter
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView
import tv.solvinia.mol3.live.adapter.LiveEpgPresenter
import tv.solvinia.mol3.live.channel.Channel

class GridAdapterVerticalSearchedChannel(
    val items: ArrayList<*>
) : CustomAdapter() {

    /**
     * Backed by a list, so a holder bound twice before being recycled is held twice, and each
     * recycle removes a single copy.
     */
    val mBoundHolders: ArrayList<CustomViewHolder> = ArrayList()

    /**
     * viewType is ignored, so every row uses this same presenter.
     */
    override fun newPresenter(parent: ViewGroup, viewType: Int): CustomPresenter {
        return object : LiveEpgPresenter(parent) {
            /**
             * Gives the LiveEpgPresenter base the channel to work with; the cast throws
             * ClassCastException for any item that is not ChannelListData.
             */
            override fun getChannel(item: Any): Channel {
                val info = item as ChannelListAdapter.ChannelListData
                return info.channel
            }

            override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
                return Presenter.ViewHolder(LiveChannelListItemView(parent.context))
            }

            override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
                // The base bind runs first, then the row view is refreshed with the channel and
                // its enabled and live flags.
                super.onBindViewHolder(viewHolder, item)
                with(viewHolder.view as LiveChannelListItemView) {
                    val info = item as ChannelListAdapter.ChannelListData
                    updateChannelView(info.channel, info.enabled, info.isLive)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        mBoundHolders.add(holder)
    }

    override fun onViewRecycled(holder: CustomViewHolder) {
        super.onViewRecycled(holder)
        mBoundHolders.remove(holder)
    }

    override fun getItemCount() = items.size

    /**
     * Throws NullPointerException for a null element and IndexOutOfBoundsException for a position
     * outside the list.
     */
    override fun getItem(position: Int): Any = items[position]!!
}
