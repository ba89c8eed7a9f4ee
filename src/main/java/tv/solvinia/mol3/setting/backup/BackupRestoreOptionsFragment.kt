/*
 * Provides a settings screen that backs up app data to removable storage or Google Drive and
 * restores it from either place. A backup gathers four text payloads (ETC, LIVE and VOD database
 * dumps plus a JSON bundle of alarms, watchlist, search words, settings and sports data), writes
 * each to a file in filesDir, packs them into an AES-256 zip locked with keyString, then copies
 * the zip to the storage's Download folder or uploads it to Drive. A restore locates a backup
 * file, asks for confirmation and hands the path to RestoreDialog. The Drive flows first check the
 * Firebase user against the device accounts, refresh its token, and fall back to the sign-in or
 * Drive-permission launchers. The shared `type` field records which flow is running, so those
 * launcher callbacks and the restore listener can resume or finish the right one.
 */
package tv.solvinia.mol3.setting.backup

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.gson.Gson
import device.solvinia.util.storage.FStorageManager
import device.solvinia.util.storage.StorageInfo
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod
import tv.solvinia.mol3.GoogleDriveMgr
import tv.solvinia.mol3.alarm.AlarmDb
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.DeviceUtils
import tv.solvinia.molprovider.util.FileUtils
import tv.solvinia.mol3.firebase.FirebaseMgr
import tv.solvinia.mol3.firebase.report.DataReporter
import tv.solvinia.mol3.setting.BaseSettingsFragment
import tv.solvinia.mol3.setting.SettingsActivity
import tv.solvinia.mol3.setting.SettingsItem
import tv.solvinia.mol3.setting.backup.RestoreDialog.BackupObj
import tv.solvinia.mol3.universalsearch.di.UsModule
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import tv.solvinia.molprovider.module.db.vod.VodDbMgr
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.stream.R

class BackupRestoreOptionsFragment : BaseSettingsFragment() {

    companion object {
        private const val TAG = "BackupRestoreOptionsFragment"

        /**
         * Menu item ids matched in onItemClicked; newItems adds entries only for the backup and
         * USB restore ids.
         */
        private const val ITEM_ID_BACKUP = 5000
        private const val ITEM_ID_GOOGLE_BACKUP = 5001
        private const val ITEM_ID_USB_RESTORE = 5002
        private const val ITEM_ID_GOOGLE_RESTORE = 5003

        /**
         * Flow codes stored in `type`; launcher callbacks and the restore listener branch on them.
         */
        private const val BACKUP = 1
        private const val USB_RESTORE = 2
        private const val GOOGLE_BACKUP = 3
        private const val GOOGLE_RESTORE = 4

        // Password of the encrypted backup zip
        val keyString: CharArray by lazy { "BACKUP_ZIP_PASSWORD_PLACEHOLDER".toCharArray() }
    }

    /**
     * Opens the FirebaseUI sign-in screen; its result is routed to handleSignInResult.
     */
    private lateinit var signInLauncher: ActivityResultLauncher<Intent>
    /**
     * Launched with the intent carried by a UserRecoverableAuthIOException so the user can grant
     * Drive access; on RESULT_OK the flow recorded in `type` is run again.
     */
    internal lateinit var drivePermissionLauncher: ActivityResultLauncher<Intent>

    /**
     * Parent of every coroutine started from this fragment, so cancelling it in onDestroy stops
     * unfinished backups and Drive calls.
     */
    private val job = Job()
    /**
     * Coroutines run on the IO dispatcher, so any UI work inside them is posted back through
     * runOnUiThread or withContext(Dispatchers.Main).
     */
    private val scope = CoroutineScope(job + Dispatchers.IO)
    /**
     * Starts at -1 (no flow) and is overwritten at the start of each backup or restore flow; it is
     * never reset afterward, so it keeps the last flow until another begins.
     */
    internal var type: Int = -1
    /**
     * Kept so the restore failure callback can dismiss the dialog it belongs to.
     */
    var restoreDialog: RestoreDialog? = null

