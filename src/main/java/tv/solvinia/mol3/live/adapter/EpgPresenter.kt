/*
 * Ties each bound row to EPG updates for its channel. Bind registers a shared listener and records
 * the channel; unbind unregisters it, clears pending requests for PtChannel rows and cancels the
 * last update job. When the EPG database reports a channel, onEpgUpdated runs on the main thread
 * only if that uid still matches the bound channel.
 */
package tv.solvinia.mol3.live.adapter

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.PtChannel
import tv.solvinia.mol3.live.epg.OnChEpgListener
import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter

abstract class EpgPresenter(parent: ViewGroup) : CustomPresenter(parent) {

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        EpgMgrGetter.getCh().registerListener(mChEpgListener)
        channel = getChannel(item)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        EpgMgrGetter.getCh().unregisterListener(mChEpgListener)

        channel?.let {
            if (it is PtChannel) {
                EpgMgrGetter.getCh().clearRequests(it)
            }
            channel = null
        }
        job?.cancel()
    }

    abstract fun getChannel(item: Any): Channel
    abstract fun onEpgUpdated(channel: Channel)

    protected var channel: Channel? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private var job: Job? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    private val mChEpgListener = object : OnChEpgListener {
        override fun onDbUpdated(uid: Channel.Uid, requestedDate: String) {
            // The channel is read inside the coroutine, so a row unbound before it runs sees null
            // and skips the update; job keeps only the latest launch.
            job = scope.launch {
                channel?.let { channel ->
                    if (uid == channel.uid) {
                        onEpgUpdated(channel)
                    }
                }
            }
        }
    }
}
