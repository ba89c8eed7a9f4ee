/*
 * Defines the sort and filter options, each with a string id and a DisplayResource for its label.
 * Sort options also carry a query fragment: Xtream ones are SQL ordering terms, while Stalker ones
 * are sortby request parameters. Filters split into a fixed Group and a Payload holding one
 * concrete value within a group.
 */
package tv.solvinia.stream.model

import tv.solvinia.stream.R

sealed class Option(
    open val id: String,
    open val resource: DisplayResource
) {
    sealed class Sort(
        override val id: String, override val resource: DisplayResource, open val query: String
    ) : Option(id, resource) {

        object Unset : Sort(SORT_ID_OF_UNSET, DisplayResource(-1), "")

        sealed class Xtream(
            override val id: String, override val resource: DisplayResource, override val query: String
        ) : Sort(id, resource, query) {

            object Number : Xtream(
                SORT_ID_OF_NUMBER, DisplayResource(R.string.default_),
                "number ASC"
            )

            object NewlyAdded : Xtream(
                SORT_ID_OF_NEWLY_ADDED, DisplayResource(R.string.newly_added),
                "update_date DESC"
            )

            /**
             * TRIM drops surrounding spaces and COLLATE NOCASE ignores letter case, so " abc" and
             * "Abc" order as equal names.
             */
            object ASC : Xtream(
                SORT_ID_OF_ASC, DisplayResource(R.string.atoz),
                "TRIM(vod_name) COLLATE NOCASE ASC"
            )

            object DESC : Xtream(
                SORT_ID_OF_DESC, DisplayResource(R.string.ztoa),
                "TRIM(vod_name) COLLATE NOCASE DESC"
            )
        }

        sealed class Stalker(
            override val id: String,
            override val resource: DisplayResource,
            override val query: String
        ) : Sort(id, resource, query) {

            /**
             * Unlike the Xtream queries, these are key=value parameters, e.g. "sortby=added".
             */
            object AddedTime : Stalker(
                SORT_ID_OF_ADDED_TIME, DisplayResource(R.string.added_time),
                "sortby=added"
            )

            object Rating : Stalker(
                SORT_ID_OF_RATING, DisplayResource(R.string.rating),
                "sortby=rating"
            )

            object Title : Stalker(
                SORT_ID_OF_TITLE, DisplayResource(R.string.title),
                "sortby=name"
            )

            object OnAir : Stalker(
                SORT_ID_OF_ON_AIR, DisplayResource(R.string.on_air),
                "sortby=last_ended"
            )
        }
    }

    sealed class Filter(
        override val id: String, override val resource: DisplayResource
    ) : Option(id, resource) {

        /**
         * The Filter id is groupId's string form, taken once at construction, so Genre has id "0"
         * and reassigning groupId later leaves id unchanged.
         */
        sealed class Group(var groupId: Int, resource: DisplayResource) :
            Filter(groupId.toString(), resource) {

            object Unset : Group(FILTER_ID_OF_UNSET, DisplayResource(-1))

            object Genre : Group(FILTER_ID_OF_GENRE, DisplayResource(R.string.genre))

            object Year : Group(FILTER_ID_OF_YEAR, DisplayResource(R.string.year))

            object FirstLetter : Group(FILTER_ID_OF_LETTER, DisplayResource(R.string.first_letter))

            object HDOnly : Group(FILTER_ID_OF_HD, DisplayResource(R.string.hd))
        }

        /**
         * The id holds the concrete filter value and group says which filter it belongs to. As a
         * data class, equality compares group, id, filterName and filterNameRes but not isDefault.
         */
        data class Payload(
            val group: Group, override val id: String, val filterName: String = "",
            val filterNameRes: Int = -1
        ) : Filter(id, DisplayResource(filterNameRes, filterName)) {

            /**
             * Computed once at construction: true for "*" under Genre, Year or FirstLetter, or
             * "&hd=0" under HDOnly, so Payload(Group.HDOnly, "&hd=1") gives false; any Unset
             * payload counts as default.
             */
            val isDefault: Boolean = when (group) {
                is Group.Genre, Group.Year, Group.FirstLetter -> id == "*"
                is Group.HDOnly -> id == "&hd=0"
                else -> true
            }

            companion object {
                /**
                 * Falls into the else branch of isDefault, so EMPTY.isDefault is true.
                 */
                val EMPTY = Payload(Group.Unset, "")
            }
        }
    }
}
