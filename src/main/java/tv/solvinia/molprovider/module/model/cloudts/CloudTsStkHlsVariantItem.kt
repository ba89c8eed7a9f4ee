/*
 * Parcelable holder for one HLS variant's resolution, frame rate, bandwidth figures and track, all
 * stored as strings.
 */
package tv.solvinia.molprovider.module.model.cloudts

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CloudTsStkHlsVariantItem(
    var resolution: String,
    var frameRate: String,
    var avgBandWidth: String,
    var bandWidth: String,
    var track: String,
) : Parcelable
