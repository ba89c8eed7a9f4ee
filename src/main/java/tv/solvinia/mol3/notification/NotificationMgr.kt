/*
 * Keeps app notifications in NotificationDatabase and announces recording and server-refresh
 * events by starting a service in the app's own package with an Intent whose extras carry the
 * event's fields. All state lives in the companion object. initialize must run first, because it
 * opens db and registers the refresh listener, whose callbacks are posted to the main thread.
 * Reads and inserts call the DAO on the caller's thread. Updates and deletes are started with
 * scope.async and handed through jobChannel to a single consumer loop, which awaits each in the
 * order received. The recording start and stop messages wait two seconds on their own IO coroutine
 * before building localized text and calling send.
 */
package tv.solvinia.mol3.notification

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import tv.solvinia.core.settings.GlobalSettings
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.player.RecStopReason
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.notification.db.NotificationDatabase
import tv.solvinia.mol3.notification.db.NotificationEntity
import tv.solvinia.mol3.register.server.ServerDetailTimeData
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerOttRefresh
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.mytvonline.exolib.metadata.M3UParser
import tv.solvinia.stream.R

class NotificationMgr {



    /**
     * Every member lives here, so the loop and db are shared process-wide. The init block starts
     * the consumer loop the first time the companion is touched.
     */
    companion object {
        /**
         * Set only by initialize. Reading it earlier throws UninitializedPropertyAccessException,
         * so every DAO-backed method needs initialize to have run.
         */
        lateinit var db : NotificationDatabase


        /**
         * With a SupervisorJob, one failing child leaves the scope and its other children running.
         * Both job and scope are var because restartCoroutine swaps them.
         */
        private var job : CompletableJob = SupervisorJob()
        private var scope =  CoroutineScope(Dispatchers.IO + job)
        /**
         * Created with no capacity argument, so it is a rendezvous channel: each send in addJob
         * suspends until the consumer loop receives it. As a val, it is the same channel a
         * restarted loop reads from.
         */
        private val jobChannel = Channel<Deferred<Any>>()

        init {
            restartChannel()
        }

        /**
         * Opens the database and subscribes to OTT server refresh events. The listener keeps the
         * given context for later message building. Both callbacks post their work to the main
         * looper, which sendServerRefresh needs for its Toast.
         */
        @JvmStatic
        fun initialize(context : Context){
            db = NotificationDatabase.create(context)

            WrapperServerOttRefresh.registerRefreshListener(object : WrapperServerOttRefresh.Listener {
                override fun onApplied(serverIds: List<Int>) {
                    Clog.r("NotificationMgr" , "onApplied servers:" + serverIds)
                    // An empty list of applied servers produces no notification at all, unlike
                    // onEnded below.
                    if (serverIds.isNotEmpty()){
                        val handler = Handler(Looper.getMainLooper())
                        handler.post{
                            sendAppliedContents(context , serverIds)
                        }
                    }
                }

                override fun onEnded(serverIds : List<Int> ,refreshedServerIds: List<Int>, showToast : Boolean) {
                    MClog.r("NotificationMgr" , "onEnded list:" + refreshedServerIds)
                    // Posted even when both lists are empty; sendServerRefresh then sends a
                    // notification with the refresh_failed title and an empty message.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post{
                        sendServerRefresh(context , serverIds , refreshedServerIds ,showToast)
                    }
                }

            })

        }

        /**
         * Launches one small coroutine per deferred so callers never block on the rendezvous send.
         * Because each send is its own coroutine on the IO dispatcher, concurrent calls can reach
         * the channel in a different order than they were made. The deferred is already running
         * when it arrives here.
         */
        private fun addJob(job : Deferred<Any>) {
            MClog.r("NotificationMgr" , "6633 - addJob scope active:" + scope.isActive + ", job " + job)
            scope.launch {
                MClog.r("NotificationMgr" , "6633 - jobChannel send, job " + job)
                jobChannel.send(job)
                MClog.r("NotificationMgr" , "6633 - jobChannel send end, job " + job)
            }
        }

