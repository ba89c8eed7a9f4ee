/*
 * Restores a backup archive in a full-screen dialog. It extracts four JSON entries from a
 * password-protected zip, stages them, commits them to the provider and local databases, then
 * reconnects each restored OTT server before restarting the app. The work runs on an IO coroutine
 * scope as two lazy async steps that one launched coroutine awaits in order. Step 2 runs only when
 * step 1 returns SUCCESS_STEP1, and server registration only when step 2 returns SUCCESS_STEP2.
 * The private state field tracks the phase so cancel() can refuse once committing has begun, and
 * progress and text updates are posted from the background work to the UI thread.
 */
package tv.solvinia.mol3.setting.backup

import android.graphics.drawable.Animatable
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import org.json.JSONObject
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.alarm.AlarmDaoItem
import tv.solvinia.mol3.alarm.AlarmDb
import tv.solvinia.mol3.alarm.watchlist.WatchlistDaoItem
import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.DeviceUtils
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.common.util.SysPropertyUtils
import tv.solvinia.mol3.databinding.DialogRestoreBinding
import tv.solvinia.mol3.firebase.report.DataReporter
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.notification.NotificationMgr
import tv.solvinia.mol3.previewChannel.PreviewChannelManager
import tv.solvinia.mol3.previewChannel.channels.LiveFavoriteChannel
import tv.solvinia.mol3.previewChannel.channels.LiveHistoryChannel
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.server.detail.AnimLoopRunnable
import tv.solvinia.mol3.universalsearch.di.UsModule
import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.RestoreDbMgr
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.stream.R as StreamR

/**
 * encFilePath is the archive read by decrypt(). The listener receives onFail and onSuccess on the
 * UI thread through runOnUiThread.
 */
