/*
 * Holds the settings of one portal server: login, device identity, user agents, EPG mode and
 * expiry data, built from a Template that adds these fields to OttServer.Template. The constructor
 * copies the template into mutable properties and derives two values. expireTimeMs comes from
 * parsing the expiry text. The remind day count and timestamp come from splitting the remind info
 * on underscores. updateOptions later overwrites the settings from another PtServer. The
 * companion's parser tries a fixed list of date patterns and falls back to 0 after logging and
 * reporting the failure.
 */
package tv.solvinia.mol3.live.server

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Locale
import tv.solvinia.mol3.live.AdvancedData
import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.wrapper.WrapperServerOtt

open class PtServer(template: Template) : OttServer(template), AdvancedData {

    class Template(
        serverId: Int = -1,
        serverType: ServerType = ServerType.PORTAL_UNKNOWN,
        name: String = "",
        url: String = "",
        val epgMode: EpgMode,
        epgOffsetTimeMs: Long = 0,
        position: Int = -1,
        enable: Boolean = true,

        val userId: String = "",
        val userPassword: String = "",
        val mac: String = "",
        val serialNumber: String = "",
        val deviceIds: ArrayList<String> = arrayListOf(),

        val playUserAgent: String = WrapperServerOtt.getDefaultPlayUserAgent(),
        val apiUserAgent: String = WrapperServerOtt.getDefaultApiUserAgent(),

        val expireStatus: String = "",
        val expireTime: String = "",
        val expireRemindInfo: String = "",

        hideOnServerList: Boolean = false,
        val isLoginRequired: Boolean = false,
        timeout: Long = -1L
    ) : OttServer.Template(
        serverId,
        serverType,
        name,
        url,
        epgOffsetTimeMs,
        position,
        enable,
        hideOnServerList,
        timeout
    )

    var userId: String = template.userId
    var userPassword: String = template.userPassword
    var expireStatus: String = template.expireStatus
    var expireTime: String = template.expireTime
    var expireTimeMs = toExpireTimeMs(template.expireTime, template.url)
    /**
     * Remind info is split on "_": "7_1690000000000" gives 7 days here and 1690000000000 ms on the
     * next line; empty info leaves both null.
     */
    var lastExpireRemindDays = getSplitExpiredInfo(template.expireRemindInfo)?.get(0)?.toInt()
    var lastRemindedExpireTimeMs = getSplitExpiredInfo(template.expireRemindInfo)?.get(1)?.toLong()
    val isLoginRequired = template.isLoginRequired

    var epgMode: EpgMode = template.epgMode

    /**
     * Built only to be reported to Crashlytics when no pattern matches, carrying the raw text and
     * the server url in its message.
     */
    class ExpireDateParseException(private val expireTime: String, private val url: String) : Exception() {
        override val message: String
            get() = "Undefined expire time format:\"$expireTime\", server url:$url"
    }

    override var mac : String = template.mac
    override var serial: String = template.serialNumber
    override var deviceIds : ArrayList<String> = template.deviceIds
    override var playUserAgent: String = template.playUserAgent
    override var apiUserAgent: String = template.apiUserAgent

    override fun getUserAgentPlay(): String = playUserAgent

    /**
     * The argument must be a PtServer or the cast throws ClassCastException. epgMode, expireTimeMs
     * and the remind values are not copied and keep their current values. deviceIds is assigned by
     * reference, so both servers then share one list.
     */
    override fun updateOptions(server: OttServer) {
        super.updateOptions(server)
        val srv = server as PtServer
        userId = srv.userId
        userPassword = srv.userPassword
        mac = srv.mac
        serial = srv.serial
        deviceIds = srv.deviceIds
        playUserAgent = srv.playUserAgent
        apiUserAgent = srv.apiUserAgent
        expireStatus = srv.expireStatus
        expireTime = srv.expireTime
    }

    override fun toFullString(): String {
        return "PtServer[${super.toFullString()}, userId:${userId}, userPassword:${userPassword}" +
                ", epgMode:${epgMode}, mac:${mac}, serialNumber:${serial}, deviceIds:${deviceIds}" +
                ", playUserAgent:${playUserAgent}, apiUserAgent:${apiUserAgent}" +
                ", expireStatus:${expireStatus}, expireTime:${expireTime}, expireTimeMs:${expireTimeMs}" +
                ", lastRemindedExpireTimeMs:${lastRemindedExpireTimeMs}, lastExpireRemindDays:${lastExpireRemindDays}" +
                ", isInstaller:${isInstaller}, loginRequired:${isLoginRequired}]"
    }

