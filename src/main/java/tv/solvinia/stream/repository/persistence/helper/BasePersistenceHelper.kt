/*
 * Gives subclasses database access by reading MolProvider.vodDb each time the property is used.
 */
package tv.solvinia.stream.repository.persistence.helper

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.VodDatabase

abstract class BasePersistenceHelper {
    protected val database: VodDatabase
        get() = MolProvider.vodDb
}
