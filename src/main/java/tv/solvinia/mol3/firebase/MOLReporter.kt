/*
 * Collects app and device data and sends it to Firebase Analytics as two events, while a
 * background timer counts foreground minutes in preferences. startReporter must run first because
 * it sets the shared context that report uses, then it starts the minute timer and launches one
 * report. report fetches app and system data in parallel, packs them into two bundles and adds the
 * stored usage start date and minute total from PrefMgr, which setTotalTimeInForeground updates.
 */
package tv.solvinia.mol3.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.time.LocalDateTime
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.firebase.report.DataReporter

class MOLReporter {
    companion object {
        /**
         * The scope has a plain Job, not a supervisor, so a failure in one child coroutine cancels
         * the scope and its other children.
         */
        private val scope = CoroutineScope(Dispatchers.IO + Job())
        /**
         * Reading this before startReporter assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        fun startReporter(context: Context) {
            this.context = context

            totalTimeInForeground()

            scope.launch {
                report()
            }
        }

        /**
         * Both data fetches start before either is awaited, so they run at the same time. App
         * data, the MAC and usage go to "mol_event"; system data goes to "setting_event".
         */
        suspend fun report() {
            val bundle = Bundle()

            val deferredMolData = scope.async(Dispatchers.IO) {
                DataReporter.getMolData(context)
            }

            val deferredSysData = scope.async(Dispatchers.IO) {
                DataReporter.getSystemData(context)
            }

            run {
                val molData = deferredMolData.await()
                bundle.putInt("backup", molData.backup)
                bundle.putInt("isInstaller", molData.isInstaller)

                // The counts are sent as one comma-joined string, read by position, so the order
                // of these 18 adds is the format. For example, 3 alarm recordings and 1 alarm
                // remind begin the string as "3,1,". Reordering or inserting entries shifts the
                // meaning of every later value.
                val molInfoCountable = ArrayList<String>().apply {
                    add(molData.alarmRecordingCount.toString())
                    add(molData.alarmRemindCount.toString())
                    add(molData.liveFavoriteGroupCount.toString())
                    add(molData.liveHideGroupCount.toString())
                    add(molData.livePinGroupCount.toString())
                    add(molData.liveShowGroupCount.toString())
                    add(molData.normalRecordingCount.toString())
                    add(molData.serverPlaylistCount.toString())
                    add(molData.serverStkCount.toString())
                    add(molData.serverXtcCount.toString())
                    add(molData.tvSeriesHideGroupCount.toString())
                    add(molData.tvSeriesPinGroupCount.toString())
                    add(molData.tvSeriesShowGroupCount.toString())
                    add(molData.vodHideGroupCount.toString())
                    add(molData.vodPinGroupCount.toString())
                    add(molData.vodShowGroupCount.toString())
                    add(molData.watchlistCount.toString())
                    add(molData.catchupCount.toString())
                }.joinToString(",")

                bundle.putString("mol_info_countable", molInfoCountable)
                bundle.putInt("restore", molData.restore)
                bundle.putInt("backup", molData.backup)
                bundle.putInt("useTuner", molData.useTuner)


                bundle.putString("settingChannelStyle", molData.settingChannelStyle)
                bundle.putInt("settingExtraRecordingTime", molData.settingExtraRecordingTime)
                bundle.putInt("settingLiveAfr", molData.settingLiveAfr)
                bundle.putInt("settingLocalTimeShift", molData.settingLocalTimeShift)
                bundle.putInt("settingLockAdultCategories", molData.settingLockAdultCategories)
                bundle.putString("settingMenuLanguage", molData.settingMenuLanguage)
                bundle.putInt("settingMenuLock", molData.settingMenuLock)
                bundle.putInt("settingOnlineSubtitle", molData.settingOnlineSubtitle)
                bundle.putInt("settingPlaybackLimit", molData.settingPlaybackLimit)
                bundle.putString("settingResumePlayback", molData.settingResumePlayback)
                bundle.putInt("settingTvSeriesAfr", molData.settingTvSeriesAfr)
                bundle.putInt("settingVodAfr", molData.settingVodAfr)
            }

            val systemBundle = Bundle()

            run {
                val systemData = deferredSysData.await()
                // The MAC goes into both bundles, so each event carries it.
                bundle.putString("mac", systemData.mac)
                systemBundle.putString("mac", systemData.mac)
                systemBundle.putInt("googleAccount", systemData.googleAccount)
                systemBundle.putString("hdmiInfo", systemData.hdmiInfo)
                systemBundle.putString("language", systemData.language)
                systemBundle.putInt("networkStorageCount", systemData.networkStorageCount)
                systemBundle.putString("networkType", systemData.networkType)
                systemBundle.putLong("remainStorage", systemData.remainStorage)
                systemBundle.putInt("storageCount", systemData.storageCount)
                systemBundle.putString("systemId", systemData.systemId)
                systemBundle.putInt("usbStorageCount", systemData.usbStorageCount)
                systemBundle.putInt("useBt1Rcu", systemData.useBt1Rcu)
                systemBundle.putInt("vpn", systemData.vpn)
            }

            // These are read after both awaits, so they show the counter at send time, not at
            // startReporter.
            val usageStartDate = PrefMgr.getUsageStartDate()
            val usageTotalTime = PrefMgr.getUsageTotalTime()

            bundle.putLong("usageTotalTime", usageTotalTime)
            bundle.putString("startedDate", usageStartDate)

            // getInstance returns the same shared instance for a context, so calling it twice
            // gives the same logger.
            FirebaseAnalytics.getInstance(context).logEvent("mol_event", bundle)
            FirebaseAnalytics.getInstance(context).logEvent("setting_event", systemBundle)

            Clog.d("MOLReporter", "bundle : " + bundle)
        }

        /**
         * Delay 0 makes the first tick run at once; later ticks follow every 60 seconds on the
         * Timer's own background thread.
         */
        private fun totalTimeInForeground() {
            val timer = Timer("timer")
            val task = object : TimerTask() {
                override fun run() {
                    setTotalTimeInForeground()
                }
            }

            timer.schedule(task, 0, 60 * 1000L)
        }

        /**
         * Each tick adds one only while the app is started, so the total counts foreground minutes
         * at the timer's 60-second period. The start date is written only when none is stored. The
         * log shows the values read before this tick's writes, so the first tick logs an empty
         * date and 0 minutes.
         */
        fun setTotalTimeInForeground() {
            if (AppLifeCycleObserver.isStarted()) {
                val usageStartDate = PrefMgr.getUsageStartDate()

                if (usageStartDate.isNullOrEmpty()) {
                    PrefMgr.setUsageStartDate(LocalDateTime.now().toString())
                }

                val usageTotalTime = PrefMgr.getUsageTotalTime()
                PrefMgr.setUsageTotalTime(usageTotalTime + 1)

                Clog.r("MOLReporter", "started : $usageStartDate  $usageTotalTime min")
            }
        }
    }

}
