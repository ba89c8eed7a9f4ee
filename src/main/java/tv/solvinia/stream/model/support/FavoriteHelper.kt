/*
 * Parcelable contract for reading and storing an item's favorite flag.
 */
package tv.solvinia.stream.model.support

import android.os.Parcelable

interface FavoriteHelper : Parcelable {
    suspend fun isFavoriteInternal(): Boolean

    suspend fun recordFavoriteInternal(favorite: Boolean)
}
