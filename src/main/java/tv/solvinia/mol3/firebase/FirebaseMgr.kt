/*
 * Connects the app to Firebase for crash reporting, remote configuration, the signed-in user's ID
 * token and the messaging token. Any first use of the object starts an ANR watchdog that sends
 * main-thread hangs to Crashlytics. init tags Crashlytics with device and build details. It then
 * requests the user token in an IO coroutine and starts a remote-config fetch-and-activate. A
 * successful fetch parses the "sport_cache" JSON into SportsApi and SportsCustomMgr, and the
 * "feature_config" JSON into the MolConfig mobile flag. userToken and fcmToken can only be written
 * from inside this object, by the token task callbacks.
 */
package tv.solvinia.mol3.firebase

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.github.anrwatchdog.ANRWatchDog
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import tv.solvinia.mol3.common.constant.MolConfig
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.SysPropertyUtils
import tv.solvinia.molprovider.firebase.SportsCustomCacheError
import tv.solvinia.molprovider.sports.SportsApi
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.molprovider.util.SystemUtils

/**
 * Kotlin runs property initializers and the init block in source order on first access, so
 * onAnrListener, remoteConfig and configSetting exist before startAnrWatchdog runs.
 */
object FirebaseMgr {

    private const val TAG = "FirebaseMgr"

    /**
     * Holds the last ID token. It is empty until the first token task completes, and it is reset
     * to empty when a token request fails.
     */
    var userToken = ""
        private set

    /**
     * Set only when a messaging token request succeeds, so a failed request keeps the previous
     * value.
     */
    var fcmToken = ""
    private set

    /**
     * Remote-config key whose JSON value is read by updateConfig.
     */
    private var FC = "feature_config"
    /**
     * Remote-config key for the sports server JSON, also matched by name in the real-time update
     * listener.
     */
    val SPORTS_CACHE = "sport_cache"

    // Declared before the init block so the watchdog receives it
    private val onAnrListener = ANRWatchDog.ANRListener {
        FirebaseCrashlytics.getInstance().recordException(it)
    }

    /**
     * The order is Crashlytics setup on the calling thread, then a background token request, then
     * the remote-config fetch, which only registers asynchronous task callbacks.
     */
    @JvmStatic
    fun init(context: Context) {
        initCrashlytics(context)
        // A new scope is created on each call and is not kept, so nothing cancels this work. The
        // coroutine ends once the callbacks are registered, and the token arrives later.
        CoroutineScope(Dispatchers.IO).launch {
            Clog.d(TAG, "firebase init start")
            getUser()?.let { user ->
                Clog.d(TAG, "firebase user - uid:${user.uid}, email: ${user.email}")
                user.metadata?.let { meta ->
                    Clog.d(TAG, "firebase user - meta: ${meta.lastSignInTimestamp}")
                }
            } ?: Clog.d(TAG, "firebase user - empty")

            // forceRefresh false lets Firebase hand back a cached token that is still valid
            // instead of contacting the server.
            initUserToken(false, object : OnFirebaseUserTokenListener {
                override fun onUserTokenComplete(token: String) {
                    Clog.d(TAG, "onUserTokenComplete token:${if (token.isEmpty()) "" else "***"}")
                }
            })
            Clog.d(TAG, "firebase init end")
        }
        initRemoteConfig()
    }

    @JvmStatic
    fun release() {
        Clog.r(TAG, "release")
    }

    // firebase remote config
    @SuppressLint("StaticFieldLeak")
    private val configUpdateListeners = arrayListOf<Any>()
    /**
     * Receives the result of the first fetch. An unsuccessful fetch reaches both onFail(), from
     * the complete listener, and onFail(e), from the failure listener.
     */
    private var configInitListener: FirebaseConfigInitListener = object : FirebaseConfigInitListener {
        override fun onSuccess() {
            Clog.r(TAG, "FirebaseConfigInitListener onSuccess")
        }

        override fun onFail() {
            Clog.r(TAG, "FirebaseConfigInitListener onFail")
        }

        override fun onFail(e: Exception) {
            Clog.r(TAG, "FirebaseConfigInitListener onFail exception: $e")
        }
    }

    internal val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
    private val configSetting = remoteConfigSettings {
        // Within one hour of the last successful fetch, fetch requests are served from the cached
        // values.
        minimumFetchIntervalInSeconds = 3600
    }

