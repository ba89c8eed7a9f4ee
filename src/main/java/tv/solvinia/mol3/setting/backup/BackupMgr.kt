/*
 * Builds backup names stamped with the current time in milliseconds, either appended to a
 * directory path or on their own.
 */
package tv.solvinia.mol3.setting.backup

class BackupMgr {
    companion object {
        fun getBackupFilePath(dirPath: String): String {
            return dirPath + "/molxyz_" + System.currentTimeMillis()
        }


        fun getBackupCloudFileName(): String {
            return "molxyz_" + System.currentTimeMillis()
        }
    }
}
