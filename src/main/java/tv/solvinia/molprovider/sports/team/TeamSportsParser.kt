/*
 * Turns JSON text from the sports data feed into TeamSportsModel objects for team details,
 * head-to-head records, league tables, rankings and match lists. Each public entry point in the
 * companion unwraps the top-level datasportsgroup object and reads its head info with
 * parseHeadInfo. It then walks one response shape, and every entry point that returns matches
 * sends each match node through parseMatch, which builds periods, events, stats and extras. The
 * feed may send a repeated node as one object or as an array, so most lists are read by checking
 * which of the two the value is. Public methods catch any exception, print it and return null,
 * while parseMatch rethrows its failures, so one bad match makes the whole call return null.
 */
package tv.solvinia.molprovider.sports.team

import com.google.gson.JsonParseException
import org.json.JSONArray
import org.json.JSONObject
import tv.solvinia.molprovider.sports.BaseParser
import tv.solvinia.molprovider.sports.SportsCustomMgr
import tv.solvinia.molprovider.sports.SportsModel
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog

/**
 * No instance state is declared here. All parsing runs in functions of the companion object, which
 * callers invoke without creating a parser, and which share only the helpers getString,
 * getJSONObject, getJSONArray and parseHeadInfo.
 */
class TeamSportsParser : BaseParser() {

