/*
 * Supplies the string ids for the sort options and the integer group ids for the filter groups
 * declared in Option. Each filter group id also becomes that Group's string id, e.g. "0" for
 * Genre.
 */
@file:JvmName("OptionKt")

package tv.solvinia.stream.model

const val SORT_ID_OF_UNSET = "sort_unset"

const val SORT_ID_OF_TOP = "sort_top"

const val SORT_ID_OF_NUMBER = "sort_number"

const val SORT_ID_OF_NEWLY_ADDED = "sort_newly_added"

const val SORT_ID_OF_ASC = "sort_asc"

const val SORT_ID_OF_DESC = "sort_desc"

const val SORT_ID_OF_ADDED_TIME = "sort_added_time"

const val SORT_ID_OF_RATING = "sort_rating"

const val SORT_ID_OF_TITLE = "sort_title"

const val SORT_ID_OF_ON_AIR = "sort_on_air"

const val FILTER_ID_OF_UNSET = -1

const val FILTER_ID_OF_GENRE = 0

const val FILTER_ID_OF_YEAR = 1

const val FILTER_ID_OF_LETTER = 2

const val FILTER_ID_OF_HD = 3
