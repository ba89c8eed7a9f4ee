/*
 * Builds the expiry information shown for an OttServer: a title, a date text, an optional colour
 * resource, the days remaining and an ExpireState. toExpireData puts the whole days left into a
 * state band, and ExpireData uses that band and the server's last reminder to decide whether to
 * remind again and how many days remain until the next reminder. Only a registered PtServer gets a
 * computed state; any other server keeps UNKNOWN and shows "-".
 */
package tv.solvinia.mol3.register.server

import android.content.Context
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.stream.R
import java.util.Locale

class ServerDetailTimeData(private val context: Context) {

    /**
     * Built once per instance and used for every dated expiry text.
     */
    private val dateFormat: DatePattern = DatePattern.Builder(context).apply {
        appendYear(DatePattern.Builder.Year.LONG)
        appendMonth(DatePattern.Builder.Month.SHORT)
        appendDay(DatePattern.Builder.Day.LONG)
    }.build()

    fun toExpireData(server: OttServer): ExpireData {
        var remainingDays: Int? = null
        var expireState = ExpireState.UNKNOWN
        var title = context.getString(R.string.expires)
        val expireDate: String
        val expireDateTextColor: Int?
        if (server is PtServer && server.isRegistered) {
            // A negative expire time means no expiry, zero means it is not known
            remainingDays = when {
                server.expireTimeMs < 0 -> Int.MAX_VALUE
                // Whole-day difference of epoch day numbers, so the time of day is ignored; for
                // example, expiry on epoch day 19000 and now on day 18998 gives 2, which becomes
                // WARNING.
                server.expireTimeMs > 0 -> {
                    ((server.expireTimeMs / 86_400_000L) -
                            (System.currentTimeMillis() / 86_400_000L)).toInt()
                }
                else -> null
            }?.also { daysFromToday ->
                expireState = when {
                    // Must come before the other checks, since MAX_VALUE would otherwise fall
                    // through to NORMAL.
                    daysFromToday == Int.MAX_VALUE -> ExpireState.UNLIMITED
                    daysFromToday <= -1 -> ExpireState.ERROR
                    daysFromToday <= 3 -> ExpireState.WARNING
                    daysFromToday <= 7 -> ExpireState.NOTICE
                    else -> ExpireState.NORMAL
                }
            }
            if (expireState == ExpireState.ERROR) {
                title = context.getString(R.string.expired).uppercase(Locale.ROOT)
            }
            expireDate = when (expireState) {
                ExpireState.UNLIMITED -> context.getString(R.string.unlimited)
                // State is still UNKNOWN here only when expireTimeMs is zero, so the raw
                // expireTime is shown in quotes.
                ExpireState.UNKNOWN -> "\"${server.expireTime}\""
                else -> dateFormat.format(server.expireTimeMs)
            }
            expireDateTextColor = when (expireState) {
                ExpireState.NOTICE -> tv.solvinia.mol3.real.R.color.expire_date_text_notice
                ExpireState.WARNING -> tv.solvinia.mol3.real.R.color.expire_date_text_warning
                ExpireState.ERROR -> tv.solvinia.mol3.real.R.color.expire_date_text_error
                else -> null
            }
        } else {
            // State stays UNKNOWN and remainingDays stays null, so needRemind returns false for
            // these servers.
            expireDate = "-"
            expireDateTextColor = null
        }
        return ExpireData(
            server = server,
            remainingDays = remainingDays,
            state = expireState,
            title = title,
            expireDate = expireDate,
            expireDateTextColor = expireDateTextColor
        )
    }

    data class ExpireData(
        val server: OttServer,
        val remainingDays: Int?,
        private val state: ExpireState,
        val title: String,
        val expireDate: String,
        val expireDateTextColor: Int?
    ) {

        val isError: Boolean
            get() = state == ExpireState.ERROR

        fun needRemind(): Boolean {
            // Depends on enum declaration order: only NOTICE, WARNING and ERROR pass this check.
            if (state < ExpireState.NOTICE) return false
            if (remainingDays == null) return false
            return if (server is PtServer) {
                val lastRemindedExpireTimeMs = server.lastRemindedExpireTimeMs
                val expireTimeMs = server.expireTimeMs
                // Skips the reminder when one was already given for this same expiry time and its
                // band still covers the remaining days; for example, a reminder given at 5 days
                // gives threshold 3, so 4 days returns false and 3 days reminds again. After an
                // expired reminder (-1 or less), there is no further reminder for the same expiry.
                if (lastRemindedExpireTimeMs != null && lastRemindedExpireTimeMs == expireTimeMs) {
                    val lastExpireRemindDays = server.lastExpireRemindDays
                    if (lastExpireRemindDays != null &&
                        (lastExpireRemindDays <= -1 || getDaysToNextRemind(lastExpireRemindDays) < remainingDays)
                    ) {
                        return false
                    }
                }
                true
            } else {
                false
            }
        }

        /**
         * Days until remainingDays reaches the next band edge, for example 5 gives 2. Throws when
         * remainingDays is null or negative.
         */
        val daysUntilNextRemind: Int
            get() {
                val remainingDays = remainingDays ?: throw IllegalArgumentException("invalid remainingDays")
                return when {
                    remainingDays <= 1 -> run {
                        if (remainingDays in 0 until 2) {
                            1
                        } else {
                            throw IllegalArgumentException("unnecessary next remind - remainingDays:$remainingDays")
                        }
                    }
                    remainingDays <= 3 -> remainingDays - 1
                    remainingDays <= 7 -> remainingDays - 3
                    else -> remainingDays - 7
                }
            }

        companion object {

            // Day threshold of the reminder that follows one given at daysFromToday
            private fun getDaysToNextRemind(daysFromToday: Int): Int {
                return when {
                    // 1 maps to 0; zero or negative maps to -1, which needRemind treats as final.
                    daysFromToday <= 1 -> if (daysFromToday > 0) 0 else -1
                    daysFromToday <= 3 -> 1
                    daysFromToday <= 7 -> 3
                    else -> 7
                }
            }
        }
    }

    enum class ExpireState {
        UNKNOWN, UNLIMITED, NORMAL, NOTICE, WARNING, ERROR
    }
}
