/*
 * Formats epoch-millisecond times with ICU skeletons resolved for the current app locale. Builder
 * concatenates skeleton fragments in call order, and build captures the locale from
 * GlobalSettings. The hour letter is chosen from the device 12/24-hour setting. The skeleton stays
 * mutable so onHourFormatChanged can swap the hour letter when that setting changes. Builder holds
 * the context weakly, so appendHour and build throw IllegalArgumentException if the context has
 * been collected.
 */
package tv.solvinia.mol3.common.date

import android.content.Context
import android.icu.text.DateFormat
import java.lang.ref.WeakReference
import java.util.Locale
import tv.solvinia.core.settings.GlobalSettings

class DatePattern private constructor(
    private val locale: Locale,
    private var skeleton: String
) {

    companion object {
        @JvmStatic
        fun buildTimeOnly(context: Context): DatePattern {
            // Produces skeleton "Hm" on 24-hour devices and "hm" otherwise; ICU adds the locale's
            // separators and any AM/PM marker.
            return Builder(context)
                .appendHour()
                .appendMinute()
                .build()
        }

        @JvmStatic
        fun buildScheduleDatePattern(context: Context): DatePattern {
            // Produces skeleton "yyMMddEEEE"; ICU reorders these fields into the locale's usual
            // date order.
            return Builder(context)
                .appendYear(Builder.Year.SHORT)
                .appendMonth(Builder.Month.SHORT)
                .appendDay(Builder.Day.LONG)
                .appendDayName(Builder.DayName.LONG)
                .build()
        }
    }

    class Builder(context: Context) {

        /**
         * Held weakly so a builder kept around does not pin an Activity.
         */
        private val weakContext: WeakReference<Context> = WeakReference(context)
        private val skeletonBuilder: StringBuilder = StringBuilder()

        sealed class Year(val skeleton: String) {
            object SHORT : Year("yy")
            object LONG : Year("yyyy")
        }

        sealed class Month(val skeleton: String) {
            object SHORT : Month("MM")
            object MIDDLE : Month("MMM")
            object LONG : Month("MMMM")
        }

        sealed class Day(val skeleton: String) {
            object SHORT : Day("d")
            object LONG : Day("dd")
        }

        sealed class DayName(val skeleton: String) {
            object SHORT : DayName("EEE")
            object LONG : DayName("EEEE")
        }

        abstract class Hour {

            companion object {
                fun findHourFormat(skeleton: String): String? {
                    return when {
                        // "h" is tested first, so a skeleton holding both letters reports "h".
                        skeleton.contains("h") -> "h"
                        skeleton.contains("H") -> "H"
                        else -> null
                    }
                }

                fun getHourFormat(context: Context): String {
                    return if (android.text.format.DateFormat.is24HourFormat(context)) "H" else "h"
                }
            }

        }

        /**
         * Fragments are appended without checks, so calling the same append twice repeats its
         * letters in the skeleton.
         */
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
            val context = requireNotNull(weakContext.get())
            skeletonBuilder.append(Hour.getHourFormat(context))
            return this
        }

        /**
         * Forces 24-hour output regardless of the device setting, but onHourFormatChanged can
         * still rewrite this "H".
         */
        fun appendHour24Format(): Builder {
            skeletonBuilder.append("H")
            return this
        }

        fun appendMinute(): Builder {
            skeletonBuilder.append("m")
            return this
        }

        fun appendSecond(): Builder {
            skeletonBuilder.append("s")
            return this
        }

        fun build(): DatePattern {
            val locale = GlobalSettings.getCurrentLocale(requireNotNull(weakContext.get()))
            val skeleton = skeletonBuilder.toString()
            return DatePattern(locale, skeleton)
        }

    }

    /**
     * Example: "hm" on a device now set to 24-hour becomes "Hm". The method returns true whenever
     * the skeleton has an hour letter, even if the letter is unchanged. Skeletons without hours,
     * such as the schedule pattern, return false and stay as they are.
     */
    fun onHourFormatChanged(context: Context): Boolean {
        val hourFormat = Builder.Hour.findHourFormat(skeleton)
        var isChanged = false
        if (hourFormat != null) {
            // replace swaps every occurrence of the found letter, not just the first.
            skeleton = skeleton.replace(hourFormat, Builder.Hour.getHourFormat(context))
            isChanged = true
        }
        return isChanged
    }

    fun format(time: Long): String {
        // A new ICU formatter is built on each call. The Long is read as milliseconds since the
        // epoch.
        return DateFormat.getInstanceForSkeleton(skeleton, locale).format(time)
    }

    override fun toString(): String {
        return "DatePattern(locale=$locale, skeleton='$skeleton')"
    }

}
