/*
 * An abstract Room database subclass that declares only an empty companion object.
 */
package tv.solvinia.mol3.search

import androidx.room.RoomDatabase

abstract class SearchableDatabase : RoomDatabase() {
    companion object
}
