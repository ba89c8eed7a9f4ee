package tv.solvinia.molprovider.module.db

import android.content.Context
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.db.etc.EtcDatabase
import tv.solvinia.molprovider.module.db.live.LiveDatabase
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.sports.fav.SportsFavDatabase
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProvider
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReqImpl
import tv.solvinia.molprovider.util.MClog

/**
 * The data provider's entry point: it opens the provider's Room databases (live, vod, epg, etc)
 * under DB_ROOT and keeps them for the whole process. init must run once, with the application
 * context, before any database is read.
 */
class MolProvider {
    companion object {
        const val TAG = "MolProvider"

        /** Folder of the provider's own files (EPG downloads, picons, sports caches). */
        @JvmField
        var FILE_ROOT: String = "/data/data/tv.solvinia.mol3.real/files"

        /** Folder of the provider's database files. */
        @JvmField
        var DB_ROOT: String = "/data/data/tv.solvinia.mol3.real/databases"

        @JvmStatic
        lateinit var instance: Context
            private set

        private var live: LiveDatabase? = null
        private var vod: VodDatabase? = null
        private var epg: EpgDatabase? = null
        private var etc: EtcDatabase? = null
        private var sports: SportsFavDatabase? = null

        /**
         * Opens the databases once; a second call keeps the open ones. The roots follow the
         * context's own folders.
         */
        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            if (live != null) return
            instance = context.applicationContext ?: context
            ServerProvider.providerContext = instance
            PrefMgr.start(instance)
            FILE_ROOT = instance.filesDir.absolutePath
            DB_ROOT = instance.getDatabasePath(LiveDatabase.DB_NAME).parentFile!!.absolutePath
            MClog.r(TAG, "init fileRoot:$FILE_ROOT, dbRoot:$DB_ROOT")
            java.io.File(DB_ROOT).mkdirs()
            etc = EtcDatabase.create(instance, DB_ROOT)
            live = LiveDatabase.create(instance, DB_ROOT)
            vod = VodDatabase.create(instance, DB_ROOT)
            epg = EpgDatabase.create(instance, DB_ROOT)
            sports = SportsFavDatabase.create(instance, DB_ROOT)
            serverProvider.start()
        }

        @get:JvmName("liveDb")
        val liveDb: LiveDatabase
            get() = live ?: throw IllegalStateException("MolProvider.init was not called")

        @get:JvmName("vodDb")
        val vodDb: VodDatabase
            get() = vod ?: throw IllegalStateException("MolProvider.init was not called")

        @get:JvmName("epgDb")
        val epgDb: EpgDatabase
            get() = epg ?: throw IllegalStateException("MolProvider.init was not called")

        @get:JvmName("etcDb")
        val etcDb: EtcDatabase
            get() = etc ?: throw IllegalStateException("MolProvider.init was not called")

        @get:JvmName("sportsFavDb")
        val sportsFavDb: SportsFavDatabase
            get() = sports ?: throw IllegalStateException("MolProvider.init was not called")

        @JvmStatic
        fun getLiveDb(): LiveDatabase = liveDb

        @JvmStatic
        fun getVodDb(): VodDatabase = vodDb

        @JvmStatic
        fun getEpgDb(): EpgDatabase = epgDb

        /** The provider's server manager, made on first use. */
        private val serverProvider by lazy { ServerProvider() }

        @JvmStatic
        fun serverMgr(): ServerProviderMgr = serverProvider.manager

        @JvmStatic
        fun serverListener(): ServerProviderListener = serverProvider

        private val apiReq by lazy { ServerProviderReqImpl(serverProvider) }

        @JvmStatic
        fun apiReq(): ServerProviderReq = apiReq

        /**
         * Closes the EPG database, deletes its file and opens a new, empty one in the same folder.
         */
        @JvmStatic
        @Synchronized
        fun recreateEpgDb() {
            MClog.r(TAG, "recreateEpgDb")
            epg?.close()
            EpgDatabase.removeDbFile()
            epg = EpgDatabase.create(instance, DB_ROOT)
        }
    }
}