    init {
        startAnrWatchdog()
    }

    /**
     * getString yields an empty string for an absent key, which makes the JSON parsing in the
     * callers throw and take their catch path.
     */
    fun getConfigSportsServer(): String {
        return remoteConfig.getString(SPORTS_CACHE)
    }

    fun getConfigFC(): String {
        return remoteConfig.getString(FC)
    }

    /**
     * The MAC address is the Crashlytics user ID, with "unknown" used when it is null or empty, so
     * crash reports can be grouped per device.
     */
    private fun initCrashlytics(context: Context) {
        var mac = SystemUtils.getMacAddress()
        Clog.d(TAG, "initCrashlytics mac:$mac, sn:${SystemUtils.getSerial()}")
        if (TextUtils.isEmpty(mac)) {
            mac = "unknown"
        }
        FirebaseCrashlytics.getInstance().apply {
            setUserId(mac)

            // "0" is the fallback passed in. It is shorter than six characters, so
            // parseBuildDateToString turns it into an empty "Build Date" value.
            var buildDate = SysPropertyUtils.getDvbStackDate("0")
            buildDate = parseBuildDateToString(
                context,
                buildDate
            )
            setCustomKey("Build Date", buildDate)
            setCustomKey("System ID", SysPropertyUtils.getLoaderSystemId("0x0"))
            setCustomKey("Firmware Version", SysPropertyUtils.getSystemVer())
            setCustomKey("Firmware Revision", "r${SysPropertyUtils.getDvbStackRevision("0")}")
        }
    }

    private fun initRemoteConfig() {
        Clog.r(TAG, "initRemoteConfig start")
        remoteConfig.setConfigSettingsAsync(configSetting)
        Clog.r(TAG, "initRemoteConfig fetchAndActivate")
        // All three listeners attach to the same task. The complete listener always runs, the
        // failure listener runs only when the task throws, and the success listener runs only when
        // it succeeds.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                Clog.r(TAG, "initRemoteConfig activate: ${task.isSuccessful}")
                if (task.isSuccessful) {
                    configInitListener.onSuccess()
                    // Each of these two updates parses its own key and catches its own errors, so
                    // a bad sports JSON does not stop the feature config from being applied.
                    updateRemoteSportsServer()
                    updateConfig()
                } else {
                    configInitListener.onFail()
                }
            }
            .addOnFailureListener {
                Clog.r(TAG, "config fail")
                configInitListener.onFail(it)
            }
            .addOnSuccessListener {
                Clog.r(TAG, "config success")
            }
        Clog.r(TAG, "initRemoteConfig end")
        // Real-time updates arrive without waiting for the fetch interval. Changes are activated
        // right away, but a changed feature_config is not re-parsed here.
        remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(configUpdate: ConfigUpdate) {
                Clog.r(TAG, "onUpdate")
                remoteConfig.activate()
                    .addOnCompleteListener {
                        // Only SPORTS_CACHE has a branch, so other updated keys are activated but
                        // trigger no further action.
                        configUpdate.updatedKeys.forEach { key ->
                            when (key) {
                                SPORTS_CACHE -> {
                                    // The sports server info is re-read only after this activation
                                    // completes, so it sees the updated value.
                                    remoteConfig.activate()
                                        .addOnCompleteListener {
                                            try {
                                                updateRemoteSportsServer()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                Clog.e(TAG, "Remote Config Sports Football fail - $e")
                                            }
                                        }
                                        .addOnFailureListener {
                                            Clog.r(TAG, "Remote Config Sports Football fail: $it")
                                        }
                                }
                            }
                        }
                    }
                    .addOnFailureListener {
                        Clog.r(TAG, "onUpdate fail: $it")
                    }
            }

