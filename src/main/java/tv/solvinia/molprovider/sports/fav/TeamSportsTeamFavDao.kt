/*
 * Room DAO for favourite teams that lists every stored team and deletes rows by one team id, by a
 * list of ids, or all together. Writes come from BaseIgnoreDao.
 */
package tv.solvinia.molprovider.sports.fav

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import tv.solvinia.molprovider.module.db.BaseIgnoreDao

@Dao
abstract class TeamSportsTeamFavDao : BaseIgnoreDao<TeamSportsTeamFavEntity> {
    /**
     * Table and column names come from the entity constants, so renaming those constants keeps
     * these queries in step.
     */
    @Query("SELECT * FROM ${TeamSportsTeamFavEntity.TB_NAME}")
    abstract fun getAll(): List<TeamSportsTeamFavEntity>

    @Query("DELETE FROM ${TeamSportsTeamFavEntity.TB_NAME} WHERE ${TeamSportsTeamFavEntity.COL_TEAM_ID} = :teamId")
    abstract fun delete(teamId: String)

    @Transaction
    @Query("DELETE FROM ${TeamSportsTeamFavEntity.TB_NAME} WHERE ${TeamSportsTeamFavEntity.COL_TEAM_ID} IN (:teamIds)")
    abstract fun delete(teamIds: List<String>)

    @Query("DELETE FROM ${TeamSportsTeamFavEntity.TB_NAME}")
    abstract fun deleteAll()
}
