/*
 * Reads tuner channels and their programs through a content resolver captured at init, passing
 * each query to TvContractUtils. init must run before any getter, because the resolver is lateinit
 * and reading it earlier throws. close does nothing.
 */
package tv.solvinia.mol3.live.tuner

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mytvonline.tunerservice.db.TunerChannel
import tv.solvinia.mytvonline.tunerservice.db.TunerProgram
import tv.solvinia.mytvonline.tunerservice.db.TvContractUtils

@SuppressLint("StaticFieldLeak")
object TunerDataProvider {
    const val TAG = "TunerChannelManager"

    /**
     * Only the resolver is kept, not the Context passed to init.
     */
    lateinit var contentResolver: ContentResolver

    @JvmStatic
    fun init(context: Context) {
        contentResolver = context.contentResolver
    }
    @JvmStatic
    fun close() {

    }


    fun getTunerChannels(): List<TunerChannel> {
        return TvContractUtils.getTunerChannels(contentResolver)
    }

    fun getTunerPrograms(channel: TnChannel, startTime: Long): List<TunerProgram> {
        // The channel's frequency, network id, transport stream id and id narrowed to Int select
        // the programs, with startTime passed on as given.
        return TvContractUtils.getTunerPrograms(contentResolver,channel.freq,channel.netId, channel.tsId, channel.id.toInt(), startTime)
    }

    fun getTunerPrograms(channel: TnChannel): List<TunerProgram> {
        // Same lookup without a start time.
        return TvContractUtils.getTunerPrograms(contentResolver,channel.freq,channel.netId, channel.tsId, channel.id.toInt())
    }
}
