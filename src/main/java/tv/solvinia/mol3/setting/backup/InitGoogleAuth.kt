/*
 * Starts the Google Drive action chosen by the fragment's type once a Firebase user is available.
 * For type 3 it checks Drive permission, then starts a backup. For type 4 it searches with
 * "molxyz", downloads the first match into filesDir and calls startRestore. Any other type does
 * nothing. Unlike googleDriveRestore, the two recoverable auth errors only show the permission
 * toast, and other exceptions propagate to the caller.
 */
package tv.solvinia.mol3.setting.backup

import android.widget.Toast
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import tv.solvinia.mol3.GoogleDriveMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.firebase.FirebaseMgr
import tv.solvinia.stream.R

private const val TAG = "BackupRestoreOptionsFragment"

internal suspend fun BackupRestoreOptionsFragment.initGoogleAuth() {
    try {
        // A null user throws NullPointerException, which neither catch handles, so it reaches the
        // caller.
        val user = FirebaseMgr.getUser()!!

        // 3: back up to Google Drive, 4: restore from Google Drive
        when (type) {
            3 -> {
                // If the permission check throws, startGoogleDriveBackup is never reached.
                checkGoogleDrivePermission(user)
                startGoogleDriveBackup(user)
            }
            4 -> {
                val googleDriveFiles =
                    GoogleDriveMgr.searchFile(requireActivity(), user, "molxyz")
                if (googleDriveFiles.isNullOrEmpty()) {
                    requireActivity().runOnUiThread {
                        showNoBackupFile()
                    }
                    return
                }

                val googleDriveFile = googleDriveFiles[0]
                val restoreFileName = "${requireContext().filesDir}/${googleDriveFile.name}"
                val file = java.io.File(restoreFileName)
                // This deletes any stale local file of that name before the download writes there.
                if (file.exists()) {
                    file.delete()
                }

                GoogleDriveMgr.downloadBackupFile(
                    requireContext(),
                    user,
                    restoreFileName,
                    googleDriveFile.id
                )

                startRestore(restoreFileName)
            }
        }
    } catch (e: UserRecoverableAuthIOException) {
        Clog.e(TAG, "Google Drive Permission error: $e")
        e.printStackTrace()
        requireActivity().runOnUiThread {
            showPermissionError()
        }
    } catch (e: UserRecoverableAuthException) {
        Clog.e(TAG, "Google Drive Permission error: $e")
        e.printStackTrace()
        requireActivity().runOnUiThread {
            showPermissionError()
        }
    }
}

/**
 * Private top-level functions are visible only within their own file, so each file declares its
 * own copies of these helpers.
 */
private fun BackupRestoreOptionsFragment.showNoBackupFile() {
    Toast.makeText(
        requireActivity(),
        getString(R.string.no_backup_file),
        Toast.LENGTH_SHORT
    ).show()
    hideLoading()
}

private fun BackupRestoreOptionsFragment.showPermissionError() {
    Toast.makeText(
        requireContext(),
        getString(R.string.google_drive_error_permission),
        Toast.LENGTH_SHORT
    ).show()
    hideLoading()
}
