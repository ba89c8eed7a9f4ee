/*
 * Holds strategies that derive a season id and number from a VOD entity. Unknown and Split both
 * keep vodId as the id and parse the text after its last colon, so "12:4" gives 4. On a
 * non-numeric tail, Unknown returns null and Split throws. Strange reads the number from "season"
 * in vodName.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource

import timber.log.Timber

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

internal sealed class SeasonIdGenerator(
    val idGenerator: (entity: VodContentEntity) -> String,
    val numberGenerator: (entity: VodContentEntity) -> Int?,
) {
    object Unknown : SeasonIdGenerator(
        idGenerator = { entity ->
            entity.vodId
        },
        numberGenerator = { entity ->
            entity.vodId.split(":").last().toIntOrNull()
        },
    )

    object Split : SeasonIdGenerator(
        idGenerator = { entity ->
            entity.vodId
        },
        numberGenerator = { entity ->
            entity.vodId.split(":").last().toInt()
        },
    )

    /**
     * "Season 3" makes the id vodId + ":3". If no number is found, the plain vodId is kept.
     */
    object Strange : SeasonIdGenerator(
        idGenerator = { entity ->
            getNumber(entity)?.let {
                "${entity.vodId}:$it"
            } ?: run {
                Timber.w("Strange Id Generator failed. this format not expected")
                entity.vodId
            }
        },
        numberGenerator = { entity ->
            getNumber(entity) ?: entity.vodId.toIntOrNull() ?: run {
                Timber.w("Strange Id Generator failed. this format not expected")
                -1
            }
        },
    )
}

private fun getNumber(entity: VodContentEntity): Int? {
    return entity.vodName.run {
        val startIdx = indexOf("season", ignoreCase = true)
        if (startIdx < 0) return null
        val endIdx = startIdx + "season".length
        // The first "season" is removed case-insensitively, so "Season 3" becomes "3", giving 3.
        // "Season 3 Extra" leaves "3 Extra", giving null.
        removeRange(startIdx, endIdx).trim().toIntOrNull()
    }
}