        /**
         * Consumer loop: it takes each deferred off jobChannel, awaits it, logs the result and
         * waits 10 ms before the next receive. A single job's failure is caught inside, so one bad
         * DAO call does not end the loop. Anything reaching the outer catch, such as the
         * CancellationException from receive or delay once scope's job is cancelled, ends this
         * loop and triggers restartCoroutine from GlobalScope, outside the cancelled scope.
         */
        private fun restartChannel() {
            scope.launch {
                try {
                    while (true) {
                        val value = jobChannel.receive()
                        MClog.r("NotificationMgr", "channel receive start")
                        MClog.r("NotificationMgr","channel receive job isActive:" + value.isActive + ", isCancel:" + value.isCancelled + ", isCompleted:" + value.isCompleted)
                        MClog.r("NotificationMgr", "channel receive job:" + value)
                        try {
                            // scope.async already started the work when the deferred was created,
                            // so await only waits for it to finish; this loop does not start the
                            // DAO call.
                            val valueResult = value.await()
                            MClog.r("NotificationMgr","channel receive end result:" + valueResult)
                        } catch (e:CancellationException) {
                            e.printStackTrace()
                        } catch (e: Exception){
                            e.printStackTrace()
                            MClog.r("NotificationMgr", "channel receive exception:" + e)
                        }
                        delay(10)
                    }
                } catch (e:java.lang.Exception) {
                    e.printStackTrace()
                    GlobalScope.launch {
                        restartCoroutine()
                    }

                    MClog.r("NotificationMgr", "channel receive finish")
                }

            }
        }

        /**
         * Replaces job and scope with fresh ones and starts a new consumer loop on the shared
         * jobChannel. Methods that use scope afterwards read the new one, since they look the
         * field up at call time.
         */
        internal fun restartCoroutine() {
            MClog.r("NotificationMgr", "restartCoroutine")
            job = SupervisorJob()
            scope =  CoroutineScope(Dispatchers.IO + job)
            restartChannel()
        }


        /**
         * Inserts on the calling thread and returns whatever the DAO's insert returns. The entity
         * gets 0L as its first field, the current wall-clock time in milliseconds and 0 as its
         * last field. Callers supply all strings, with empty strings for unused slots.
         */
        fun addNotification(pkgName : String , type : Int , id : String , title : String , message : String , info: String , addtionalInfo1 : String , addtionalInfo2 : String , addtionalInfo3 : String, addtionalInfo4: String , addtionalInfo5 : String , intentAction : String): Long{
            return db.getNotificationDao().insert(NotificationEntity(
                0L,
                pkgName ,
                type ,
                id,
                title,
                message,
                info ,
                addtionalInfo1,
                addtionalInfo2 ,
                addtionalInfo3,
                addtionalInfo4 ,
                addtionalInfo5 ,
                intentAction,
                System.currentTimeMillis(),
                0
            ))
        }

        /**
         * These three reads run directly on the caller's thread, not through jobChannel. A read
         * right after updateNotificationState or deleteNotification may therefore run before that
         * queued change has finished.
         */
        fun getNotificationList() : List<NotificationEntity> {
            return db.getNotificationDao().getNotificationList()
        }

        fun getNotificationUnreadList() : List<NotificationEntity> {
            return db.getNotificationDao().getNotificationUnreadList()
        }

        fun getNotificationUnreadCount() : Int {
            return db.getNotificationDao().getNotificationUnreadCount()
        }


        /**
         * Returns at once. The update runs on scope's IO dispatcher, and its result or exception
         * shows up only in the consumer loop's log.
         */
        fun updateNotificationState(autoNum : Long , state : Int){
            addJob(scope.async {
                db.getNotificationDao().updateState(autoNum , state)
            })
        }

        fun deleteNotification(autoNum: Long) {
            addJob(scope.async {
                db.getNotificationDao().delete(autoNum)
            })
        }