            override fun onError(error: FirebaseRemoteConfigException) {
                Clog.r(TAG, "onError error:$error")
            }
        })
    }

    /**
     * Expects a shape like {"mobile":"on","dsg":{"u":…,"a":…,"i":…,"p":…}}. For example,
     * {"mobile":"off"} results in setMobile(false) and skips the dsg block.
     */
    private fun updateConfig() {
        val fcJson = getConfigFC()
        try {
            val config = JSONObject(fcJson)
            val mobile = config.getString("mobile")
            Clog.d(TAG, "updateConfig mobile: $mobile")
            // Mobile is enabled only for the exact value "on". A missing "mobile" key throws,
            // leaves MolConfig.MOBILE unchanged and skips the "dsg" block.
            MolConfig.setMobile(mobile.isNotEmpty() && mobile == "on")

            if(config.has("dsg")) {
                // The four dsg strings are only logged. A missing one throws into the catch, after
                // the mobile flag has already been set.
                val dsgConfig = config.getJSONObject("dsg")
                val u = dsgConfig.getString("u")
                val a = dsgConfig.getString("a")
                val i = dsgConfig.getString("i")
                val p = dsgConfig.getString("p")
                MClog.d(TAG, "updateConfig u: $u, a: $a, i: $i, p: $p")
            }

        } catch (e: Exception) {
            Clog.e(TAG, "updateConfig error - ${e.localizedMessage}")
        }
    }

    /**
     * Expects
     * {"server_info":{"domain","main_cache_path","api_cache_path","agent","custom":{"ver","url"}}}.
     * Every field is read before either manager is updated, so any missing field leaves both
     * unchanged.
     */
    internal fun updateRemoteSportsServer() {
        val json = getConfigSportsServer()
        Clog.d(TAG, "updateRemoteSportsServer json: $json")
        try {
            val sportsInfo = JSONObject(json)
            val serverInfo = sportsInfo.getJSONObject("server_info")
            val domain = serverInfo.getString("domain")
            val mainCachePath = serverInfo.getString("main_cache_path")
            val apiCachePath = serverInfo.getString("api_cache_path")
            val sportsAgent = serverInfo.getString("agent")
            val customCache = serverInfo.getJSONObject("custom")
            // "ver" is a string that must hold an integer. For example, "3" becomes 3, while "v3"
            // throws NumberFormatException and so skips both updates.
            val customVersion = Integer.parseInt(customCache.getString("ver"))
            val customUrl = customCache.getString("url")

            SportsApi.updateServerInfo(domain, mainCachePath, apiCachePath, sportsAgent)
            Clog.d(
                TAG,
                "updateRemoteSportsServer serverDomain: ${SportsApi.getServerDomain()}, mainCache: ${SportsApi.getMainCachePath()}, apiCache: ${SportsApi.getApiCachePath()}, agent: ${SportsApi.getUserAgent()}"
            )

            Clog.d(TAG, "updateRemoteSportsServer cVer: $customVersion, cUrl: $customUrl")
            SportsCustomMgr.updateFirebaseCustomInfo(customVersion, customUrl)
            Clog.d(
                TAG,
                "updateRemoteSportsServer cVer: ${SportsCustomMgr.getCustomVer()}, cUrl: ${SportsCustomMgr.getCustomUrl()}"
            )
        } catch (e: Exception) {
            Clog.e(TAG, "updateRemoteSportsServer e: $e")
            // The raw JSON and the current time go into a non-fatal Crashlytics report, so a bad
            // remote value can be traced after the fact.
            val nowTime = System.currentTimeMillis()
            val lastMsg = StringBuffer("msg")
                .append("\ntime: ${convertUtcLongToTimeString(nowTime)} ($nowTime)")
                .append("\njson: $json").toString()
            MClog.d(TAG, "updateRemoteSportsServer lastMsg: $lastMsg")
            FirebaseCrashlytics.getInstance().apply {
                recordException(SportsCustomCacheError(lastMsg))
            }
        }
    }

    /**
     * Treats the first four characters as the year, the next two as the month and the rest as the
     * day. For example, "12345678" with the "dd-MM-yyyy" system format gives "78-56-1234".
     */
    private fun parseBuildDateToString(context: Context, buildDate: String?): String {
        buildDate?.let {
            if (buildDate.length < 6) return ""

            val year: String = buildDate.substring(0, 4)
            val month: String = buildDate.substring(4, 6)
            val date: String = buildDate.substring(6)

            var format =
                Settings.System.getString(context.contentResolver, Settings.System.DATE_FORMAT)

            // A null system format, or a pattern not in the list, returns the input unchanged.
            if (format != null) {
                return when (format) {
                    "MM-dd-yyyy" -> "$month-$date-$year"
                    "yyyy-MM-dd" -> "$year-$month-$date"
                    "dd-MM-yyyy" -> "$date-$month-$year"
                    else -> buildDate
                }
            }
        }
        // Reached for null input, which gives an empty string, or when the system date format is
        // null, which gives the raw input.
        return buildDate ?: ""
    }


    // firebase user
    fun getUser(): FirebaseUser? {
        // Null when nobody is signed in. getUid and getIdToken then also return null.
        return FirebaseAuth.getInstance().currentUser
    }

    fun getUid(): String? {
        return getUser()?.uid
    }

    private fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult>? {
        return getUser()?.getIdToken(forceRefresh)
    }

    /**
     * When there is no user the task is null, no callbacks are registered and the listener is
     * never called. Otherwise exactly one of the two callbacks fires, with the token or an empty
     * string.
     */
    fun initUserToken(forceRefresh: Boolean, listener: OnFirebaseUserTokenListener?) {
        Clog.d(TAG, "initUserToken start uId:${getUid()}")
        val tokenTask = getIdToken(forceRefresh)
        tokenTask?.addOnSuccessListener {
            Clog.d(TAG, "initUserToken success - token:${if (it.token.isNullOrEmpty()) "" else "***"}")
            userToken = it.token ?: ""
            listener?.onUserTokenComplete(userToken)
        }

        tokenTask?.addOnFailureListener {
            Clog.e(TAG, "initUserToken fail - e:$it")
            userToken = ""
            listener?.onUserTokenComplete(userToken)
        }
        Clog.d(TAG, "initUserToken end")
    }

    // firebase messaging
    fun initMessagingToken(listener: OnFirebaseMessagingTokenListener?) {
        Clog.d(TAG, "initMessagingToken start")
        val tokenTask = getMessagingToken()
        tokenTask.addOnSuccessListener {
            Clog.d(TAG, "initMessagingToken success - token:$it")
            fcmToken = it ?: ""
            listener?.onMessagingTokenComplete(fcmToken)
        }

        tokenTask.addOnFailureListener {
            Clog.e(TAG, "initMessagingToken fail - e:$it")
            listener?.onMessagingTokenComplete("")
        }
        Clog.d(TAG, "initMessagingToken end")
    }

    private fun getMessagingToken(): Task<String> {
        return FirebaseMessaging.getInstance().token
    }

    private fun startAnrWatchdog() {
        ANRWatchDog().apply {
            // Time spent paused in a debugger is not reported as an ANR, and only the main
            // thread's stack is included in reports.
            setIgnoreDebugger(true)
            setReportMainThreadOnly()
            setANRListener(onAnrListener)
            // The watchdog runs on its own thread from here for the life of the process.
            start()
        }
    }

    fun printFirebaseUserInfo(user: FirebaseUser) {
        Clog.d(
            TAG,
            "printFirebaseUserInfo \nuser email: ${user.email}, lastSignInTimestamp: ${user.metadata?.lastSignInTimestamp}, tokenId: ${
                if (user.getIdToken(
                    false
                ).let { !it.isSuccessful || it.result.token.isNullOrEmpty() }) "" else "***"
            }, uid: ${user.uid}, phoneNumber: ${user.phoneNumber}, providerId: ${user.providerId}, photoUrl: ${user.photoUrl}, tenantId: ${user.tenantId}, displayName: ${user.displayName}"
        )

        user.providerData?.let { list ->
            list.forEachIndexed { index, profile ->
                Clog.d(
                    TAG,
                    "printFirebaseUserInfo providerData($index) - displayName:${profile.displayName}, email: ${profile.email}, uid: ${profile.uid}, phoneNumber: ${profile.phoneNumber}, providerId: ${profile.providerId}, photoUrl: ${profile.photoUrl}\n"
                )
            }
        }
    }

    /**
     * SimpleDateFormat formats in the device's default time zone and locale. A new formatter is
     * created on each call, so callers on different threads share no formatter.
     */
    fun convertUtcLongToTimeString(timeMs: Long): String {
        return try {
            val pattern = "yyyy-MM-dd HH:mm:ss"
            val formatter = SimpleDateFormat(pattern)
            formatter.format(Date(timeMs))
        } catch (e: Exception) {
            MClog.e(TAG, "convertUtcLongToTimeString timeMs:$timeMs, exception:${e.message}")
            ""
        }
    }
}
