/*
 * Nests two data classes that only hold values; each field is a var with a default, so an instance
 * can be built empty and filled in later.
 */
package tv.solvinia.molprovider.sports

class SportsModel {
    /**
     * Only methodId and methodName are nullable; the other fields start as empty strings.
     */
    data class HeadInfo(
        var version: String = "",
        var sport: String = "",
        var lang: String = "",
        var generatedUtc: String = "",
        var methodId: String? = null,
        var methodName: String? = null
    )

    /**
     * Every field is a non-null string that defaults to empty.
     */
    data class SocialMedia(
        var esea: String = "",
        var eslGaming: String = "",
        var facebook: String = "",
        var faceit: String = "",
        var instagram: String = "",
        var reddit: String = "",
        var steamId: String = "",
        var strava: String = "",
        var tiktok: String = "",
        var twitch: String = "",
        var twitter: String = "",
        var vk: String = "",
        var websit: String = "",
        var youtube: String = ""
    )


}