        /**
         * Marked suspend but never suspends: it starts the delete, queues it through addJob and
         * returns, so rows may still be present when it returns.
         */
        suspend fun deleteAll() {
            Clog.r("NotificationMgr", "6633 - deleteAll - start")
            val job = scope.async {
                Clog.r("NotificationMgr", "6633 - deleteAll - scope start")
                db.getNotificationDao().deleteAll()
                Clog.r("NotificationMgr", "6633 - deleteAll - scope end")
            }
            Clog.r("NotificationMgr", "6633 - job " + job)

            addJob(job)
            Clog.r("NotificationMgr", "6633 - deleteAll end")
        }

        /**
         * Turns seconds into a short label. Examples: 45 gives "45sec", 125 gives "2min", and 3725
         * gives "1h 2min" (3725/3600 = 1, 3725%3600 = 125, 125/60 = 2). Remainders are truncated.
         * A negative input falls into the first branch, so -5 gives "-5sec".
         */
        private fun convertTimeText(timeSec : Int) : String {
            var timeText = "0 sec"
            if (timeSec < 60 ){
                timeText = timeSec.toString() + "sec"
            } else if(timeSec < 3600){
                timeText = (timeSec / 60).toString() + "min"
            } else if( timeSec >= 3600) {
                timeText = (timeSec/3600).toString() +"h " + (timeSec%3600/60).toString() + "min"
            }
            return timeText
        }

        /**
         * Returns immediately. A new IO coroutine, not tied to scope, waits two seconds and then
         * sends a type-12 notification. The date comes from the alarm's getOtherDateStartTimeMs
         * for the current time, and the times come from startTimeMs and endTimeMs, all formatted
         * with SimpleDateFormat's default locale and time zone.
         */
        @JvmStatic
        fun sendRecStart(context : Context , alarm : AlarmItem) {
            Clog.r("NotificationMgr" , "sendRecStart - alarm:" + alarm )

            CoroutineScope(Dispatchers.IO).launch {
                delay(2000)

                val type = 12
                val currentTime = System.currentTimeMillis()
                // Appending the current time in milliseconds keeps the id distinct when the same
                // alarm starts more than once.
                val id = "rec-start-" + alarm.id + "-" + currentTime
                // Strings are resolved through a context wrapped for the language stored in
                // GlobalSettings, not the locale of the given context.
                val baseContext = GlobalSettings.wrapBaseContext(context, GlobalSettings.getCurrentLanguage(context))
                val title = baseContext.getString(R.string.recording_start)
                val msg = baseContext.getString(R.string.recording_started , alarm.alarm.eventName + " on " + alarm.channelName) + "\n" +
                        SimpleDateFormat("MMM d").format(alarm.alarm.getOtherDateStartTimeMs(currentTime)) + ", " +
                        SimpleDateFormat("HH:mm").format(alarm.alarm.startTimeMs) + " - " + SimpleDateFormat("HH:mm").format(alarm.alarm.endTimeMs)
                send(context , type , id , title , msg , "" ,"" , "")
            }

        }


