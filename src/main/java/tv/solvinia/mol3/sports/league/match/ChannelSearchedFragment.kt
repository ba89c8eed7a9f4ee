/*
 * Shows searched channels in a grid beside a preview player. A click stops any running preview and
 * stores the channel in liveChannel. It then takes one of three paths: it asks for a parental PIN,
 * or, if the item is already selected, it releases the player, switches live TV to that channel
 * and finishes the activity, or it requests a stream URL. urlListener starts playback only when
 * the returned channel still matches liveChannel. onStart requests the URL again and onStop stops
 * playback, so the preview follows the fragment's visibility.
 */
package tv.solvinia.mol3.sports.league.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.BaseGridView
import tv.solvinia.mol3.common.dialog.PinDialogFragment
import tv.solvinia.mol3.live.PlayType
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.manager.UrlRequester
import tv.solvinia.mol3.live.player.ExoPlayerView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.BaseGridFragment
import tv.solvinia.mol3.sports.SportsActivity

class ChannelSearchedFragment : BaseGridFragment() {
    /**
     * The most recently clicked channel. URL answers are checked against it, so a late answer for
     * an earlier channel is ignored.
     */
    private var liveChannel: Channel? = null

    private lateinit var playerView: ExoPlayerView
    private var urlRequester: UrlRequester =
        UrlRequester("ChannelSearchedFragment", PlayType.GAME_DAY)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_channel_searched, container, false)

        val gridView = view.findViewById<BaseGridView>(R.id.searched_channel_grid_view)

        rootGridView = gridView

        rootGridView.apply {
            val merge = GridAdapterVerticalSearchedChannel(vm.getSearchedChannels()).apply {
                setOnItemClickListener { item ->
                    val channel = item.item as ChannelListAdapter.ChannelListData

                    // The player is stopped only if an earlier click already set a channel.
                    liveChannel?.let {
                        vm.player.stop()
                    }

                    liveChannel = channel.channel

                    if (channel.channel.isLocked) {
                        showPinDialog(channel.channel)
                    } else {
                        // Clicking the already selected channel leaves for full live TV playback
                        if (item.itemView.isSelected) {
                            vm.player.release()

                            // The stream type is changed only when it is not already TV.
                            if (!LiveMgr.get().liveStreamType.isTv) {
                                LiveMgr.get().changeStreamType(StreamType.TV)
                            }

                            LiveMgr.get().changeLiveInfo(
                                LiveMgr.get().getGroup(channel.channel.groupUid), channel.channel
                            )

                            (activity as SportsActivity).finish()
                        } else {
                            urlRequester.requestUrl(channel.channel)
                        }
                    }

                    // The holder that is still bound and marked live is redrawn as not live. The
                    // next step clears the data flag as well, so rows that are bound later also
                    // show as not live.
                    this.mBoundHolders.find { (it.item as ChannelListAdapter.ChannelListData).isLive }?.let {
                        val data = it.item as ChannelListAdapter.ChannelListData
                        (it.itemView as LiveChannelListItemView).updateChannelView(
                            data.channel, data.enabled, false
                        )
                    }

                    this.items.find { (it as ChannelListAdapter.ChannelListData).isLive }?.let {
                        (it as ChannelListAdapter.ChannelListData).isLive = false
                    }

                    // The clicked channel is marked live even when it is locked and no PIN has
                    // been entered yet.
                    channel.isLive = true

                    (item.itemView as LiveChannelListItemView).updateChannelView(
                        channel.channel, channel.enabled, channel.isLive
                    )
                }
            }
            adapter = merge
        }

        playerView = view.findViewById(R.id.live_tv_view_channel_searched)
        playerView.init()

        vm.player.setPlayerView(playerView)

        // Registered here and removed in onDestroyView, so the listener lasts as long as the view.
        urlRequester.registerListener(urlListener)
        urlRequester.init()

        return view
    }

    private val urlListener: UrlRequester.OnUrlListener = object : UrlRequester.OnUrlListener {
        override fun onNotifyUrl(channel: Channel, url: String) {
            if (liveChannel == channel) {
                vm.player.start(channel, url)
            }
        }

        override fun onNotifyUrlInvalid(channel: Channel) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootGridView.requestFocus()
    }


    fun showPinDialog(channel: Channel) {
        val pinDialogFragment = PinDialogFragment(
            PinDialogFragment.PinType.PARENTAL, requireActivity().window.decorView as ViewGroup
        )
        pinDialogFragment.show(requireActivity().supportFragmentManager, "PinDialogFragment")

        // Only a successful PIN requests the URL. If the PIN fails, liveChannel stays set but
        // nothing plays.
        pinDialogFragment.setOnDismissListener(PinDialogFragment.OnPinDismissListener { result ->
            if (result) {
                urlRequester.requestUrl(channel)
            }
        })
    }

    override fun onStart() {
        super.onStart()

        playerView.visibility = View.VISIBLE
        // When the fragment becomes visible again, it asks for a fresh URL for the last clicked
        // channel to restart the preview.
        liveChannel?.let {
            urlRequester.requestUrl(it)
        }
    }

    override fun onStop() {
        super.onStop()

        // This stop pairs with the URL request in onStart.
        vm.player.stop()
        playerView.visibility = View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stopping the player and unregistering the listener mean no later URL answer can start
        // playback for this view.
        vm.player.stop()
        urlRequester.unregisterListener(urlListener)
    }

    companion object {
    }
}
