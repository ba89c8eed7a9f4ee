/*
 * Lists, downloads and replaces files in the Google Drive of the signed-in Firebase user. Each
 * public call builds a fresh Drive client through getDrive, whose credential uses the user's email
 * as the selected account. It then runs blocking Drive requests and lets their exceptions reach
 * the caller. uploadMolBackupFile first deletes files whose names match, then creates the new
 * file, so earlier copies are removed before the new one is added.
 */
package tv.solvinia.mol3

import android.accounts.Account
import android.content.Context
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.FileContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.client.util.ExponentialBackOff
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.File as DriveFile
import com.google.firebase.auth.FirebaseUser
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import tv.solvinia.mol3.common.util.Clog

object GoogleDriveMgr {
    private val googleDriveScope = listOf(DriveScopes.DRIVE, DriveScopes.DRIVE_FILE, DriveScopes.DRIVE_APPDATA)

    @Throws(GoogleJsonResponseException::class, UserRecoverableAuthIOException::class, UserRecoverableAuthException::class)
    private fun getDrive(context: Context, user: FirebaseUser): Drive {
        // The credential asks for the full Drive, per-file and app-data scopes, and retries failed
        // requests with exponential back-off; the account type is set to the app's package name.
        val credential = GoogleAccountCredential.usingOAuth2(context.applicationContext, googleDriveScope)
        credential.setBackOff(ExponentialBackOff())
        credential.selectedAccount = Account(user.email, context.packageName)
        Clog.d("GoogleDriveMgr", "init pkgName:${context.packageName}, account:${credential.selectedAccount.name}")
        return Drive.Builder(NetHttpTransport(), JacksonFactory.getDefaultInstance(), credential)
            .setApplicationName("MyTvOnline3")
            .build()
    }

    @Throws(
        GoogleJsonResponseException::class,
        UserRecoverableAuthIOException::class,
        UserRecoverableAuthException::class,
        IOException::class
    )
    suspend fun searchFile(context: Context, user: FirebaseUser, query: String): ArrayList<DriveFile> {
        val drive = getDrive(context, user)

        // Escape backslashes and quotes so the text stays inside the Drive query literal
        val escapedQuery = query.replace("\\", "\\\\").replace("'", "\\'")
        // The empty check is on the raw query: "" lists every non-trashed file, while it's becomes
        // name contains 'it\'s' and trashed=false.
        val searchQuery = if (query.isEmpty()) {
            "trashed=false"
        } else {
            "name contains '$escapedQuery' and trashed=false"
        }

        val files: ArrayList<DriveFile> = ArrayList()
        // Only the drive space is searched, so files in the app-data folder are not returned.
        drive.files().list()
            .setQ(searchQuery)
            .setSpaces("drive")
            .execute().files.forEach {
            Clog.d("GoogleDriveMgr", "searchFile file name:${it.name}")
            files.add(it)
        }
        return files
    }

    @Throws(
        GoogleJsonResponseException::class,
        UserRecoverableAuthIOException::class,
        UserRecoverableAuthException::class,
        Exception::class
    )
    suspend fun downloadBackupFile(context: Context, user: FirebaseUser, filePath: String, fileId: String) {
        val drive = getDrive(context, user)
        // FileOutputStream creates or truncates the file at filePath, and the indexing call is
        // files().get(fileId), whose media content is streamed straight into it.
        FileOutputStream(filePath).use {
            drive.files()[fileId].executeMediaAndDownloadTo(it)
            it.close()
        }
    }

    @Throws(GoogleJsonResponseException::class, UserRecoverableAuthIOException::class, UserRecoverableAuthException::class)
    suspend fun uploadMolBackupFile(context: Context, user: FirebaseUser, mimeType: String, fileName: String, file: File, saveFileName: String) {
        Clog.r("GoogleDriveMgr", "uploadMolBackupFile start name:$saveFileName")
        val drive = getDrive(context, user)
        try {
            // Escape backslashes and quotes so the name stays inside the Drive query literal
            val escapedFileName = fileName.replace("\\", "\\\\").replace("'", "\\'")
            val files: ArrayList<DriveFile> = ArrayList()
            // Matches by substring and without a trashed filter, so fileName "backup" also finds
            // "mybackup.db" and trashed copies, and every match is deleted.
            drive.files().list()
                .setQ("name contains '$escapedFileName'")
                .setSpaces("drive")
                .execute().files.forEach {
                    Clog.d("GoogleDriveMgr", "uploadMolBackupFile old file name:${it.name}")
                    files.add(it)
                }

            files.forEach {
                Clog.d("GoogleDriveMgr", "uploadMolBackupFile delete file name:${it.name}")
                // A failed delete is only logged, so the remaining matches are still tried and the
                // upload goes ahead.
                try {
                    drive.files().delete(it.id).execute()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // A failed search is also swallowed, and the new file is then created without removing
            // the old ones.
            e.printStackTrace()
        }

        // create file
        val uploadFile = DriveFile().apply {
            name = saveFileName
        }
        val fileContent = FileContent(mimeType, file)
        // The new file takes saveFileName, not the searched fileName, and only its id is requested
        // back for the log.
        val driveFile = drive.files().create(uploadFile, fileContent)
            .setFields("id")
            .execute()
        Clog.r("GoogleDriveMgr", "uploadMolBackupFile end file id: ${driveFile.id}")
    }
}