class RestoreDialog(private val encFilePath: String,
                    val listener: RestoreResultListener) : BaseDialog() {
    data class BackupObj(
        val fileName: String,
        val data: String
    ) {
        /**
         * The four archive entries. The count of values (4) is the exact number that both
         * decrypt() and startRestore() require.
         */
        enum class TYPE(val fileName: String) {
            ETC("etc.json"),
            LIVE("live.json"),
            VOD("vod.json"),
            MOL("mol.json")
        }
    }

    /**
     * Restore phases, written from the IO coroutines and read by cancel(). COMMIT, REGISTER and
     * COMPLETE make cancel() show a toast instead of stopping the work.
     */
    private enum class State {
        NONE,
        DECRYPT,
        PREPARE_ETC,
        PREPARE_LIVE,
        PREPARE_VOD,
        PREPARE_MOL,
        COMMIT,
        REGISTER,
        COMPLETE
    }

    /**
     * SUCCESS_STEP1 and SUCCESS_STEP2 are only compared inside startRestore(). The FAIL values are
     * forwarded to listener.onFail.
     */
    enum class Result {
        SUCCESS,
        SUCCESS_STEP1,
        SUCCESS_STEP2,
        FAIL_DECRYPT,
        FAIL_PREPARE,
        FAIL_EMPTY_SERVER,
        FAIL_COMMIT,
        FAIL_REGISTER_SERVER
    }

    interface RestoreResultListener {
        fun onSuccess()
        fun onFail(result: Result)
    }

    private lateinit var binding: DialogRestoreBinding
    private lateinit var loadingAni: AnimLoopRunnable

    /**
     * Parent of every coroutine started on scope, so cancelling the scope in cancel() stops the
     * pending steps and the registration launches together.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    private val restoreMgr = RestoreDbMgr()
    private var state = State.NONE
    /**
     * Holds the Job returned by connect4RegisterServer for the server currently being connected.
     */
    private var registerServerJob: Job? = null

    /**
     * Set by prepareMol() in step 1 and parsed again by commitMol() in step 2, so step 2 depends
     * on step 1 having processed mol.json.
     */
    private var molJsonText = ""
    private var registerServerIndex = 0
    /**
     * Percent share of the last 50 points given to each server, set to 50 / serverList.size before
     * registration starts.
     */
    private var registerProgressValue = 20
    /**
     * Assigned only after step 2 succeeds. refreshRegisterServer() and onSuccess() read it, so
     * neither may run before that assignment.
     */
    private lateinit var serverList: List<ServerEntity>

    override fun onCreate(savedInstanceState: Bundle?) {
        Clog.r(TAG, "onCreate")

        super.onCreate(savedInstanceState)

        // setStyle must run in onCreate, before the dialog is built, for the no-title theme to
        // apply.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
        setOnKeyListener(keyListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Clog.r(TAG, "onCreateView")

        binding = DialogRestoreBinding.inflate(inflater, container, false)
        // Uses the current wallpaper as the dialog background.
        binding.root.background = MolUtils.getWallpaper(requireContext())

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Clog.r(TAG, "onViewCreated")

        super.onViewCreated(view, savedInstanceState)

        binding.commonTitleContainer.setTitle(getString(StreamR.string.restore))
        binding.commonTitleContainer.setOnButtonClickListener {
            cancel()
        }

        binding.restoreTitle.text = getString(StreamR.string.restore_in_progress)
        binding.restoreDesc.text = getString(StreamR.string.do_not_remove_usb)
        // Resets the bar to 0 of 100. Later updateProgress() calls move it through 10–30
        // (prepare), 40 (commit), 50–100 (register).
        binding.restoreProgress.progress = 0
        binding.restoreProgress.secondaryProgress = 0
        binding.restoreProgress.max = 100
        binding.restorePercentText.text = "0 %"

        // Loops the USB storage drawable animation. getAnimatable() casts the ImageView drawable,
        // so that drawable has to implement Animatable.
        loadingAni = object : AnimLoopRunnable(Handler()) {
            override fun getAnimatable(): Animatable {
                return binding.restoreImgUsbStorage.drawable as Animatable
            }
        }
        loadingAni.start()

        // The device picture depends on the exact product model string. Every other model gets the
        // z11pro image.
        if (isZ11ProMax()) {
            binding.restoreImgDevice.setImageResource(R.drawable.z11promax)
        } else {
            binding.restoreImgDevice.setImageResource(R.drawable.z11pro)
        }

        // Restore starts as soon as the view exists; the user does not have to confirm.
        startRestore()
    }

    override fun onStart() {
        Clog.r(TAG, "onStart")
        super.onStart()
    }

    override fun onResume() {
        Clog.r(TAG, "onResume")
        super.onResume()
    }

    override fun onPause() {
        Clog.r(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        Clog.r(TAG, "onStop")
        super.onStop()
    }

    override fun onDestroyView() {
        Clog.r(TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        Clog.r(TAG, "onDestroy")
        super.onDestroy()
    }

    /**
     * Returning true for both down and up consumes Back, so the dialog is never dismissed by the
     * default handler. Calling cancel() only on ACTION_UP makes one press act once.
     */
    private val keyListener = DialogInterface.OnKeyListener { _, keyCode, event ->
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event.action == KeyEvent.ACTION_UP) cancel()
                true
            }
            else -> false
        }
    }

    /**
     * True only for a single server of tuner type. A list with a tuner plus any other server
     * passes, and startRestore() treats a tuner-only list as having no servers.
     */
    private fun hasOnlyTuner(list: List<ServerEntity>): Boolean {
        return list.size == 1 && list[0].serverType == ServerEntity.TYPE_TUNER
    }

    /**
     * Builds two lazy deferreds and one coordinating coroutine. Nothing runs until the launched
     * coroutine awaits step1Job, and each failure path ends with onFail() carrying the first
     * failing Result.
     */
    private fun startRestore() {
        val step1Job = scope.async(start = CoroutineStart.LAZY) {
            var result = Result.SUCCESS_STEP1
            // Starts at 10. Each of the four prepared entries adds 5, so progress reaches 30
            // before step 2 sets 40.
            var progress = 10

            state = State.DECRYPT

            updateProgress(progress)

            val items = decrypt(encFilePath)

            delay(1000)

            // decrypt() returns either an empty map or all four entries. The size check therefore
            // turns any extraction problem into FAIL_DECRYPT.
            if (items.isEmpty() || items.size != BackupObj.TYPE.values().size) {
                Clog.e(TAG, "startRestore restore json empty")

                return@async Result.FAIL_DECRYPT
            } else {
                for (data in items) {
                    delay(10)

                    // Entries come in HashMap order, not enum order, so the state value shown
                    // while preparing follows that order. Only the ETC and MOL outcomes change the
                    // result; LIVE and VOD results are only logged.
                    when (data.key) {
                        BackupObj.TYPE.ETC.fileName -> {
                            state = State.PREPARE_ETC
                            progress += 5
                            updateProgress(progress)

                            val prepareResult = restoreMgr.prepareEtc(data.value)
                            Clog.r(TAG, "startRestore prepare etc result:$prepareResult")

                            // The loop continues after a failure, so later entries are still
                            // prepared, and result stays FAIL_PREPARE.
                            if (!prepareResult) result = Result.FAIL_PREPARE
                        }

                        BackupObj.TYPE.LIVE.fileName -> {
                            state = State.PREPARE_LIVE
                            progress += 5
                            updateProgress(progress)

                            val prepareResult = restoreMgr.prepareLive(data.value)
                            Clog.r(TAG, "startRestore prepare live result:$prepareResult")
                        }

                        BackupObj.TYPE.VOD.fileName -> {
                            state = State.PREPARE_VOD
                            progress += 5
                            updateProgress(progress)

                            val prepareResult = restoreMgr.prepareVod(data.value)
                            Clog.r(TAG, "startRestore prepare vod result:$prepareResult")
                        }

                        BackupObj.TYPE.MOL.fileName -> {
                            state = State.PREPARE_MOL
                            progress += 5
                            updateProgress(progress)

                            val prepareResult = prepareMol(data.value)
                            Clog.r(TAG, "startRestore prepare mol result:$prepareResult")

                            if (!prepareResult) result = Result.FAIL_PREPARE
                        }
                    }
                }

                // This local list shadows the serverList field. An empty list, or one holding only
                // a tuner, yields FAIL_EMPTY_SERVER even when result already holds FAIL_PREPARE.
                val serverList = restoreMgr.getServerList4Commit()
                return@async if (serverList.isNullOrEmpty() || hasOnlyTuner(serverList)) {
                    // no server list
                    Result.FAIL_EMPTY_SERVER
                } else {
                    result
                }
            }
        }

        // Lazy, and awaited only after step 1 succeeds, so no commit happens after failed
        // preparation or decryption.
        val step2Job = scope.async(start = CoroutineStart.LAZY) {
            var result = Result.SUCCESS_STEP2

            updateProgress(40)

            // The provider data is committed first. If that fails, commitMol() is skipped and the
            // local databases stay unchanged.
            val providerCommit = restoreMgr.commit()
            if (!providerCommit) {
                Clog.r(TAG, "step2 providerCommit:$providerCommit")
                return@async Result.FAIL_COMMIT
            }

            val molCommit = commitMol()
            Clog.r(TAG, "step2 molCommit:$molCommit")
            if (!molCommit) result = Result.FAIL_COMMIT

            result
        }

        // Runs the steps strictly in sequence. state becomes COMMIT before step 2 is awaited, so
        // cancellation is refused from then on.
        scope.launch {
            val step1Result = step1Job.await()

            Clog.r(TAG, "startRestore step1Job result:$step1Result")

            if (step1Result == Result.SUCCESS_STEP1) {
                state = State.COMMIT

                val step2Result = step2Job.await()

                Clog.r(TAG, "startRestore step2Job result:$step2Result")

                if (step2Result == Result.SUCCESS_STEP2) {
                    state = State.REGISTER
                    updateProgress(50)

                    // Re-reads the servers after the commit, so the list reflects the restored
                    // data rather than the staged copy.
                    serverList = EtcDbMgr.getOttServerList()
                    Clog.r(TAG, "startRestore server size: ${serverList.size}")

                    DataReporter.setReportRestore()

                    if (serverList.isNotEmpty()) {
                        // Integer division. For 3 servers the share is 16, so registration reports
                        // 66, 82, 98, and onSuccess() then sets 100.
                        registerProgressValue = 50 / serverList.size
                        Clog.r(TAG, "startRestore registerProgressValue: $registerProgressValue")

                        registerServerIndex = 0
                        registerServer(serverList[registerServerIndex])
                    } else {
                        onFail(Result.FAIL_EMPTY_SERVER)
                    }
                } else {
                    onFail(step2Result)
                }
            } else {
                onFail(step1Result)
            }
        }
    }

    /**
     * Cancellation is allowed only in NONE, DECRYPT and the PREPARE phases, that is, before
     * anything has been committed.
     */
    private fun cancel() {
        when (state) {
            State.COMMIT, State.REGISTER, State.COMPLETE -> {
                Toast.makeText(requireActivity(),
                    getString(StreamR.string.restore_cannot_cancel_msg),
                    Toast.LENGTH_SHORT).show()
            }

            else -> {
                // Cancelling the scope also cancels its job, so scope cannot start new coroutines
                // after this.
                scope.cancel(CancellationException("restore cancel by user"))

                dismiss()
            }
        }
    }

    /**
     * requireActivity() throws IllegalStateException if the fragment is no longer attached to an
     * activity.
     */
    private fun onFail(result: Result) {
        requireActivity().runOnUiThread {
            listener.onFail(result)
        }
    }

    /**
     * Called from refreshRegisterServer() after the last server, on whatever thread delivered the
     * listener callback. restoreMgr.complete() runs there before the UI update is posted.
     */
    private fun onSuccess() {
        Clog.r(TAG, "onSuccess")

        restoreMgr.complete()

        requireActivity().runOnUiThread {
            updateProgress(100)
            listener.onSuccess()
        }

        scope.launch {
            // Passes the ids of all restored servers. After that the live history, favorite and
            // VOD series preview channels are resynced before the countdown starts.
            LiveMgr.get().onMolRestored(serverList.mapTo(ArrayList()) { it.id })

            LiveHistoryChannel.sync()
            LiveFavoriteChannel.sync()

            PreviewChannelManager.syncVodTvSeries()

            // Shows 10 down to 1, one value per second, then restarts the app on the UI thread.
            var secs = 10

            while (secs > 0) {
                requireActivity().runOnUiThread {
                    binding.restoreDesc.text = getString(StreamR.string.restore_success_msg, secs)
                }

                secs--

                delay(1000)
            }

            requireActivity().runOnUiThread {
                MyTvOnlineApp.restartMol(requireActivity())
            }
        }
    }

    /**
     * Uses activity rather than requireActivity(), so the update is silently dropped when the
     * fragment is detached instead of throwing.
     */
    private fun updateProgress(progress: Int) {
        activity?.runOnUiThread {
            binding.restoreProgress.progress = progress
            binding.restorePercentText.text = "$progress %"
        }
    }

    /**
     * Returns a map from entry file name to text. The map is filled only when all four known
     * entries were extracted; otherwise it stays empty.
     */
    private fun decrypt(enc: String): Map<String, String> {
        val decryptFileMap = HashMap<String, String>()
        // With no context or a missing file, the empty map makes startRestore() report
        // FAIL_DECRYPT.
        val applicationContext = context?.applicationContext ?: return decryptFileMap

        val input = File(enc)
        if (!input.exists()) {
            return decryptFileMap
        }

        var decryptFileList: ArrayList<File>? = null

        try {
            // The archive is opened with the shared key from BackupRestoreOptionsFragment and
            // extracted into the app's external cache directory.
            val zipFile = ZipFile(input, BackupRestoreOptionsFragment.keyString)
            zipFile.extractAll(applicationContext.externalCacheDir?.path)

            decryptFileList = ArrayList()
            // Only files with the four known names are collected. Any other file in the cache
            // directory is ignored and left in place.
            applicationContext.externalCacheDir?.listFiles()?.forEach {
                when (it.name) {
                    BackupObj.TYPE.ETC.fileName,
                    BackupObj.TYPE.LIVE.fileName,
                    BackupObj.TYPE.VOD.fileName,
                    BackupObj.TYPE.MOL.fileName -> {
                        decryptFileList.add(it)
                    }
                }
            }

            if (decryptFileList.size == BackupObj.TYPE.values().size) {
                for (file in decryptFileList) {
                    when (file.name) {
                        BackupObj.TYPE.ETC.fileName,
                        BackupObj.TYPE.LIVE.fileName,
                        BackupObj.TYPE.VOD.fileName,
                        BackupObj.TYPE.MOL.fileName -> {
                            // The whole file content is read into memory as text.
                            decryptFileMap[file.name] = file.readText()
                        }
                    }
                }
            }
        } catch (e: ZipException) {
            // A ZipException, for example a wrong password or a damaged archive, is only logged,
            // and the empty map is returned. Exceptions of other types propagate after the finally
            // block runs.
            Clog.e(TAG, e.message)
        } finally {
            // Deletes every collected extracted file, whether reading succeeded or not, so the
            // plain JSON does not stay in the cache.
            decryptFileList?.forEach {
                it.delete()
            }
        }

        return decryptFileMap
    }

    /**
     * Stores the JSON for commitMol(). When a MAC proxy is set, the device check is skipped.
     * Otherwise the backup's "mac" must equal this device's MAC, so a backup made on another
     * device gives FAIL_PREPARE.
     */
    private fun prepareMol(molJson: String): Boolean {
        molJsonText = molJson

        Clog.d(TAG, "prepareMol molJsonText:$molJsonText")

        return if (DeviceUtils.isMacProxy() != null) {
            true
        } else {
            val mac = JSONObject(molJsonText).getString("mac")
            val deviceMac = DeviceUtils.getMacAddress()
            MClog.d(TAG, "prepareMol mac:$mac, deviceMac:$deviceMac")

            mac == deviceMac
        }
    }

    /**
     * Any exception while parsing or writing is caught and printed. The function then returns
     * false, and tables before the failing step keep their new data.
     */
    private suspend fun commitMol(): Boolean {
        try {
            // Parsed again with Gson. Order of writes: notifications and alarms, watchlist, search
            // words, settings preferences, etc preferences, then sports.
            val jsonObj = JsonParser.parseString(molJsonText).asJsonObject

            // If alarm_db_version is absent, the lookup returns null and asInt throws, which the
            // catch below turns into false.
            Clog.r(TAG, "commitMol alarmDbVersion:${jsonObj["alarm_db_version"].asInt}")

            // Scheduled notifications are removed before the alarm table is wiped, so no
            // notification outlives its alarm row.
            NotificationMgr.deleteAll()
            // Each table is cleared and then refilled from its JSON array through
            // restoreMgr.getList, so the restored content replaces the current content instead of
            // merging with it.
            AlarmDb.getInstance(requireActivity()).alarmDao().deleteAll()
            val aDaoItems =
                restoreMgr.getList(jsonObj.getAsJsonArray("alarm"), AlarmDaoItem::class.java)
            AlarmDb.getInstance(requireActivity()).alarmDao().insert(aDaoItems)

            AlarmDb.getInstance(requireActivity()).getWatchlistDao().deleteAll()
            val wDaoItems =
                restoreMgr.getList(jsonObj.getAsJsonArray("watch"), WatchlistDaoItem::class.java)
            AlarmDb.getInstance(requireActivity()).getWatchlistDao().insert(wDaoItems)

            UsModule.provideSearchRoomDatabase(requireActivity()).searchDao().deleteAll()
            val sDaoItems = restoreMgr.getList(jsonObj.getAsJsonArray("search"), Word::class.java)
            UsModule.provideSearchRoomDatabase(requireActivity()).searchDao().insert(sDaoItems)

            // Settings preferences need the activity context. The "etc" object is restored
            // separately.
            PrefMgr.Settings.restore(requireActivity(), jsonObj.getAsJsonObject("settings"))
            PrefMgr.restore(jsonObj.getAsJsonObject("etc"))

            // sports data is restored only if the backup contains it
            if (jsonObj.has("sports")) {
                SportsProvider.restore(restoreMgr, jsonObj.getAsJsonObject("sports"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * Shows which server is being connected and starts the connection on scope. The listener below
     * advances the chain when the attempt ends.
     */
    private fun registerServer(server: ServerEntity) {
        Clog.r(TAG, "registerServer server:${server.name}")

        activity?.runOnUiThread {
            binding.restoreDesc.text = getString(StreamR.string.connecting_msg, server.name)
        }

        scope.launch {
            registerServerJob = MolProvider.apiReq().connect4RegisterServer(server, registerServerListener)
        }
    }

    private fun refreshRegisterServer() {
        // For 2 servers the share is 25: index 0 gives 75, and index 1 gives 100.
        val progress = (registerProgressValue * (registerServerIndex + 1)) + 50

        Clog.r(TAG, "refreshRegisterServer progress:$progress, registerServerIndex:$registerServerIndex")

        updateProgress(progress)

        // Each server is tried exactly once, in list order, whatever the outcome. After the last
        // one the restore completes.
        if (serverList.size - 1 == registerServerIndex) {
            onSuccess()
        } else {
            registerServerIndex++
            registerServer(serverList[registerServerIndex])
        }
    }

    /**
     * Only onSuccess, onTimeout, onFail and requestLogin advance the chain. The other callbacks
     * just log.
     */
    private val registerServerListener = object : RegistServerListener {
        override fun onStart(serverEntity: ServerEntity) {
            Clog.r(TAG, "onStart")
        }

        override fun onProgress(serverEntity: ServerEntity, step: ConnectStep, progress: Int) {
            Clog.r(TAG, "onProgress step:$step, progress:$progress")
        }

        override fun onUpdateProfile(serverEntity: ServerEntity, profile: PortalServer.Profile) {
            Clog.r(TAG, "onUpdateProfile profile:$profile")
        }

        override fun onUpdateTvSeries(serverEntity: ServerEntity, isSupportTvSeries: Boolean) {
            Clog.r(TAG, "onUpdateTvSeries isSupportTvSeries:$isSupportTvSeries")
        }

        override fun onUpdateLiveGroups(serverEntity: ServerEntity, count: Int) {
            Clog.r(TAG, "onUpdateLiveGroups count:$count")
        }

        override fun onUpdateLiveTvChannels(serverEntity: ServerEntity, count: Int) {
            Clog.r(TAG, "onUpdateLiveTvChannels count:$count")
        }

        override fun onUpdateLiveTvAdultChannels(serverEntity: ServerEntity, count: Int) {
            Clog.r(TAG, "onUpdateLiveTvAdultChannels count:$count")
        }

        override fun onUpdateLiveRadioChannels(serverEntity: ServerEntity, count: Int) {
            Clog.r(TAG, "onUpdateLiveRadioChannels count:$count")
        }

        override fun onUpdateVodGroups(serverEntity: ServerEntity, count: Int) {
            Clog.r(TAG, "onUpdateVodGroups count:$count")
        }

        override fun onUpdateVodContents(serverEntity: ServerEntity, count: Int) {
            Clog.r(TAG, "onUpdateVodContents count:$count")
        }

        override fun onUpdateSeriesGroups(serverEntity: ServerEntity, count: Int) {
            Clog.r(TAG, "onUpdateSeriesGroups count:$count")
        }

        override fun onUpdateSeriesContents(serverEntity: ServerEntity, count: Int) {
            Clog.r(TAG, "onUpdateSeriesContents count:$count")
        }

        override fun onDeletedOldData(serverEntity: ServerEntity) {
            Clog.r(TAG, "onDeletedOldData")
        }

        override fun onSuccess(serverEntity: ServerEntity, newServer: OttServer) {
            Clog.r(TAG, "onSuccess")
            refreshRegisterServer()
        }

        // A timeout, a failure or a login request ends this server's attempt just like a success,
        // so one unreachable server does not stop the restore.
        override fun onTimeout(serverEntity: ServerEntity) {
            Clog.r(TAG, "onTimeout")
            refreshRegisterServer()
        }

        override fun onFail(serverEntity: ServerEntity, connectStep: ConnectStep, err: ApiErr, msg: String) {
            Clog.r(TAG, "onFail step:$connectStep, error:${err}")
            refreshRegisterServer()
        }

        override fun requestLogin(serverEntity: ServerEntity) {
            Clog.r(TAG, "requestLogin")
            refreshRegisterServer()
        }
    }

    private fun isZ11ProMax() = SysPropertyUtils.getRoProductModel() == "Solvinia Z11 Pro MAX"

    companion object {
        /**
         * Log tag shared by every log call in this dialog.
         */
        private const val TAG = "RestoreDialog"
    }
}
