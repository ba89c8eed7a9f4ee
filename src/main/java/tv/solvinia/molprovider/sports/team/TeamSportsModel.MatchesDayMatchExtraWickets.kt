package tv.solvinia.molprovider.sports.team

/**
 * This is not a data class, so two instances are equal only when they are the same object.
 */
class MatchesDayMatchExtraWickets
