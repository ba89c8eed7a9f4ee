/*
 * Common query contract; being sealed, its implementations must live in this package and module.
 */
package tv.solvinia.mol3.universalsearch.model

import android.os.Parcelable

sealed interface Searchable : Parcelable {

    val query: String

    val isPersistent: Boolean

    fun trim(): Searchable
}
