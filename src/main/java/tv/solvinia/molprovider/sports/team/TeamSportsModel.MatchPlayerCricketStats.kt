package tv.solvinia.molprovider.sports.team

/**
 * Adds no fields of its own. It passes the ten shared values to MatchPlayerStats unchanged.
 */
class MatchPlayerCricketStats(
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
) : MatchPlayerStats(
    peopleId,
    membershipId,
    firstName,
    lastName,
    shortName,
    commonName,
    nationality,
    position,
    teamId,
    teamName
)
