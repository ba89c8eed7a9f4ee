/*
 * Shows the onboarding screen, which offers a restore from a backup file on attached storage and
 * buttons that open ContentManagerActivity to add a portal, a playlist or a tuner. The view is
 * built in onCreateView, which also decides whether the restore button is shown by scanning
 * storage through checkRestore. The tuner button follows TunerMgr: it is set from isAttached at
 * creation and made visible by an attach listener that is registered in onCreateView and removed
 * in onDestroyView. A restore click runs usbRestore, which opens a confirm dialog and then
 * RestoreDialog.
 */
package tv.solvinia.mol3.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.firebase.ui.auth.AuthUI

import device.solvinia.util.storage.FStorageManager
import device.solvinia.util.storage.StorageInfo

import java.io.File

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.installer.InstallerManager
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.setting.backup.RestoreDialog

class OnBoardingFragment : Fragment() {

/////////////////////////////////////////////////////////////////////////////////////////
// UI

    lateinit var googleRestore: Button
    lateinit var restore: Button
    lateinit var portal: Button
    lateinit var playlist: Button
    lateinit var tunner: Button
    lateinit var loadingBar: RelativeLayout
    var restoreDialog: RestoreDialog? = null

    /**
     * TunerMgr calls this when a tuner attaches. The visibility change is posted to the main
     * dispatcher through the fragment's lifecycleScope, so it runs on the UI thread whatever
     * thread the callback comes from.
     */
    private val mOnTunerAttachedListener = object : TunerMgr.OnTunerAttachedListener {
        override fun onAttached(type: Int) {
            lifecycleScope.launch(Dispatchers.Main) {
                tunner.visibility = View.VISIBLE
            }
            Clog.d(TAG, "onAttached type: $type")
        }
    }

/////////////////////////////////////////////////////////////////////////////////////////
// google signin

    private var drivePermissionLauncher: ActivityResultLauncher<Intent>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

/////////////////////////////////////////////////////////////////////////////////////////
// override methods

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Clog.r(TAG,"onCreateView")

        val view = inflater.inflate(R.layout.fragment_onboarding, container, false)

        // Each onCreateView registers here and each onDestroyView unregisters, so the listener
        // only touches the tunner button of the view that is alive.
        TunerMgr.get().registerOnTunerAttachedListener(mOnTunerAttachedListener)

        googleRestore = view.findViewById(R.id.onboarding_google_resotre)
        restore = view.findViewById(R.id.onboarding_resotre)
        portal = view.findViewById(R.id.onboarding_add_portal)
        playlist = view.findViewById(R.id.onboarding_add_playlist)
        tunner = view.findViewById(R.id.onboarding_add_tuner)

        loadingBar = view.findViewById(R.id.loading_bar_container)
        // The restore button is only shown and wired when a backup file was found. Otherwise its
        // visibility stays as the layout sets it. The scan lists directories on the calling thread
        // during view creation.
        if(checkRestore() != null) {
            restore.visibility = View.VISIBLE
            restore.setOnClickListener {
                usbRestore()
            }
        }
        portal.setOnClickListener {
            startContentManagerActivity(ContentManagerActivity.StartWith.ADD_PORTAL)
        }
        playlist.setOnClickListener {
            startContentManagerActivity(ContentManagerActivity.StartWith.ADD_PLAYLIST)
        }
        tunner.setOnClickListener {
            startContentManagerActivity(ContentManagerActivity.StartWith.TUNER)
        }
        // This sets the button from the tuner state at creation. Later attaches arrive through
        // mOnTunerAttachedListener.
        tunner.visibility = if(TunerMgr.get().isAttached()) View.VISIBLE else View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Clog.r(TAG,"onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // This relies on onCreateView having already set the restore button's visibility. Focus
        // goes to restore when a backup was found, otherwise to portal.
        if(restore.visibility == View.VISIBLE) {
            restore.requestFocus()
        } else {
            portal.requestFocus()
        }
    }

    override fun onStart() {
        Clog.r(TAG,"onStart")
        super.onStart()
    }

    override fun onResume() {
        Clog.r(TAG,"onResume")
        super.onResume()
    }

    override fun onPause() {
        Clog.r(TAG,"onPause")
        super.onPause()
    }

    override fun onStop() {
        Clog.r(TAG,"onStop")
        super.onStop()
    }

    override fun onDestroyView() {
        Clog.r(TAG,"onDestroyView")
        // The listener is removed before the view is torn down, so a later attach cannot post a
        // change to a detached tunner button.
        TunerMgr.get().unregisterOnTunerAttachedListener(mOnTunerAttachedListener)
        super.onDestroyView()
    }

    override fun onDestroy() {
        Clog.r(TAG,"onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        Clog.r(TAG,"onDetach")
        super.onDetach()
    }

/////////////////////////////////////////////////////////////////////////////////////////
// backup/restore

    private var job: CompletableJob = Job()
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)

