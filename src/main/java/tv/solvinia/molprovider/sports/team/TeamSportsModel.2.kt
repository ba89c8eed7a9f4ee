package tv.solvinia.molprovider.sports.team

/**
 * Groups the per-sport player stats types as nested (not inner) classes, so each is built without
 * a TeamSportsModel instance, as TeamSportsModel.MatchPlayerBaseballStats(...).
 */
class TeamSportsModel {
    /**
     * Every figure is kept as the String it is given; nothing is parsed or checked, so an empty or
     * non-numeric value is stored unchanged. The first ten arguments go to MatchPlayerStats by
     * position. All of them are String, so swapping two still compiles; their order must follow
     * that constructor. Only the non-private properties, such as positionType, atBat, hits and
     * batAverage, can be read from outside this class.
     */
    class MatchPlayerBaseballStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String,
        val positionType: TeamSportsConfig.BaseballPlayerPositionType,
        val inningsPitcher: String,
        val winningPitcher: String,
        val walks: String,
        val strikeOutsPitched: String,
        val savePitcher: String,
        val runsAllowed: String,
        val losingPitcher: String,
        private val homeRunsAllowed: String,
        private val holdingPitcher: String,
        private val hisAllowed: String,
        val earnedRunsAverage: String,
        private val earnedRuns: String,
        private val assists: String,
        val atBat: String,
        val baseOnBalls: String,
        val batAverage: String,
        private val catchersInterference: String,
        private val caughtStealing: String,
        private val chances: String,
        private val doubles: String,
        private val errors: String,
        private val flyOuts: String,
        private val groundDoublePlay: String,
        private val groundOuts: String,
        private val groundTriplePlay: String,
        private val hitByPitch: String,
        val hits: String,
        private val homeRuns: String,
        private val intentionalWalk: String,
        private val leftOnBase: String,
        private val passedBalls: String,
        private val pickOffs: String,
        private val putOuts: String,
        private val runsBattedIn: String,
        private val sacrificeBunts: String,
        private val sacrificeFlies: String,
        private val stolenBases: String,
        private val strikeOut: String,
        private val totalBases: String,
        private val totalHits: String,
        private val totalRuns: String,
        private val triples: String
    ) : MatchPlayerStats(
        peopleId, membershipId, firstName, lastName, shortName, commonName, nationality, position, teamId, teamName
    )

    /**
     * Takes the same ten leading arguments in the same order as the other stats types. Every
     * sport-specific value is private and kept as an unparsed String, so callers outside see only
     * what MatchPlayerStats exposes.
     */
    class MatchPlayerAUFootballStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String,
        private val corners: String,
        private val crosses: String,
        private val fouled: String,
        private val fouls: String,
        private val interceptions: String,
        private val offsides: String,
        private val penaltyConceded: String,
        private val penaltyWon: String,
        private val saves: String,
        private val shotsOnTarget: String,
        private val shotsTotal: String,
        private val yellowCards: String,
        private val redCards: String,
        private val yellowRedCards: String,
        private val goals: String,
        private val assists: String,
        private val penaltySave: String,
        private val ownGoals: String,
        private val penaltyMiss: String,
        private val penaltyGoals: String,
        private val cleanSheet: String,
        private val singleGoalAgainst: String,
        private val goalsAgainst: String,
        private val win: String,
        private val minutesPlayed: String
    ) : MatchPlayerStats(
        peopleId, membershipId, firstName, lastName, shortName, commonName, nationality, position, teamId, teamName
    )

    /**
     * As with the other types, the ten leading String arguments must keep MatchPlayerStats' order.
     * All added values are private Strings, readable only inside this class.
     */
    class MatchPlayerAMFootballStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String,
        private val shirtnumber: String,
        private val interceptionsThrown: String,
        private val passingTouchdown: String,
        private val receivingTargets: String,
        private val receivingTouchdown: String,
        private val rushingAttempts: String,
        private val rushingTouchdown: String,
        private val totalPassAttempts: String,
        private val totalPassCompletions: String,
        private val totalPassingYards: String,
        private val totalReceivingYards: String,
        private val totalReceptions: String,
        private val totalRushingYards: String,
        private val yardsPerRush: String,
        private val assistedTackles: String,
        private val soloTackles: String,
        private val totalTackles: String,
        private val passesDefensed: String,
        private val extraPointAttempts: String,
        private val extraPointsMade: String,
        private val fieldGoalAttempts: String,
        private val fieldGoalsMade: String,
        private val longestFieldGoal: String,
        private val averagePuntLength: String,
        private val longestPunt: String,
        private val puntInside20: String,
        private val totalPunts: String,
        private val kickReturnYards: String,
        private val longestKickReturn: String,
        private val totalKickReturns: String,
        private val defensiveInterceptions: String,
        private val forcedFumbles: String,
        private val sacksMade: String
    ) : MatchPlayerStats(
        peopleId, membershipId, firstName, lastName, shortName, commonName, nationality, position, teamId, teamName
    )
    /**
     * Adds no fields of its own; an instance holds only the ten identity values passed to
     * MatchPlayerStats.
     */
    class MatchPlayerBasketballStats(
        peopleId: String,
        membershipId: String,
        firstName: String,
        lastName: String,
        shortName: String,
        commonName: String,
        nationality: String,
        position: String,
        teamId: String,
        teamName: String
    ) : MatchPlayerStats(
        peopleId, membershipId, firstName, lastName, shortName, commonName, nationality, position, teamId, teamName
    )
}
