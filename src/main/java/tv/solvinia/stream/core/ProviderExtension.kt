/*
 * Turns movie and series metadata from Xtream detail responses and Stalker catalog entities into
 * values ready for display. Missing strings become empty, missing ids and durations become -1, and
 * durations come out in milliseconds. Date strings are reformatted per protocol into the "MMMM dd
 * yyyy" pattern, and cast strings are split into Person lists. Search text is rewritten into a
 * bracketed pattern that matches accented letters and either case. parseTmdbIdToInt is shared by
 * both id getters, so "0" and "n/a" give -1 in every case.
 */
package tv.solvinia.stream.core

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.group.VodGroupEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.stream.model.Person

private const val PATTERN_OF_DATE_ADDED = "MMMM dd yyyy"

/**
 * Receiver is nullable: a null detail, or the else branch, passes null on and yields -1.
 */
fun XtcDetail?.getTMDbId(): Int {
    val tmDbId = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.tmdb_id
        is XtcDetail.XtcTvDetail -> dt.info?.tmdb_id
        else -> null
    }
    return parseTmdbIdToInt(tmDbId)
}

fun XtcDetail.getDescription(): String {
    val description = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> {
            // Whitespace-only text counts as missing, so a blank description falls back to the
            // plot, and if both are blank the result is "".
            val isDescription = dt.info?.description?.trim()?.isNotEmpty() == true
            val isPlot = dt.info?.plot?.trim()?.isNotEmpty() == true
            if (isDescription) dt.info?.description else if (isPlot) dt.info?.plot else null
        }

        is XtcDetail.XtcTvDetail -> dt.info?.plot
    }
    return description.orEmpty()
}

fun XtcDetail.getPoster(): String {
    val cover = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.movie_image
        is XtcDetail.XtcTvDetail -> dt.info?.cover
    }
    return cover.orEmpty()
}

fun XtcDetail.getReleaseDate(): String {
    val date = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.releasedate
        is XtcDetail.XtcTvDetail -> dt.info?.releaseDate
    }
    return date.orEmpty()
}

fun XtcDetail.getYoutubeTrailer(): String {
    val youtubeTrailer = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.youtube_trailer
        is XtcDetail.XtcTvDetail -> dt.info?.youtubeTrailer
    }
    return youtubeTrailer.orEmpty()
}

fun XtcDetail.getActors(): List<Person> {
    val cast = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.cast
        is XtcDetail.XtcTvDetail -> dt.info?.cast
    }
    return if (cast != null) parseStringToPerson(cast) else emptyList()
}

fun XtcDetail.getCountry(): String {
    val country = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.country
        is XtcDetail.XtcTvDetail -> null
    }
    return country.orEmpty()
}

fun XtcDetail.getGenres(): String {
    val genres = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.genre
        is XtcDetail.XtcTvDetail -> dt.info?.genre
    }
    return genres.orEmpty()
}

fun XtcDetail.getBackdrops(): List<String> {
    val backdrops = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.backdrop_path
        is XtcDetail.XtcTvDetail -> dt.info?.backdropPath
    }
    // Null or empty entries become "" rather than being dropped, so the result keeps the source
    // list's length.
    return backdrops?.map { name -> if (TextUtils.isEmpty(name)) "" else name!! } ?: emptyList()
}

fun XtcDetail.getRating(): String {
    val rating = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.rating
        is XtcDetail.XtcTvDetail -> dt.info?.rating
    }
    return rating.orEmpty()
}

fun XtcDetail.getDuration(): Long {
    val duration = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.duration_secs ?: return -1
        is XtcDetail.XtcTvDetail -> (dt.info?.episodeRunTime?.toLongOrNull() ?: return -1) * 60
    }
    return duration * 1000
}

fun XtcDetail.getAge(): String {
    val age = when (val dt = this) {
        is XtcDetail.XtcVodDetail -> dt.info?.age
        is XtcDetail.XtcTvDetail -> null
    }
    return age.orEmpty()
}

fun VodContentEntity.isParental(): Boolean {
    // Any non-zero flag, not only 1, marks the item as parental.
    return adult != 0
}

fun VodGroupEntity?.isParental(): Boolean {
    return this?.isAdult?.let { it != 0 } ?: false
}

fun getStalkerRating(item: VodContentEntity?, provider: String): Float {
    var rating = -1.0f

    // A null item, a null provider field or a provider of "0" or "n/a" (any case) gives -1.
    // Otherwise the stored rating is used only when the entity's provider equals the requested one
    // ignoring case. If the conversion throws NumberFormatException, the result stays -1.
    if (item == null || item.stkAutoCompeteProvider == null || "0".equals(
            item.stkAutoCompeteProvider, ignoreCase = true
        ) || "n/a".equals(item.stkAutoCompeteProvider, ignoreCase = true)
    ) {
        return rating
    }

    if (provider.equals(item.stkAutoCompeteProvider, ignoreCase = true)) {
        try {
            val providerRating = item.rating
            if (providerRating != null) {
                rating = providerRating.toFloat()
            }
        } catch (e: NumberFormatException) {

        }
    }
    return rating
}

