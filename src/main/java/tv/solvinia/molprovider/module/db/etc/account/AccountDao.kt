/*
 * Room DAO for the portal_account table that lists every account, fetches or deletes one by
 * serverId, or empties the table; anything else comes from BaseDao.
 */
package tv.solvinia.molprovider.module.db.etc.account

import androidx.room.Dao
import androidx.room.Query
import tv.solvinia.molprovider.module.db.BaseDao

@Dao
abstract class AccountDao : BaseDao<AccountEntity> {

    @Query("SELECT * FROM ${AccountEntity.TB_NAME}")
    abstract fun getAccounts(): List<AccountEntity>

    @Query("SELECT * FROM ${AccountEntity.TB_NAME}" +
            " WHERE serverId IS :serverId")
    /**
     * Returns null when no row has this serverId; as the primary key it matches at most one row.
     */
    abstract fun getAccount(
        serverId: Int
    ) : AccountEntity?

    @Query("DELETE FROM ${AccountEntity.TB_NAME}" +
            " WHERE serverId IS :serverId")
    abstract fun delete(
        serverId: Int
    )

    @Query("DELETE FROM ${AccountEntity.TB_NAME}")
    abstract fun deleteAll()
}
