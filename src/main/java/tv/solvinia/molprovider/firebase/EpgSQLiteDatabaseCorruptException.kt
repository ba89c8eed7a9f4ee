/*
 * Marks EPG database corruption with its own type while staying catchable as
 * SQLiteDatabaseCorruptException.
 */
package tv.solvinia.molprovider.firebase

import android.database.sqlite.SQLiteDatabaseCorruptException

class EpgSQLiteDatabaseCorruptException(msg: String) : SQLiteDatabaseCorruptException(msg)