fun getStalkerDuration(item: VodContentEntity?): Long {
    // Duration is stored in minutes, with 0 and -1 both meaning unknown, e.g. 90 -> 5 400 000 ms.
    if (item == null || item.duration == 0 || item.duration == -1) return -1

    return item.duration * 60 * 1000L
}

fun getTMDbId(item: VodContentEntity?): Int {
    // The id is read from the kinopoiskId field, and a null item or field gives -1.
    val tmDbId = item?.kinopoiskId ?: return -1
    return parseTmdbIdToInt(tmDbId)
}

fun getDateAdded(item: VodContentEntity?, protocol: Protocol): String {
    if (item == null) return ""
    val outputFormat = SimpleDateFormat(PATTERN_OF_DATE_ADDED, Locale.US)
    var dateAdded: String? = item.updateDate
    if (dateAdded == null) return ""

    // Stalker text in "yyyy-MM-dd hh:mm:ss" form is reformatted. "yesterday", "today" and text
    // that fails to parse are returned unchanged.
    if (protocol == Protocol.Stalker) {
        if (!"yesterday".equals(
                item.updateDate, ignoreCase = true
            ) && !"today".equals(item.updateDate, ignoreCase = true)
        ) {
            try {
                val parser = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US)
                val date = parser.parse(dateAdded)
                if (date != null) dateAdded = outputFormat.format(date.time)
            } catch (e: ParseException) {

            }
        }
    } else if (protocol == Protocol.Xtream) {
        // Xtream stores Unix seconds, which are scaled by 1000 for the formatter. Zero or
        // non-numeric text gives "", as does any other protocol.
        val timestamp = dateAdded.toLongOrNull()
        if (timestamp != null && 0L != timestamp) {
            dateAdded = outputFormat.format(timestamp * 1000)
        } else {
            dateAdded = ""
        }
    } else {
        dateAdded = ""
    }
    return dateAdded
}

fun parseStringToPerson(sourceText: String?): List<Person> {
    if (sourceText == null) return emptyList()
    // Both "/" and "," separate names, and blank pieces are dropped. Pieces are not trimmed, so
    // "A, B" yields "A" and " B".
    val splitText = sourceText.split("/", ",")
    return splitText.filter { it.isNotBlank() }.map {
        Person(name = it)
    }
}

/**
 * Returns the input unchanged when it is empty. Otherwise it lowercases the text, then makes each
 * letter a bracket class holding its lowercase and uppercase forms, e.g. "ab" -> "[aA][bB]". A
 * character that Diacritical recognizes expands to its whole accent set in both cases. The
 * characters [ ] * ? become backslash-escaped classes, an apostrophe is doubled, and other
 * non-letters pass through as they are.
 */
fun parseTextToDiacritical(query: String): String {
    if (TextUtils.isEmpty(query)) {
        return query
    }

    val normalizeText = query.lowercase(Locale.getDefault())
    val source = normalizeText.toCharArray()
    val buffer = StringBuilder()
    for (sourceCh in source) {
        val diacritical =
            Diacritical.parseStringToDiacritical(sourceCh)

        if (diacritical != null) {
            buffer.append("[")
            buffer.append(diacritical.accentCharacters)
            buffer.append(String(diacritical.accentCharacters).uppercase(Locale.getDefault()))
            buffer.append("]")
        } else if (isApostrophe(sourceCh)) {
            buffer.append("'")
            buffer.append(sourceCh)
        } else if (isUnixWildcardCharacter(sourceCh)) {
            buffer.append("[\\")
            buffer.append(sourceCh)
            buffer.append("]")
        } else if (Character.isLetter(sourceCh).not()) {
            buffer.append(sourceCh)     // number/symbol
        } else {
            buffer.append("[")
            buffer.append(sourceCh)
            buffer.append(sourceCh.toString().uppercase(Locale.getDefault()))
            buffer.append("]")
        }
    }
    return buffer.toString()
}

private fun parseTmdbIdToInt(tmDbId: String?): Int {
    var id = -1
    // Null, empty, "0" and "n/a" (any case) mean no id; text that is not an integer also leaves
    // -1.
    if (tmDbId.isNullOrEmpty() || "0".equals(tmDbId, ignoreCase = true)
        || "n/a".equals(
            tmDbId, ignoreCase = true
        )
    ) return id

    try {
        id = tmDbId.toInt()
    } catch (e: NumberFormatException) {

    }
    return id
}

private fun isApostrophe(character: Char): Boolean {
    return character == '\''
}

private fun isUnixWildcardCharacter(item: Char): Boolean {
    return item == '[' || item == ']' || item == '*' || item == '?'
}
