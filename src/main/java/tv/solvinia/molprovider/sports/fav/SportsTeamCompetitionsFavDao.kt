/*
 * Room DAO for the team_sports_competitions table that lists every favourite competition and
 * deletes rows by one id, by a list of ids, or all together. Writes come from BaseIgnoreDao.
 */
package tv.solvinia.molprovider.sports.fav

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import tv.solvinia.molprovider.module.db.BaseIgnoreDao

/**
 * The Data Access Object for the SportsTeamCompetitionsFavEntity class.
 */
@Dao
abstract class SportsTeamCompetitionsFavDao : BaseIgnoreDao<SportsTeamCompetitionsFavEntity> {
    @Query("SELECT * FROM team_sports_competitions")
    abstract fun getAll(): List<SportsTeamCompetitionsFavEntity>

    @Query("DELETE FROM team_sports_competitions WHERE competitions_id = :competitionsId")
    abstract fun delete(competitionsId: String)

    /**
     * Deletes every listed id in one statement; ids not present are skipped, and an empty list
     * deletes nothing.
     */
    @Transaction
    @Query("DELETE FROM team_sports_competitions WHERE competitions_id IN (:competitionsIds)")
    abstract fun delete(competitionsIds: List<String>)

    @Query("DELETE FROM team_sports_competitions")
    abstract fun deleteAll()
}
