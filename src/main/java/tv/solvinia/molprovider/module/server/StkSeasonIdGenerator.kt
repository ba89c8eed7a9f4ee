package tv.solvinia.molprovider.module.server

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.util.MClog

sealed class StkSeasonIdGenerator(
    private val idGenerator: (VodContentEntity) -> String,
    val numberGenerator: (VodContentEntity) -> Int?
) {
    companion object {
        // Parses the season number from the season name by removing the word "season", e.g. "Season 2".
        private fun getNumber(season: VodContentEntity) =
            season.vodName
                .let { name -> name.indexOf("season", ignoreCase = true).let { if (it < 0) "" else name.removeRange(it, it + 6) } }
                .trim()
                .toIntOrNull()
    }

    /**
     * The number is the part of vodId after its last colon, e.g. "12:3" gives 3; null when that
     * part is not numeric.
     */
    object Unknown : StkSeasonIdGenerator(
        idGenerator = VodContentEntity::vodId,
        numberGenerator = { it.vodId.split(":").last().toIntOrNull() }
    )

    object Split : StkSeasonIdGenerator(
        idGenerator = VodContentEntity::vodId,
        numberGenerator = { it.vodId.split(":").last().toInt() }
    )

    /**
     * Builds ids in Split's "id:number" form from the name, e.g. vodId "12" with name "Season 2"
     * gives "12:2"; with no number the vodId is kept.
     */
    object Strange : StkSeasonIdGenerator(
        idGenerator = {
            val maybeNumber = getNumber(it)
            if (maybeNumber == null) {
                MClog.r("StkSeasonIdGenerator", "Strange Id Generator failed. this format not expected")
                it.vodId
            } else {
                "${it.vodId}:$maybeNumber"
            }
        },
        numberGenerator = { season ->
            getNumber(season) ?: season.vodId.toIntOrNull() ?: run {
                // Reached only when neither the name nor the whole vodId parses as an integer.
                MClog.r("StkSeasonIdGenerator", "Strange Id Generator failed. this format not expected")
                -1
            }
        }
    )
}
