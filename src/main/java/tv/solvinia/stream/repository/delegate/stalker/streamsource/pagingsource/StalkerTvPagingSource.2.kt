package tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

// Picks the season id scheme from the shape of the VOD id ("a:b") or a "season" marker in the name.
fun VodContentEntity.evaluate(): SeasonIdGenerator {
    // Exactly one colon counts: "a:b" splits into 2 parts, "a:b:c" into 3.
    val split = vodId.split(":").size == 2
    val strange = vodName.contains("season", ignoreCase = true)
    // Id shape beats the name.
    return when {
        split -> SeasonIdGenerator.Split
        strange -> SeasonIdGenerator.Strange
        else -> SeasonIdGenerator.Unknown
    }
}
