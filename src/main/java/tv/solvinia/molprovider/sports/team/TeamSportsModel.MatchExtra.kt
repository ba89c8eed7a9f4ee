package tv.solvinia.molprovider.sports.team

/**
 * Equality and hashing are written by hand over the stored fields only, so two instances that
 * differ only in overs or wickets are equal.
 */
class MatchExtra(
    private val gameweek: String = "",
    private val attendance: String = "",

    private val competitionId: String = "",
    private val competitionName: String = "",
    private val seasonId: String = "",
    private val seasonName: String = "",
    private val seasonTitle: String = "",
    private val roundId: String = "",
    private val roundName: String = "",
    private val formation: MatchesDayMatchExtraFormation? = null,
    private val text: MatchesDayMatchExtraText? = null,
    // overs and wickets are accepted but not stored
    overs: MatchesDayMatchExtraOvers? = null,
    wickets: MatchesDayMatchExtraWickets? = null,

    private val venue: Venue? = null
    ) {

    fun getCompetitionId(): String {
        return competitionId
    }

    fun getCompetitionName(): String {
        return competitionName
    }

    fun getSeasonId(): String {
        return seasonId
    }

    fun getSeasonName(): String {
        return seasonName
    }

    fun getText(): MatchesDayMatchExtraText? {
        return text
    }

    fun getVenue(): Venue? {
        return venue
    }


    /**
     * Leaves out text, so two instances can print the same and still be unequal.
     */
    override fun toString(): String {
        return "[gameweek: " + gameweek + ", attendance: " + attendance + ", competitionId: " + competitionId + ", competitionName: " + competitionName + ", seasonId: " + seasonId + ", seasonName: " + seasonName + ", seasonTitle: " + seasonTitle + ", roundId:" + roundId + ", roundName:" + roundName + ", formation: " + formation + ", venue: " + venue + "]"
    }

    /**
     * Must check the same fields that hashCode uses. A new stored field has to be added to both,
     * or equal objects could hash differently.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is MatchExtra) {
            return false
        }
        val extra: MatchExtra = o
        if (this.gameweek != extra.gameweek) {
            return false
        }
        if (this.attendance != extra.attendance) {
            return false
        }
        if (this.competitionId != extra.competitionId) {
            return false
        }
        if (this.competitionName != extra.competitionName) {
            return false
        }
        if (this.seasonId != extra.seasonId) {
            return false
        }
        if (this.seasonName != extra.seasonName) {
            return false
        }
        if (this.seasonTitle != extra.seasonTitle) {
            return false
        }
        if (this.roundId != extra.roundId) {
            return false
        }
        if (this.roundName != extra.roundName) {
            return false
        }
        if (this.formation != extra.formation) {
            return false
        }
        if (this.text != extra.text) {
            return false
        }
        if (this.venue != extra.venue) {
            return false
        }
        return true
    }

    /**
     * Each step multiplies by 31 and adds the next field's hash. After two fields this gives 31 *
     * gameweek.hashCode() + attendance.hashCode(). Null fields add 0, and Int overflow wraps
     * silently.
     */
    override fun hashCode(): Int {
        var result = gameweek.hashCode()
        result = 31 * result + attendance.hashCode()
        result = 31 * result + competitionId.hashCode()
        result = 31 * result + competitionName.hashCode()
        result = 31 * result + seasonId.hashCode()
        result = 31 * result + seasonName.hashCode()
        result = 31 * result + seasonTitle.hashCode()
        result = 31 * result + roundId.hashCode()
        result = 31 * result + roundName.hashCode()
        result = 31 * result + (formation?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        // slots for the unstored overs and wickets
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + (venue?.hashCode() ?: 0)
        return result
    }
}
