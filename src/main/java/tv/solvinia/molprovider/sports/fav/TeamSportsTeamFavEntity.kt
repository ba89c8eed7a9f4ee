/*
 * Row class for a favourite team, keyed by teamId and tagged with a sports type. Its constants
 * supply the table and column names used by the DAO queries and by MIGRATION_1_2 in
 * SportsFavDatabase.
 */
package tv.solvinia.molprovider.sports.fav

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Suppress("unused")
@Entity(tableName = TeamSportsTeamFavEntity.TB_NAME)
class TeamSportsTeamFavEntity(
    @PrimaryKey @ColumnInfo(name = COL_TEAM_ID) @NonNull val teamId: String,
    @ColumnInfo(name = COL_SPORTS_TYPE) @NonNull var sportsType: String
) {
    /**
     * MIGRATION_1_2 builds its CREATE TABLE from these constants, so renaming one also changes the
     * migrated schema.
     */
    companion object {
        const val TB_NAME: String = "team_sports_team"

        const val COL_TEAM_ID: String = "team_id"
        const val COL_SPORTS_TYPE: String = "sports_type"
    }

    override fun toString(): String {
        return "TeamSportsTeamFavEntity[sportType:$sportsType, teamId:$teamId]"
    }

    /**
     * Compares both teamId and sportsType, so the same team stored with another sports type is not
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is TeamSportsTeamFavEntity) {
            return false
        }

        if (teamId != other.teamId) {
            return false
        }

        if (sportsType != other.sportsType) {
            return false
        }

        return true
    }

    /**
     * Uses the same two properties as equals, so equal objects always share a hash.
     */
    override fun hashCode(): Int {
        var result = teamId.hashCode()
        result = 31 * result + sportsType.hashCode()
        return result
    }
}
