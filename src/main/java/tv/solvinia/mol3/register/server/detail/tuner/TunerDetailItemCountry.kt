/*
 * Shows a tuner setting row whose value is a DVB country: init sets icon and title through the
 * base class, stores an optional override label, then calls setCountry, which records the country
 * and shows its name.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import tv.solvinia.mol3.live.tuner.DvbCountry
import tv.solvinia.mol3.live.tuner.TunerMgr

class TunerDetailItemCountry @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TunerItemLayout(context, attrs, defStyle) {

    lateinit var country: DvbCountry
        private set

    /**
     * Only consulted for DvbCountry.DEFAULT; it must be set before setCountry runs, which is why
     * init assigns it first.
     */
    private var customDefaultCountryStringId: Int? = null

    fun init(
        @DrawableRes iconResId: Int,
        @StringRes titleResId: Int,
        defaultCountry: DvbCountry,
        customDefaultCountryStringId: Int?
    ) {
        super.init(iconResId, titleResId)
        this.customDefaultCountryStringId = customDefaultCountryStringId
        setCountry(defaultCountry)
    }

    fun setCountry(country: DvbCountry) {
        this.country = country

        var countryStrId = TunerMgr.getCountryStringId(country)
        if (country == DvbCountry.DEFAULT) {
            customDefaultCountryStringId?.let { countryStrId = it }
        }

        setValueString(resources.getString(countryStrId))
    }
}
