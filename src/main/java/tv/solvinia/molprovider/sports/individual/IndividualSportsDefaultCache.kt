/*
 * Holds individual-sports reference data in memory as a tree: sports, then tours, tour seasons and
 * seasons, with contestants, disciplines and extra season details below them. Lookups start from
 * sportsMap, keyed by the sports name of a SportsType, and go down through each Sports' tourMap or
 * contestantTeamMap. sportsList is never read by the lookups and only takes part in equals,
 * hashCode and toString. Most nested classes have hand-written equals and hashCode over every
 * field, private ones included, so two nodes with the same data compare equal and hash alike. Some
 * fields are var, so changing them after construction also changes equality and hash values.
 */
package tv.solvinia.molprovider.sports.individual

import tv.solvinia.molprovider.sports.SportsDefaultCache
import tv.solvinia.molprovider.sports.SportsType

/**
 * Wraps the cache tree in a list and a map. The lookup methods read only the map, so the two must
 * be built from the same Sports objects for lookups to match what equals and toString report.
 */
class IndividualSportsDefaultCache(
    private val sportsList: List<Sports>,
    val sportsMap: Map<String, Sports>
) {
    /**
     * Takes two map steps: sports name to Sports, then tour id to Tour. Returns null if either key
     * is missing, for example a known sport whose tourMap has no entry for the given tourId.
     */
    fun getTour(
        sportsType: SportsType,
        tourId: String,
    ): Tour? {
        return sportsMap[sportsType.sportsName]?.tourMap?.get(tourId)
    }

    // Motor sports contestants are always looked up under tour "7", whatever the sports type
    fun getMotorSportsContestant(
        sportsType: SportsType,
        tourSeasonId: String,
        seasonId: String,
        peopleId: String
    ): DefaultCacheContestant? {
        // If the sport is missing or has no tour under that key, moto is null, the safe call skips
        // the whole scan, and the method falls through to return null.
        val moto = sportsMap[sportsType.sportsName]?.tourMap?.get("7")
        // Scans the lists in order at every level, so when ids repeat the first match in list
        // order wins. Each nested `it` shadows the outer one and always refers to the innermost
        // element being visited.
        moto?.tourSeason?.forEach {
            if (it.tourSeasonId == tourSeasonId) {
                it.season.forEach {
                    if (it.seasonId == seasonId) {
                        it.contestants.forEach {
                            if (it.peopleId == peopleId) {
                                // forEach is inline, so this return leaves
                                // getMotorSportsContestant itself, not just the lambda, and stops
                                // all three loops at the first contestant whose peopleId matches.
                                return it
                            }
                        }
                    }
                }
            }
        }
        // Reached when no tour season, season or contestant matches, including when any of those
        // lists is empty.
        return null
    }

    /**
     * Same two-step lookup as getTour, but on the sport's contestantTeamMap. Returns null when the
     * sport or the team id is absent.
     */
    fun getContestantTeam(
        sportsType: SportsType,
        teamId: String,
    ): DefaultCacheContestantTeam? {
        return sportsMap[sportsType.sportsName]?.contestantTeamMap?.get(teamId)
    }

    /**
     * Relies on List equality, which compares elements in order, and Map equality, which compares
     * entries regardless of order. The result therefore depends on how Sports itself defines
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndividualSportsDefaultCache) return false
        if (sportsList != other.sportsList) return false
        if (sportsMap != other.sportsMap) return false
        return true
    }

    /**
     * Combines the same two fields that equals compares, with the usual 31 multiplier, so equal
     * caches give equal hashes.
     */
    override fun hashCode(): Int {
        var result = sportsList.hashCode()
        result = 31 * result + sportsMap.hashCode()
        return result
    }


    /**
     * Prints the whole list and map, which expands every nested object's toString, so the output
     * grows with the size of the cache.
     */
    override fun toString(): String {
        return "IndividualSportsDefaultCache(sportsList=$sportsList, sportsMap=$sportsMap)"
    }

    /**
     * sportsType is not stored here but passed to the BaseSports constructor. The map-typed fields
     * index entries by id; tourMap and contestantTeamMap are the ones the outer lookup methods
     * read.
     */
    class Sports(
        sportsType: SportsType,
        val popularTourIds: List<String>,
        val tours: List<Tour>,
        val tourMap: Map<String, Tour>,
        private val competitions: List<Competition>,
        private val competitionsMap: Map<String, Competition>,
        private val contestantsMap: Map<String, DefaultCacheContestant>,
        val contestantTeamMap: Map<String, DefaultCacheContestantTeam>,
    ) : SportsDefaultCache.BaseSports(sportsType)

    /**
     * tourId, name and flag go straight to the League constructor, with flag false when omitted.
     * Only tourSeason is a field of this class, and getMotorSportsContestant walks it.
     */
    class Tour(
        tourId: String,
        name: String,
        val tourSeason: List<TourSeason>,
        flag: Boolean = false,
    ) : SportsDefaultCache.League(tourId, name, flag)

    /**
     * isActive defaults to true and is a var that equals and hashCode both read. Flipping it on an
     * instance already stored in a hash-based set or map changes its hash while it sits there.
     */
    class TourSeason(
        val tourSeasonId: String,
        val title: String,
        private val name: String,
        private val logo: String,
        val season: List<Season>,
        var isActive: Boolean = true
    ) {
        /**
         * Leaves out the season list, so logging a tour season stays short even when it holds many
         * seasons.
         */
        override fun toString(): String {
            return "tourSeasonId: $tourSeasonId, " +
                    "title: $title, name: $name, logo: $logo, isActive: $isActive"
        }

        /**
         * Unlike toString, equality also compares the full season list, element by element in
         * order.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TourSeason) return false
            if (tourSeasonId != other.tourSeasonId) return false
            if (title != other.title) return false
            if (name != other.name) return false
            if (logo != other.logo) return false
            if (season != other.season) return false
            if (isActive != other.isActive) return false
            return true
        }

        override fun hashCode(): Int {
            var result = tourSeasonId.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + logo.hashCode()
            result = 31 * result + season.hashCode()
            // Maps the Boolean to 1 or 0 so that isActive can feed the 31-based hash.
            result = 31 * result + (if (isActive) 1 else 0)
            return result
        }
    }

    /**
     * All four fields, including the private competitionName, decide equality, so two competitions
     * with the same id but different names are not equal.
     */
    class Competition(
        val competitionId: String,
        private val competitionName: String,
        val areaId: String,
        val areaName: String,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Competition) return false
            if (competitionId != other.competitionId) return false
            if (competitionName != other.competitionName) return false
            if (areaId != other.areaId) return false
            if (areaName != other.areaName) return false
            return true
        }

        override fun hashCode(): Int {
            var result = competitionId.hashCode()
            result = 31 * result + competitionName.hashCode()
            result = 31 * result + areaId.hashCode()
            result = 31 * result + areaName.hashCode()
            return result
        }

        override fun toString(): String {
            return "Competition(competitionId=$competitionId, competitionName=$competitionName, areaId=$areaId, areaName=$areaName)"
        }
    }

    /**
     * The start and end dates are kept both as strings and as millisecond Longs, and all four take
     * part in equality. seasonExtra, disciplineList and contestants are var, so reassigning them
     * changes equals and hashCode.
     */
    class Season(
        val seasonId: String,
        val title: String,
        val originalName: String,
        val startDate: String,
        val startDateTimeMs: Long,
        private val endDate: String,
        val endDateTimeMs: Long,
        private val logo: String,
        var seasonExtra: SeasonExtra?,
        var disciplineList: List<Discipline>,
        var contestants: List<DefaultCacheContestant>,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Season) return false
            if (seasonId != other.seasonId) return false
            if (title != other.title) return false
            if (originalName != other.originalName) return false
            if (startDate != other.startDate) return false
            if (startDateTimeMs != other.startDateTimeMs) return false
            if (endDate != other.endDate) return false
            if (endDateTimeMs != other.endDateTimeMs) return false
            if (logo != other.logo) return false
            if (seasonExtra != other.seasonExtra) return false
            if (disciplineList != other.disciplineList) return false
            if (contestants != other.contestants) return false
            return true
        }

        override fun hashCode(): Int {
            var result = seasonId.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + originalName.hashCode()
            result = 31 * result + startDate.hashCode()
            result = 31 * result + startDateTimeMs.hashCode()
            result = 31 * result + endDate.hashCode()
            result = 31 * result + endDateTimeMs.hashCode()
            result = 31 * result + logo.hashCode()
            // A null seasonExtra adds 0 to the hash, which matches equals treating two null extras
            // as equal.
            result = 31 * result + (seasonExtra?.hashCode() ?: 0)
            result = 31 * result + disciplineList.hashCode()
            // contestants is the list that getMotorSportsContestant scans by peopleId. Its order
            // and contents also feed this hash.
            result = 31 * result + contestants.hashCode()
            return result
        }

        override fun toString(): String {
            return "Season(seasonId=$seasonId, title=$title, originalName=$originalName, startDate=$startDate, startDateTimeMs=$startDateTimeMs, endDate=$endDate, endDateTimeMs=$endDateTimeMs, logo=$logo, seasonExtra=$seasonExtra, disciplineList=$disciplineList, contestants=$contestants)"
        }
    }

    /**
     * competition is the only nullable field. city and venue are always present and compared
     * through their own equals.
     */
    class SeasonExtra(
        val status: IndividualSportsModel.SeasonExtraStatus,
        private val surface: String,
        private val type: String,
        val prizePool: String,
        private val currency: String,
        val fedexWinPoints: String,
        val winnersShare: String,
        val competition: Competition?,
        val city: SeasonExtraCity,
        val venue: SeasonExtraVenue
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SeasonExtra) return false
            if (status != other.status) return false
            if (surface != other.surface) return false
            if (type != other.type) return false
            if (prizePool != other.prizePool) return false
            if (currency != other.currency) return false
            if (fedexWinPoints != other.fedexWinPoints) return false
            if (winnersShare != other.winnersShare) return false
            if (competition != other.competition) return false
            if (city != other.city) return false
            if (venue != other.venue) return false
            return true
        }

        override fun hashCode(): Int {
            var result = status.hashCode()
            result = 31 * result + surface.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + prizePool.hashCode()
            result = 31 * result + currency.hashCode()
            result = 31 * result + fedexWinPoints.hashCode()
            result = 31 * result + winnersShare.hashCode()
            // A null competition contributes 0, matching the null-safe comparison in equals.
            result = 31 * result + (competition?.hashCode() ?: 0)
            result = 31 * result + city.hashCode()
            result = 31 * result + venue.hashCode()
            return result
        }

        override fun toString(): String {
            return "SeasonExtra(status=$status, surface=$surface, type=$type, prizePool=$prizePool, currency=$currency, fedexWinPoints=$fedexWinPoints, winnersShare=$winnersShare, competition=$competition, city=$city, venue=$venue)"
        }
    }

    /**
     * Both cityId and cityName decide equality, even though only cityName is public.
     */
    class SeasonExtraCity(
        private val cityId: String,
        val cityName: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SeasonExtraCity) return false
            if (cityId != other.cityId) return false
            if (cityName != other.cityName) return false
            return true
        }

        override fun hashCode(): Int {
            var result = cityId.hashCode()
            result = 31 * result + cityName.hashCode()
            return result
        }

        override fun toString(): String {
            return "SeasonExtraCity(cityId=$cityId, cityName=$cityName)"
        }
    }

    /**
     * venueId is private but still decides equality and hash, so venues with equal names and
     * images but different ids differ.
     */
    class SeasonExtraVenue(
        private val venueId: String,
        val venueName: String,
        val venueImg: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SeasonExtraVenue) return false
            if (venueId != other.venueId) return false
            if (venueName != other.venueName) return false
            if (venueImg != other.venueImg) return false
            return true
        }

        override fun hashCode(): Int {
            var result = venueId.hashCode()
            result = 31 * result + venueName.hashCode()
            result = 31 * result + venueImg.hashCode()
            return result
        }

        override fun toString(): String {
            return "SeasonExtraVenue(venueId=$venueId, venueName=$venueName, venueImg=$venueImg)"
        }
    }

    /**
     * getMotorSportsContestant matches only peopleId, but equality here needs both peopleId and
     * teamId to match.
     */
    class DefaultCacheContestant(
        val peopleId: String,
        val teamId: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DefaultCacheContestant) return false
            if (peopleId != other.peopleId) return false
            if (teamId != other.teamId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = peopleId.hashCode()
            result = 31 * result + teamId.hashCode()
            return result
        }

        override fun toString(): String {
            return "DefaultCacheContestant(peopleId=$peopleId, teamId=$teamId)"
        }
    }

    /**
     * Equality and hash cover all three strings. getContestantTeam returns instances of this class
     * from a Sports' contestantTeamMap.
     */
    class DefaultCacheContestantTeam(
        val teamId: String, val teamName: String, val shortName: String
    ) {

        /**
         * Uses a bracketed prefix and dashes instead of the field=value style, for example teamId
         * "12", teamName "Alpha", shortName "ALP" prints as "[DefaultCacheContestantTeam] 12 -
         * Alpha - ALP".
         */
        override fun toString(): String {
            return "[DefaultCacheContestantTeam] $teamId - $teamName - $shortName"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DefaultCacheContestantTeam) return false
            if (teamId != other.teamId) return false
            if (teamName != other.teamName) return false
            if (shortName != other.shortName) return false
            return true
        }

        override fun hashCode(): Int {
            var result = teamId.hashCode()
            result = 31 * result + teamName.hashCode()
            result = 31 * result + shortName.hashCode()
            return result
        }
    }

    /**
     * Only winnerId and winnerName are public, but all seven fields, including the private ones,
     * decide equality and hash.
     */
    class Discipline(
        private val disciplineId: String,
        private val name: String,
        private val gender: String,
        private val ageGroup: String,
        private val type: String,
        val winnerId: String,
        val winnerName: String,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Discipline) return false
            if (disciplineId != other.disciplineId) return false
            if (name != other.name) return false
            if (gender != other.gender) return false
            if (ageGroup != other.ageGroup) return false
            if (type != other.type) return false
            if (winnerId != other.winnerId) return false
            if (winnerName != other.winnerName) return false
            return true
        }

        override fun hashCode(): Int {
            var result = disciplineId.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + gender.hashCode()
            result = 31 * result + ageGroup.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + winnerId.hashCode()
            result = 31 * result + winnerName.hashCode()
            return result
        }

        override fun toString(): String {
            return "Discipline(disciplineId=$disciplineId, name=$name, gender=$gender, ageGroup=$ageGroup, type=$type, winnerId=$winnerId, winnerName=$winnerName)"
        }
    }
}