    /**
     * Holds the public entry points (parseTeam, parseHead2Head, parseTables, parseRankingsTeam,
     * parseRankingsPeople, parseMatchesDay, parseMatchesMatch, parseMatchesRanking) together with
     * the private builders they call. The only state the builders share is the JSON they are
     * handed, so any of them may be called in any order.
     */
    companion object {
        /**
         * Builds a GetTeam from a team-details response. datasportsgroup.team supplies the
         * identity fields, optional related teams, extra club data, social links and two match
         * lists. sportsType is passed down so that matches are parsed per sport and three-letter
         * names are looked up per sport. A missing datasportsgroup or team node, or any failure
         * inside parseMatch, ends in the catch below and yields null rather than a partly filled
         * team.
         */
        fun parseTeam(sportsType: SportsType, json: String): TeamSportsModel.GetTeam? {
            return try {
                val obj = JSONObject(json).getJSONObject("datasportsgroup")
                val headInfo = parseHeadInfo(obj)
                val tsObj = obj.getJSONObject("team")
                val relatedTeamList = mutableListOf<TeamSportsModel.TeamRelatedTeam>()
                // related_team may be absent, a single object or an array. Both shapes add
                // TeamRelatedTeam entries built from the same four keys, and any other value type
                // leaves the list empty without raising an error.
                if (tsObj.has("related_team")) {
                    val value = tsObj["related_team"]
                    if (value is JSONObject) {
                        val ttObj = tsObj.getJSONObject("related_team")
                        // Maps the feed's type text to a TeamRelatedType by comparing it with each
                        // constant's typeName. Text that matches neither RESERVE nor YOUTH becomes
                        // UNKNOWN, so callers never receive a raw string here.
                        val type = getString(ttObj, "type").let {
                            when (it) {
                                TeamSportsConfig.TeamRelatedType.RESERVE.typeName -> TeamSportsConfig.TeamRelatedType.RESERVE
                                TeamSportsConfig.TeamRelatedType.YOUTH.typeName -> TeamSportsConfig.TeamRelatedType.YOUTH
                                else -> TeamSportsConfig.TeamRelatedType.UNKNOWN
                            }
                        }
                        relatedTeamList.add(
                            TeamSportsModel.TeamRelatedTeam(
                                getString(ttObj,"team_id"),
                                type,
                                getString(ttObj,"order"),
                                getString(ttObj,"team_name")
                            )
                        )
                    } else if (value is JSONArray) {
                        // The array branch reads the node again with getJSONArray. Every element
                        // must be an object, because getJSONObject throws for any other element
                        // type, and that exception makes the whole team parse return null.
                        val rtArray = tsObj.getJSONArray("related_team")
                        for (i in 0 until rtArray.length()) {
                            val ttObj = rtArray.getJSONObject(i)
                            // Uses the same typeName mapping as the single-object branch, so a
                            // related team gets the same type whether the feed sent one entry or
                            // many.
                            val type = getString(ttObj, "type").let {
                                when (it) {
                                    TeamSportsConfig.TeamRelatedType.RESERVE.typeName -> TeamSportsConfig.TeamRelatedType.RESERVE
                                    TeamSportsConfig.TeamRelatedType.YOUTH.typeName -> TeamSportsConfig.TeamRelatedType.YOUTH
                                    else -> TeamSportsConfig.TeamRelatedType.UNKNOWN
                                }
                            }
                            relatedTeamList.add(
                                TeamSportsModel.TeamRelatedTeam(
                                    getString(ttObj,"team_id"),
                                    type,
                                    getString(ttObj,"order"),
                                    getString(ttObj,"team_name")
                                )
                            )
                        }
                    }
                }

                // team_extra is optional. When it is absent the Team carries null, not an object
                // of blank strings, so callers must check for null before reading address, colours
                // or venue.
                val teamExtra = if (tsObj.has("team_extra")) {
                    val obj = tsObj.getJSONObject("team_extra")
                    TeamSportsModel.TeamExtra(
                        address = getString(obj, "address"),
                        addressZip = getString(obj, "address_zip"),
                        addressCity = getString(obj, "address_city"),
                        website = getString(obj, "website"),
                        officialName = getString(obj, "official_name"),
                        founded = getString(obj, "founded"),
                        clubColors = getString(obj, "club_colors"),
                        teamLogo = getString(obj, "team_logo"),
                        nickNames = getString(obj, "nicknames"),
                        primaryVenueId = getString(obj, "primary_venue_id"),
                        primaryVenueName = getString(obj, "primary_venue_name")
                    )
                } else {
                    null
                }

                // team_social_media is optional in the same way and yields null when absent. When
                // present, all five network fields are read with getString, whatever that helper
                // returns for a key the object lacks.
                val socialMedia = if (tsObj.has("team_social_media")) {
                    val obj = tsObj.getJSONObject("team_social_media")
                    SportsModel.SocialMedia(
                        facebook = getString(obj,"facebook"),
                        twitter = getString(obj,"twitter"),
                        youtube = getString(obj,"youtube"),
                        instagram = getString(obj,"instagram"),
                        vk = getString(obj,"vk")
                    )
                } else {
                    null
                }

                // last_matches comes in two shapes. It is either an array whose elements each wrap
                // a match node, or a single object holding a match node, and match itself may be
                // one object or an array. Everything is flattened into one list in feed order: for
                // example [{match: A}, {match: [B, C]}] gives A, B, C.
                val lastMatchList = mutableListOf<TeamSportsModel.Match>()
                if (tsObj.has("last_matches")) {
                    // Declared var because the object branch below reuses it to hold the inner
                    // match node instead of the last_matches value itself.
                    var value = tsObj["last_matches"]
                    if (value is JSONArray) {
                        for (j in 0 until value.length()) {
                            // Each array element must be an object with a match key. getJSONObject
                            // throws for a non-object element, and the [] lookup throws when match
                            // is missing, so either case ends the team parse with null.
                            val array = value.getJSONObject(j)["match"]
                            if (array is JSONObject) {
                                lastMatchList.add(parseMatch(sportsType, array))
                            } else if (array is JSONArray) {
                                for (i in 0 until array.length()) {
                                    val matchObj = array.getJSONObject(i)
                                    lastMatchList.add(parseMatch(sportsType, matchObj))
                                }
                            }
                        }
                    } else {
                        // When last_matches is not an array it is read as an object. getJSONObject
                        // throws for any other type, such as a string, and ["match"] throws when
                        // the key is missing; both end in the outer catch.
                        value = tsObj.getJSONObject("last_matches")["match"]
                        if (value is JSONObject) {
                            lastMatchList.add(parseMatch(sportsType, value))
                        } else if (value is JSONArray) {
                            for (i in 0 until value.length()) {
                                val matchObj = value.getJSONObject(i)
                                lastMatchList.add(parseMatch(sportsType, matchObj))
                            }
                        }
                    }
                }

                // Reads next_matches with the same two-shape logic as last_matches. A change to
                // the shape handling in one block usually needs the same change in the other,
                // because the two blocks are kept separate.
                val nextMatchList = mutableListOf<TeamSportsModel.Match>()
                if (tsObj.has("next_matches")) {
                    var value = tsObj["next_matches"]
                    if (value is JSONArray) {
                        for (j in 0 until value.length()) {
                            val array = value.getJSONObject(j)["match"]
                            if (array is JSONObject) {
                                nextMatchList.add(parseMatch(sportsType, array))
                            } else if (array is JSONArray) {
                                for (i in 0 until array.length()) {
                                    val matchObj = array.getJSONObject(i)
                                    nextMatchList.add(parseMatch(sportsType, matchObj))
                                }
                            }
                        }
                    } else {
                        value = tsObj.getJSONObject("next_matches")["match"]
                        if (value is JSONObject) {
                            nextMatchList.add(parseMatch(sportsType, value))
                        } else if (value is JSONArray) {
                            for (i in 0 until value.length()) {
                                val matchObj = value.getJSONObject(i)
                                nextMatchList.add(parseMatch(sportsType, matchObj))
                            }
                        }
                    }
                }

                val team = TeamSportsModel.Team(
                    teamId = getString(tsObj,"team_id"),
                    teamName = getString(tsObj,"team_name"),
                    shortName = getString(tsObj,"short_name"),
                    tlaName = run {
                        // The three-letter name prefers a per-sport override from SportsCustomMgr
                        // keyed by team_id. A null override is turned into an empty string, and an
                        // empty result falls back to the feed's tla_name, so an override only wins
                        // when it has at least one character.
                        var tlaName = SportsCustomMgr.getTeamTlaName(sportsType, getString(tsObj,"team_id"))
                        tlaName = tlaName ?: ""
                        if (tlaName.isEmpty()) {
                            tlaName = getString(tsObj,"tla_name")
                        }
                        tlaName

                    },
                    type = getString(tsObj,"type").let {
                        // Only CLUB is recognised as a team type. Every other type string,
                        // including any future value the feed may add, maps to UNKNOWN.
                        when (it) {
                            TeamSportsConfig.TeamType.CLUB.typeName -> TeamSportsConfig.TeamType.CLUB
                            else -> TeamSportsConfig.TeamType.UNKNOWN
                        }
                    },
                    gender = getString(tsObj,"gender"),
                    status = getString(tsObj,"status"),
                    areaId = getString(tsObj,"area_id"),
                    areaName = getString(tsObj,"area_name"),
                    relatedTeam = relatedTeamList,
                    extra = teamExtra,
                    socialMedia = socialMedia,
                    lastMatches = lastMatchList,
                    nextMatches = nextMatchList
                )

                // Head info and team are combined only after every section has been parsed, so the
                // caller either gets a complete GetTeam or null.
                TeamSportsModel.GetTeam(headInfo, team)
            } catch (e: Exception) {
                // Every exception is handled the same way, whether it is a missing required node,
                // a wrong JSON type or a JsonParseException rethrown by parseMatch: its stack
                // trace is printed and the method returns null.
                e.printStackTrace()
                null
            }
        }

        /**
         * Copies one batsman entry field by field into CricketPeriodBatsmenPeople. The JSON key
         * team feeds teamName, unlike the team_name key that the match-level models read, so both
         * keys must be kept as they are.
         */
        private fun parseMatchCricketPeriodBatsmenPeople(obj: JSONObject): TeamSportsModel.CricketPeriodBatsmenPeople =
            TeamSportsModel.CricketPeriodBatsmenPeople(
                peopleId = getString(obj,"people_id"),
                membershipId = getString(obj,"membership_id"),
                firstName = getString(obj,"first_name"),
                lastName = getString(obj,"last_name"),
                shortName = getString(obj,"short_name"),
                commonName = getString(obj,"common_name"),
                nationality = getString(obj,"nationality"),
                position = getString(obj,"position"),
                teamId = getString(obj,"team_id"),
                teamName = getString(obj,"team"),
                battingOrder = getString(obj,"batting_order"),
                ballsFaced = getString(obj,"balls_faced"),
                bowledBy = getString(obj,"bowled_by"),
                caughtBy = getString(obj,"caught_by"),
                dismissal = getString(obj,"dismissal"),
                foursScored = getString(obj,"fours_scored"),
                howOut = getString(obj,"how_out"),
                minutes = getString(obj,"minutes"),
                nonStrike = getString(obj,"non_strike"),
                onStrike = getString(obj,"on_strike"),
                runsScored = getString(obj,"runs_scored"),
                sixesScored = getString(obj,"sixes_scored")
            )

        /**
         * Copies one bowler entry with the same person fields as a batsman, plus bowling figures.
         * The JSON key overs_bowled feeds the field overBowled, and team again feeds teamName.
         */
        private fun parseMatchCricketPeriodBowlersPeople(obj: JSONObject): TeamSportsModel.CricketPeriodBowlersPeople =
            TeamSportsModel.CricketPeriodBowlersPeople(
                peopleId = getString(obj,"people_id"),
                membershipId = getString(obj,"membership_id"),
                firstName = getString(obj,"first_name"),
                lastName = getString(obj,"last_name"),
                shortName = getString(obj,"short_name"),
                commonName = getString(obj,"common_name"),
                nationality = getString(obj,"nationality"),
                position = getString(obj,"position"),
                teamId = getString(obj,"team_id"),
                teamName = getString(obj,"team"),
                bowlingOrder = getString(obj,"bowling_order"),
                ballsBowled = getString(obj,"balls_bowled"),
                dotBalls = getString(obj,"dot_balls"),
                economyRate = getString(obj,"economy_rate"),
                maidensBowled = getString(obj,"maidens_bowled"),
                noBalls = getString(obj,"no_balls"),
                nonStrike = getString(obj,"non_strike"),
                onStrike = getString(obj,"on_strike"),
                overBowled = getString(obj,"overs_bowled"),
                runsConceded = getString(obj,"runs_conceded"),
                wicketsTaken = getString(obj,"wickets_taken"),
                wides = getString(obj,"wides")
            )

        /**
         * Builds one cricket innings period from optional extras, batsmen and bowlers. Batsmen and
         * bowlers are each nested as a people node holding one object or an array. The result is
         * used where parseMatch expects a Period, so CricketPeriod is a Period subtype that
         * carries innings detail beyond the plain period type.
         */
        private fun parseMatchCricketPeriod(obj: JSONObject): TeamSportsModel.CricketPeriod {
            // extras is null when the key is absent. When present it must be an object, otherwise
            // getJSONObject throws and parseMatch turns that into a JsonParseException.
            val extras = if (obj.has("extras")) {
                val obj = obj.getJSONObject("extras")
                TeamSportsModel.CricketPeriodExtras(
                    legByes = getString(obj,"leg_byes"),
                    wides = getString(obj,"wides"),
                    totalExtra = getString(obj,"total_extra"),
                    noBalls = getString(obj,"no_balls"),
                    penalties = getString(obj,"penalties"),
                    byes = getString(obj,"byes")
                )
            } else {
                null
            }
            val batsmen = mutableListOf<TeamSportsModel.CricketPeriodBatsmenPeople>()
            // If batsmen exists but has no people key, the list stays empty. A people value that
            // is neither an object nor an array is ignored the same way.
            if (obj.has("batsmen")) {
                val batsmenJson = obj.getJSONObject("batsmen")
                if (batsmenJson.has("people")) {
                    val value = batsmenJson["people"]
                    if (value is JSONObject) {
                        batsmen.add(parseMatchCricketPeriodBatsmenPeople(value))
                    } else if (value is JSONArray) {
                        for (i in 0 until value.length()) {
                            val personObj = value.getJSONObject(i)
                            batsmen.add(parseMatchCricketPeriodBatsmenPeople(personObj))
                        }
                    }
                }
            }
            val bowlers = mutableListOf<TeamSportsModel.CricketPeriodBowlersPeople>()
            // Bowlers follow exactly the batsmen pattern: an optional bowlers object whose people
            // node holds one or many entries.
            if (obj.has("bowlers")) {
                val bowlersJson = obj.getJSONObject("bowlers")
                if (bowlersJson.has("people")) {
                    val value = bowlersJson["people"]
                    if (value is JSONObject) {
                        bowlers.add(parseMatchCricketPeriodBowlersPeople(value))
                    } else if (value is JSONArray) {
                        for (i in 0 until value.length()) {
                            val personObj = value.getJSONObject(i)
                            bowlers.add(parseMatchCricketPeriodBowlersPeople(personObj))
                        }
                    }
                }
            }

            // All counts such as overs, runs and wickets stay as the feed's text. No numeric
            // conversion happens here, so callers must parse the values themselves when they need
            // arithmetic.
            return TeamSportsModel.CricketPeriod(
                type = getString(obj,"type"),
                overs = getString(obj,"overs"),
                runsScored = getString(obj,"runs_scored"),
                wickets = getString(obj,"wickets"),
                battingTeam = getString(obj,"batting_team"),
                bowlingTeam = getString(obj,"bowling_team"),
                declared = getString(obj,"declared"),
                forfeited = getString(obj,"forfeited"),
                overnightRuns = getString(obj,"overnight_runs"),
                overnightWickets = getString(obj,"overnight_wickets"),
                extras = extras,
                batsmenList = batsmen,
                bowlersList = bowlers
            )
        }

        /**
         * Converts one match node into a Match and is called by every public parser that returns
         * matches. Each optional section (periods, broadcasters, live state, match_extra,
         * referees, events, team stats and player stats) falls back to an empty list or to null.
         * Any exception inside is printed and replaced by a JsonParseException that does not carry
         * the original cause, so callers' catch blocks treat one bad match as a failure of the
         * whole response.
         */
        private fun parseMatch(type: SportsType, obj: JSONObject): TeamSportsModel.Match {
            try {
                var periodList = mutableListOf<TeamSportsModel.Period>()
                // period_scores must be an object holding a period node, and that node may be one
                // object or an array. If period_scores is itself an array, or period is some other
                // type, the list stays empty.
                if (obj.has("period_scores")) {
                    val value = obj["period_scores"]
                    if (value is JSONObject) {
                        val periodObj = value["period"]
                        if (periodObj is JSONObject) {
                            val period: TeamSportsModel.Period
                            // For cricket the period is built by parseMatchCricketPeriod so that
                            // innings, batsmen and bowlers are kept. Other sports keep only the
                            // period type and the two side scores.
                            if (type == SportsType.CRICKET) {
                                val obj = TeamSportsModel.Period(
                                    type = getString(periodObj, "type"),
                                    scoreA = getString(periodObj, "score_a"),
                                    scoreB = getString(periodObj, "score_b"),
                                )
                                period = parseMatchCricketPeriod(periodObj)
                            } else {
                                period = TeamSportsModel.Period(
                                    type = getString(periodObj, "type"),
                                    scoreA = getString(periodObj, "score_a"),
                                    scoreB = getString(periodObj, "score_b"),
                                )
                            }
                            periodList.add(period)
                        } else if (periodObj is JSONArray) {
                            for (i in 0 until periodObj.length()) {
                                val dataObj = periodObj.getJSONObject(i)
                                val period: TeamSportsModel.Period
                                // The array branch makes the same sport choice for each element,
                                // so one match never holds a mix of cricket and plain periods.
                                if (type == SportsType.CRICKET) {
                                    period = parseMatchCricketPeriod(dataObj)
                                } else {
                                    period = TeamSportsModel.Period(
                                        type = getString(dataObj, "type"),
                                        scoreA = getString(dataObj, "score_a"),
                                        scoreB = getString(dataObj, "score_b"),
                                    )
                                }
                                periodList?.add(period)
                            }
                        }
                    }
                }

                val broadcasterList = mutableListOf<TeamSportsModel.MatchesBroadcaster>()
                // broadcasters must be an object whose broadcaster node is one object or an array.
                // Each entry keeps the id, name and broadcast area, and any other shape leaves the
                // list empty.
                if (obj.has("broadcasters")) {
                    val value = obj["broadcasters"]
                    if (value is JSONObject) {
                        val broadObj = value["broadcaster"]
                        if (broadObj is JSONObject) {
                            broadcasterList.add(
                                TeamSportsModel.MatchesBroadcaster(
                                    broadcasterId = getString(broadObj,"broadcaster_id"),
                                    broadcasterName = getString(broadObj,"broadcaster_name"),
                                    broadcasterAreaId = getString(broadObj,"broadcaster_area_id"),
                                    broadcasterAreaName = getString(broadObj,"broadcaster_area_name")
                                )
                            )
                        } else if (broadObj is JSONArray) {
                            for (i in 0 until broadObj.length()) {
                                val dataObj = broadObj.getJSONObject(i)
                                val broadcaster = TeamSportsModel.MatchesBroadcaster(
                                    broadcasterId = getString(dataObj,"broadcaster_id"),
                                    broadcasterName = getString(dataObj,"broadcaster_name"),
                                    broadcasterAreaId = getString(dataObj,"broadcaster_area_id"),
                                    broadcasterAreaName = getString(dataObj,"broadcaster_area_name")
                                )
                                broadcasterList?.add(broadcaster)
                            }
                        }
                    }
                }

                // The live block is optional and yields null when absent. When present it must be
                // an object, otherwise getJSONObject throws and the match fails to parse.
                val live = if (obj.has("live")) {
                    val liveJson = obj.getJSONObject("live")
                    TeamSportsModel.MatchesLive(
                        period = getString(liveJson, "period"),
                        clock = getString(liveJson, "clock"),
                        gameMinute = getString(liveJson, "game_minute")
                    )
                } else {
                    null
                }

                // Both UTC parts are trimmed first so that values made only of spaces count as
                // empty in the checks below.
                val startDateUtc = getString(obj, "date_utc").trim()
                val startTimeUtc = getString(obj, "time_utc").trim()
                // With both date and time present, they are joined with one space and passed to
                // convertTextToTimeMs; with only a date, convertTextToDateMs is used; with no date
                // the result is 0L, even when a time is present. For example, a date_utc " D " and
                // a time_utc "T" are sent as "D T".
                val startTimeMs = if (startDateUtc.isNotEmpty() && startTimeUtc.isNotEmpty()) {
                    SportsProvider.convertTextToTimeMs("$startDateUtc $startTimeUtc")
                } else if (startDateUtc.isNotEmpty()) {
                    SportsProvider.convertTextToDateMs(startDateUtc)
                } else {
                    0L
                }

                // match_extra is optional and yields null when absent. Each nested block reuses
                // the name obj and shadows the outer one only inside its own branch. competition,
                // season and round fall back to empty strings, while formation, text and venue
                // fall back to null.
                val matchExtra = if (obj.has("match_extra")) {
                    val obj = obj.getJSONObject("match_extra")
                    val formation = if (obj.has("formation")) {
                        val obj = obj.getJSONObject("formation")
                        TeamSportsModel.MatchesDayMatchExtraFormation(
                            teamA = getString(obj, "team_a"),
                            teamB = getString(obj, "team_b")
                        )
                    } else {
                        null
                    }
                    val text = if (obj.has("text")) {
                        val obj = obj.getJSONObject("text")
                        TeamSportsModel.MatchesDayMatchExtraText(
                            result = getString(obj, "result"),
                            attendance = getString(obj, "attendance"),
                            toss = getString(obj, "toss")
                        )
                    } else {
                        null
                    }
                    // Declaring these vals without initialisers makes the compiler check that both
                    // branches assign every id and name exactly once, so a new field cannot be
                    // left unset.
                    val competitionId: String
                    val competitionName: String
                    if (obj.has("competition")) {
                        val obj = obj.getJSONObject("competition")
                        competitionId = getString(obj,"competition_id")
                        competitionName = getString(obj,"competition_name")
                    } else {
                        competitionId = ""
                        competitionName = ""
                    }
                    val seasonId: String
                    val seasonName: String
                    val seasonTitle: String
                    if (obj.has("season")) {
                        val obj = obj.getJSONObject("season")
                        seasonId = getString(obj,"season_id")
                        seasonName = getString(obj,"season_name")
                        seasonTitle = getString(obj,"season_title")
                    } else {
                        seasonId = ""
                        seasonName = ""
                        seasonTitle = ""
                    }
                    val roundId: String
                    val roundName: String
                    if (obj.has("round")) {
                        val obj = obj.getJSONObject("round")
                        roundId = getString(obj,"round_id")
                        roundName = getString(obj,"round_name")
                    } else {
                        roundId = ""
                        roundName = ""
                    }

                    // venue becomes a Venue object only when the key exists. Its id, name, city
                    // and area come from the venue node, not from match_extra.
                    val venue = if (obj.has("venue")) {
                        val obj = obj.getJSONObject("venue")
                        TeamSportsModel.Venue(
                            venueId = getString(obj,"venue_id"),
                            venueName = getString(obj,"venue_name"),
                            venueCity = getString(obj,"venue_city"),
                            venueAreaId = getString(obj,"venue_area_id"),
                            venueAreaName = getString(obj,"venue_area_name")
                        )
                    } else {
                        null
                    }

                    // Here obj means match_extra again, because each nested obj was scoped to its
                    // own branch. gameweek and attendance are therefore read from match_extra
                    // itself, while text.attendance is kept separately in the text object.
                    TeamSportsModel.MatchExtra(
                        gameweek = getString(obj, "gameweek"),
                        attendance = getString(obj, "attendance"),
                        competitionId = competitionId,
                        competitionName = competitionName,
                        seasonId = seasonId,
                        seasonName = seasonName,
                        seasonTitle = seasonTitle,
                        roundId = roundId,
                        roundName = roundName,
                        formation = formation,
                        text = text,
                        venue = venue
                    )
                } else {
                    null
                }

                // referees sits directly on the match as one object or an array, with no wrapper
                // key, unlike broadcasters or events.
                val referees = mutableListOf<TeamSportsModel.MatchReferees>()
                if (obj.has("referees")) {
                    val value = obj["referees"]
                    if (value is JSONObject) {
                        referees.add(parseMatchReferees(value))
                    } else if (value is JSONArray) {
                        for (i in 0 until value.length()) {
                            val refsObj = value.getJSONObject(i)
                            referees.add(parseMatchReferees(refsObj))
                        }
                    }
                }

                // Events arrive in six categories, and each one is shaped category, then event,
                // then one object or an array. The six lists are filled independently, and each
                // keeps the feed order within its category.
                val coaches = mutableListOf<TeamSportsModel.MatchEvents>()
                val captains = mutableListOf<TeamSportsModel.MatchEvents>()
                val lineups = mutableListOf<TeamSportsModel.MatchEvents>()
                val scores = mutableListOf<TeamSportsModel.MatchEvents>()
                val bookings = mutableListOf<TeamSportsModel.MatchEvents>()
                val others = mutableListOf<TeamSportsModel.MatchEvents>()
                // An events value that is not an object is ignored, which leaves all six lists
                // empty.
                if (obj.has("events")) {
                    val value = obj["events"]
                    if (value is JSONObject) {
                        if (value.has("coaches")) {
                            // A category whose value is not an object is skipped. A category
                            // object without an event key throws at the [] lookup, and parseMatch
                            // turns that into a JsonParseException.
                            var eventValue = value["coaches"]
                            if (eventValue is JSONObject) {
                                eventValue = eventValue["event"]
                                if (eventValue is JSONObject) {
                                    coaches.add(parseMatchEvents(eventValue))
                                } else if (eventValue is JSONArray) {
                                    for (i in 0 until eventValue.length()) {
                                        val teamObj = eventValue.getJSONObject(i)
                                        coaches.add(parseMatchEvents(teamObj))
                                    }
                                }
                            }
                        }
                        if (value.has("captains")) {
                            var eventValue = value["captains"]
                            if (eventValue is JSONObject) {
                                eventValue = eventValue["event"]
                                if (eventValue is JSONObject) {
                                    captains.add(parseMatchEvents(eventValue))
                                } else if (eventValue is JSONArray) {
                                    for (i in 0 until eventValue.length()) {
                                        val teamObj = eventValue.getJSONObject(i)
                                        captains.add(parseMatchEvents(teamObj))
                                    }
                                }
                            }
                        }
                        if (value.has("lineups")) {
                            var eventValue = value["lineups"]
                            if (eventValue is JSONObject) {
                                eventValue = eventValue["event"]
                                if (eventValue is JSONObject) {
                                    lineups.add(parseMatchEvents(eventValue))
                                } else if (eventValue is JSONArray) {
                                    for (i in 0 until eventValue.length()) {
                                        val teamObj = eventValue.getJSONObject(i)
                                        lineups.add(parseMatchEvents(teamObj))
                                    }
                                }
                            }
                        }
                        if (value.has("scores")) {
                            var eventValue = value["scores"]
                            if (eventValue is JSONObject) {
                                eventValue = eventValue["event"]
                                if (eventValue is JSONObject) {
                                    scores.add(parseMatchEvents(eventValue))
                                } else if (eventValue is JSONArray) {
                                    for (i in 0 until eventValue.length()) {
                                        val teamObj = eventValue.getJSONObject(i)
                                        scores.add(parseMatchEvents(teamObj))
                                    }
                                }
                            }
                        }
                        if (value.has("bookings")) {
                            var eventValue = value["bookings"]
                            if (eventValue is JSONObject) {
                                eventValue = eventValue["event"]
                                if (eventValue is JSONObject) {
                                    bookings.add(parseMatchEvents(eventValue))
                                } else if (eventValue is JSONArray) {
                                    for (i in 0 until eventValue.length()) {
                                        val teamObj = eventValue.getJSONObject(i)
                                        bookings.add(parseMatchEvents(teamObj))
                                    }
                                }
                            }
                        }
                        if (value.has("others")) {
                            var eventValue = value["others"]
                            if (eventValue is JSONObject) {
                                eventValue = eventValue["event"]
                                if (eventValue is JSONObject) {
                                    others.add(parseMatchEvents(eventValue))
                                } else if (eventValue is JSONArray) {
                                    for (i in 0 until eventValue.length()) {
                                        val teamObj = eventValue.getJSONObject(i)
                                        others.add(parseMatchEvents(teamObj))
                                    }
                                }
                            }
                        }
                    }
                }

                val teamStats = mutableListOf<TeamSportsModel.MatchTeamStats>()
                // team_stats is read only when it is an object that contains stat. The has check
                // means a missing stat leaves the list empty rather than throwing.
                if (obj.has("team_stats")) {
                    val value = obj["team_stats"]
                    if (value is JSONObject && value.has("stat")) {
                        val valueStat = value["stat"]
                        if (valueStat is JSONObject) {
                            teamStats.add(parseMatchTeamStats(valueStat))
                        } else if (valueStat is JSONArray) {
                            for (i in 0 until valueStat.length()) {
                                val teamObj = valueStat.getJSONObject(i)
                                teamStats.add(parseMatchTeamStats(teamObj))
                            }
                        }
                    }
                }

                // player_stats follows the same rule with a people key. The sport type is passed
                // on so that each entry becomes the matching sport-specific stats model.
                val playerStats = mutableListOf<TeamSportsModel.MatchPlayerStats>()
                if (obj.has("player_stats")) {
                    val value = obj["player_stats"]
                    if (value is JSONObject && value.has("people")) {
                        val valuePeople = value["people"]
                        if (valuePeople is JSONObject) {
                            playerStats.add(parseMatchPlayerStats(type, valuePeople))
                        } else if (valuePeople is JSONArray) {
                            for (i in 0 until valuePeople.length()) {
                                val teamObj = valuePeople.getJSONObject(i)
                                playerStats.add(parseMatchPlayerStats(type, teamObj))
                            }
                        }
                    }
                }

                // date, time, date_utc and time_utc are each read again and trimmed. dateUtc and
                // timeUtc therefore hold exactly the text that produced timeMs above.
                var match = TeamSportsModel.Match(
                    matchId = getString(obj,"match_id"),
                    date = getString(obj,"date").trim(),
                    time = getString(obj,"time").trim(),
                    dateUtc = getString(obj,"date_utc").trim(),
                    timeUtc = getString(obj,"time_utc").trim(),
                    timeMs = startTimeMs,
                    teamAId = getString(obj,"team_a_id"),
                    teamAName = getString(obj,"team_a_name"),
                    teamAShortName = getString(obj,"team_a_short_name"),
                    teamATlaName =  run {
                        // Team A's three-letter name uses an override from SportsCustomMgr keyed
                        // by team_a_id, and falls back to team_a_tla_name when the override is
                        // null or empty.
                        var tlaName = SportsCustomMgr.getTeamTlaName(type, getString(obj,"team_a_id"))
                        tlaName = tlaName ?: ""
                        if (tlaName.isEmpty()) {
                            tlaName = getString(obj,"team_a_tla_name")
                        }
                        tlaName
                    },
                    teamAOriginalName = getString(obj,"team_a_original_name"),
                    teamAAreaId = getString(obj,"team_a_area_id"),
                    teamAAreaCode = getString(obj,"team_a_area_code"),
                    teamALogo = getString(obj,"team_a_logo"),
                    teamBId = getString(obj,"team_b_id"),
                    teamBName = getString(obj,"team_b_name"),
                    teamBShortName = getString(obj,"team_b_short_name"),
                    teamBTlaName = run {
                        // Team B's three-letter name uses the same rule, keyed by team_b_id, with
                        // team_b_tla_name as the fallback.
                        var tlaName = SportsCustomMgr.getTeamTlaName(type, getString(obj,"team_b_id"))
                        tlaName = tlaName ?: ""
                        if (tlaName.isEmpty()) {
                            tlaName = getString(obj,"team_b_tla_name")
                        }
                        tlaName
                    },
                    teamBOriginalName = getString(obj,"team_b_original_name"),
                    teamBAreaId = getString(obj,"team_b_area_id"),
                    teamBAreaCode = getString(obj,"team_b_area_code"),
                    teamBLogo = getString(obj,"team_b_logo"),
                    status = getString(obj,"status").let {
                        // Compares the status text with each MatchStatusType typeName in turn, and
                        // the first equal one wins. Text matching none of the seven listed
                        // statuses becomes UNKNOWN.
                        when (it) {
                            TeamSportsConfig.MatchStatusType.PLAYED.typeName -> TeamSportsConfig.MatchStatusType.PLAYED
                            TeamSportsConfig.MatchStatusType.PLAYING.typeName -> TeamSportsConfig.MatchStatusType.PLAYING
                            TeamSportsConfig.MatchStatusType.FIXTURE.typeName -> TeamSportsConfig.MatchStatusType.FIXTURE
                            TeamSportsConfig.MatchStatusType.POSTPONED.typeName -> TeamSportsConfig.MatchStatusType.POSTPONED
                            TeamSportsConfig.MatchStatusType.SUSPEND.typeName -> TeamSportsConfig.MatchStatusType.SUSPEND
                            TeamSportsConfig.MatchStatusType.BREAK.typeName -> TeamSportsConfig.MatchStatusType.BREAK
                            TeamSportsConfig.MatchStatusType.CANCELLED.typeName -> TeamSportsConfig.MatchStatusType.CANCELLED
                            else -> TeamSportsConfig.MatchStatusType.UNKNOWN
                        }
                    },
                    winner = getString(obj,"winner"),
                    scoreA = getString(obj,"score_a"),
                    scoreB = getString(obj,"score_b"),
                    venueType = getString(obj,"venue_type"),
                    finalPeriod = getString(obj,"final_period"),
                    periodScores = periodList,
                    matchExtra = matchExtra,
                    broadcasters = broadcasterList,
                    live = live,
                    referees = referees,
                    eventsCoaches = coaches,
                    eventsCaptains = captains,
                    eventsLineups = lineups,
                    eventsScores = scores,
                    eventsBookings = bookings,
                    eventsOthers = others,
                    teamStats = teamStats,
                    playerStats = playerStats
                )

                return match
            } catch (e: Exception) {
                e.printStackTrace()
                // The rethrown exception keeps only the message parseMatch. The original stack
                // trace is available only from the printStackTrace call above.
                throw JsonParseException("parseMatch")
            }
        }

        /**
         * Copies a referee's role, name forms and nationality area into MatchReferees. No key is
         * required, so this builder throws only if getString does.
         */
        private fun parseMatchReferees(obj: JSONObject): TeamSportsModel.MatchReferees {
            return TeamSportsModel.MatchReferees(
                role = getString(obj,"role"),
                peopleId = getString(obj,"people_id"),
                firstName = getString(obj,"first_name"),
                lastName = getString(obj,"last_name"),
                shortName = getString(obj,"short_name"),
                commonName = getString(obj,"common_name"),
                nationalityAreaId = getString(obj,"nationality_area_id"),
                nationalityAreaCode = getString(obj,"nationality_area_code"),
                nationalityAreaName = getString(obj,"nationality_area_name")
            )
        }

        /**
         * Builds one MatchEvents entry. The optional event_extra object supplies pitch position,
         * goal type and booking reason, and all four become empty strings when it is absent.
         * Inside the if block, obj is shadowed by event_extra, but the constructor below reads
         * from the event node itself.
         */
        private fun parseMatchEvents(obj: JSONObject): TeamSportsModel.MatchEvents {
            val pitchPositionHoriz: String
            val pitchPositionVert: String
            val goalType: String
            val bookingReason: String
            // Each of the four vals is assigned exactly once in either branch. The order of
            // assignment differs between the branches, which has no effect on the values.
            if (obj.has("event_extra")) {
                val obj = obj.getJSONObject("event_extra")
                pitchPositionHoriz = getString(obj, "pitch_position_horiz")
                pitchPositionVert = getString(obj, "pitch_position_vert")
                bookingReason = getString(obj, "booking_reason")
                goalType = getString(obj, "goal_type")
            } else {
                pitchPositionHoriz = ""
                pitchPositionVert = ""
                goalType = ""
                bookingReason = ""
            }

            return TeamSportsModel.MatchEvents(
                eventId = getString(obj,"event_id"),
                type = getString(obj,"type"),
                peopleId = getString(obj,"people_id"),
                membershipId = getString(obj,"membership_id"),
                firstName = getString(obj,"first_name"),
                lastName = getString(obj,"last_name"),
                shortName = getString(obj,"short_name"),
                commonName = getString(obj,"common_name"),
                nationality = getString(obj,"nationality"),
                teamId = getString(obj,"team_id"),
                teamName = getString(obj,"team_name"),
                shirtNumber = getString(obj,"shirtnumber"),
                role = getString(obj,"role"),
                nationality_area_id = getString(obj,"nationality_area_id"),
                pitch_position_horiz = pitchPositionHoriz,
                pitch_position_vert = pitchPositionVert,
                period = getString(obj,"period"),
                minute = getString(obj,"minute"),
                minuteExtra = getString(obj,"minute_extra"),
                goalType = goalType,
                bookingReason = bookingReason
            )
        }

        /**
         * Each stat row keeps its type together with the text value for side A and side B. No key
         * is required.
         */
        private fun parseMatchTeamStats(obj: JSONObject): TeamSportsModel.MatchTeamStats {
            return TeamSportsModel.MatchTeamStats(
                type = getString(obj,"type"),
                teamA = getString(obj,"team_a"),
                teamB = getString(obj,"team_b")
            )
        }

        /**
         * Compares the raw position text with each BaseballPlayerPositionType id in the order
         * listed, and the first equal one wins. Text matching no id returns UNKNOWN; for example,
         * a value equal to CATCHER.id returns CATCHER.
         */
        private fun getBaseballMatchPlayPosition(positionType: String): TeamSportsConfig.BaseballPlayerPositionType {
            return when (positionType) {
                TeamSportsConfig.BaseballPlayerPositionType.PITCHER.id -> TeamSportsConfig.BaseballPlayerPositionType.PITCHER
                TeamSportsConfig.BaseballPlayerPositionType.CATCHER.id -> TeamSportsConfig.BaseballPlayerPositionType.CATCHER
                TeamSportsConfig.BaseballPlayerPositionType.FIRST_BASE_MAN.id -> TeamSportsConfig.BaseballPlayerPositionType.FIRST_BASE_MAN
                TeamSportsConfig.BaseballPlayerPositionType.SECOND_BASE_MAN.id -> TeamSportsConfig.BaseballPlayerPositionType.SECOND_BASE_MAN
                TeamSportsConfig.BaseballPlayerPositionType.THIRD_BASE_MAN.id -> TeamSportsConfig.BaseballPlayerPositionType.THIRD_BASE_MAN
                TeamSportsConfig.BaseballPlayerPositionType.SHORTS_STOP.id -> TeamSportsConfig.BaseballPlayerPositionType.SHORTS_STOP
                TeamSportsConfig.BaseballPlayerPositionType.LEFT_FIELDER.id -> TeamSportsConfig.BaseballPlayerPositionType.LEFT_FIELDER
                TeamSportsConfig.BaseballPlayerPositionType.CENTER_FIELDER.id -> TeamSportsConfig.BaseballPlayerPositionType.CENTER_FIELDER
                TeamSportsConfig.BaseballPlayerPositionType.RIGHT_FIELDER.id -> TeamSportsConfig.BaseballPlayerPositionType.RIGHT_FIELDER
                TeamSportsConfig.BaseballPlayerPositionType.INFIELDER.id -> TeamSportsConfig.BaseballPlayerPositionType.INFIELDER
                TeamSportsConfig.BaseballPlayerPositionType.OUTFIELDER.id -> TeamSportsConfig.BaseballPlayerPositionType.OUTFIELDER
                TeamSportsConfig.BaseballPlayerPositionType.UTILITY.id -> TeamSportsConfig.BaseballPlayerPositionType.UTILITY
                TeamSportsConfig.BaseballPlayerPositionType.DESIGNATED_HITTER.id -> TeamSportsConfig.BaseballPlayerPositionType.DESIGNATED_HITTER
                else -> TeamSportsConfig.BaseballPlayerPositionType.UNKNOWN
            }
        }

        /**
         * Chooses the stats model by sport. Every branch returns a subtype of MatchPlayerStats and
         * fills the same ten person and team fields. BASKETBALL, CRICKET and all unlisted sports
         * carry only those ten fields, so any stats the feed adds for them are not kept.
         */
        private fun parseMatchPlayerStats(type: SportsType, obj: JSONObject): TeamSportsModel.MatchPlayerStats {
            return when(type) {
                SportsType.FOOTBALL -> {
                    TeamSportsModel.MatchPlayerFootballStats(
                        peopleId = getString(obj,"people_id"),
                        membershipId = getString(obj,"membership_id"),
                        firstName = getString(obj,"first_name"),
                        lastName = getString(obj,"last_name"),
                        shortName = getString(obj,"short_name"),
                        commonName = getString(obj,"common_name"),
                        nationality = getString(obj,"nationality"),
                        position = getString(obj,"position"),
                        teamId = getString(obj,"team_id"),
                        teamName = getString(obj,"team_name"),
                        corners = getString(obj,"corners"),
                        crosses = getString(obj,"crosses"),
                        fouled = getString(obj,"fouled"),
                        fouls = getString(obj,"fouls"),
                        interceptions = getString(obj,"interceptions"),
                        offsides = getString(obj,"offsides"),
                        penaltyConceded = getString(obj,"penalty_conceded"),
                        penaltyWon = getString(obj,"penalty_won"),
                        saves = getString(obj,"saves"),
                        shotsOnTarget = getString(obj,"shots_on_target"),
                        shotsTotal = getString(obj,"shots_total"),
                        yellowCards = getString(obj,"yellow_cards"),
                        redCards = getString(obj,"red_cards"),
                        yellowRedCards = getString(obj,"yellow_red_cards"),
                        goals = getString(obj,"goals"),
                        assists = getString(obj,"assists"),
                        penaltySave = getString(obj,"penalty_save"),
                        ownGoals = getString(obj,"own_goals"),
                        penaltyMiss = getString(obj,"penalty_miss"),
                        penaltyGoals = getString(obj,"penalty_goals"),
                        cleanSheet = getString(obj,"clean_sheet"),
                        singleGoalAgainst = getString(obj,"single_goal_against"),
                        goalsAgainst = getString(obj,"goals_against"),
                        win = getString(obj,"win"),
                        minutesPlayed = getString(obj,"minutes_played")
                    )
                }
                // Baseball also sets positionType from the same position text through
                // getBaseballMatchPlayPosition, and adds pitching, batting and fielding counts.
                // The key innings_pitched feeds inningsPitcher, hits_allowed feeds hisAllowed and
                // pickoffs feeds pickOffs.
                SportsType.BASEBALL -> {
                    TeamSportsModel.MatchPlayerBaseballStats(
                        peopleId = getString(obj,"people_id"),
                        membershipId = getString(obj,"membership_id"),
                        firstName = getString(obj,"first_name"),
                        lastName = getString(obj,"last_name"),
                        shortName = getString(obj,"short_name"),
                        commonName = getString(obj,"common_name"),
                        nationality = getString(obj,"nationality"),
                        position = getString(obj,"position"),
                        positionType = getBaseballMatchPlayPosition(getString(obj,"position")),
                        teamId = getString(obj,"team_id"),
                        teamName = getString(obj,"team_name"),
                        inningsPitcher = getString(obj,"innings_pitched"),
                        winningPitcher = getString(obj,"winning_pitcher"),
                        walks = getString(obj,"walks"),
                        strikeOutsPitched = getString(obj,"strike_outs_pitched"),
                        savePitcher = getString(obj,"save_pitcher"),
                        runsAllowed = getString(obj,"runs_allowed"),
                        losingPitcher = getString(obj,"losing_pitcher"),
                        homeRunsAllowed = getString(obj,"home_runs_allowed"),
                        holdingPitcher = getString(obj,"holding_pitcher"),
                        hisAllowed = getString(obj,"hits_allowed"),
                        earnedRunsAverage = getString(obj,"earned_runs_average"),
                        earnedRuns = getString(obj,"earned_runs"),
                        assists = getString(obj,"assists"),
                        atBat = getString(obj,"at_bat"),
                        baseOnBalls = getString(obj,"base_on_balls"),
                        batAverage = getString(obj,"bat_average"),
                        catchersInterference = getString(obj,"catchers_interference"),
                        caughtStealing = getString(obj,"caught_stealing"),
                        chances = getString(obj,"chances"),
                        doubles = getString(obj,"doubles"),
                        errors = getString(obj,"errors"),
                        flyOuts = getString(obj,"fly_outs"),
                        groundDoublePlay = getString(obj,"ground_double_play"),
                        groundOuts = getString(obj,"ground_outs"),
                        groundTriplePlay = getString(obj,"ground_triple_play"),
                        hitByPitch = getString(obj,"hit_by_pitch"),
                        hits = getString(obj,"hits"),
                        homeRuns = getString(obj,"home_runs"),
                        intentionalWalk = getString(obj,"intentional_walk"),
                        leftOnBase = getString(obj,"left_on_base"),
                        passedBalls = getString(obj,"passed_balls"),
                        pickOffs = getString(obj,"pickoffs"),
                        putOuts = getString(obj,"put_outs"),
                        runsBattedIn = getString(obj,"runs_batted_in"),
                        sacrificeBunts = getString(obj,"sacrifice_bunts"),
                        sacrificeFlies = getString(obj,"sacrifice_flies"),
                        stolenBases = getString(obj,"stolen_bases"),
                        strikeOut = getString(obj,"strike_out"),
                        totalBases = getString(obj,"total_bases"),
                        totalHits = getString(obj,"total_hits"),
                        totalRuns = getString(obj,"total_runs"),
                        triples = getString(obj,"triples")
                    )
                }
                // Basketball keeps only the ten shared fields, in its own model type.
                SportsType.BASKETBALL -> {
                    TeamSportsModel.MatchPlayerBasketballStats(
                        peopleId = getString(obj,"people_id"),
                        membershipId = getString(obj,"membership_id"),
                        firstName = getString(obj,"first_name"),
                        lastName = getString(obj,"last_name"),
                        shortName = getString(obj,"short_name"),
                        commonName = getString(obj,"common_name"),
                        nationality = getString(obj,"nationality"),
                        position = getString(obj,"position"),
                        teamId = getString(obj,"team_id"),
                        teamName = getString(obj,"team_name")
                    )
                }
                // The ice hockey branch reads the same key list as the AMERICAN_FOOTBALL branch,
                // such as passing, rushing, tackles, kicking and punting keys, into
                // MatchPlayerIceHockeyStats.
                SportsType.ICE_HOCKEY -> {
                    TeamSportsModel.MatchPlayerIceHockeyStats(
                        peopleId = getString(obj,"people_id"),
                        membershipId = getString(obj,"membership_id"),
                        firstName = getString(obj,"first_name"),
                        lastName = getString(obj,"last_name"),
                        shortName = getString(obj,"short_name"),
                        commonName = getString(obj,"common_name"),
                        nationality = getString(obj,"nationality"),
                        position = getString(obj,"position"),
                        teamId = getString(obj,"team_id"),
                        teamName = getString(obj,"team_name"),
                        shirtnumber = getString(obj,"shirtnumber"),
                        interceptionsThrown = getString(obj,"interceptions_thrown"),
                        passingTouchdown = getString(obj,"passing_touchdown"),
                        receivingTargets = getString(obj,"receiving_targets"),
                        receivingTouchdown = getString(obj,"receiving_touchdown"),
                        rushingAttempts = getString(obj,"rushing_attempts"),
                        rushingTouchdown = getString(obj,"rushing_touchdown"),
                        totalPassAttempts = getString(obj,"total_pass_attempts"),
                        totalPassCompletions = getString(obj,"total_pass_completions"),
                        totalPassingYards = getString(obj,"total_passing_yards"),
                        totalReceivingYards = getString(obj,"total_receiving_yards"),
                        totalReceptions = getString(obj,"total_receptions"),
                        totalRushingYards = getString(obj,"total_rushing_yards"),
                        yardsPerRush = getString(obj,"yards_per_rush"),
                        assistedTackles = getString(obj,"assisted_tackles"),
                        soloTackles = getString(obj,"solo_tackles"),
                        totalTackles = getString(obj,"total_tackles"),
                        passesDefensed = getString(obj,"passes_defensed"),
                        extraPointAttempts = getString(obj,"extra_point_attempts"),
                        extraPointsMade = getString(obj,"extra_points_made"),
                        fieldGoalAttempts = getString(obj,"field_goal_attempts"),
                        fieldGoalsMade = getString(obj,"field_goals_made"),
                        longestFieldGoal = getString(obj,"longest_field_goal"),
                        averagePuntLength = getString(obj,"average_punt_length"),
                        longestPunt = getString(obj,"longest_punt"),
                        puntInside20 = getString(obj,"punt_inside_20"),
                        totalPunts = getString(obj,"total_punts"),
                        kickReturnYards = getString(obj,"kick_return_yards"),
                        longestKickReturn = getString(obj,"longest_kick_return"),
                        totalKickReturns = getString(obj,"total_kick_returns"),
                        defensiveInterceptions = getString(obj,"defensive_interceptions"),
                        forcedFumbles = getString(obj,"forced_fumbles"),
                        sacksMade = getString(obj,"sacks_made")
                    )
                }
                // The Australian football branch reads the same key list as the FOOTBALL branch,
                // such as corners, cards, goals and clean sheet, into MatchPlayerAUFootballStats.
                SportsType.AUSTRALIAN_FOOTBALL -> {
                    TeamSportsModel.MatchPlayerAUFootballStats(
                        peopleId = getString(obj,"people_id"),
                        membershipId = getString(obj,"membership_id"),
                        firstName = getString(obj,"first_name"),
                        lastName = getString(obj,"last_name"),
                        shortName = getString(obj,"short_name"),
                        commonName = getString(obj,"common_name"),
                        nationality = getString(obj,"nationality"),
                        position = getString(obj,"position"),
                        teamId = getString(obj,"team_id"),
                        teamName = getString(obj,"team_name"),
                        corners = getString(obj,"corners"),
                        crosses = getString(obj,"crosses"),
                        fouled = getString(obj,"fouled"),
                        fouls = getString(obj,"fouls"),
                        interceptions = getString(obj,"interceptions"),
                        offsides = getString(obj,"offsides"),
                        penaltyConceded = getString(obj,"penalty_conceded"),
                        penaltyWon = getString(obj,"penalty_won"),
                        saves = getString(obj,"saves"),
                        shotsOnTarget = getString(obj,"shots_on_target"),
                        shotsTotal = getString(obj,"shots_total"),
                        yellowCards = getString(obj,"yellow_cards"),
                        redCards = getString(obj,"red_cards"),
                        yellowRedCards = getString(obj,"yellow_red_cards"),
                        goals = getString(obj,"goals"),
                        assists = getString(obj,"assists"),
                        penaltySave = getString(obj,"penalty_save"),
                        ownGoals = getString(obj,"own_goals"),
                        penaltyMiss = getString(obj,"penalty_miss"),
                        penaltyGoals = getString(obj,"penalty_goals"),
                        cleanSheet = getString(obj,"clean_sheet"),
                        singleGoalAgainst = getString(obj,"single_goal_against"),
                        goalsAgainst = getString(obj,"goals_against"),
                        win = getString(obj,"win"),
                        minutesPlayed = getString(obj,"minutes_played")
                    )
                }
                // American football adds a shirt number and the passing, receiving, rushing,
                // defensive, kicking, punting and kick-return figures as text.
                SportsType.AMERICAN_FOOTBALL -> {
                    TeamSportsModel.MatchPlayerAMFootballStats(
                        peopleId = getString(obj,"people_id"),
                        membershipId = getString(obj,"membership_id"),
                        firstName = getString(obj,"first_name"),
                        lastName = getString(obj,"last_name"),
                        shortName = getString(obj,"short_name"),
                        commonName = getString(obj,"common_name"),
                        nationality = getString(obj,"nationality"),
                        position = getString(obj,"position"),
                        teamId = getString(obj,"team_id"),
                        teamName = getString(obj,"team_name"),
                        shirtnumber = getString(obj,"shirtnumber"),
                        interceptionsThrown = getString(obj,"interceptions_thrown"),
                        passingTouchdown = getString(obj,"passing_touchdown"),
                        receivingTargets = getString(obj,"receiving_targets"),
                        receivingTouchdown = getString(obj,"receiving_touchdown"),
                        rushingAttempts = getString(obj,"rushing_attempts"),
                        rushingTouchdown = getString(obj,"rushing_touchdown"),
                        totalPassAttempts = getString(obj,"total_pass_attempts"),
                        totalPassCompletions = getString(obj,"total_pass_completions"),
                        totalPassingYards = getString(obj,"total_passing_yards"),
                        totalReceivingYards = getString(obj,"total_receiving_yards"),
                        totalReceptions = getString(obj,"total_receptions"),
                        totalRushingYards = getString(obj,"total_rushing_yards"),
                        yardsPerRush = getString(obj,"yards_per_rush"),
                        assistedTackles = getString(obj,"assisted_tackles"),
                        soloTackles = getString(obj,"solo_tackles"),
                        totalTackles = getString(obj,"total_tackles"),
                        passesDefensed = getString(obj,"passes_defensed"),
                        extraPointAttempts = getString(obj,"extra_point_attempts"),
                        extraPointsMade = getString(obj,"extra_points_made"),
                        fieldGoalAttempts = getString(obj,"field_goal_attempts"),
                        fieldGoalsMade = getString(obj,"field_goals_made"),
                        longestFieldGoal = getString(obj,"longest_field_goal"),
                        averagePuntLength = getString(obj,"average_punt_length"),
                        longestPunt = getString(obj,"longest_punt"),
                        puntInside20 = getString(obj,"punt_inside_20"),
                        totalPunts = getString(obj,"total_punts"),
                        kickReturnYards = getString(obj,"kick_return_yards"),
                        longestKickReturn = getString(obj,"longest_kick_return"),
                        totalKickReturns = getString(obj,"total_kick_returns"),
                        defensiveInterceptions = getString(obj,"defensive_interceptions"),
                        forcedFumbles = getString(obj,"forced_fumbles"),
                        sacksMade = getString(obj,"sacks_made")
                    )
                }
                // Cricket keeps only the ten shared fields here. Innings detail for cricket comes
                // from the period scores instead.
                SportsType.CRICKET -> {
                    TeamSportsModel.MatchPlayerCricketStats(
                        peopleId = getString(obj,"people_id"),
                        membershipId = getString(obj,"membership_id"),
                        firstName = getString(obj,"first_name"),
                        lastName = getString(obj,"last_name"),
                        shortName = getString(obj,"short_name"),
                        commonName = getString(obj,"common_name"),
                        nationality = getString(obj,"nationality"),
                        position = getString(obj,"position"),
                        teamId = getString(obj,"team_id"),
                        teamName = getString(obj,"team_name")
                    )
                }
                else -> {
                    // Any sport not listed above falls back to the base MatchPlayerStats with only
                    // the shared fields.
                    TeamSportsModel.MatchPlayerStats(
                        peopleId = getString(obj,"people_id"),
                        membershipId = getString(obj,"membership_id"),
                        firstName = getString(obj,"first_name"),
                        lastName = getString(obj,"last_name"),
                        shortName = getString(obj,"short_name"),
                        commonName = getString(obj,"common_name"),
                        nationality = getString(obj,"nationality"),
                        position = getString(obj,"position"),
                        teamId = getString(obj,"team_id"),
                        teamName = getString(obj,"team_name")
                    )
                }
            }
        }

        /**
         * Builds head-to-head data from head2head.team and from the sibling node
         * head2head_matches. head2head is required. team and each team's stats are read with
         * getJSONArray, so they must be arrays: a single object there throws, and the whole call
         * returns null. head2head_matches is optional.
         */
        fun parseHead2Head(sportsType: SportsType, json: String): TeamSportsModel.GetHead2Head? {
            return try {
                val obj = JSONObject(json).getJSONObject("datasportsgroup")
                val headInfo = parseHeadInfo(obj)

                val head2headObj = obj.getJSONObject("head2head")
                val teamList = mutableListOf<TeamSportsModel.Head2HeadTeam>()
                if (head2headObj.has("team")) {
                    val teamArray = head2headObj.getJSONArray("team")
                    for (i in 0 until teamArray.length()) {
                        val teamObj = teamArray.getJSONObject(i)
                        val statsList = mutableListOf<TeamSportsModel.Head2HeadTeamStat>()
                        if (teamObj.has("stats")) {
                            val statsArray = teamObj.getJSONArray("stats")
                            // The inner loop reuses the name i, which shadows the outer index only
                            // inside this loop, so the outer team loop still advances normally.
                            for (i in 0 until statsArray.length()) {
                                val statsObj = statsArray.getJSONObject(i)
                                statsList.add(
                                    TeamSportsModel.Head2HeadTeamStat(
                                        type = getString(statsObj, "type").let {
                                            // Maps the stat type text to HOME, AWAY, NEUTRAL or
                                            // TOTAL by typeName. Any other text becomes UNKNOWN,
                                            // and the matches, wins, draws and losses counts stay
                                            // as text.
                                            when (it) {
                                                TeamSportsConfig.Head2HeadStatType.HOME.typeName -> TeamSportsConfig.Head2HeadStatType.HOME
                                                TeamSportsConfig.Head2HeadStatType.AWAY.typeName -> TeamSportsConfig.Head2HeadStatType.AWAY
                                                TeamSportsConfig.Head2HeadStatType.NEUTRAL.typeName -> TeamSportsConfig.Head2HeadStatType.NEUTRAL
                                                TeamSportsConfig.Head2HeadStatType.TOTAL.typeName -> TeamSportsConfig.Head2HeadStatType.TOTAL
                                                else -> TeamSportsConfig.Head2HeadStatType.UNKNOWN
                                            }
                                        },
                                        matches = getString(statsObj,"matches"),
                                        wins = getString(statsObj,"wins"),
                                        draws = getString(statsObj,"draws"),
                                        losses = getString(statsObj,"losses")
                                    )
                                )
                            }
                        }

                        teamList.add(
                            TeamSportsModel.Head2HeadTeam(
                                teamId = getString(teamObj, "team_id"),
                                teamName = getString(teamObj, "team_name"),
                                teamArea = getString(teamObj, "team_area"),
                                statList = statsList
                            )
                        )
                    }
                }

                val matchList = mutableListOf<TeamSportsModel.Match>()
                if (obj.has("head2head_matches")) {
                    val matchesJson = obj.getJSONObject("head2head_matches")
                    // Once head2head_matches is present, its match key is required, because the []
                    // lookup throws when it is missing. A match value that is neither an object
                    // nor an array leaves the list empty.
                    val value = matchesJson["match"]
                    if (value is JSONObject) {
                        matchList.add(parseMatch(sportsType, value))
                    } else if (value is JSONArray) {
                        for (i in 0 until value.length()) {
                            val matchObj = value.getJSONObject(i)
                            matchList.add(parseMatch(sportsType, matchObj))
                        }
                    }
                }

                TeamSportsModel.GetHead2Head(headInfo, TeamSportsModel.Head2Head(teamList, matchList))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Builds league tables from the fixed path tour, tour_season, competition, season, round,
         * and every link in that path must be an object. The round's list may be one object or an
         * array, and each entry is turned into a TableRoundList. Any missing link or wrong type
         * returns null.
         */
        fun parseTables(json: String): TeamSportsModel.GetTables? {
            return try {
                val obj = JSONObject(json).getJSONObject("datasportsgroup")
                val headInfo = parseHeadInfo(obj)

                val roundObj = obj.getJSONObject("tour").getJSONObject("tour_season").getJSONObject("competition").getJSONObject("season").getJSONObject("round")
                val roundList = mutableListOf<TeamSportsModel.TableRoundList>()
                if (roundObj.has("list")) {
                    val value = roundObj["list"]
                    if (value is JSONObject) {
                        roundList.add(parseTablesRound(value))
                    } else if (value is JSONArray) {
                        for (i in 0 until value.length()) {
                            val obj = value.getJSONObject(i)
                            roundList.add(parseTablesRound(obj))
                        }
                    }
                } else {
                    // When there is no list key, the round node itself is treated as the only
                    // table list, and the full JSON is logged at debug level so the response can
                    // be inspected.
                    MClog.d("TeamSportsParser", "parseTables has no list field - json: $json")
                    roundList.add(parseTablesRound(roundObj))
                }

                TeamSportsModel.GetTables(headInfo, roundList)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Reads up to three standings (total, home and away), each an object holding a table
         * array. The nullable helpers getJSONObject and getJSONArray let an absent section give an
         * empty list instead of an exception.
         */
        private fun parseTablesRound(obj: JSONObject): TeamSportsModel.TableRoundList {
            val tableRoundList = mutableListOf<TeamSportsModel.TableRoundListTable>()

            val table = getJSONObject(obj, "total")
            if (table != null) {
                val tableFields = getJSONArray(table, "table")
                if(tableFields != null) {
                    // Each table element must be an object, otherwise getJSONObject throws and the
                    // whole parseTables call returns null.
                    for (i in 0 until tableFields.length()) {
                        val tlObj = tableFields.getJSONObject(i)
                        var tableRound = parseTableRoundListTable(tlObj)
                        tableRoundList.add(tableRound)
                    }
                }
            }

            val tableHomeList = mutableListOf<TeamSportsModel.TableRoundListTable>()
            val tableHome = getJSONObject(obj, "home")
            if (tableHome != null) {
                val tableFields = getJSONArray(tableHome, "table")
                if(tableFields != null) {
                    for (i in 0 until tableFields.length()) {
                        val tlObj = tableFields.getJSONObject(i)
                        var tableRound = parseTableRoundListTable(tlObj)
                        tableHomeList.add(tableRound)
                    }
                }
            }

            val tableAwayList = mutableListOf<TeamSportsModel.TableRoundListTable>()
            val tableAway = getJSONObject(obj, "away")
            if (tableAway != null) {
                val tableFields = getJSONArray(tableAway, "table")
                if(tableFields != null) {
                    for (i in 0 until tableFields.length()) {
                        val tlObj = tableFields.getJSONObject(i)
                        var tableRound = parseTableRoundListTable(tlObj)
                        tableAwayList.add(tableRound)
                    }
                }
            }

            // Only GROUP is recognised as a list type, and every other text maps to UNKNOWN. id
            // and name identify the group or list.
            return TeamSportsModel.TableRoundList(
                type = getString(obj, "type").let {
                    when (it) {
                        TeamSportsConfig.TableListType.GROUP.typeName -> TeamSportsConfig.TableListType.GROUP
                        else -> TeamSportsConfig.TableListType.UNKNOWN
                    }
                },
                id = getString(obj, "id"),
                name = getString(obj, "name"),
                total = tableRoundList,
                home = tableHomeList,
                away = tableAwayList
            )
        }

        /**
         * Builds one standings row. values is optional and becomes null when absent, in which case
         * all points, goals, runs and percentage figures are unavailable for that row.
         */
        private fun parseTableRoundListTable(obj: JSONObject): TeamSportsModel.TableRoundListTable {
            var values = getJSONObject(obj, "values")?.let {
                TeamSportsModel.TableRoundListTableValues(
                    matchesTotal = getString(it, "matches_total"),
                    matchesWon = getString(it, "matches_won"),
                    matchesDraw = getString(it, "matches_draw"),
                    matchesLost = getString(it, "matches_lost"),
                    matchesTied = getString(it, "matches_tied"),
                    scoreFor = getString(it, "score_for"),
                    scoreAgainst = getString(it, "score_against"),
                    scoreDifference = getString(it, "score_difference"),
                    runsFor = getString(it, "runs_for"),
                    runsAgainst = getString(it, "runs_against"),
                    runsDifference = getString(it, "runs_difference"),
                    division = getString(it, "division"),
                    conference = getString(it, "conference"),
                    matchesWonOt = getString(it, "matches_won_ot"),
                    matchesLostOt = getString(it, "matches_lost_ot"),
                    matchesWonSo = getString(it, "matches_won_so"),
                    matchesLostSo = getString(it, "matches_lost_so"),
                    noResult = getString(it, "no_result"),
                    netRunRate = getString(it, "net_run_rate"),
                    goalsFor = getString(it, "goals_for"),
                    goalsAgainst = getString(it, "goals_against"),
                    goalsDifference = getString(it, "goals_difference"),
                    streak = getString(it, "streak"),
                    pointsFor = getString(it, "points_for"),
                    pointsAgainst = getString(it, "points_against"),
                    pointsDifference = getString(it, "points_difference"),
                    pointsDiff = getString(it, "points_diff"),
                    gamesBehind = getString(it, "games_behind"),
                    home = getString(it, "home"),
                    road = getString(it, "road"),
                    percentage = getString(it, "percentage"),
                    scorePercentage = getString(it, "score_percentage"),
                    points = getString(it, "points")
                )
            }

            // A row counts as live unless the live text is exactly no. For example, yes gives
            // true, no gives false, and any other text also gives true.
            val isLive = getString(obj, "live") != "no"
            // Splits form on commas without trimming. For example, W,D,L gives [W, D, L], while W,
            // D gives W and a second entry with a leading space; text without a comma becomes a
            // one-element list.
            val formList = getString(obj,"form").split(",")

            return TeamSportsModel.TableRoundListTable(
                position = getString(obj,"position"),
                teamId = getString(obj,"team_id"),
                teamName = getString(obj,"team_name"),
                shortName = getString(obj,"short_name"),
                originalTeamName = getString(obj,"original_team_name"),
                areaId = getString(obj,"area_id"),
                isLive = isLive,
                zone = getString(obj,"zone"),
                zoneId = getString(obj,"zone_id"),
                prevSeason = getString(obj,"prev_season"),
                form = formList,
                nextMatchId = getString(obj,"next_match_id"),
                nextOpponentTeamId = getString(obj,"next_opponent_team_id"),
                nextOpponentName = getString(obj,"next_opponent_name"),
                teamLogo = getString(obj,"team_logo"),
                values = values
            )
        }

        /**
         * Builds a team ranking, such as card counts per team, from datasportsgroup.team. That
         * node is read with getJSONArray, so it must be an array and a single object returns null.
         * Each entry keeps the feed's position and counts as text.
         */
        fun parseRankingsTeam(json: String, sportsType : SportsType): TeamSportsModel.GetRankingsTeam? {
            return try {
                val obj = JSONObject(json).getJSONObject("datasportsgroup")
                val headInfo = parseHeadInfo(obj)
                val teamList = mutableListOf<TeamSportsModel.RankingsTeam>()
                val jsonArray = obj.getJSONArray("team")
                for (i in 0 until jsonArray.length()) {
                    val teamObj = jsonArray.getJSONObject(i)
                    val teamId = getString(teamObj,"team_id")
                    // The override from SportsCustomMgr keyed by team_id wins when it is
                    // non-empty. Otherwise the name comes from team_tla_name, a different key from
                    // the tla_name used in the team view.
                    var tlaName = SportsCustomMgr.getTeamTlaName(sportsType, teamId)
                    tlaName = tlaName ?: ""
                    if (tlaName.isEmpty()) {
                        tlaName = getString(teamObj,"team_tla_name")
                    }
                    teamList.add(
                        TeamSportsModel.RankingsTeam(
                            position = getString(teamObj, "position"),
                            teamId = teamId,
                            teamName = getString(teamObj, "team_name"),
                            teamShortName = getString(teamObj, "team_short_name"),
                            teamTlaName = tlaName,
                            count = getString(teamObj, "count"),
                            countYellow = getString(teamObj, "count_yellow"),
                            countExpulsion = getString(teamObj, "count_expulsion"),
                            areaName = getString(teamObj, "area_name"),
                            areaId = getString(teamObj, "area_id"),
                            teamLogo = getString(teamObj, "team_logo")
                        )
                    )
                }

                TeamSportsModel.GetRankingsTeam(headInfo, teamList)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Builds a player ranking from datasportsgroup.people, which must be an array. Each entry
         * resolves the team's three-letter name with the same override-then-feed rule as the team
         * ranking.
         */
        fun parseRankingsPeople(json: String, sportsType : SportsType): TeamSportsModel.GetRankingsPeople? {
            return try {
                val obj = JSONObject(json).getJSONObject("datasportsgroup")
                val headInfo = parseHeadInfo(obj)
                val peopleList = mutableListOf<TeamSportsModel.RankingsPeople>()
                val peopleArray = obj.getJSONArray("people")
                for (i in 0 until peopleArray.length()) {
                    val peopleObj = peopleArray.getJSONObject(i)
                    val teamId = getString(peopleObj,"team_id")
                    var tlaName = SportsCustomMgr.getTeamTlaName(sportsType, teamId)
                    tlaName = tlaName ?: ""
                    if (tlaName.isEmpty()) {
                        tlaName = getString(peopleObj,"team_tla_name")
                    }
                    peopleList.add(
                        TeamSportsModel.RankingsPeople(
                            position = getString(peopleObj,"position"),
                            peopleId = getString(peopleObj,"people_id"),
                            firstName = getString(peopleObj,"first_name"),
                            lastName = getString(peopleObj,"last_name"),
                            shortName = getString(peopleObj,"short_name"),
                            commonName = getString(peopleObj,"common_name"),
                            nationalityAreaName = getString(peopleObj,"nationality_area_name"),
                            nationalityAreaId = getString(peopleObj,"nationality_area_id"),
                            count = getString(peopleObj,"count"),
                            countYellow = getString(peopleObj,"count_yellow"),
                            countExpulsion = getString(peopleObj,"count_expulsion"),
                            teamId = teamId,
                            teamName = getString(peopleObj,"team_name"),
                            teamShortName = getString(peopleObj,"team_short_name"),
                            teamTlaName = tlaName,
                            active = (getString(peopleObj,"active") == "yes")
                        )
                    )
                }

                TeamSportsModel.GetRankingsPeople(headInfo, peopleList)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Builds a day's matches grouped by competition, season and round. competition may be one
         * object or an array. A non-empty competitionId keeps only the first competition with that
         * id; for example, ids a, b, a filtered by a give just the first a. An empty competitionId
         * keeps every competition.
         */
        fun parseMatchesDay(sportsType: SportsType, json: String, competitionId: String): TeamSportsModel.GetMatchesDay? {
            return try {
                val competitionList = mutableListOf<TeamSportsModel.MatchesDayCompetition>()
                val obj = JSONObject(json).getJSONObject("datasportsgroup")
                val headInfo = parseHeadInfo(obj)

                // get throws when competition is missing, so a response without it returns null
                // rather than an empty list.
                val value = obj.get("competition")
                if (value is JSONObject) {
                    if (competitionId.length > 0) {
                        if (competitionId == getString(value, "competition_id")) {
                            competitionList.add(parseMatchesDayCompetition(sportsType, value))
                        }
                    } else {
                        competitionList.add(parseMatchesDayCompetition(sportsType, value))
                    }
                } else if (value is JSONArray) {
                    for (i in 0 until value.length()) {
                        if (competitionId.length > 0) {
                            if (competitionId == getString(value.getJSONObject(i), "competition_id")) {
                                competitionList.add(parseMatchesDayCompetition(sportsType, value.getJSONObject(i)))
                                break
                            }
                        } else {
                            competitionList.add(parseMatchesDayCompetition(sportsType, value.getJSONObject(i)))
                        }
                    }
                }

                TeamSportsModel.GetMatchesDay(headInfo, competitionList)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * season is required, because the [] lookup throws when it is missing. It may be one
         * object or an array, and each entry is parsed into a MatchesDaySeason.
         */
        private fun parseMatchesDayCompetition(type: SportsType, obj: JSONObject): TeamSportsModel.MatchesDayCompetition {
            val value = obj["season"]
            var seasonList = mutableListOf<TeamSportsModel.MatchesDaySeason>()
            if (value is JSONObject) {
                seasonList.add(parseMatchesDayCompetitionSeason(type, value))
            } else if (value is JSONArray) {
                for (i in 0 until value.length()) {
                    val json = value.getJSONObject(i)
                    seasonList.add(parseMatchesDayCompetitionSeason(type, json))
                }
            }

            return TeamSportsModel.MatchesDayCompetition(
                competitionId = getString(obj, "competition_id"),
                name = getString(obj, "name"),
                areaId = getString(obj, "area_id"),
                areaName = getString(obj, "area_name"),
                gender = getString(obj, "gender"),
                type = getString(obj, "type"),
                format = getString(obj, "format"),
                lastUpdated = getString(obj, "last_updated"),
                seasons = seasonList
            )
        }

        /**
         * Follows discipline, then gender, to the round node, and both links must be objects.
         * round may be an array or a single object, and each round's match node may be one object
         * or an array. A match key missing from a round throws at get, which ends the whole call
         * with null.
         */
        private fun parseMatchesDayCompetitionSeason(type: SportsType, json: JSONObject): TeamSportsModel.MatchesDaySeason {
            var obj = json.getJSONObject("discipline").getJSONObject("gender")
            var value = obj.get("round")
            var roundList = mutableListOf<TeamSportsModel.MatchesDayRound>()
            if (value is JSONArray) {
                for (i in 0 until value.length()) {
                    // obj is reassigned to the current round so that the getString calls below
                    // read the round's fields. The inner loop's i shadows the outer index only
                    // within that loop.
                    obj = value.getJSONObject(i)

                    val matchObj = obj.get("match")
                    var matchList = mutableListOf<TeamSportsModel.Match>()
                    if (matchObj is JSONObject) {
                        matchList.add(parseMatch(type, matchObj))
                    } else if (matchObj is JSONArray) {
                        for (i in 0 until matchObj.length()) {
                            matchList.add(parseMatch(type, matchObj.getJSONObject(i)))
                        }
                    }

                    roundList.add(
                        TeamSportsModel.MatchesDayRound(
                            roundId = getString(obj, "round_id"),
                            name = getString(obj, "name"),
                            startDate = getString(obj, "start_date"),
                            startTime = getString(obj, "start_time"),
                            startDateUtc = getString(obj, "start_date_utc"),
                            startTimeUtc = getString(obj, "start_time_utc"),
                            endDate = getString(obj, "end_date"),
                            endTime = getString(obj, "end_time"),
                            endDateUtc = getString(obj, "end_date_utc"),
                            endTimeUtc = getString(obj, "end_time_utc"),
                            type = getString(obj, "type"),
                            lastUpdated = getString(obj, "last_updated"),
                            matches = matchList
                        )
                    )
                }
            } else if (value is JSONObject) {
                // The single-round branch also points obj at the round, so both branches build
                // MatchesDayRound from the same keys.
                obj = value

                val matchObj = obj.get("match")
                var matchList = mutableListOf<TeamSportsModel.Match>()
                if (matchObj is JSONObject) {
                    matchList.add(parseMatch(type, matchObj))
                } else if (matchObj is JSONArray) {
                    for (i in 0 until matchObj.length()) {
                        matchList.add(parseMatch(type, matchObj.getJSONObject(i)))
                    }
                }

                roundList.add(
                    TeamSportsModel.MatchesDayRound(
                        roundId = getString(obj, "round_id"),
                        name = getString(obj, "name"),
                        startDate = getString(obj, "start_date"),
                        startTime = getString(obj, "start_time"),
                        startDateUtc = getString(obj, "start_date_utc"),
                        startTimeUtc = getString(obj, "start_time_utc"),
                        endDate = getString(obj, "end_date"),
                        endTime = getString(obj, "end_time"),
                        endDateUtc = getString(obj, "end_date_utc"),
                        endTimeUtc = getString(obj, "end_time_utc"),
                        type = getString(obj, "type"),
                        lastUpdated = getString(obj, "last_updated"),
                        matches = matchList
                    )
                )
            }

            // Season fields are read from json, the season node, because obj now points at a round
            // or at the gender node.
            return TeamSportsModel.MatchesDaySeason(
                seasonId = getString(json, "season_id"),
                title = getString(json, "title"),
                startDate = getString(json, "start_date"),
                endDate = getString(json, "end_date"),
                originalName = getString(json, "original_name"),
                logo = getString(json, "logo"),
                lastUpdated = getString(json, "last_updated"),
                round = roundList
            )
        }

        /**
         * Builds one round's matches from the path tour, tour_season, competition, season,
         * discipline, gender, round. list may be one object or an array, each entry holds a match
         * node with one or many matches, and all matches are flattened into a single list in feed
         * order. Any missing link in the path returns null.
         */
        fun parseMatchesMatch(sportsType: SportsType, json: String): TeamSportsModel.GetMatchesMatch? {
            return try {
                val obj = JSONObject(json).getJSONObject("datasportsgroup")
                val headInfo = parseHeadInfo(obj)

                val seasonObj = obj.getJSONObject("tour").getJSONObject("tour_season").getJSONObject("competition").getJSONObject("season")
                val roundObj = seasonObj.getJSONObject("discipline").getJSONObject("gender").getJSONObject("round")
                var matchList = mutableListOf<TeamSportsModel.Match>()
                if (roundObj.has("list")) {
                    val value = roundObj["list"]
                    if (value is JSONObject) {
                        val matchValue = value["match"]
                        if (matchValue is JSONObject) {
                            matchList.add(parseMatch(sportsType, matchValue))
                        } else if (matchValue is JSONArray) {
                            for (i in 0 until matchValue.length()) {
                                val matchObj = matchValue.getJSONObject(i)
                                matchList.add(parseMatch(sportsType, matchObj))
                            }
                        }
                    } else if (value is JSONArray) {
                        for (i in 0 until value.length()) {
                            val roundListObj = value.getJSONObject(i)
                            val matchValue = roundListObj["match"]
                            if (matchValue is JSONObject) {
                                matchList.add(parseMatch(sportsType, matchValue))
                            } else if (matchValue is JSONArray) {
                                for (i in 0 until matchValue.length()) {
                                    val matchObj = matchValue.getJSONObject(i)
                                    matchList.add(parseMatch(sportsType, matchObj))
                                }
                            }
                        }
                        MClog.e("TeamSportsParser", "parseMatchesMatch list JSONArray - error")
                    }
                }

                // Unlike parseMatchesRanking, a missing round_extra gives a MatchesRoundExtra with
                // two empty strings instead of null, so readers of this result always get an
                // object.
                val roundExtra = if (roundObj.has("round_extra")) {
                    val obj = roundObj.getJSONObject("round_extra")
                    TeamSportsModel.MatchesRoundExtra(
                        currentGameweek = getString(obj,"current_gameweek"),
                        totalGameweek = getString(obj,"total_gameweek")
                    )
                } else {
                    TeamSportsModel.MatchesRoundExtra("","")
                }

                val round = TeamSportsModel.MatchesMatchRound(
                    roundId = getString(roundObj, "round_id"),
                    name = getString(roundObj, "name"),
                    startDate = getString(roundObj, "start_date"),
                    startTime = getString(roundObj, "start_time"),
                    startDateUtc = getString(roundObj, "start_date_utc"),
                    startTimeUtc = getString(roundObj, "start_time_utc"),
                    endDate = getString(roundObj, "end_date"),
                    endTime = getString(roundObj, "end_time"),
                    endDateUtc = getString(roundObj, "end_date_utc"),
                    endTimeUtc = getString(roundObj, "end_time_utc"),
                    type = if (roundObj.has("type")) {
                        // type is mapped only when the key exists, and an absent key gives
                        // UNKNOWN. Present text matching neither TABLE nor CUP by roundName is
                        // also UNKNOWN.
                        getString(roundObj, "type").let {
                            when (it) {
                                TeamSportsConfig.RoundType.TABLE.roundName -> TeamSportsConfig.RoundType.TABLE
                                TeamSportsConfig.RoundType.CUP.roundName -> TeamSportsConfig.RoundType.CUP
                                else -> TeamSportsConfig.RoundType.UNKNOWN
                            }
                        }
                    } else {
                        TeamSportsConfig.RoundType.UNKNOWN
                    },
                    roundExtra = roundExtra,
                    match = matchList
                )

                // The season wraps the single round built above. Its fields are read from
                // seasonObj, the node two levels above the round.
                val season = TeamSportsModel.MatchesMatchSeason(
                    seasonId = getString(seasonObj, "season_id"),
                    title = getString(seasonObj, "title"),
                    startDate = getString(seasonObj, "start_date"),
                    endDate = getString(seasonObj, "end_date"),
                    originalName = getString(seasonObj, "original_name"),
                    logo = getString(seasonObj, "logo"),
                    round = round
                )

                TeamSportsModel.GetMatchesMatch(headInfo, season)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Uses the same path as parseMatchesMatch, but keeps each list entry as its own
         * MatchesRankingRoundListItem with its own matches, aggregate scores and winner, instead
         * of flattening them. round_extra is null when absent, and type is mapped even without a
         * has check.
         */
        fun parseMatchesRanking(sportsType: SportsType, json: String): TeamSportsModel.GetMatchesRanking? {
            return try {
                val obj = JSONObject(json).getJSONObject("datasportsgroup")
                val headInfo = parseHeadInfo(obj)

                val seasonObj = obj.getJSONObject("tour").getJSONObject("tour_season").getJSONObject("competition").getJSONObject("season")
                val roundObj = seasonObj.getJSONObject("discipline").getJSONObject("gender").getJSONObject("round")

                val roundExtra = if (roundObj.has("round_extra")) {
                    val obj = roundObj.getJSONObject("round_extra")
                    TeamSportsModel.MatchesRoundExtra(
                        currentGameweek = getString(obj,"current_gameweek"),
                        totalGameweek = getString(obj,"total_gameweek")
                    )
                } else {
                    null
                }

                // list may be one object or an array. If it is absent, roundList stays empty and
                // the round still carries its dates and type.
                var roundListList = mutableListOf<TeamSportsModel.MatchesRankingRoundListItem>()
                if (roundObj.has("list")) {
                    val value = roundObj["list"]
                    if (value is JSONObject) {
                        roundListList.add(parseMatchesRoundList(sportsType, value))
                    } else if (value is JSONArray) {
                        for (i in 0 until value.length()) {
                            val listObj = value.getJSONObject(i)
                            roundListList.add(parseMatchesRoundList(sportsType, listObj))
                        }
                    }
                }

                val round = TeamSportsModel.MatchesRankingRound(
                    roundId = getString(roundObj, "round_id"),
                    name = getString(roundObj, "name"),
                    startDate = getString(roundObj, "start_date"),
                    startTime = getString(roundObj, "start_time"),
                    startDateUtc = getString(roundObj, "start_date_utc"),
                    startTimeUtc = getString(roundObj, "start_time_utc"),
                    endDate = getString(roundObj, "end_date"),
                    endTime = getString(roundObj, "end_time"),
                    endDateUtc = getString(roundObj, "end_date_utc"),
                    endTimeUtc = getString(roundObj, "end_time_utc"),
                    type = getString(roundObj, "type").let {
                        // Maps the round type text to CUP or TABLE by roundName, and any other
                        // text becomes UNKNOWN, in the same way as in parseMatchesMatch.
                        when (it) {
                            TeamSportsConfig.RoundType.CUP.roundName -> TeamSportsConfig.RoundType.CUP
                            TeamSportsConfig.RoundType.TABLE.roundName -> TeamSportsConfig.RoundType.TABLE
                            else -> TeamSportsConfig.RoundType.UNKNOWN
                        }
                    },
                    roundExtra = roundExtra,
                    roundList = roundListList
                )

                val season = TeamSportsModel.MatchesRankingSeason(
                    seasonId = getString(seasonObj, "season_id"),
                    title = getString(seasonObj, "title"),
                    startDate = getString(seasonObj, "start_date"),
                    endDate = getString(seasonObj, "end_date"),
                    originalName = getString(seasonObj, "original_name"),
                    logo = getString(seasonObj, "logo"),
                    round = round
                )

                TeamSportsModel.GetMatchesRanking(headInfo, season)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Builds one ranking entry, such as a tie or group, with its aggregation type, aggregate
         * scores and winner team id. match is optional here, and may be one object or an array.
         */
        private fun parseMatchesRoundList(type: SportsType, obj: JSONObject): TeamSportsModel.MatchesRankingRoundListItem {
            val matchList = mutableListOf<TeamSportsModel.Match>()
            if (obj.has("match")) {
                val value = obj["match"]
                if (value is JSONObject) {
                    matchList.add(parseMatch(type, value))
                } else if (value is JSONArray) {
                    for (i in 0 until value.length()) {
                        val matchObj = value.getJSONObject(i)
                        matchList.add(parseMatch(type, matchObj))
                    }
                }
            }

            return TeamSportsModel.MatchesRankingRoundListItem(
                type = getString(obj,"type"),
                id = getString(obj,"id"),
                name = getString(obj,"name"),
                aggregationType = getString(obj,"aggregation_type"),
                scoreA = getString(obj,"score_a"),
                scoreB = getString(obj,"score_b"),
                winnerTeamId = getString(obj,"winner_team_id"),
                matchList = matchList
            )
        }
    }
}