        /**
         * Reports a finished recording as a type-13 notification after a two-second delay on its
         * own IO coroutine. The length shown comes from the recording's playlist when one can be
         * read, rather than from the caller's figures. The caller's timing data and lists are
         * packed into the info fields as underscore- and pipe-separated strings.
         */
        @JvmStatic
        fun sendRecStop(context : Context ,  alarm : AlarmItem , recDirectoryPath : String , stopReason : RecStopReason , currentTimeMs : Long , logicalRecDurationSec : Int , realRecDurationSec :Int, pausedRealRecDurationSec: Int, realRecPausedTimeList : ArrayList<Pair<Int, Int>> , exoErrorList : ArrayList<Pair<Int,Int>> , exoEventMsgList:ArrayList<Pair<String, String>>) {
            //logical rec time.  real rec time

            Clog.r("NotificationMgr" , "sendRecStop - alarm:" + alarm + ", stopReason:" + stopReason.ordinal + ", currentTimeMs:" + currentTimeMs + ", logicalRecDurationSec:" + logicalRecDurationSec + ", realRecDurationSec:" + realRecDurationSec + ", pausedRealRecDurationSec:" + pausedRealRecDurationSec + ", realRecPausedTimeList:" + realRecPausedTimeList)
            CoroutineScope(Dispatchers.IO).launch {
                delay(2000)

                // Fallback length: if no .m3u8 file exists or parsing throws, realRecDurationSec
                // is reported unchanged.
                var m3u8RecTime : Int = realRecDurationSec
                var m3UInputStream : FileInputStream? = null
                try{
                    // listFiles returns null for a missing or non-directory path, which leaves
                    // m3uPath empty and skips parsing. When several playlists exist, only the
                    // first one listFiles yields is read, and that listing order is not defined.
                    val m3uPath = File(recDirectoryPath).listFiles()?.find { it.name.endsWith(".m3u8") }?.path?:""
                    Clog.r("NotificationMgr" , "sendRecStop m3uPath:" + m3uPath )
                    if (m3uPath.length > 0) {
                        val m3uParser = M3UParser()
                        m3UInputStream = FileInputStream(m3uPath)
                        val m3uParsed = m3uParser.parseFile(m3UInputStream)

                        // Adds every item's duration as a double and truncates the total; for
                        // example, 6.0 + 6.0 + 3.7 = 15.7 becomes 15.
                        val m3uDurationSec = m3uParsed.playlistItems.stream().mapToDouble { it.itemDuration }.sum().toInt()
                        m3u8RecTime  = m3uDurationSec

                        // A negative total is reported as 0.
                        if (m3u8RecTime < 0) {
                            Clog.e("NotificationMgr" , "sendRecStop m3uDurationSec org time:" + m3u8RecTime)
                            m3u8RecTime = 0
                        }
                    }
                } catch (e:Exception) {
                    e.printStackTrace()
                    Clog.r("NotificationMgr" , "sendRecStop m3u parse exception - " + e )
                }finally {
                    // Closes the stream on every path, including a parse failure. When no playlist
                    // was opened, the stream is still null and nothing is closed.
                    m3UInputStream?.close()
                }

                val baseContext = GlobalSettings.wrapBaseContext(context, GlobalSettings.getCurrentLanguage(context))
                val type = 13
                val id = "rec-stop-" + alarm.id + "-" + System.currentTimeMillis()
                val title = baseContext.getString(R.string.recording_end)
                var msg =  baseContext.getString(R.string.recording_finished_with_reason, alarm.alarm.eventName + " on " + alarm.channelName)   + "\n" +
                        baseContext.getString(R.string.recording_length , convertTimeText(m3u8RecTime))
                // USER adds the user-canceled remark and TIMES_UP adds nothing. Any other reason
                // adds a generic remark showing its ordinal, so the fourth enum constant shows
                // "(3)".
                msg += if (stopReason == RecStopReason.USER) "\n" + baseContext.getString(R.string.remarks_user_canceled_recording) else if (stopReason == RecStopReason.TIMES_UP) "" else "\n" + baseContext.getString(R.string.remarks_with_reason , ("(" + stopReason.ordinal + ")"))
                Clog.r("NotificationMgr" , "sendRecStop msg - " + msg )

                val info = alarm.toString()
                // Four numbers joined by underscores in a fixed order: currentTimeMs,
                // logicalRecDurationSec, the reported length and pausedRealRecDurationSec, for
                // example "5000_600_598_12".
                val addInfo = currentTimeMs.toString() + "_" + logicalRecDurationSec.toString() + "_" + m3u8RecTime.toString() + "_" + pausedRealRecDurationSec.toString()

                var addInfo2 = ""

                // Each pair becomes "first_second", and pairs are joined by "|": [(10, 20), (30,
                // 45)] gives "10_20|30_45". An empty list leaves an empty string. addInfo3 below
                // is built the same way from exoErrorList.
                realRecPausedTimeList.forEachIndexed { index, pair ->
                    if (index == 0){
                        addInfo2 = "${pair.first}_${pair.second}"
                    } else {
                        addInfo2 += "|${pair.first}_${pair.second}"
                    }
                }

                var addInfo3 = ""
                exoErrorList.forEachIndexed{index ,pair ->
                    if (index == 0){
                        addInfo3 = "${pair.first}_${pair.second}"
                    } else{
                        addInfo3 += "|${pair.first}_${pair.second}"
                    }
                }

                var addInfo4 = ""
                // Only the second element of each pair is kept, so the first strings in
                // exoEventMsgList are not sent.
                exoEventMsgList.forEachIndexed{index ,pair ->
                    if (index == 0){
                        addInfo4 = "${pair.second}"
                    } else{
                        addInfo4 += "|${pair.second}"
                    }
                }


                val addInfo5 = recDirectoryPath

                Clog.r("NotificationMgr" , "sendRecStop addInfo - " + addInfo )
                Clog.r("NotificationMgr" , "sendRecStop addInfo2 - " + addInfo2 )
                Clog.r("NotificationMgr" , "sendRecStop addInfo3 - " + addInfo3 )
                Clog.r("NotificationMgr" , "sendRecStop addInfo4 - " + addInfo4 )
                Clog.r("NotificationMgr" , "sendRecStop addInfo5 - " + addInfo5 )


                // This event uses all five additional slots, so it calls the full send overload
                // directly.
                send(context , type , id , title , msg , info , addInfo , addInfo2 , addInfo3 , addInfo4  , addInfo5 , "")

            }

        }

