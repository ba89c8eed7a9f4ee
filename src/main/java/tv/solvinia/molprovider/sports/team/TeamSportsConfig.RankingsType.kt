package tv.solvinia.molprovider.sports.team

/**
 * Shared by all ranking enums. Only the type key is exposed.
 */
interface RankingsType {
    val type:String
}
