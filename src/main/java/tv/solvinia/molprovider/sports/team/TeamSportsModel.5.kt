package tv.solvinia.molprovider.sports.team

import tv.solvinia.molprovider.sports.SportsModel.SocialMedia
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.TeamRelatedType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.TeamType

class TeamSportsModel {

    /**
     * Value type for one team. Equality covers every constructor field, including the private
     * ones, so two instances are equal only if all of them match.
     */
    class Team(
        val teamId: String,
        val teamName: String,
        private val shortName: String,
        private val tlaName: String,
        private val type: TeamType,
        private val gender: String,
        private val status: String,
        private val areaId: String,
        private val areaName: String,
        private val relatedTeam: List<TeamRelatedTeam>,
        val extra: TeamExtra?,
        private val socialMedia: SocialMedia?,
        val lastMatches: List<Match>,
        val nextMatches: List<Match>,
    ) {
        /**
         * Debug text only. Gender and socialMedia are left out, so two unequal teams can print the
         * same.
         */
        override fun toString(): String {
            val info = StringBuffer().apply {
                append("teamId: $teamId, teamName: $teamName, shortName: $shortName, tlaName: $tlaName, type: ${type.typeName}, status: $status, areaId: $areaId, areaName: $areaName")
                // Each related team, last match and next match goes on its own line with its list
                // index, so empty lists add nothing.
                relatedTeam.forEachIndexed { index, item -> append("\nRelatedTeam($index) - $item") }
                append("\nextra - $extra")
                lastMatches.forEachIndexed { index, item -> append("\nlastMatch($index) - $item") }
                nextMatches.forEachIndexed { index, item -> append("\nnextMatches($index) - $item") }
            }.toString()

            return info
        }

        /**
         * Must list the same fields as hashCode. A field added to one and not the other breaks
         * hash-based collections.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Team) return false

            if (teamId != other.teamId) return false
            if (teamName != other.teamName) return false
            if (shortName != other.shortName) return false
            if (tlaName != other.tlaName) return false
            if (type != other.type) return false
            if (gender != other.gender) return false
            if (status != other.status) return false
            if (areaId != other.areaId) return false
            if (areaName != other.areaName) return false
            // List equality compares element by element in order, so the same matches in a
            // different order make the teams unequal.
            if (relatedTeam != other.relatedTeam) return false
            if (extra != other.extra) return false
            if (socialMedia != other.socialMedia) return false
            if (lastMatches != other.lastMatches) return false
            if (nextMatches != other.nextMatches) return false

            return true
        }

        /**
         * Standard 31-multiplier fold in field order, with Int overflow wrapping silently. With
         * two fields this would be 31 * teamId.hashCode() + teamName.hashCode().
         */
        override fun hashCode(): Int {
            var result = teamId.hashCode()
            result = 31 * result + teamName.hashCode()
            result = 31 * result + shortName.hashCode()
            result = 31 * result + tlaName.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + gender.hashCode()
            result = 31 * result + status.hashCode()
            result = 31 * result + areaId.hashCode()
            result = 31 * result + areaName.hashCode()
            result = 31 * result + relatedTeam.hashCode()
            // A null extra or socialMedia counts as 0, matching equals, which treats two nulls as
            // equal.
            result = 31 * result + (extra?.hashCode() ?: 0)
            result = 31 * result + (socialMedia?.hashCode() ?: 0)
            result = 31 * result + lastMatches.hashCode()
            result = 31 * result + nextMatches.hashCode()
            return result
        }
    }

    /**
     * Order is kept as text, so "01" and "1" are different values for equality and hashing.
     */
    class TeamRelatedTeam(
        private val teamId: String,
        private val type: TeamRelatedType,
        private val order: String,
        private val teamName: String,
    ) {
        override fun toString(): String {
            return "teamId: $teamId, type: ${type.typeName}, order: $order, teamName: $teamName"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TeamRelatedTeam) return false

            if (teamId != other.teamId) return false
            if (type != other.type) return false
            if (order != other.order) return false
            if (teamName != other.teamName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = teamId.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + order.hashCode()
            result = 31 * result + teamName.hashCode()
            return result
        }
    }

    /**
     * Every field is a non-null String and takes part in equality. Empty text is a real value and
     * is not the same as a missing extra, which Team holds as null.
     */
    class TeamExtra(
        private val address: String,
        private val addressZip: String,
        private val addressCity: String,
        private val website: String,
        private val officialName: String,
        val founded: String,
        private val clubColors: String,
        val teamLogo: String,
        val nickNames: String,
        private val primaryVenueId: String,
        val primaryVenueName: String,
    ) {
        override fun toString(): String {
            return "address: $address, addressZip: $addressZip, addressCity: $addressCity, website: $website, officialName: $officialName, founded: $founded, clubColors: $clubColors, teamLogo: $teamLogo, nickNames: $nickNames, primaryVenueId: $primaryVenueId, primaryVenueName: $primaryVenueName"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TeamExtra) return false

            if (address != other.address) return false
            if (addressZip != other.addressZip) return false
            if (addressCity != other.addressCity) return false
            if (website != other.website) return false
            if (officialName != other.officialName) return false
            if (founded != other.founded) return false
            if (clubColors != other.clubColors) return false
            if (teamLogo != other.teamLogo) return false
            if (nickNames != other.nickNames) return false
            if (primaryVenueId != other.primaryVenueId) return false
            if (primaryVenueName != other.primaryVenueName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = address.hashCode()
            result = 31 * result + addressZip.hashCode()
            result = 31 * result + addressCity.hashCode()
            result = 31 * result + website.hashCode()
            result = 31 * result + officialName.hashCode()
            result = 31 * result + founded.hashCode()
            result = 31 * result + clubColors.hashCode()
            result = 31 * result + teamLogo.hashCode()
            result = 31 * result + nickNames.hashCode()
            result = 31 * result + primaryVenueId.hashCode()
            result = 31 * result + primaryVenueName.hashCode()
            return result
        }
    }

    /**
     * Every field defaults to an empty string, so any two Venues built with no arguments are
     * equal.
     */
    class Venue(
        private var venueId: String = "",
        val venueName: String = "",
        private var venueCity: String = "",
        private var venueAreaId: String = "",
        private var venueAreaName: String = "",
    ) {
        override fun toString(): String {
            return "[$venueId / $venueName / $venueCity / $venueAreaId / $venueAreaName]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Venue) return false

            if (venueId != other.venueId) return false
            if (venueName != other.venueName) return false
            if (venueCity != other.venueCity) return false
            if (venueAreaId != other.venueAreaId) return false
            if (venueAreaName != other.venueAreaName) return false

            return true
        }

        /**
         * Reads the var fields, so a Venue's hash changes if those fields change while it sits in
         * a HashSet or serves as a HashMap key.
         */
        override fun hashCode(): Int {
            var result = venueId.hashCode()
            result = 31 * result + venueName.hashCode()
            result = 31 * result + venueCity.hashCode()
            result = 31 * result + venueAreaId.hashCode()
            result = 31 * result + venueAreaName.hashCode()
            return result
        }
    }
}
