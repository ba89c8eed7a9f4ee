/*
 * Shows a tuner setting row whose value is a frequency channel; assigning frequencyChannel,
 * including through init, rewrites the displayed text.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import kotlin.properties.Delegates

import tv.solvinia.mol3.live.tuner.FrequencyData
import tv.solvinia.stream.R

class TunerDetailItemMode @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TunerItemLayout(context, attrs, defStyle) {

    /**
     * Every assignment, even of the same value, updates the text; null shows the auto-mode string,
     * otherwise the channel's display string, and the initial null sets no text.
     */
    var frequencyChannel: FrequencyData.FrequencyChannel? by Delegates.observable<FrequencyData.FrequencyChannel?>(null) { _ , _ , newValue ->
        setValueString(newValue?.toDisplayString() ?: resources.getString(R.string.dvb_mode_auto))
    }


    fun init(@DrawableRes iconResId: Int, @StringRes titleResId: Int, channel: FrequencyData.FrequencyChannel?) {
        super.init(iconResId, titleResId)
        frequencyChannel = channel
    }
}
