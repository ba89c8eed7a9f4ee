/*
 * Declares a registration contract in which each listener type gets its own registerListener and
 * unregisterListener pair, overloaded only by parameter type. The compiler picks the overload from
 * the argument's static type when the call is compiled. Every method returns Unit, so a call
 * cannot tell the caller whether a listener was newly added, already present, or absent on
 * removal. No order between pairs is declared, and no signature ties a listener to a server id.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.server.listener.ApplyUpdatedServerDataListener
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.CloudTsStkUrlListener
import tv.solvinia.molprovider.module.server.listener.CloudTsXtcUrlListener
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.ProviderInitListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.module.server.listener.stk.StkRefreshChannelListener
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesSeasonListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeQualityListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodSeasonListener
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodDetailListener
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodSeasonEpisodeListener

/**
 * If one object implements two of these listener interfaces, registerListener(obj) is an overload
 * ambiguity at compile time, unless one of those types extends the other. Cast the argument to the
 * wanted listener type, and cast the same way when unregistering so the matching overload runs.
 */
interface ServerProviderListener {
    /**
     * The signatures carry no key or handle, so the listener object itself is the only thing
     * naming the registration. unregisterListener must receive that same instance.
     */
    fun registerListener(listener: UpdateServerDataListener)
    fun unregisterListener(listener: UpdateServerDataListener)

    fun registerListener(listener: UpdateEpgListener)
    fun unregisterListener(listener: UpdateEpgListener)

    fun registerListener(listener: ApplyUpdatedServerDataListener)
    fun unregisterListener(listener: ApplyUpdatedServerDataListener)

    fun registerListener(listener: ShortEpgListener)
    fun unregisterListener(listener: ShortEpgListener)

    fun registerListener(listener: SimpleEpgListener)
    fun unregisterListener(listener: SimpleEpgListener)

    /**
     * CloudTs results use two separate listener types, one Stk and one Xtc. A listener meant for
     * both must implement both types and be registered once per type, with a cast for each call.
     */
    fun registerListener(listener: CloudTsStkUrlListener)
    fun unregisterListener(listener: CloudTsStkUrlListener)

    fun registerListener(listener: CloudTsXtcUrlListener)
    fun unregisterListener(listener: CloudTsXtcUrlListener)

    /**
     * Catchup results use one listener type here, although ServerProviderReq declares
     * catchupEpgUrl for both StkServer and XtcServer.
     */
    fun registerListener(listener: CatchupEpgUrlListener)
    fun unregisterListener(listener: CatchupEpgUrlListener)

    fun registerListener(listener: LiveUrlListener)
    fun unregisterListener(listener: LiveUrlListener)

    fun registerListener(listener: VodPlayUrlListener)
    fun unregisterListener(listener: VodPlayUrlListener)

    fun registerListener(listener: VodEpisodePlayUrlListener)
    fun unregisterListener(listener: VodEpisodePlayUrlListener)

    fun registerListener(listener: InternalConnectListener)
    fun unregisterListener(listener: InternalConnectListener)

    fun registerListener(listener: RemoveServerListener)
    fun unregisterListener(listener: RemoveServerListener)

    fun registerListener(listener: ProviderInitListener)
    fun unregisterListener(listener: ProviderInitListener)

    // STK
    fun registerListener(listener: StkVodSeasonListener)
    fun unregisterListener(listener: StkVodSeasonListener)

    /**
     * The contents, search and filter listeners are three distinct types, each with its own
     * overload. Registering a listener through one of them does not register it through the
     * others.
     */
    fun registerListener(listener: StkVodContentsListener)
    fun unregisterListener(listener: StkVodContentsListener)

    fun registerListener(listener: StkVodContentsSearchListener)
    fun unregisterListener(listener: StkVodContentsSearchListener)

    fun registerListener(listener: StkVodContentsFilterListener)
    fun unregisterListener(listener: StkVodContentsFilterListener)

    fun registerListener(listener: StkVodEpisodeListener)
    fun unregisterListener(listener: StkVodEpisodeListener)

    fun registerListener(listener: StkVodQualityListener)
    fun unregisterListener(listener: StkVodQualityListener)

    fun registerListener(listener: StkVodEpisodeQualityListener)
    fun unregisterListener(listener: StkVodEpisodeQualityListener)

    fun registerListener(listener: StkSeriesSeasonListener)
    fun unregisterListener(listener: StkSeriesSeasonListener)

    fun registerListener(listener: StkSeriesEpisodeListener)
    fun unregisterListener(listener: StkSeriesEpisodeListener)

    fun registerListener(listener: StkRefreshChannelListener)
    fun unregisterListener(listener: StkRefreshChannelListener)

    fun registerListener(listener: StkEpgWeekDateListener)
    fun unregisterListener(listener: StkEpgWeekDateListener)

    // XTREAM CODE
    fun registerListener(listener: XtcVodDetailListener)
    fun unregisterListener(listener: XtcVodDetailListener)

    /**
     * Only this pair and the XtcVodDetailListener pair are Xtc-specific. The other Xtc-named
     * listener, CloudTsXtcUrlListener, sits in the general block above.
     */
    fun registerListener(listener: XtcVodSeasonEpisodeListener)
    fun unregisterListener(listener: XtcVodSeasonEpisodeListener)
}