    override val tag: String
        get() = TAG

    /**
     * StkServer overrides this to true.
     */
    override val isRegistered: Boolean
        get() = false

    companion object {
        @Suppress("PrivatePropertyName")
        private val TAG get() = "PtServer"

        /**
         * Tried in order with strict parsing; the first pattern that parses wins, and the whole
         * expiry text is parsed.
         */
        private val expireDateFormats
            = listOf(
                ExpireDateFormat("MMMM dd, yyyy, h:mm a"), //September 14, 2021, 4:27 PM
                ExpireDateFormat("MMMM dd, yyyy HH:mm"),    //August  31, 2023 05:33
                ExpireDateFormat("yyyy-MM-dd"),             //2023-07-22
                ExpireDateFormat("yyyy-MMM-dd")             //2023-Jun-15
        )

        /**
         * Used instead when the text carries a remaining-days suffix. Only the part before the
         * first space is parsed, so "09.26.2022 (5 days)" is read as "09.26.2022" with MM.dd.yyyy.
         */
        private val expireDateFormatWithDays
            = listOf(
                ExpireDateFormatOrgStk("MM.dd.yyyy"),   //09.26.2022
                ExpireDateFormatOrgStk("yyyy-MM-dd")    //2023-07-22
        )

        /**
         * Order matters. TextUtils.isDigitsOnly is true for an empty string, so the empty check
         * must come first to yield 0. "unlimited" in any case gives -1, and "1690000000000" is
         * taken as milliseconds unchanged.
         */
        private fun toExpireTimeMs(expireTime: String, url: String): Long {
            return when {
                expireTime.isEmpty() -> 0
                expireTime.equals("Unlimited", true) -> -1
                TextUtils.isDigitsOnly(expireTime) -> expireTime.toLong()
                else -> toExpireTimeMsStk(expireTime, url)
            }
        }

        private fun getSplitExpiredInfo(expireStatus: String): List<String>?
                = if(expireStatus.isNotEmpty()) expireStatus.split("_") else null

        private fun toExpireTimeMsStk(expireTime: String, url: String): Long {
            // The suffix test picks one list only; a text with the suffix is never tried against
            // expireDateFormats.
            val dateFormats = when {
                ExpireDateFormatOrgStk.isContainsRemainingDays(expireTime) -> expireDateFormatWithDays
                else -> expireDateFormats
            }

            for (format in dateFormats) {
                try {
                    // Locale.US lets English month names such as "September" parse whatever the
                    // device locale is. A new formatter per attempt keeps the loop free of shared
                    // formatter state.
                    val formatter = SimpleDateFormat(format.pattern, Locale.US)
                    // With leniency off, out-of-range fields such as month 13 fail instead of
                    // rolling into the next year.
                    formatter.isLenient = false // strict parsing
                    val srcText = format.toSource(expireTime)
                    // A parse failure throws ParseException, which the catch below swallows so the
                    // next pattern is tried.
                    val date = formatter.parse(srcText) ?: continue
                    Log.d(TAG, "toExpireTimeMsStk - parsed \"$expireTime\" -> $date, pattern:${format.pattern}")
                    return date.time
                } catch (e: Exception) {
                    // try next
                }
            }

            Log.i(TAG, "toExpireTimeMsStk - parse failed \"$expireTime\", url:$url, formatClass:${dateFormats.firstOrNull()?.javaClass?.simpleName}")

            // After reporting, 0 is returned, the same value an empty expiry text gives.
            FirebaseCrashlytics.getInstance().recordException(ExpireDateParseException(expireTime, url))

            return 0
        }
    }

    open class ExpireDateFormat(val pattern: String) {
        /**
         * The base format parses the expiry text as given.
         */
        open fun toSource(expireTime: String) : String = expireTime
    }

    class ExpireDateFormatOrgStk(pattern: String) : ExpireDateFormat(pattern) {
        override fun toSource(expireTime: String) : String {
            // If there is no space, substringBefore returns the whole text.
            val srcText = expireTime.substringBefore(' ')
            return srcText
        }

        companion object {
            private val DAY_PATTERN_PLURAL = Regex("\\(\\d+ days\\)")
            private val DAY_PATTERN_SINGULAR = Regex("\\(\\d+ day\\)")

            /**
             * Matches "(1 day)" or "(12 days)"; text without parentheses around the count does not
             * count as a suffix.
             */
            fun isContainsRemainingDays(text: String) : Boolean = text.contains(DAY_PATTERN_PLURAL) || text.contains(DAY_PATTERN_SINGULAR)
        }
    }
}
