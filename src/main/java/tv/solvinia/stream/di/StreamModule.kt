/*
 * Supplies the stream layer's dependencies, mostly by forwarding to MolProvider accessors for the
 * request API, the server listener, the server manager and the VOD and EPG databases. It also
 * builds a date pattern from a context and returns the shared MemCachingPolicy object.
 */
package tv.solvinia.stream.di

import android.content.Context

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.molprovider.util.DatePattern

object StreamModule {

    fun provideApi(): ServerProviderReq {
        return MolProvider.apiReq()
    }

    fun provideCallback(): ServerProviderListener {
        return MolProvider.serverListener()
    }

    fun provideManager(): ServerProviderMgr {
        return MolProvider.serverMgr()
    }

    fun provideVodDatabase(): VodDatabase {
        return MolProvider.getVodDb()
    }

    fun provideEpgDatabase(): EpgDatabase {
        return MolProvider.getEpgDb()
    }

    fun provideDatePattern(context: Context): DatePattern {
        // Each call builds a new pattern from a builder bound to the given context, with a long
        // year, a short month and a long day.
        return DatePattern.Builder(context)
            .apply {
                appendYear(DatePattern.Builder.Year.LONG)
                appendMonth(DatePattern.Builder.Month.SHORT)
                appendDay(DatePattern.Builder.Day.LONG)
            }
            .build()
    }

    fun provideMemCachingPolicy(): MemCachingPolicy {
        // Returns the singleton itself, so every caller shares one remembered option source.
        return MemCachingPolicy
    }
}