        /**
         * Runs synchronously, unlike the start and stop messages. Both the date and the first time
         * are formatted from startTimeMs, and the reason code is shown in parentheses in a type-18
         * notification.
         */
        fun sendRecFailed(context: Context , alarm: AlarmItem , reason : Int) {
            val baseContext = GlobalSettings.wrapBaseContext(context, GlobalSettings.getCurrentLanguage(context))
            val type = 18
            val id = "rec-fail-" + alarm.id + "-" + System.currentTimeMillis()
            val title = baseContext.getString(R.string.recording_failed_to_start)
            var msg = alarm.alarm.eventName + " / " + alarm.channelName  + "\n" +
                    SimpleDateFormat("MMM d").format(alarm.alarm.startTimeMs) + ", " +
                    SimpleDateFormat("HH:mm").format(alarm.alarm.startTimeMs) + " - " + SimpleDateFormat("HH:mm").format(alarm.alarm.endTimeMs) + "\n" +
                    baseContext.getString(R.string.remarks_with_reason , ("(" + reason + ")"))

            val info = alarm.toString()

            send(context , type , id , title , msg , info ,"" , "")
        }

        /**
         * Must run on a thread with a Looper because it may show a Toast; initialize posts it to
         * the main looper. Servers that refreshed and servers that did not are listed separately.
         * The title reports failure only when no server succeeded.
         */
        fun sendServerRefresh(context: Context , serverIds: List<Int>, refreshedServerIds: List<Int> , showToast : Boolean) {

            val baseContext = GlobalSettings.wrapBaseContext(context, GlobalSettings.getCurrentLanguage(context))

            val timeData = ServerDetailTimeData(baseContext)

            val successList: MutableList<OttServer> = mutableListOf()
            val failedList: MutableList<OttServer> = mutableListOf()

            // Ids unknown to Wrapper.ott are left out of both lists. Both lists end up
            // ordered by position.
            serverIds.forEach { id ->
                Wrapper.ott.getServer(id)?.let {
                    // A server counts as refreshed only if its id appears in refreshedServerIds;
                    // every other known id counts as a failure.
                    if (refreshedServerIds.contains(id)) {
                        successList.add(it)
                    } else {
                        failedList.add(it)
                    }
                }

                if (successList.size > 1) {
                    successList.sortBy { it.position }
                }
                if (failedList.size > 1) {
                    failedList.sortBy { it.position }
                }
            }

            // The "no show" marker reaches the service as notification_additional_info whenever
            // the toast was shown here. Otherwise that extra is empty.
            val addInfo = if (successList.isNotEmpty() && showToast) {
                Toast.makeText(context, "Refresh Complete", Toast.LENGTH_LONG).show()
                "no show"
            } else ""

            val type = 14
            val id = "server-refresh-" + System.currentTimeMillis()
            val title =
                if (successList.isEmpty()) baseContext.getString(R.string.refresh_failed)
                else baseContext.getString(R.string.new_content_has_arrived)

            // Example: successes A and B with failure C give
            // "<msg_some_refreshed>\n<notification_refresh_server_msg>\n\n<success>: A,
            // B\n<failed>: C". With only failures, the header lines and blank line are skipped and
            // the message is just the failed list.
            val builder = StringBuilder()
            if (successList.isNotEmpty() && failedList.isNotEmpty()) {
                builder.append(baseContext.getString(R.string.msg_some_refreshed))
                builder.append("\n")
            }
            if (successList.isNotEmpty()) {
                builder.append(baseContext.getString(R.string.notification_refresh_server_msg))
                builder.append("\n")
            }

            // Adds the blank line between the header lines and the server lists, but only when a
            // header was written.
            builder.let {
                if (it.isNotEmpty()) {
                    it.append("\n")
                }
            }

            if (successList.isNotEmpty()) {
                builder.append(
                    buildServerList(
                        baseContext.getString(R.string.success),
                        successList,
                        timeData
                    )
                )
            }

            if (failedList.isNotEmpty()) {
                // The two lists are separated by a newline only when both are present.
                if (successList.isNotEmpty()) {
                    builder.append("\n")
                }
                builder.append(
                    buildServerList(
                        baseContext.getString(R.string.failed),
                        failedList,
                        timeData
                    )
                )
            }

            send(context, type, id, title, builder.toString(), "", addInfo, "")
        }