    override fun getTitleId(): Int = R.string.settings_title_backup_restore_options
    override fun getIconId(): Int = tv.solvinia.mol3.real.R.drawable.selectable_ic_back

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launchers must be registered here, during creation, because
        // registerForActivityResult cannot be called once the fragment has started.
        initGoogleAuth()
    }

    override fun onDestroy() {
        // Cancels the scope so background work does not outlive the fragment.
        job.cancel()
        super.onDestroy()
    }

    override fun newItems(): ArrayList<SettingsItem> {
        val items = arrayListOf<SettingsItem>()
        items.add(
                SettingsItem(
                        ITEM_ID_BACKUP,
                        0,
                        getString(R.string.backup),
                        getString(R.string.backup_menu_desc),
                        tv.solvinia.mol3.real.R.drawable.selectable_ic_backup
                )
        )

        items.add(
            SettingsItem(
                ITEM_ID_USB_RESTORE,
                0,
                getString(R.string.restore),
                getString(R.string.restore_guide_desc),
                tv.solvinia.mol3.real.R.drawable.selectable_ic_restore
            )
        )

        return items
    }

    /**
     * Ids with no matching branch are ignored.
     */
    override fun onItemClicked(item: SettingsItem) {
        when (item.id) {
            ITEM_ID_BACKUP -> {
                startBackup()
            }
            ITEM_ID_USB_RESTORE -> {
                usbRestore()
            }
            ITEM_ID_GOOGLE_BACKUP -> {
                prepareGoogleDriveBackup()
            }
            ITEM_ID_GOOGLE_RESTORE -> {
                googleDriveRestore()
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun handleMenuKey() {}

    override fun onTitleIconClicked() {
        // Pops back-stack entries down to and including the one recorded under TAG, closing this
        // screen.
        parentFragmentManager.popBackStackImmediate(
                TAG,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    private fun showLoading() {
        // Cast with a nullable target, so nothing happens when the fragment is not attached to a
        // SettingsActivity.
        val settingsActivity = activity as SettingsActivity?
        settingsActivity?.apply {
            progress.visibility = View.VISIBLE
        }
    }

    internal fun hideLoading() {
        val settingsActivity = activity as SettingsActivity?
        settingsActivity?.apply {
            progress.visibility = View.INVISIBLE
        }
    }

    /**
     * Uses the first connected storage whose deviceType is 1 or 2; if there is none, only an
     * "empty storage" toast is shown. Once the user confirms, the backup runs on the IO scope and
     * its outcome is reported as a toast.
     */
    private fun startBackup() {
        Clog.r(TAG, "startBackup")
        var backupStorage: StorageInfo? = null
        val connectedList = FStorageManager.getInstance().storageInfoList
        for (storage in connectedList) {
            Clog.r(TAG, "startBackup connected storage:$storage")
            // The loop stops at the first match, so with several such devices the earliest in
            // storageInfoList is chosen.
            if (storage.deviceType == 1 || storage.deviceType == 2) {
                Clog.r(TAG, "startBackup find storage:$storage")
                backupStorage = storage
                break
            }
        }

        type = BACKUP

        val storage = backupStorage
        if (storage != null) {
            val confirmDialog = TwoButtonDialog(
                getString(R.string.backup),
                getString(R.string.backup_confirm_popup_desc),
                null,
                getString(R.string.ok),
                getString(R.string.cancel),
                tv.solvinia.mol3.real.R.drawable.ic_round_border_backup,
                1
            )
            confirmDialog.setHoldLastSelectMode(true)
            confirmDialog.setOnButtonClickListener { button ->
                when (button) {
                    // Button 0 is the OK button (labels are passed in the order ok, cancel); any
                    // other button just closes the dialog.
                    0 -> {
                        confirmDialog.showLoading()
                        // Turns the raw mount path into the storage path, e.g.
                        // "/mnt/media_rw/ABCD-1234" becomes "/storage/ABCD-1234/Download".
                        val backupStoragePath = "${
                            storage.mountPath.replace(
                                "mnt/media_rw",
                                "storage"
                            )
                        }/Download"
                        scope.launch {
                            // Each entry pairs a file name inside the zip with its text content;
                            // the MOL payload comes from molAppBackup.
                            val dataList = arrayListOf<BackupObj>()
                            dataList.add(BackupObj(BackupObj.TYPE.ETC.fileName, EtcDbMgr.backup()))
                            dataList.add(BackupObj(BackupObj.TYPE.LIVE.fileName, LiveDbMgr.backup()))
                            dataList.add(BackupObj(BackupObj.TYPE.VOD.fileName, VodDbMgr.backup()))
                            dataList.add(BackupObj(BackupObj.TYPE.MOL.fileName, molAppBackup()))

                            // Starts as the failure message and is replaced only after the zip is
                            // written and the backup reported.
                            var backupResult = getString(R.string.backup_fail_msg)
                            try {
                                buildBackupZip("$backupStoragePath/${BackupMgr.getBackupCloudFileName()}", dataList)
                                DataReporter.setReportBackup()
                                backupResult = getString(R.string.backup_success_msg)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                Clog.e(TAG, "startBackup exception $e")
                            }

                            // Toast and dismiss must run on the main thread; if the dialog is no
                            // longer attached to an activity, neither happens.
                            confirmDialog.activity?.runOnUiThread {
                                Toast.makeText(confirmDialog.requireContext(), backupResult, Toast.LENGTH_SHORT).show()
                                confirmDialog.dismiss()
                            }
                        }
                    }
                    else -> {
                        confirmDialog.dismiss()
                    }
                }
            }
            confirmDialog.showDialog(parentFragmentManager, "TwoButtonDialog", requireActivity())
        } else {
            Clog.r(TAG, "startBackup empty storage")
            Toast.makeText(requireActivity(), getString(R.string.empty_storage), Toast.LENGTH_SHORT)
                    .show()
        }
    }

    /**
     * Returns true only when the list holds exactly one server and that server's type is
     * TYPE_TUNER; an empty list or two or more entries give false.
     */
    private fun hasOnlyTuner(svrList: List<ServerEntity>): Boolean {
        if (svrList.size == 1) {
            if (svrList[0].serverType == ServerEntity.TYPE_TUNER) {
                return true
            }
        }

        return false
    }

    // make zip file
    @Throws(ZipException::class, NullPointerException::class, FileNotFoundException::class)
    private suspend fun buildBackupZip(srcPath: String, dataList: List<BackupObj>) {
        // Fails with NullPointerException when the fragment is detached, which is one of the
        // declared throws.
        val filesPath = activity!!.applicationContext!!.filesDir.toString()
        val toZipList = arrayListOf<File>()
        dataList.forEach {
            // writeText creates or overwrites each payload file; if the file still does not exist
            // afterward, an Error is thrown and nothing is zipped.
            val file = File(filesPath, it.fileName)
            file.writeText(it.data)
            if (file.exists()) {
                toZipList.add(file)
            } else {
                throw Error()
            }
        }

        // The archive is first built in internal storage as backup.zip, then copied to srcPath and
        // deleted.
        val backupFileName = "$filesPath/backup.zip"
        val backupFile = File(backupFileName)
        val zipParameters = ZipParameters()
        zipParameters.isEncryptFiles = true
        zipParameters.encryptionMethod = EncryptionMethod.AES
        zipParameters.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256

        // Every entry is encrypted with AES-256 under keyString, so restoring needs the same
        // password.
        val zipFile = ZipFile(backupFile, keyString)
        zipFile.addFiles(toZipList, zipParameters)
        zipFile.close()

        // Removes the plain-text payload files once they are inside the archive.
        toZipList.forEach {
            val delFile = File(it.path)
            if (delFile.exists()) {
                delFile.delete()
            }
        }

        // copy zip file to backup storage
        FileUtils.copy(backupFileName, srcPath)
        // The temporary archive in filesDir is deleted only after the copy returns.
        backupFile.delete()

        // Holds the coroutine for 10 seconds, so the confirm dialog keeps its loading state at
        // least that long before the result toast.
        delay(10000)

        // Files.size throws if nothing was written at srcPath, which then lands in the caller's
        // catch and leaves the fail message.
        Clog.r(TAG, "buildBackupZip zip file size:" + Files.size(Paths.get(srcPath)))
    }

    /**
     * Shows an erase-and-restore warning; only button 0 continues to RestoreDialog, and no other
     * button has a branch here.
     */
    internal fun startRestore(backupFilePath: String) {
        Clog.r(TAG, "startRestore")
        val confirmDialog = TwoButtonDialog(
            getString(R.string.erase_and_restore),
            getString(R.string.restore_warning_dialog_desc),
            null,
            getString(R.string.ok),
            getString(R.string.cancel),
            tv.solvinia.mol3.real.R.drawable.ic_round_border_restore,
            1
        )
        confirmDialog.setOnButtonClickListener { button ->
            when (button) {
                0 -> showRestoreDialog(backupFilePath)
            }
        }
        confirmDialog.showDialog(parentFragmentManager, "TwoButtonDialog", requireActivity())
    }

    private fun showRestoreDialog(backupFilePath: String) {
        val onRestoreListener = object : RestoreDialog.RestoreResultListener {
            // Only a Google Drive restore deletes the file, because that file was downloaded into
            // filesDir; a backup on USB storage is left in place.
            override fun onSuccess() {
                Clog.r(TAG, "Restore onSuccess type:$type")

                if (type == GOOGLE_RESTORE) {
                    //remove backup file
                    val backupFile = File(backupFilePath)
                    if (backupFile.exists()) {
                        backupFile.delete()
                    }
                }
            }

            // Shows "<restore> <failed>" and closes the restore dialog; the RestoreDialog.Result
            // value is not used.
            override fun onFail(result: RestoreDialog.Result) {
                val failText = "${getString(R.string.restore)} ${getString(R.string.failed)}"
                Toast.makeText(requireActivity(), failText, Toast.LENGTH_SHORT).show()

                restoreDialog?.dismiss()
            }
        }
        restoreDialog = RestoreDialog(backupFilePath, onRestoreListener)
        restoreDialog?.show(parentFragmentManager, "RestoreDialog")
    }

    /**
     * Builds the MOL payload by joining strings into one JSON object. The alarm, watch and search
     * parts are Gson arrays, and settings, etc and sports are inserted as raw text, so each must
     * already be valid JSON. For example:
     * {"mac":"…","alarm_db_version":1,"alarm":[…],"watch":[…],"search":[…],"settings":…,"etc":…,"sports":…}.
     */
    private suspend fun molAppBackup(): String {
        val deviceMacAddr = DeviceUtils.getMacAddress()
        val alarmList = getAlarmBackup()
        val watchList = getWatchlistBackup()
        val searchList = getSearchKeywordBackup()
        val settings = PrefMgr.Settings.backup(requireActivity())
        val etcInfo: String = PrefMgr.backup()

        val sportsInfo = SportsProvider.backupToGson()
        Clog.d(TAG, "molAppBackup sports: $sportsInfo")

        val stringBuilder = StringBuffer()
        // Only the mac value is wrapped in quotes; all other values are inserted unquoted.
        stringBuilder.append("{\"mac\":\"$deviceMacAddr\"")
                .append(",\"alarm_db_version\":1")
                .append(",\"alarm\":$alarmList")
                .append(",\"watch\":$watchList")
                .append(",\"search\":$searchList")
                .append(",\"settings\":$settings")
                .append(",\"etc\":$etcInfo")
                .append(",\"sports\":$sportsInfo")
                .append("}")

        return stringBuilder.toString()
    }

    /**
     * Serializes every alarm row with Gson, so an empty table gives "[]"; the query runs on the
     * calling thread, which is the IO scope in both backup flows.
     */
    private fun getAlarmBackup(): String {
        val gson = Gson()

        return gson.toJson(AlarmDb.getInstance(requireActivity()).alarmDao().getAll())
    }

    /**
     * Same as the alarm backup, but reads the watchlist DAO from the same AlarmDb.
     */
    private fun getWatchlistBackup(): String {
        val gson = Gson()

        return gson.toJson(AlarmDb.getInstance(requireActivity()).getWatchlistDao().getAll())
    }

    /**
     * Serializes the stored search word list from the search Room database.
     */
    private fun getSearchKeywordBackup(): String {
        val gson = Gson()

        return gson.toJson(UsModule.provideSearchRoomDatabase(requireActivity()).searchDao().getWordList())
    }

    //Google Drive Backup

    private fun initGoogleAuth() {
        signInLauncher = registerForActivityResult(FirebaseAuthUIActivityResultContract()) { result ->
            handleSignInResult(result)
        }

        // On RESULT_OK the flow is resumed on the main thread according to `type`; any other
        // result shows a permission error and hides the progress view.
        drivePermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Clog.d(TAG, "Google Drive Permission type:${type}, result:${result.resultCode}")

            if (result.resultCode == Activity.RESULT_OK) {
                scope.launch {
                    withContext(Dispatchers.Main) {
                        when (type) {
                            GOOGLE_BACKUP -> prepareGoogleDriveBackup()
                            GOOGLE_RESTORE -> googleDriveRestore()
                        }
                    }
                }
            } else {
                requireActivity().runOnUiThread {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.google_drive_error_permission),
                        Toast.LENGTH_SHORT
                    ).show()
                    hideLoading()
                }
            }
        }
    }

    /**
     * Google is the only sign-in provider offered.
     */
    private val accountProvider = arrayListOf(
            AuthUI.IdpConfig.GoogleBuilder().build()
    )

    /**
     * Built once when the fragment is constructed and reused for every sign-in launch.
     */
    private val signInIntent = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setAvailableProviders(accountProvider)
            .build()


    /**
     * Continues with Drive only if the signed-in Firebase email matches an account on the device
     * and the token refresh succeeds; otherwise the sign-in screen opens, and handleSignInResult
     * resumes the backup. The permission probe runs before the confirm dialog so that a missing
     * Drive grant is caught before anything is built.
     */
    private fun prepareGoogleDriveBackup() {
        showLoading()

        type = GOOGLE_BACKUP

        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            val accountManager = AccountManager.get(requireContext())
            val accounts = accountManager.accounts
            val firebaseUserEmail = currentUser.email

            var existAccount = false
            for(account in accounts) {
                Clog.d(TAG, "prepareGoogleDriveBackup account name:${account.name}")
                if (firebaseUserEmail == account.name) {
                    existAccount = true
                    break
                }
            }

            Clog.r(TAG, "prepareGoogleDriveBackup existAccount:${existAccount}")
            if (!existAccount) {
                signInLauncher.launch(signInIntent)
                return
            }

            // Passing true forces a token refresh; if it fails, the user is sent to sign in again.
            val task = currentUser.getIdToken(true)
            task.addOnSuccessListener {
                Clog.d(TAG, "prepareGoogleDriveBackup refresh user token success - user:${currentUser.displayName}")
                scope.launch {
                    val user = FirebaseMgr.getUser() ?: return@launch
                    try {
                        checkGoogleDrivePermission(user)
                        startGoogleDriveBackup(user)
                    } catch (e: UserRecoverableAuthIOException) {
                        e.printStackTrace()
                        Clog.e(TAG, "Google Drive Permission error: $e")
                        drivePermissionLauncher.launch(e.intent)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Clog.e(TAG, "prepareGoogleDriveBackup exception: $e")
                        activity?.runOnUiThread { hideLoading() }
                    }
                }
            }
            task.addOnFailureListener {
                Clog.d(TAG, "prepareGoogleDriveBackup refresh user token fail - reason:${it}")
                signInLauncher.launch(signInIntent)
            }
        } else {
            signInLauncher.launch(signInIntent)
        }
    }

    // Lists the previous backups on Google Drive; fails with UserRecoverableAuthIOException without permission
    @Throws(
        GoogleJsonResponseException::class,
        UserRecoverableAuthIOException::class,
        UserRecoverableAuthException::class,
        IOException::class
    )
    /**
     * Returns the Drive files found for the "molxyz" query and logs each one. The backup flow
     * ignores the list and makes the call only so that a missing permission surfaces as an
     * exception.
     */
    suspend fun checkGoogleDrivePermission(user: FirebaseUser) : ArrayList<com.google.api.services.drive.model.File> {
        val previousBackupFiles = GoogleDriveMgr.searchFile(requireActivity(), user, "molxyz")
        for (file in previousBackupFiles) {
            Clog.d(TAG, "checkGoogleDrivePermission previous backup file - name:${file.name}, id:${file.id}, mimeType:${file.mimeType}")
        }
        return previousBackupFiles
    }

    /**
     * Shows the backup confirmation; OK uploads on the IO scope, then hides the progress view,
     * toasts the result and closes the dialog, while cancel only hides the progress view and
     * closes the dialog.
     */
    suspend fun startGoogleDriveBackup(user: FirebaseUser) {
        val confirmDialog = TwoButtonDialog(
                getString(R.string.backup),
                getString(R.string.backup_confirm_popup_desc),
                null,
                getString(R.string.ok),
                getString(R.string.cancel),
                tv.solvinia.mol3.real.R.drawable.ic_round_border_backup,
                1
        )

        confirmDialog.setHoldLastSelectMode(true)
        confirmDialog.setOnButtonClickListener { button ->
            when (button) {
                0 -> {
                    confirmDialog.showLoading()
                    scope.launch {
                        val backupResult = uploadBackupFileToGoogleDrive()
                        confirmDialog.activity?.runOnUiThread {
                            hideLoading()
                            Toast.makeText(requireContext(), backupResult, Toast.LENGTH_SHORT).show()
                            confirmDialog.dismiss()
                        }
                    }
                }
                else -> {
                    confirmDialog.activity?.runOnUiThread {
                        hideLoading()
                        confirmDialog.dismiss()
                    }
                }
            }
        }
        confirmDialog.showDialog(parentFragmentManager, "TwoButtonDialog", requireActivity())
    }

    /**
     * Builds the same four-part encrypted zip as the local backup and uploads it to Drive under
     * BackupMgr's cloud file name. It returns the success message only if every step through
     * DataReporter completes; any Exception leaves the failure message.
     */
    suspend fun uploadBackupFileToGoogleDrive() : String {
        var backupResult = getString(R.string.backup_fail_msg)

        val dataList = arrayListOf<BackupObj>()
        dataList.add(BackupObj(BackupObj.TYPE.ETC.fileName, EtcDbMgr.backup()))
        dataList.add(BackupObj(BackupObj.TYPE.LIVE.fileName, LiveDbMgr.backup()))
        dataList.add(BackupObj(BackupObj.TYPE.VOD.fileName, VodDbMgr.backup()))
        dataList.add(BackupObj(BackupObj.TYPE.MOL.fileName, molAppBackup()))

        // create backup file
        val filesPath = activity!!.applicationContext!!.filesDir.toString()
        val backupFile = File("$filesPath/backup.zip");

        try {
            val toZipList = arrayListOf<File>()

            dataList.forEach {
                val file = File(filesPath, it.fileName)
                file.writeText(it.data)
                if (file.exists()) {
                    toZipList.add(file)
                } else {
                    throw Error()
                }
            }

            val zipParameters = ZipParameters()
            zipParameters.isEncryptFiles = true
            zipParameters.encryptionMethod = EncryptionMethod.AES
            zipParameters.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
            val zipFile = ZipFile(backupFile, keyString)
            zipFile.addFiles(toZipList, zipParameters)
            zipFile.close()

            toZipList.forEach {
                val delFile = File(it.path)
                if (delFile.exists()) {
                    delFile.delete()
                }
            }

            val saveFilePath = "${BackupMgr.getBackupCloudFileName()}"
            Clog.r(TAG, "buildBackupZip zip file size:" + Files.size(Paths.get(backupFile.path)))

            // The upload uses FirebaseAuth's current user, not the user passed to the callers, and
            // throws if nobody is signed in at this point.
            GoogleDriveMgr.uploadMolBackupFile(requireContext(), FirebaseAuth.getInstance().currentUser!!, "application/x-zip-compressed", "molxyz", backupFile, saveFilePath)

            DataReporter.setReportBackup()
            backupResult = getString(R.string.backup_success_msg)
            backupFile.delete()

            // On success the coroutine waits 10 seconds here plus 2 in finally, so the result
            // toast appears about 12 seconds after the upload.
            kotlinx.coroutines.delay(10000)
        } catch (zE : ZipException) {
            zE.printStackTrace()
            Clog.e(TAG, "startBackup zipException " + zE.type)
        } catch (e : java.lang.Exception) {
            e.printStackTrace()
            Clog.e(TAG, "startBackup exception $e")
        } finally {
            // Removes the archive even when zipping or uploading failed midway.
            if(backupFile.exists()) {
                backupFile.delete()
            }
            kotlinx.coroutines.delay(2000)
        }

        return backupResult;
    }

    /**
     * After a successful sign-in, resumes the flow stored in `type`: the backup runs the
     * permission probe and then the confirmation, while the restore downloads the first Drive
     * search result into filesDir and starts the restore. A cancelled sign-in or a missing user
     * falls through to hide the progress view and toast the sign-in error.
     */
    private fun handleSignInResult(result: FirebaseAuthUIAuthenticationResult) {
        Clog.d(TAG, "handleSignInResult resultCode:${result.resultCode}")

        if (result.resultCode == Activity.RESULT_OK) {
            val currentUser = FirebaseMgr.getUser()
            if (currentUser != null) {
                FirebaseMgr.printFirebaseUserInfo(currentUser)
                scope.launch {
                    try {
                        when (type) {
                            GOOGLE_BACKUP -> {
                                checkGoogleDrivePermission(currentUser)
                                startGoogleDriveBackup(currentUser)
                            }
                            GOOGLE_RESTORE -> {
                                val backupList = GoogleDriveMgr.searchFile(requireActivity(), currentUser, "molxyz")
                                if (backupList.isNullOrEmpty()) {
                                    requireActivity().runOnUiThread {
                                        Toast.makeText(requireActivity(), getString(R.string.no_backup_file), Toast.LENGTH_SHORT).show()
                                        hideLoading()
                                    }
                                } else {
                                    // Takes the first entry in the order GoogleDriveMgr.searchFile
                                    // returns them.
                                    val backupFile = backupList[0]
                                    Clog.r(TAG, "googleDriveRestore backup file name:${backupFile.name}")
                                    val backupFilePath = "${requireContext().filesDir}/${backupFile.name}"
                                    val file = File(backupFilePath)
                                    // Removes any stale copy with the same name so the download
                                    // starts from an empty file.
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                    GoogleDriveMgr.downloadBackupFile(requireContext(), currentUser, backupFilePath, backupFile.id)
                                    startRestore(backupFilePath)
                                }
                            }
                        }
                    } catch (e: UserRecoverableAuthIOException) {
                        e.printStackTrace()
                        Clog.e(TAG, "Google Drive Permission error: $e")
                        drivePermissionLauncher.launch(e.intent)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Clog.e(TAG, "handleSignInResult exception: $e")
                        activity?.runOnUiThread { hideLoading() }
                    }
                }
                // Skips the error path below, which runs only when sign-in failed or returned no
                // user.
                return
            }
        }

        hideLoading()
        Clog.d(TAG, "handleSignInResult user empty - error:${result.idpResponse?.error}")
        Toast.makeText(
            requireContext(),
            "${getString(R.string.google_account_error_authorization)}(${result.idpResponse?.error})",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Mirrors prepareGoogleDriveBackup: checks the account match and refreshes the token, then
     * searches Drive for "molxyz" files. With no results it toasts "no backup file"; otherwise it
     * downloads the first one into filesDir and starts the restore confirmation.
     */
    private fun googleDriveRestore() {
        type = GOOGLE_RESTORE

        showLoading()

        val currentUser = FirebaseMgr.getUser()
        if (currentUser != null) {
            val accountManager = AccountManager.get(requireContext())
            val accounts = accountManager.accounts
            val firebaseUserEmail = currentUser.email

            var existAccount = false
            for(account in accounts) {
                Clog.d(TAG, "googleDriveRestore account name:${account.name}")
                if (firebaseUserEmail == account.name) {
                    existAccount = true
                    break
                }
            }

            Clog.r(TAG, "googleDriveRestore existAccount:${existAccount}")
            if (!existAccount) {
                signInLauncher.launch(signInIntent)
                return
            }

            val task = currentUser.getIdToken(true)
            task.addOnSuccessListener {
                Clog.d(TAG, "googleDriveRestore refresh user token success - user:${currentUser.displayName}")
                scope.launch {
                    // Reads the user again after the refresh, and stops quietly if it has become
                    // null.
                    val user = FirebaseMgr.getUser() ?: return@launch
                    try {
                        val backupList = GoogleDriveMgr.searchFile(requireActivity(), user, "molxyz")
                        if (backupList.isNullOrEmpty()) {
                            requireActivity().runOnUiThread {
                                Toast.makeText(requireActivity(), getString(R.string.no_backup_file), Toast.LENGTH_SHORT).show()
                                hideLoading()
                            }
                        } else {
                            val backupFile = backupList[0]
                            Clog.r(TAG, "googleDriveRestore backup file name:${backupFile.name}")
                            val backupFilePath = "${requireContext().filesDir}/${backupFile.name}"
                            val file = File(backupFilePath)
                            if (file.exists()) {
                                file.delete()
                            }
                            GoogleDriveMgr.downloadBackupFile(requireContext(), user, backupFilePath, backupFile.id)
                            startRestore(backupFilePath)
                        }
                    } catch (e: UserRecoverableAuthIOException) {
                        e.printStackTrace()
                        Clog.e(TAG, "Google Drive Permission error: $e")
                        drivePermissionLauncher.launch(e.intent)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Clog.e(TAG, "googleDriveRestore exception: $e")
                        activity?.runOnUiThread { hideLoading() }
                    }
                }
            }
            task.addOnFailureListener {
                Clog.d(TAG, "googleDriveRestore refresh user token fail - reason:${it}")
                signInLauncher.launch(signInIntent)
            }
        } else {
            signInLauncher.launch(signInIntent)
        }
    }

    /**
     * Only the first storage whose deviceType is 1 or 2 is examined. It looks in that storage's
     * mountPath/Download, unchanged, for the first file whose name contains "molxyz". If that
     * storage has no such file, the "no backup file" toast ends the search, and later storages are
     * not checked.
     */
    private fun usbRestore() {
        Clog.r(TAG, "usbRestore start")
        // The returns inside this forEach leave usbRestore itself, because forEach is inline; the
        // "empty storage" toast below is reached only when no storage qualifies or the list is
        // null.
        FStorageManager.getInstance().storageInfoList?.forEach {
            Clog.r(TAG, "usbRestore connected storage:$it")
            if (it.deviceType == 1 || it.deviceType == 2) {
                Clog.r(TAG, "usbRestore check backup file")
                val selectedPath =  "${it.mountPath}/Download"
                val downloadFolder = File(selectedPath)
                // listFiles returns null for a missing or unreadable folder, which is handled the
                // same as finding no match.
                downloadFolder.listFiles()?.find { it.name.contains("molxyz") }?.let {
                    val backupFilePath = it.absolutePath
                    Clog.r(TAG, "usbRestore find backup file:${backupFilePath}")

                    type = USB_RESTORE
                    startRestore(backupFilePath)

                    return
                }
                Toast.makeText(requireActivity(), getString(R.string.no_backup_file), Toast.LENGTH_SHORT).show()
                return
            }
        }

        Toast.makeText(requireActivity(), getString(R.string.empty_storage), Toast.LENGTH_SHORT).show()
    }
}
