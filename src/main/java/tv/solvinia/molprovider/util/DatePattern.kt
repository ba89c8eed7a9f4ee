/*
 * Builds ICU date-format skeletons from chosen fields and formats epoch-millisecond times with
 * them. Builder appends field codes in call order and captures the default Locale at build time,
 * and the companion supplies two preset patterns. The hour letter follows the device's 12/24-hour
 * setting when it is appended. onHourFormatChanged must be called after that setting changes for
 * the output to follow it. Each format call creates a fresh ICU DateFormat from the current
 * skeleton.
 */
package tv.solvinia.molprovider.util

import android.content.Context
import android.icu.text.DateFormat
import java.util.Locale

/**
 * The constructor is private, so instances come only from Builder.build.
 */
class DatePattern private constructor(
    private val locale: Locale,
    // pattern to be used. The pattern string is updated when
    // the hour format is changed.
    private var skeleton: String
) {
    companion object {
        @JvmStatic
        fun buildTimeOnly(context: Context): DatePattern {
            return Builder(context)
                .appendHour()
                .appendMinute()
                .build()
        }

        @JvmStatic
        fun buildScheduleDatePattern(context: Context): DatePattern {
            return Builder(context)
                .appendYear(Builder.Year.SHORT)
                .appendMonth(Builder.Month.SHORT)
                .appendDay(Builder.Day.LONG)
                .appendDayName(Builder.DayName.LONG)
                .build()
        }
    }

    /**
     * Returns true whenever the skeleton holds an hour letter, even if the setting is unchanged.
     * For example, "hm" on a 24-hour device becomes "Hm", and "hm" on a 12-hour device stays "hm"
     * but still returns true. The schedule pattern has no hour letter, so it is left alone and
     * returns false.
     */
    fun onHourFormatChanged(context: Context): Boolean {
        var isUpdated = false
        Builder.Hour.findHourFormat(skeleton)?.also { oldFormat ->
            val newFormat = Builder.Hour.getHourFormat(context)
            // replace swaps every occurrence of the old letter, not just the first.
            skeleton = skeleton.replace(oldFormat, newFormat)
            isUpdated = true
        }
        return isUpdated
    }

    fun format(date: Long): String {
        // ICU maps the skeleton to the best localized pattern. Building the formatter per call
        // means a rewritten skeleton takes effect on the next format.
        val sdf: DateFormat = DateFormat.getInstanceForSkeleton(skeleton, locale)
        return sdf.format(date)
    }

    override fun toString(): String {
        return "DatePattern(locale=$locale, skeleton='$skeleton')"
    }

    class Builder(val context: Context) {
        /**
         * Field codes accumulate in call order with no checks, so repeated appends repeat letters.
         */
        private val skeletonBuilder = StringBuilder()

        fun appendYear(year: Year): Builder {
            skeletonBuilder.append(year.skeleton)
            return this
        }

        fun appendMonth(month: Month): Builder {
            skeletonBuilder.append(month.skeleton)
            return this
        }

        fun appendDay(day: Day): Builder {
            skeletonBuilder.append(day.skeleton)
            return this
        }

        fun appendDayName(dayName: DayName): Builder {
            skeletonBuilder.append(dayName.skeleton)
            return this
        }

        fun appendHour(): Builder {
            skeletonBuilder.append(Hour.getHourFormat(context))
            return this
        }

        fun appendMinute(): Builder {
            skeletonBuilder.append(Minute.FORMAT_MINUTE)
            return this
        }

        fun appendSecond(): Builder {
            skeletonBuilder.append("s")
            return this
        }

        fun build(): DatePattern {
            // The locale is fixed here; later changes to the default locale do not reach this
            // instance.
            return DatePattern(Locale.getDefault(), skeletonBuilder.toString())
        }

        sealed class Year(val skeleton: String) {
            object SHORT : Year("yy")
            object LONG : Year("yyyy")
        }

        sealed class Month(val skeleton: String) {
            object SHORT : Month("MM")
            object MIDDLE : Month("MMM")
            object LONG : Month("MMMM")
        }

        sealed class Day(var skeleton: String) {
            object SHORT : Day("d")
            object LONG : Day("dd")
        }

        sealed class DayName(var skeleton: String) {
            object SHORT : DayName("EEE") // Mon, Tue, Wed, ...
            object LONG : DayName("EEEE") // Monday, Tuesday, Wednesday, ...
        }

        sealed class Hour {
            companion object {
                private const val FORMAT_0_TO_23 = "H"
                private const val FORMAT_1_TO_12 = "h"

                /**
                 * Checks "h" before "H" and returns whichever letter the skeleton contains, so
                 * onHourFormatChanged knows what to replace.
                 */
                fun findHourFormat(skeleton: String): String? {
                    return when {
                        skeleton.contains(FORMAT_1_TO_12) -> FORMAT_1_TO_12
                        skeleton.contains(FORMAT_0_TO_23) -> FORMAT_0_TO_23
                        else -> null
                    }
                }

                fun getHourFormat(context: Context): String {
                    // Reads the system 12/24-hour preference at call time.
                    return if (android.text.format.DateFormat.is24HourFormat(context)) {
                        FORMAT_0_TO_23
                    } else {
                        FORMAT_1_TO_12
                    }
                }
            }
        }

        sealed class Minute {
            companion object {
                const val FORMAT_MINUTE = "m"
            }
        }
    }
}