    // Returns the last backup file found on any attached storage of type 1 or 2
    private fun checkRestore(): File? {
        // In installer mode no storage is scanned, so the restore button never becomes visible.
        if(InstallerManager.IS_INSTALLER_MODE) {
            return null
        }
        var backupList: File? = null
        val connectedDeviceList = FStorageManager.getInstance().storageInfoList
        // Every storage of type 1 or 2 is scanned and each match overwrites the last. If storage A
        // holds a_molxyz and storage B holds b_molxyz, B's file is returned. A null listFiles
        // result, as for a path that cannot be listed, is skipped.
        for(storage in connectedDeviceList) {
            if(storage.deviceType == 1 ||
                storage.deviceType == 2) {
                Clog.r(TAG, "checkRestore search storage path:" + storage.mountPath)
                val storageFile = File(storage.mountPath)
                val fileList = storageFile.listFiles()
                fileList?.forEach {
                    val name = it.name
                    if(name.contains("molxyz")) {
                        Clog.r(TAG, "checkRestore find backup file:$it")
                        backupList = it
                    }
                }
            }
        }
        return backupList
    }

    /**
     * Unlike checkRestore, this stops at the first storage of type 1 or 2 in the list and uses the
     * first file in it whose name contains "molxyz". The return@let leaves the inline forEach and
     * the let block at that first match.
     */
    private fun usbRestore() {
        Clog.r(TAG, "usbRestore start")
        var selectedDevice: StorageInfo? = null
        var path: String?= null
        val connectedDeviceList = FStorageManager.getInstance().storageInfoList
        for(storage in connectedDeviceList) {
            Clog.r(TAG, "usbRestore connected storage:$storage")
            if(storage.deviceType == 1 ||
                storage.deviceType == 2) {
                Clog.r(TAG, "usbRestore find storage:$storage")
                selectedDevice = storage
                break
            }
        }
        Clog.r(TAG, "usbRestore check backup file")
        selectedDevice?.let {
            val storageFile = File(it.mountPath)
            val fileList = storageFile.listFiles()
            fileList?.forEach {
                val name = it.name
                if(name.contains("molxyz")) {
                    path = it.path
                    Clog.r(TAG, "usbRestore find backup file:$path")
                    return@let
                }
            }
        }

        // There are three outcomes: no matching storage gives the empty_storage toast, a storage
        // with no matching file gives the no_backup_file toast, and otherwise the restore starts.
        // The !! relies on the previous branch having ruled out a null or empty path.
        if(selectedDevice == null) {
            Clog.r(TAG, "usbRestore empty storage")
            Toast.makeText(requireActivity(), getString(tv.solvinia.stream.R.string.empty_storage), Toast.LENGTH_SHORT).show()
        } else if(path.isNullOrEmpty()) {
            Clog.r(TAG, "usbRestore empty storage")
            Toast.makeText(requireActivity(), getString(tv.solvinia.stream.R.string.no_backup_file), Toast.LENGTH_SHORT).show()
        } else {
            startRestore(path!!)
        }
    }

    /**
     * This asks for confirmation before restoring. Only button index 0 goes on to RestoreDialog,
     * and any other index just lets the dialog close.
     */
    private fun startRestore(targetPath: String) {
        Clog.r(TAG, "startRestore path:$targetPath")
        val msg = TwoButtonDialog(
            getString(tv.solvinia.stream.R.string.restore),
            getString(tv.solvinia.stream.R.string.restore_backup_data),
            null,
            getString(tv.solvinia.stream.R.string.ok),
            getString(tv.solvinia.stream.R.string.cancel),
            R.drawable.ic_round_border_info,
            1,
        )
        msg.setOnButtonClickListener {
            // 0 is the confirm button
            if(it == 0) {
                showRestoreDialog(targetPath)
            }
        }
        msg.showDialog(parentFragmentManager, "TwoButtonDialog", requireActivity())
    }

    private fun showRestoreDialog(path: String) {
        // The dialog is kept in restoreDialog so that onFail can dismiss it. onSuccess takes no
        // action here.
        restoreDialog = RestoreDialog(path, object : RestoreDialog.RestoreResultListener {
            override fun onSuccess() {
            }

            override fun onFail(result: RestoreDialog.Result) {
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the failure is reported.
                Toast.makeText(requireActivity(), getString(tv.solvinia.stream.R.string.restore) + " " + getString(tv.solvinia.stream.R.string.failed), Toast.LENGTH_SHORT).show()
                restoreDialog?.dismiss()
            }
        })
        restoreDialog?.show(parentFragmentManager, "RestoreDialog")
    }

/////////////////////////////////////////////////////////////////////////////////////////
// google

    private val accountProvider = arrayListOf(
        AuthUI.IdpConfig.GoogleBuilder().build(),
    )

    /**
     * The intent is built once, when the fragment object is constructed, with Google as the only
     * sign-in provider in accountProvider.
     */
    private val signInIntent = AuthUI.getInstance()
        .createSignInIntentBuilder()
        .setAvailableProviders(accountProvider)
        .build()

////////////////////////////////////////////////////////////////////////////////////////
// Content manager activity

    private fun startContentManagerActivity(startWith: ContentManagerActivity.StartWith) {
        // The host activity is finished right after the launch, so Back from
        // ContentManagerActivity does not return to onboarding.
        MolUtils.startContentManagerActivity(requireContext(), startWith)
        requireActivity().finish()
    }

    private fun hideLoading() {
        // This uses GONE rather than INVISIBLE, so the container takes no layout space once
        // hidden.
        loadingBar.visibility = View.GONE
    }

    companion object {

        /**
         * This is the log tag for every Clog call in this fragment.
         */
        const val TAG = "OnBoardingFragment"

    }
}
