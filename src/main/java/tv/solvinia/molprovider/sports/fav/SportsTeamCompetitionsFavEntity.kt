/*
 * Row class for a favourite competition, keyed by competitionsId, with name and sports type stored
 * alongside. The companion constants supply the table and column names that the annotations and
 * the DAO queries refer to.
 */
package tv.solvinia.molprovider.sports.fav

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Suppress("unused")
@Entity(tableName = SportsTeamCompetitionsFavEntity.TB_NAME)
class SportsTeamCompetitionsFavEntity(
    @PrimaryKey @ColumnInfo(name = COL_COMPETITIONS_ID) @NonNull val competitionsId: String,
    @ColumnInfo(name = COL_COMPETITIONS_NAME) @NonNull var competitionsName: String,
    @ColumnInfo(name = COL_SPORTS_TYPE) @NonNull var sportsType: String
) {

    companion object {
        const val TB_NAME: String = "team_sports_competitions"
        const val COL_COMPETITIONS_ID: String = "competitions_id"
        const val COL_COMPETITIONS_NAME: String = "competitions_name"
        const val COL_SPORTS_TYPE: String = "sports_type"
    }

    override fun toString(): String {
        return "SportsTeamCompetitionsFavEntity[competitionsId:$competitionsId, competitionsName:$competitionsName]"
    }

    /**
     * Equality covers all three properties, so two objects with the same id but a different name
     * or sports type are unequal even though they map to the same row.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is SportsTeamCompetitionsFavEntity) {
            return false
        }

        if (competitionsId != other.competitionsId) {
            return false
        }

        if (competitionsName != other.competitionsName) {
            return false
        }

        if (sportsType != other.sportsType) {
            return false
        }

        return true
    }

    /**
     * Combines the same three properties that equals compares, using multiplier 31, so equal
     * objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = competitionsId.hashCode()
        result = 31 * result + competitionsName.hashCode()
        result = 31 * result + sportsType.hashCode()
        return result
    }
}