        /**
         * Produces "caption: name1, name2", with ", " between entries and none after the last. A
         * server whose expire data reports an error gets "(<title>: <date>)" directly after its
         * name.
         */
        private fun buildServerList(
            caption: String,
            list: List<OttServer>,
            timeData: ServerDetailTimeData
        ) = buildString {
            append(caption)
            append(": ")
            list.forEachIndexed { index, server ->
                append(server.name)
                val expire = timeData.toExpireData(server)
                append(if (expire.isError) "(" + expire.title + ": " + expire.expireDate + ")" else "")
                if (index < list.size - 1) {
                    append(", ")
                }
            }
        }

        /**
         * Sends a type-19 notification whose title and message are the same localized text; it
         * carries no server details.
         */
        fun sendAppliedContents(context : Context , succesList : List<Int>) {
            val type = 19
            val id = "server-applied-" + System.currentTimeMillis()

            val baseContext = GlobalSettings.wrapBaseContext(context, GlobalSettings.getCurrentLanguage(context))
            val text = baseContext.getString(R.string.refresh_contents_complete)

            send(context , type , id , text , text , "" , "" , "")
        }



        /**
         * Shorthand for events that use only the first additional info slot; slots two to five are
         * sent as empty strings.
         */
        private fun send(context : Context , type : Int , id : String , title : String , msg : String , info: String , addtionalInfo : String , intentAction : String ) {
            return send(context , type , id , title , msg , info , addtionalInfo , "" , "" , "" , "" , intentAction)
        }

        /**
         * Packs every argument into extras of an Intent with the SEND_EVENT action and delivers it
         * with startService. Every extra is put on every call, so unused fields arrive as empty
         * strings rather than missing keys.
         */
        private fun send(context : Context ,type : Int, id: String, title: String, msg: String, info : String , addtionalInfo1 : String , addtionalInfo2 : String , addtionalInfo3 : String , addtionalInfo4: String , addtionalInfo5 : String , intentAction : String){
            val event = Intent("tv.solvinia.notification.SEND_EVENT")
            event.putExtra("notification_package", context.packageName)
            event.putExtra("notification_type", type)
            event.putExtra("notification_id", id)
            event.putExtra("notification_title", title)
            event.putExtra("notification_msg", msg)
            event.putExtra("notification_info", info)
            event.putExtra("notification_additional_info", addtionalInfo1)
            event.putExtra("notification_additional_info2", addtionalInfo2)
            event.putExtra("notification_additional_info3", addtionalInfo3)
            event.putExtra("notification_additional_info4", addtionalInfo4)
            event.putExtra("notification_additional_info5", addtionalInfo5)
            event.putExtra("notification_intent_action", intentAction)

            event.setPackage(context.packageName)      // This is whitelist that indicates which package you are talking to
            context.startService(event)
        }
    }




}
