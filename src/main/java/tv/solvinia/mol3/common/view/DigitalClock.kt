/*
 * Shows the current date and time as text, in a format set by seven boolean XML attributes that
 * the init block turns into a DatePattern once. Attaching to a window renders the text and
 * registers a minute-tick receiver and an observer of the system 12/24-hour setting. Detaching
 * unregisters both. Each tick re-renders the text, while a change of the hour setting re-renders
 * it only when the pattern reports a change.
 */
package tv.solvinia.mol3.common.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import tv.solvinia.mol3.R
import tv.solvinia.mol3.common.date.DatePattern

class DigitalClock(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    private val timeTickReceiver = TimeTickReceiver()
    private val hourFormatObserver = HourFormatObserver()
    private val pattern: DatePattern

    init {
        var showYear = false
        var showMonth = false
        var showDayName = false
        var showDay = false
        var showHour = false
        var showMinute = false
        var showSecond = false

        // Each flag defaults to false when its attribute is absent, so a clock with no attributes
        // appends nothing to the builder; recycle must stay after the last read.
        context.obtainStyledAttributes(attrs, R.styleable.DigitalClock).let {
            showYear = it.getBoolean(R.styleable.DigitalClock_showYear, false)
            showMonth = it.getBoolean(R.styleable.DigitalClock_showMonth, false)
            showDayName = it.getBoolean(R.styleable.DigitalClock_showDayName, false)
            showDay = it.getBoolean(R.styleable.DigitalClock_showDay, false)
            showHour = it.getBoolean(R.styleable.DigitalClock_showHour, false)
            showMinute = it.getBoolean(R.styleable.DigitalClock_showMinute, false)
            showSecond = it.getBoolean(R.styleable.DigitalClock_showSecond, false)
            it.recycle()
        }

        val builder = DatePattern.Builder(context)

        // Parts are appended in this fixed order of calls, whatever their order in XML; for
        // example, showHour and showMinute alone call only appendHour, then appendMinute.
        if (showYear) {
            builder.appendYear(DatePattern.Builder.Year.LONG)
        }

        if (showMonth) {
            builder.appendMonth(DatePattern.Builder.Month.MIDDLE)
        }

        if (showDay) {
            builder.appendDay(DatePattern.Builder.Day.SHORT)
        }

        if (showDayName) {
            builder.appendDayName(DatePattern.Builder.DayName.SHORT)
        }

        if (showHour) {
            builder.appendHour()
        }

        if (showMinute) {
            builder.appendMinute()
        }

        if (showSecond) {
            builder.appendSecond()
        }

        pattern = builder.build()
        Log.d(TAG, "init digital clock: $pattern")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The system sends ACTION_TIME_TICK only once a minute, so without this render the text
        // would stay empty or stale until the next tick.
        updateClock()

        context.run {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_TIME_TICK)
            }
            registerReceiver(
                timeTickReceiver,
                filter
            )
            // notifyForDescendants is false, so only this exact setting's URI triggers onChange.
            contentResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.TIME_12_24),
                false,
                hourFormatObserver
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Must stay paired with the registration in onAttachedToWindow, since unregistering a
        // receiver that is not registered throws.
        context.run {
            unregisterReceiver(timeTickReceiver)
            contentResolver.unregisterContentObserver(hourFormatObserver)
        }
    }

    inner class TimeTickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_TIME_TICK -> {
                    updateClock()
                }
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the view, so onChange runs there and
     * may set the text.
     */
    inner class HourFormatObserver : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)

            // context here is the clock view's own context.
            if (pattern.onHourFormatChanged(context)) {
                updateClock()
            }
        }
    }

    fun updateClock() {
        text = pattern.format(System.currentTimeMillis())
    }

    companion object {
        const val TAG = "DigitalClock"
    }
}
