/*
 * Static entry points for reporting. The two suspend builders create a fresh MolReportData or
 * SystemReportData and run its init with the given context. The other calls pass backup, restore,
 * recording and remind events on to PrefMgr.
 */
package tv.solvinia.mol3.firebase.report

import android.content.Context

import tv.solvinia.mol3.common.manager.PrefMgr

class DataReporter {

    companion object {

        suspend fun getMolData(context: Context): MolReportData = MolReportData().apply {
            init(context)
        }

        suspend fun getSystemData(context: Context): SystemReportData = SystemReportData().apply {
            init(context)
        }

        fun setReportBackup() {
            PrefMgr.setReportBackup(1)
        }

        fun setReportRestore() {
            PrefMgr.setReportRestore(1)
        }

        fun increaseReportNormalRecording() {
            PrefMgr.increaseReportNormalRecording()
        }

        @JvmStatic
        fun increaseReportAlarmRecording() {
            PrefMgr.increaseReportAlarmRecording()
        }

        @JvmStatic
        fun increaseReportAlarmRemind() {
            PrefMgr.increaseReportAlarmRemind()
        }
    }
}
