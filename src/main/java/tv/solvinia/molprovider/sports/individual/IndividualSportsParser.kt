/*
 * Parses sports-feed JSON text into IndividualSportsModel objects: event results, tour season
 * standings and rankings, plus a currency formatter used by the season parser. parseResult walks
 * datasportsgroup, tour, tour_season, competition, season, discipline and gender, then round and
 * contestant. At most levels a node may be either a single object or an array. A child whose own
 * parse throws is left out, while a throw at the top level makes the caller get null. For golf,
 * each contestant is turned into four per-round variants with running totals; these are split into
 * ranked, cut and withdrawn groups, sorted by total par and written into the matching rounds.
 * Round start and end UTC text is turned into milliseconds through SportsProvider. The companion
 * object keeps no mutable state, only two constant markers for missing values.
 */
package tv.solvinia.molprovider.sports.individual

import android.util.Log

import org.json.JSONArray
import org.json.JSONObject

import tv.solvinia.molprovider.sports.BaseParser
import tv.solvinia.molprovider.sports.SportsProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

/**
 * Holds every parsing function in its companion object, so callers use
 * IndividualSportsParser.parseResult and the others without creating an instance; the class body
 * adds no members of its own to BaseParser.
 */
class IndividualSportsParser : BaseParser() {
    companion object {
        /**
         * Builds a GetResults from a full results document. The required nodes datasportsgroup,
         * tour and tour_season are read with org.json getters that throw when a key is missing or
         * holds another type. Any such throw lands in the catch, so the caller gets null instead
         * of a partial tour. sportsType is passed down unchanged and later decides how round names
         * and contestants are read.
         */
        fun parseResult(sportsType: SportsType, json: String) : IndividualSportsModel.GetResults? {
            try {
                val resultsJsonObj = JSONObject(json)
                // Every node below this one is reached through this wrapper object, so a document
                // without it fails the whole parse.
                val datasportsgroupJsonObj = resultsJsonObj.getJSONObject("datasportsgroup")
                val head = BaseParser.parseHeadInfo(datasportsgroupJsonObj)
                val tourJsonObj = datasportsgroupJsonObj.getJSONObject("tour")
                val tourSeasonJsonObj = tourJsonObj.getJSONObject("tour_season")
                val competitionList = ArrayList<IndividualSportsModel.Competition>()
                // The feed gives a single competition as an object and several as an array, so
                // both shapes are handled. Any other value type leaves competitionList empty,
                // while a missing "competition" key makes get throw and returns null for the whole
                // result.
                when (val competitionObj = tourSeasonJsonObj["competition"]) {
                    is JSONObject -> {
                        val competition = parseResultCompetition(sportsType, competitionObj)
                        // parseResultCompetition catches its own errors and returns null, so one
                        // malformed competition is dropped and the others still appear.
                        if (competition != null) competitionList.add(competition)
                    }

                    is JSONArray -> {
                        // A non-object array element throws from getJSONObject here, inside
                        // parseResult's own try. That fails the whole result rather than only that
                        // competition.
                        for (i in 0 until competitionObj.length()) {
                            val competitionJsonObj = competitionObj.getJSONObject(i)
                            val competition = parseResultCompetition(sportsType, competitionJsonObj)
                            if (competition != null) competitionList.add(competition)
                        }
                    }
                }
                // The tour and tour_season fields use JSONObject.getString, which throws on a
                // missing key. So an absent tour_id, name, tour_season_id, title or logo makes
                // parseResult return null even after every competition has parsed.
                val tour = IndividualSportsModel.Tour(
                    tourId = tourJsonObj.getString("tour_id"),
                    name = tourJsonObj.getString("name"),
                    tourSeason = IndividualSportsModel.TourSeason(
                        tourSeasonId = tourSeasonJsonObj.getString("tour_season_id"),
                        title = tourSeasonJsonObj.getString("title"),
                        name = tourSeasonJsonObj.getString("name"),
                        logo = tourSeasonJsonObj.getString("logo"),
                        competitions = competitionList
                    )
                )

                return IndividualSportsModel.GetResults(head, tour)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("IndividualSportsParser", "parseResult error: ${e.localizedMessage}")
                // Null is the only failure signal callers get; the exception itself is only
                // printed and logged under the class tag.
                return null
            }
        }

        /**
         * Reads one competition and its seasons. Seasons follow the same object-or-array rule as
         * competitions, and a season that fails on its own is left out. Any throw inside this
         * method is printed and turns into null, which parseResult skips.
         */
        private fun parseResultCompetition(type: SportsType, competitionObj: JSONObject)
                : IndividualSportsModel.Competition? {
            try {
                val seasonList = ArrayList<IndividualSportsModel.Season>()
                when (val seasonObj = competitionObj["season"]) {
                    is JSONObject -> {
                        val season = parseResultSeason(type, seasonObj)
                        if (season != null) seasonList.add(season)
                    }
                    is JSONArray -> {
                        // A non-object element throws here and, because this loop runs inside this
                        // method's try, drops the whole competition rather than that one season.
                        for (i in 0 until seasonObj.length()) {
                            val seasonJsonObj = seasonObj.getJSONObject(i)
                            val season = parseResultSeason(type, seasonJsonObj)
                            if (season != null) seasonList.add(season)
                        }
                    }
                }
                // The competition fields are read only after all seasons are parsed, so a throw
                // from one of these reads also discards the season list already built.
                return IndividualSportsModel.Competition(
                    competitionId = BaseParser.getString(competitionObj, "competition_id"),
                    name = BaseParser.getString(competitionObj, "name"),
                    type = BaseParser.getString(competitionObj, "type"),
                    format = BaseParser.getString(competitionObj, "format"),
                    areaId = BaseParser.getString(competitionObj, "area_id"),
                    areaName = BaseParser.getString(competitionObj, "area_name"),
                    seasons = seasonList
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only through the catch, since the try block returns on success.
            return null
        }

        /**
         * Derives the round-1 view of a golf contestant, with running totals that cover round 1
         * only. Example: parRound1 -3 and strokesRound1 69 give totalPar -3, totalStrokes 69 and
         * todayPar -3. The totals come only from round values, so any total_par or today_par read
         * from the feed is replaced in the returned contestant.
         */
        private fun updateGolfRound1Contestant(contestant: IndividualSportsModel.GolfSportsContestant)
                : IndividualSportsModel.GolfSportsContestant {
            val newContestant = IndividualSportsModel.GolfSportsContestant.copyItem(contestant)
            // Only round-1 par decides whether totals exist; strokes are not checked, so a par
            // with missing strokes still yields totalStrokes of DEFAULT_NUMBER. With no round-1
            // par, all three fields become DEFAULT_NUMBER, so the contestant sorts after scored
            // players in the round-1 list.
            if (newContestant.parRound1 == IndividualSportsParser.DEFAULT_NUMBER) {
                newContestant.totalPar = IndividualSportsParser.DEFAULT_NUMBER
                newContestant.totalStrokes = IndividualSportsParser.DEFAULT_NUMBER
                newContestant.todayPar = IndividualSportsParser.DEFAULT_NUMBER
            } else {
                newContestant.totalPar = newContestant.parRound1
                newContestant.totalStrokes = newContestant.strokesRound1
                newContestant.todayPar = newContestant.parRound1
            }
            return newContestant
        }

        /**
         * Works like the round-1 function, then adds round 2 when it has a par. Example: parRound1
         * -2 with 70 strokes and parRound2 1 with 73 strokes give totalPar -1, totalStrokes 143
         * and todayPar 1. Without a round-2 par the totals stay at round 1 (-2, 70) and todayPar
         * becomes DEFAULT_NUMBER, marking no score for this round.
         */
        private fun updateGolfRound2Contestant(contestant: IndividualSportsModel.GolfSportsContestant)
                : IndividualSportsModel.GolfSportsContestant {
            val newContestant = IndividualSportsModel.GolfSportsContestant.copyItem(contestant)
            if (newContestant.parRound1 == IndividualSportsParser.DEFAULT_NUMBER) {
                newContestant.totalPar = IndividualSportsParser.DEFAULT_NUMBER
                newContestant.totalStrokes = IndividualSportsParser.DEFAULT_NUMBER
                newContestant.todayPar = IndividualSportsParser.DEFAULT_NUMBER
            } else {
                newContestant.totalPar = newContestant.parRound1
                newContestant.totalStrokes = newContestant.strokesRound1
                newContestant.todayPar = newContestant.parRound1
                // A missing round-2 par stops the accumulation here; this function never looks at
                // later rounds.
                if (newContestant.parRound2 != IndividualSportsParser.DEFAULT_NUMBER) {
                    newContestant.totalPar = newContestant.totalPar + newContestant.parRound2
                    newContestant.totalStrokes = newContestant.totalStrokes + newContestant.strokesRound2
                    newContestant.todayPar = newContestant.parRound2
                } else {
                    newContestant.todayPar = IndividualSportsParser.DEFAULT_NUMBER
                }
            }
            return newContestant
        }

        /**
         * Extends the round-2 chain by round 3. Totals accumulate round by round and stop at the
         * first round without a par, where todayPar becomes DEFAULT_NUMBER. Example: pars -2, 1
         * and -4 with strokes 70, 73 and 68 give totalPar -5, totalStrokes 211 and todayPar -4. If
         * round 2 had no par, round 3 is ignored even when present.
         */
        private fun updateGolfRound3Contestant(contestant: IndividualSportsModel.GolfSportsContestant)
                : IndividualSportsModel.GolfSportsContestant {
            val newContestant = IndividualSportsModel.GolfSportsContestant.copyItem(contestant)
            if (newContestant.parRound1 == IndividualSportsParser.DEFAULT_NUMBER) {
                newContestant.totalPar = IndividualSportsParser.DEFAULT_NUMBER
                newContestant.totalStrokes = IndividualSportsParser.DEFAULT_NUMBER
                newContestant.todayPar = IndividualSportsParser.DEFAULT_NUMBER
            } else {
                newContestant.totalPar = newContestant.parRound1
                newContestant.totalStrokes = newContestant.strokesRound1
                newContestant.todayPar = newContestant.parRound1
                if (newContestant.parRound2 != IndividualSportsParser.DEFAULT_NUMBER) {
                    newContestant.totalPar = newContestant.totalPar + newContestant.parRound2
                    newContestant.totalStrokes = newContestant.totalStrokes + newContestant.strokesRound2
                    newContestant.todayPar = newContestant.parRound2
                    // Because the checks are nested, round 3 counts only when rounds 1 and 2 both
                    // have pars.
                    if (newContestant.parRound3 != IndividualSportsParser.DEFAULT_NUMBER) {
                        newContestant.totalPar = newContestant.totalPar + newContestant.parRound3
                        newContestant.totalStrokes = newContestant.totalStrokes + newContestant.strokesRound3
                        newContestant.todayPar = newContestant.parRound3
                    } else {
                        newContestant.todayPar = IndividualSportsParser.DEFAULT_NUMBER
                    }
                } else {
                    newContestant.todayPar = IndividualSportsParser.DEFAULT_NUMBER
                }
            }
            return newContestant
        }

        /**
         * Four-round version of the chain: the totals are the sum of the leading rounds that all
         * have pars, and todayPar is round 4's par only when all four pars are present. Example:
         * pars -2, 1, -4 and 0 with strokes 70, 73, 68 and 72 give totalPar -5, totalStrokes 283
         * and todayPar 0. With pars for rounds 1 to 3 only, the result is -5, 211 and todayPar
         * DEFAULT_NUMBER.
         */
        private fun updateGolfRound4Contestant(contestant: IndividualSportsModel.GolfSportsContestant)
                : IndividualSportsModel.GolfSportsContestant {
            val newContestant = IndividualSportsModel.GolfSportsContestant.copyItem(contestant)
            if (newContestant.parRound1 == IndividualSportsParser.DEFAULT_NUMBER) {
                newContestant.totalPar = IndividualSportsParser.DEFAULT_NUMBER
                newContestant.totalStrokes = IndividualSportsParser.DEFAULT_NUMBER
                newContestant.todayPar = IndividualSportsParser.DEFAULT_NUMBER
            } else {
                newContestant.totalPar = newContestant.parRound1
                newContestant.totalStrokes = newContestant.strokesRound1
                newContestant.todayPar = newContestant.parRound1
                if (newContestant.parRound2 != IndividualSportsParser.DEFAULT_NUMBER) {
                    newContestant.totalPar = newContestant.totalPar + newContestant.parRound2
                    newContestant.totalStrokes = newContestant.totalStrokes + newContestant.strokesRound2
                    newContestant.todayPar = newContestant.parRound2
                    if (newContestant.parRound3 != IndividualSportsParser.DEFAULT_NUMBER) {
                        newContestant.totalPar = newContestant.totalPar + newContestant.parRound3
                        newContestant.totalStrokes = newContestant.totalStrokes + newContestant.strokesRound3
                        newContestant.todayPar = newContestant.parRound3
                        // Round 4 is the last step; a missing round-4 par only clears todayPar and
                        // leaves the three-round totals in place.
                        if (newContestant.parRound4 != IndividualSportsParser.DEFAULT_NUMBER) {
                            newContestant.totalPar = newContestant.totalPar + newContestant.parRound4
                            newContestant.totalStrokes = newContestant.totalStrokes + newContestant.strokesRound4
                            newContestant.todayPar = newContestant.parRound4
                        } else {
                            newContestant.todayPar = IndividualSportsParser.DEFAULT_NUMBER
                        }
                    } else {
                        newContestant.todayPar = IndividualSportsParser.DEFAULT_NUMBER
                    }
                } else {
                    newContestant.todayPar = IndividualSportsParser.DEFAULT_NUMBER
                }
            }
            return newContestant
        }

        /**
         * Reads one season: the optional season_extra, the required discipline and gender nodes,
         * the rounds under gender, and for golf the season-level contestant list, which is rebuilt
         * per round and written into the matching rounds. Any throw, for example from a missing
         * discipline, gender, round, city or venue node, is logged and gives null, so
         * parseResultCompetition leaves the season out.
         */
        private fun parseResultSeason(type: SportsType, seasonObj: JSONObject): IndividualSportsModel.Season? {
            try {
                // season_extra is optional, but once it is present its city and venue objects are
                // required by getJSONObject, and a missing one discards the whole season.
                val seasonExtra = if (seasonObj.has("season_extra")) {
                    val seasonExtraJsonObj = seasonObj.getJSONObject("season_extra")
                    val status = BaseParser.getString(seasonExtraJsonObj, "status")
                    val statusType = IndividualSportsModel.SeasonExtraStatus.getType(status)
                    val city = seasonExtraJsonObj.getJSONObject("city")
                    val venue = seasonExtraJsonObj.getJSONObject("venue")
                    // The prize_pool and winners_share text goes through convertCurrency:
                    // "2500000" becomes "$2,500,000", text that already holds commas is kept as
                    // is, and empty text stays empty.
                    val prizePool = JsonUtils.getString(seasonExtraJsonObj, "prize_pool")
                    val winnersShare = JsonUtils.getString(seasonExtraJsonObj, "winners_share")
                    IndividualSportsDefaultCache.SeasonExtra(
                        status = statusType,
                        type = JsonUtils.getString(seasonExtraJsonObj, "type"),
                        surface = JsonUtils.getString(seasonExtraJsonObj, "surface"),
                        prizePool = IndividualSportsParser.convertCurrency(prizePool),
                        currency = JsonUtils.getString(seasonExtraJsonObj, "currency"),
                        fedexWinPoints = JsonUtils.getString(seasonExtraJsonObj, "fedex_win_points"),
                        winnersShare = IndividualSportsParser.convertCurrency(winnersShare),
                        competition = null,
                        city = IndividualSportsDefaultCache.SeasonExtraCity(
                            cityId = BaseParser.getString(city, "city_id"),
                            cityName = BaseParser.getString(city, "city_name")
                        ),
                        venue = IndividualSportsDefaultCache.SeasonExtraVenue(
                            venueId = BaseParser.getString(venue, "venue_id"),
                            venueName = BaseParser.getString(venue, "venue_name"),
                            venueImg = BaseParser.getString(venue, "venue_image")
                        )
                    )
                } else {
                    null
                }
                // Both nodes are required. Rounds and golf contestants are read from the gender
                // node, not from the season itself.
                val disciplineObj  = seasonObj.getJSONObject("discipline")
                val genderObj = disciplineObj.getJSONObject("gender")
                MClog.d(
                    "IndividualSportsParser",
                    "parseResultSeason discipline id: ${BaseParser.getString(disciplineObj, "discipline_id")}, " +
                            "name: ${BaseParser.getString(disciplineObj, "name")}, " +
                            "type: ${BaseParser.getString(disciplineObj, "type")}")
                val rounds = ArrayList<IndividualSportsModel.Round>()
                // A single round arrives as an object and several as an array. A missing "round"
                // key makes get throw and drops the season, while a round that fails inside
                // parseResultRound is skipped by the null checks.
                when (val roundsObj = genderObj["round"]) {
                    is JSONObject -> {
                        val round = parseResultRound(type, roundsObj)
                        if (round != null) {
                            rounds.add(round)
                        }
                    }
                    is JSONArray -> {
                        // A non-object entry in the round array throws here and drops the whole
                        // season.
                        for (i in 0 until roundsObj.length()) {
                            val roundJsonObj = roundsObj.getJSONObject(i)
                            val round = parseResultRound(type, roundJsonObj)
                            if (round != null) {
                                rounds.add(round)
                            }
                        }
                    }
                }
                // Collects every parsed golf contestant, withdrawn ones included, with the totals
                // as read from the feed; it becomes golfContestantList. For other sports it stays
                // empty.
                val contestants = ArrayList<IndividualSportsModel.Contestant>()
                // Only golf builds per-round leaderboards here. For other sports, each round keeps
                // the contestants parseResultRound read from its own list node.
                if (type == SportsType.GOLF) {
                    // Each of these lists holds that round's derived version of every
                    // non-withdrawn contestant, in feed order until the sorting below.
                    val firstRoundContestants = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                    val secondRoundContestants = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                    val thirdRoundContestants = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                    val fourthRoundContestants = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                    // Withdrawn contestants skip the per-round totals and are appended, unsorted,
                    // at the end of every round's list.
                    val withdrawnContestants = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                    if (genderObj.has("contestants")) {
                        // Only an object-shaped contestants node is read. An array-shaped one is
                        // only logged, and the golf rounds then keep the contestants parsed from
                        // their own list nodes.
                        when (genderObj["contestants"]) {
                            is JSONObject -> {
                                val contestantsJsonObj = genderObj.getJSONObject("contestants")
                                if (contestantsJsonObj.has("contestant")) {
                                    // The contestant field may be one object or an array; a
                                    // missing "contestant" key makes get throw and drops the
                                    // season.
                                    when (val contestantObj = contestantsJsonObj["contestant"]) {
                                        is JSONObject -> {
                                            val contestant = parseResultContestant(type, contestantObj)
                                            if (contestant == null) {
                                            } else {
                                                // The cast holds because parseResultContestant
                                                // returns a GolfSportsContestant whenever type is
                                                // GOLF, which the enclosing check guarantees.
                                                val golfContestant = contestant as IndividualSportsModel.GolfSportsContestant
                                                contestants.add(contestant)
                                                if (golfContestant.status == IndividualSportsModel.GolfContestantStatus.WITH_DRAWN) {
                                                    withdrawnContestants.add(golfContestant)
                                                } else {
                                                    // Each non-withdrawn contestant is derived four
                                                    // times from the same feed values, so each round's
                                                    // list shows totals up to that round only.
                                                    firstRoundContestants.add(updateGolfRound1Contestant(golfContestant))
                                                    secondRoundContestants.add(updateGolfRound2Contestant(golfContestant))
                                                    thirdRoundContestants.add(updateGolfRound3Contestant(golfContestant))
                                                    fourthRoundContestants.add(updateGolfRound4Contestant(golfContestant))
                                                }
                                            }
                                        }
                                        is JSONArray -> {
                                            // Same handling as the single-object case, once per
                                            // array entry; a non-object entry makes getJSONObject
                                            // throw and drops the whole season.
                                            for (i in 0 until contestantObj.length()) {
                                                val contestantJsonObj = contestantObj.getJSONObject(i)
                                                val contestant = parseResultContestant(type, contestantJsonObj)
                                                if (contestant == null) {
                                                } else {
                                                    contestants.add(contestant)
                                                    val golfContestant = contestant as IndividualSportsModel.GolfSportsContestant
                                                    if (golfContestant.status == IndividualSportsModel.GolfContestantStatus.WITH_DRAWN) {
                                                        withdrawnContestants.add(golfContestant)
                                                    } else {
                                                        firstRoundContestants.add(updateGolfRound1Contestant(golfContestant))
                                                        secondRoundContestants.add(updateGolfRound2Contestant(golfContestant))
                                                        thirdRoundContestants.add(updateGolfRound3Contestant(golfContestant))
                                                        fourthRoundContestants.add(updateGolfRound4Contestant(golfContestant))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Cut players without a score for the round are moved behind the ranked ones
                                    val afterSecondGolfContestant = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                                    // A contestant lands in the cut list only when its round-2 par
                                    // is DEFAULT_NUMBER and its status is CUT. A missing par with
                                    // any other status, or CUT with a round-2 par, keeps it in
                                    // afterSecondGolfContestant, where it is sorted with the
                                    // ranked players.
                                    val cutGolfContestant = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                                    secondRoundContestants.forEach { contestant ->
                                        if (contestant.parRound2 == IndividualSportsParser.DEFAULT_NUMBER) {
                                            when (contestant.status) {
                                                IndividualSportsModel.GolfContestantStatus.CUT -> if (contestant.parRound2 == IndividualSportsParser.DEFAULT_NUMBER) {
                                                    cutGolfContestant.add(contestant)
                                                } else {
                                                    afterSecondGolfContestant.add(contestant)
                                                }

                                                else -> afterSecondGolfContestant.add(contestant)
                                            }
                                        } else {
                                            afterSecondGolfContestant.add(contestant)
                                        }
                                    }
                                    // Same split for round 3, using parRound3. A player with no
                                    // round-3 par and a status other than CUT stays in
                                    // afterThirdGolfContestant; since totals stop at round 2, it
                                    // is sorted by its two-round totalPar, while todayPar shows
                                    // DEFAULT_NUMBER.
                                    val afterThirdGolfContestant = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                                    val cutGolfContestant3 = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                                    thirdRoundContestants.forEach { contestant ->
                                        if (contestant.parRound3 == IndividualSportsParser.DEFAULT_NUMBER) {
                                            when (contestant.status) {
                                                IndividualSportsModel.GolfContestantStatus.CUT -> if (contestant.parRound3 == IndividualSportsParser.DEFAULT_NUMBER) {
                                                    cutGolfContestant3.add(contestant)
                                                } else {
                                                    afterThirdGolfContestant.add(contestant)
                                                }

                                                else -> afterThirdGolfContestant.add(contestant)
                                            }
                                        } else {
                                            afterThirdGolfContestant.add(contestant)
                                        }
                                    }
                                    // Round-4 split by the same rule, using parRound4 and the
                                    // four-round totals.
                                    val afterFourthGolfContestant = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                                    val cutGolfContestant4 = ArrayList<IndividualSportsModel.GolfSportsContestant>()
                                    fourthRoundContestants.forEach { contestant ->
                                        if (contestant.parRound4 == IndividualSportsParser.DEFAULT_NUMBER) {
                                            when (contestant.status) {
                                                IndividualSportsModel.GolfContestantStatus.CUT -> if (contestant.parRound4 == IndividualSportsParser.DEFAULT_NUMBER) {
                                                    cutGolfContestant4.add(contestant)
                                                } else {
                                                    afterFourthGolfContestant.add(contestant)
                                                }

                                                else -> afterFourthGolfContestant.add(contestant)
                                            }
                                        } else {
                                            afterFourthGolfContestant.add(contestant)
                                        }
                                    }
                                    // sortBy orders by totalPar ascending, lowest score first, and
                                    // is stable, so tied players keep feed order. Contestants
                                    // without a round-1 par carry DEFAULT_NUMBER (1000) as
                                    // totalPar, so they fall behind every total below 1000.
                                    if (firstRoundContestants.count() > 1) {
                                        firstRoundContestants.sortBy { it.totalPar }
                                    }
                                    // Only the ranked lists are sorted. Cut and withdrawn players
                                    // are appended after sorting, so they stay in feed order at
                                    // the bottom.
                                    if (afterSecondGolfContestant.count() > 1) {
                                        afterSecondGolfContestant.sortBy { it.totalPar }
                                    }
                                    if (afterThirdGolfContestant.count() > 1) {
                                        afterThirdGolfContestant.sortBy { it.totalPar }
                                    }
                                    if (afterFourthGolfContestant.count() > 1) {
                                        afterFourthGolfContestant.sortBy { it.totalPar }
                                    }
                                    // Rounds are matched by the nameType that parseResultRound got
                                    // from GolfRoundNameType.getType. A round whose name maps to
                                    // none of ROUND_1 to ROUND_4 keeps its own parsed contestants.
                                    // For a matched round, the assignment replaces whatever
                                    // contestants parseResultRound had read from that round's list
                                    // node.
                                    rounds.forEach { round ->
                                        when (round.nameType) {
                                            IndividualSportsModel.GolfRoundNameType.ROUND_1 -> {
                                                // Round 1 has no cut group, so its order is ranked
                                                // players followed by withdrawn ones.
                                                firstRoundContestants.addAll(withdrawnContestants)
                                                round.contestants = firstRoundContestants
                                            }

                                            IndividualSportsModel.GolfRoundNameType.ROUND_2 -> {
                                                // The final order for this round is sorted ranked
                                                // players, then cut players, then withdrawn players.
                                                afterSecondGolfContestant.addAll(cutGolfContestant)
                                                afterSecondGolfContestant.addAll(withdrawnContestants)
                                                round.contestants = afterSecondGolfContestant
                                            }

                                            IndividualSportsModel.GolfRoundNameType.ROUND_3 -> {
                                                afterThirdGolfContestant.addAll(cutGolfContestant3)
                                                afterThirdGolfContestant.addAll(withdrawnContestants)
                                                round.contestants = afterThirdGolfContestant
                                            }

                                            IndividualSportsModel.GolfRoundNameType.ROUND_4 -> {
                                                afterFourthGolfContestant.addAll(cutGolfContestant4)
                                                afterFourthGolfContestant.addAll(withdrawnContestants)
                                                round.contestants = afterFourthGolfContestant
                                            }

                                            else -> {}
                                        }
                                    }
                                }
                            }

                            is JSONArray -> {
                                MClog.r("IndividualSportsParser",
                                    "parseResultSeason nothing to do - contestants is array")
                            }
                        }
                    }
                }
                // The season text fields are read after the rounds, and the rounds and contestants
                // built above are placed inside the discipline rather than directly on the season.
                return IndividualSportsModel.Season(
                    seasonId = BaseParser.getString(seasonObj, "season_id"),
                    title = BaseParser.getString(seasonObj, "title"),
                    originalName = BaseParser.getString(seasonObj, "original_name"),
                    startDate = BaseParser.getString(seasonObj, "start_date"),
                    endDate = BaseParser.getString(seasonObj, "end_date"),
                    logo = BaseParser.getString(seasonObj, "logo"),
                    seasonExtra = seasonExtra,
                    discipline = IndividualSportsModel.Discipline(
                        disciplineId = BaseParser.getString(disciplineObj, "discipline_id"),
                        name = BaseParser.getString(disciplineObj, "name"),
                        type = BaseParser.getString(disciplineObj, "type"),
                        rounds = rounds,
                        golfContestantList = contestants
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("IndividualSportsParser", "parseResultSeason error: ${e.localizedMessage}")
                return null
            }
        }

        /**
         * Reads one round: broadcasters, the optional round_extra venue, contestants from the list
         * node, start and end times in milliseconds, and a round name type chosen by sport. Any
         * throw, such as from a missing "broadcaster" or "contestant" key under an object node, is
         * logged and returns null, so parseResultSeason leaves the round out.
         */
        private fun parseResultRound(type: SportsType, roundObj: JSONObject): IndividualSportsModel.Round? {
            try {
                val broadcasts = ArrayList<IndividualSportsModel.Broadcast>()
                if (roundObj.has("broadcasters")) {
                    // Broadcasters are read only when the node is an object holding either one
                    // broadcaster object or an array of them. An array-shaped broadcasters node is
                    // only logged and leaves the list empty.
                    when (val broadcastsObj = roundObj["broadcasters"]) {
                        is JSONObject -> {
                            when (val broadcastObj = broadcastsObj["broadcaster"]) {
                                is JSONObject -> {
                                    broadcasts.add(
                                        IndividualSportsModel.Broadcast(
                                            broadcastId = BaseParser.getString(broadcastObj, "broadcaster_id"),
                                            name = BaseParser.getString(broadcastObj, "broadcaster_name"),
                                            areaId = BaseParser.getString(broadcastObj, "broadcaster_area_id"),
                                            areaName = BaseParser.getString(broadcastObj, "broadcaster_area_name")
                                        )
                                    )
                                }
                                is JSONArray -> {
                                    for (i in 0 until broadcastObj.length()) {
                                        val broadcastJsonObj = broadcastObj.getJSONObject(i)
                                        broadcasts.add(
                                            IndividualSportsModel.Broadcast(
                                                broadcastId = BaseParser.getString(broadcastJsonObj, "broadcaster_id"),
                                                name = BaseParser.getString(broadcastJsonObj, "broadcaster_name"),
                                                areaId = BaseParser.getString(broadcastJsonObj, "broadcaster_area_id"),
                                                areaName = BaseParser.getString(broadcastJsonObj, "broadcaster_area_name")
                                            )
                                        )
                                    }
                                }
                            }
                        }

                        is JSONArray -> {
                            MClog.r(
                                "IndividualSportsParser",
                                "parseResultRound nothing to do - broadcasts is array")
                        }
                    }
                }
                // round_extra counts only when it is a JSON object; any other value type, such as
                // a string, gives a null roundExtra instead of throwing.
                val roundExtra = if (roundObj.has("round_extra") && roundObj["round_extra"] is JSONObject) {
                    val roundExtraJsonObj = roundObj.getJSONObject("round_extra")
                    // venue is optional inside round_extra, but if present it must be an object,
                    // or getJSONObject throws and the round is dropped.
                    val venue = if (roundExtraJsonObj.has("venue")) {
                        val venueJsonObj = roundExtraJsonObj.getJSONObject("venue")
                        IndividualSportsModel.Venue(
                            venueId = BaseParser.getString(venueJsonObj, "venue_id"),
                            venueName = BaseParser.getString(venueJsonObj, "venue_name"),
                            venueCity = BaseParser.getString(venueJsonObj, "venue_city"),
                            venueAreaId = BaseParser.getString(venueJsonObj, "venue_area_id"),
                            venueAreaName = BaseParser.getString(venueJsonObj, "venue_area_name")
                        )
                    } else {
                        null
                    }
                    IndividualSportsModel.RoundExtra(
                        medalRound = BaseParser.getString(roundExtraJsonObj, "medal_round"),
                        venue = venue
                    )
                } else {
                    null
                }
                val referees = ArrayList<IndividualSportsModel.Referees>()
                if (roundObj.has("referees")) {
                    when (roundObj["referees"]) {
                        is JSONObject -> {
                        }

                        is JSONArray -> {
                        }
                    }
                }
                val contestants = ArrayList<IndividualSportsModel.Contestant>()
                // The list node is optional, but once present it must be an object. Its
                // contestants node has two shapes: an object whose contestant field is one entry
                // or an array, or an array of such objects. All entries go through
                // parseResultContestant, whose null for unsupported sports leaves the list empty.
                if (roundObj.has("list")) {
                    val listJsonObj = roundObj.getJSONObject("list")
                    if (listJsonObj.has("contestants")) {
                        when (val contestantsObj = listJsonObj["contestants"]) {
                            is JSONObject -> {
                                // An object-shaped contestants node without a contestant key makes
                                // get throw and drops the round.
                                when (val contestantObj = contestantsObj["contestant"]) {
                                    is JSONObject -> {
                                        val contestant = parseResultContestant(type, contestantObj)
                                        if (contestant != null) contestants.add(contestant)
                                    }

                                    is JSONArray -> {
                                        for (i in 0 until contestantObj.length()) {
                                            val contestantJsonObj = contestantObj.getJSONObject(i)
                                            val contestant = parseResultContestant(type, contestantJsonObj)
                                            if (contestant != null) contestants.add(contestant)
                                        }
                                    }
                                }
                            }

                            is JSONArray -> {
                                // In the array form, each group adds its contestants, in order, to
                                // the same flat list.
                                for (i in 0 until contestantsObj.length()) {
                                    val contestantJsonObj = contestantsObj.getJSONObject(i)
                                    when (val contestantObj = contestantJsonObj["contestant"]) {
                                        is JSONObject -> {
                                            val contestant = parseResultContestant(type, contestantObj)
                                            if (contestant != null) contestants.add(contestant)
                                        }

                                        is JSONArray -> {
                                            for (i in 0 until contestantObj.length()) {
                                                val contestantJsonObj = contestantObj.getJSONObject(i)
                                                val contestant = parseResultContestant(type, contestantJsonObj)
                                                if (contestant != null) contestants.add(contestant)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // startTimeMs keeps DEFAULT_TIME_MS (0) when start_date_utc is empty. The local
                // start_date and start_time are stored as text only and never converted.
                var startDateMs: Long = DEFAULT_TIME_MS
                val startDate = BaseParser.getString(roundObj, "start_date")
                val startTime = BaseParser.getString(roundObj, "start_time")
                val startDateUtc = BaseParser.getString(roundObj, "start_date_utc")
                val startTimeUtc = BaseParser.getString(roundObj, "start_time_utc")
                var startDateWhole = ""
                var startTimeWhole = ""

                // Only the UTC fields feed the millisecond value, and the UTC time is used only
                // together with a UTC date, so a time without a date is ignored.
                if (startDateUtc.isNotEmpty()) {
                    startDateWhole = startDateUtc
                    if (startTimeUtc.isNotEmpty()) {
                        startTimeWhole = startTimeUtc
                    }
                }
                // With both a date and a time, the joined "date time" text goes to
                // convertTextToTimeMs; with only a date, convertTextToDateMs is used.
                // startDateWhole keeps the joined text because the end-time logic below starts
                // from it.
                if (startDateWhole.isNotEmpty()) {
                    startDateMs = if(startTimeWhole.isNotEmpty()) {
                        startDateWhole = "$startDateWhole $startTimeWhole"
                        SportsProvider.convertTextToTimeMs(startDateWhole)
                    } else {
                        SportsProvider.convertTextToDateMs(startDateWhole)
                    }
                }
                var endDateMs: Long = DEFAULT_TIME_MS
                val endDate = BaseParser.getString(roundObj, "end_date")
                val endTime = BaseParser.getString(roundObj, "end_time")
                val endDateUtc = BaseParser.getString(roundObj, "end_date_utc")
                val endTimeUtc = BaseParser.getString(roundObj, "end_time_utc")
                // Without an end date the start date text is used
                var endDateWhole = startDateWhole
                var endTimeWhole = ""

                // endDateWhole starts from startDateWhole after that has been joined with the
                // start time, so it may already hold "date time". A non-empty end_date_utc
                // replaces it, and so does the start date alone when only an end time is given.
                if (endDateUtc.isNotEmpty()) {
                    endDateWhole = endDateUtc
                } else if (endTimeUtc.isNotEmpty()) {
                    // Here the start date is taken without its time, so a round with only
                    // end_time_utc is converted as the start date plus the end time.
                    endDateWhole = startDateUtc
                }
                if (endTimeUtc.isNotEmpty()) {
                    endTimeWhole = endTimeUtc
                }
                // When there is neither a start nor an end UTC date, endDateWhole is empty and
                // endTimeMs stays DEFAULT_TIME_MS.
                if (endDateWhole.isNotEmpty()) {
                    endDateMs = if(endTimeWhole.isNotEmpty()) {
                        endDateWhole = "$endDateWhole $endTimeWhole"
                        SportsProvider.convertTextToTimeMs(endDateWhole)
                    } else {
                        SportsProvider.convertTextToDateMs(endDateWhole)
                    }
                }

                // Only the nameType mapped from this name goes into Round; the name text itself is
                // not stored.
                val roundName = BaseParser.getString(roundObj, "name")
                // Each sport maps the name with its own enum, and any sport other than motor
                // sports and golf always gets UnknownRoundNameType.UNKNOWN. Golf round matching in
                // parseResultSeason therefore depends on GolfRoundNameType.getType recognising the
                // name.
                val nameType = when (type) {
                    SportsType.MOTOR_SPORTS -> {
                        IndividualSportsModel.MotorSportsRoundNameType.getType(roundName)
                    }

                    SportsType.GOLF -> {
                        IndividualSportsModel.GolfRoundNameType.getType(roundName)
                    }

                    else -> {
                        IndividualSportsModel.UnknownRoundNameType.UNKNOWN
                    }
                }
                // Round keeps all the raw date and time strings, local and UTC, next to the
                // millisecond values derived from the UTC ones only.
                return IndividualSportsModel.Round(
                    roundId = BaseParser.getString(roundObj, "round_id"),
                    nameType = nameType,
                    type = BaseParser.getString(roundObj, "type"),
                    startDate = startDate,
                    startTime = startTime,
                    startDateUtc = startDateUtc,
                    startTimeUtc = startTimeUtc,
                    startTimeMs = startDateMs,
                    endDate = endDate,
                    endTime = endTime,
                    endDateUtc = endDateUtc,
                    endTimeUtc = endTimeUtc,
                    endTimeMs = endDateMs,
                    broadcasters = broadcasts,
                    roundExtra = roundExtra,
                    referees = referees,
                    contestants = contestants
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("IndividualSportsParser", "parseResultRound error: ${e.localizedMessage}")
                return null
            }
        }

        /**
         * Turns score text into an Int. Decimal forms are accepted and truncated toward zero:
         * "3.7" gives 3 and "-2.5" gives -2. Text that does not parse is logged and yields
         * defaultNumber. Callers pass DEFAULT_NUMBER, so an unreadable value looks the same as a
         * missing one.
         */
        private fun parseIntOrFloatToInt(value: String, defaultNumber: Int) : Int {
            var resultNumber = defaultNumber
            try {
                // A dot sends the text through Double parsing first, because "3.0".toInt() would
                // throw; toInt on the Double then drops the fraction.
                resultNumber = if (value.contains(".")) {
                    value.toDouble().toInt()
                } else {
                    value.toInt()
                }
            } catch (e: Exception) {
                Log.e("IndividualSportsParser", "parseIntOrFloatToInt $value error - ${e.localizedMessage}")
                resultNumber = defaultNumber
            }
            return resultNumber
        }

        /**
         * Builds a contestant for the given sport. Motor sports and golf each get their own model;
         * any other sport is logged and returns null. There is no try block here, so an exception
         * from a field read is handled by the calling round or season parser, which then drops its
         * whole node.
         */
        private fun parseResultContestant(type: SportsType, contestantObj: JSONObject)
                : IndividualSportsModel.Contestant? {
            when (type) {
                SportsType.MOTOR_SPORTS -> {
                    val time = BaseParser.getString(contestantObj, "time")
                    // The lap time text is kept as is in time and also stored in milliseconds as
                    // timeMs; text that cannot be parsed gives 0.
                    val timeMs = convertLapTime(time)
                    val status = BaseParser.getString(contestantObj, "status")
                    val statusType = IndividualSportsModel.MotorSportsContestantStatus.getType(status)
                    return IndividualSportsModel.MotorSportsContestant(
                        position = BaseParser.getString(contestantObj, "position"),
                        peopleId = BaseParser.getString(contestantObj, "people_id"),
                        firstName = BaseParser.getString(contestantObj, "first_name"),
                        lastName = BaseParser.getString(contestantObj, "last_name"),
                        shortName = BaseParser.getString(contestantObj, "short_name"),
                        commonName = BaseParser.getString(contestantObj, "common_name"),
                        tlaName = BaseParser.getString(contestantObj, "tla_name"),
                        nationalityAreaId = BaseParser.getString(contestantObj, "nationality_area_id"),
                        nationalityAreaCode = BaseParser.getString(contestantObj, "nationality_area_code"),
                        nationalityAreaName = BaseParser.getString(contestantObj, "nationality_area_name"),
                        averageSpeed = BaseParser.getString(contestantObj, "average_speed"),
                        bestLap = BaseParser.getString(contestantObj, "best_lap"),
                        bestLapNum = BaseParser.getString(contestantObj, "best_lap_num"),
                        gridPosition = BaseParser.getString(contestantObj, "grid_position"),
                        laps = BaseParser.getString(contestantObj, "laps"),
                        points = BaseParser.getString(contestantObj, "points"),
                        status = statusType,
                        time = time,
                        timeMs = timeMs,
                        wins = BaseParser.getString(contestantObj, "wins"),
                        bestPosition = BaseParser.getString(contestantObj, "best_position"),
                        driverNumber = BaseParser.getString(contestantObj, "driver_number")
                    )
                }

                // Each numeric golf field starts as DEFAULT_NUMBER and is replaced only by
                // non-empty text that parses. Empty text, missing values and unreadable text
                // therefore all end up as DEFAULT_NUMBER, the marker the round functions test for.
                SportsType.GOLF -> {
                    val status = BaseParser.getString(contestantObj, "status")
                    val statusType = IndividualSportsModel.GolfContestantStatus.getType(status)
                    var strokesRound1 = DEFAULT_NUMBER
                    var strokesRound1Str = BaseParser.getString(contestantObj, "strokes_round_1")
                    if (strokesRound1Str.isNotEmpty()) {
                        strokesRound1 = parseIntOrFloatToInt(strokesRound1Str, DEFAULT_NUMBER)
                    }
                    var parRound1 = DEFAULT_NUMBER
                    var parRound1Str = BaseParser.getString(contestantObj, "par_round_1")
                    if (parRound1Str.isNotEmpty()) {
                        parRound1 = parseIntOrFloatToInt(parRound1Str, DEFAULT_NUMBER)
                    }
                    var strokesRound2 = DEFAULT_NUMBER
                    var strokesRound2Str = BaseParser.getString(contestantObj, "strokes_round_2")
                    if (strokesRound2Str.isNotEmpty()) {
                        strokesRound2 = parseIntOrFloatToInt(strokesRound2Str, DEFAULT_NUMBER)
                    }
                    var parRound2 = DEFAULT_NUMBER
                    var parRound2Str = BaseParser.getString(contestantObj, "par_round_2")
                    if (parRound2Str.isNotEmpty()) {
                        parRound2 = parseIntOrFloatToInt(parRound2Str, DEFAULT_NUMBER)
                    }
                    var strokesRound3 = DEFAULT_NUMBER
                    var strokesRound3Str = BaseParser.getString(contestantObj, "strokes_round_3")
                    if (strokesRound3Str.isNotEmpty()) {
                        strokesRound3 = parseIntOrFloatToInt(strokesRound3Str, DEFAULT_NUMBER)
                    }
                    var parRound3 = DEFAULT_NUMBER
                    var parRound3Str = BaseParser.getString(contestantObj, "par_round_3")
                    if (parRound3Str.isNotEmpty()) {
                        parRound3 = parseIntOrFloatToInt(parRound3Str, DEFAULT_NUMBER)
                    }
                    var strokesRound4 = DEFAULT_NUMBER
                    var strokesRound4Str = BaseParser.getString(contestantObj, "strokes_round_4")
                    if (strokesRound4Str.isNotEmpty()) {
                        strokesRound4 = parseIntOrFloatToInt(strokesRound4Str, DEFAULT_NUMBER)
                    }
                    var parRound4 = DEFAULT_NUMBER
                    var parRound4Str = BaseParser.getString(contestantObj, "par_round_4")
                    if (parRound4Str.isNotEmpty()) {
                        parRound4 = parseIntOrFloatToInt(parRound4Str, DEFAULT_NUMBER)
                    }
                    // The feed's total_strokes, total_par and today_par are kept on the contestant
                    // stored in golfContestantList. The per-round lists replace them with totals
                    // computed from the round fields.
                    var totalStrokes = DEFAULT_NUMBER
                    var totalStrokesStr = BaseParser.getString(contestantObj, "total_strokes")
                    if (totalStrokesStr.isNotEmpty()) {
                        totalStrokes = parseIntOrFloatToInt(totalStrokesStr, DEFAULT_NUMBER)
                    }
                    var totalPar = DEFAULT_NUMBER
                    var totalParStr = BaseParser.getString(contestantObj, "total_par")
                    if (totalParStr.isNotEmpty()) {
                        totalPar = parseIntOrFloatToInt(totalParStr, DEFAULT_NUMBER)
                    }
                    var todayPar = DEFAULT_NUMBER
                    var todayParStr = BaseParser.getString(contestantObj, "today_par")
                    if (todayParStr.isNotEmpty()) {
                        todayPar = parseIntOrFloatToInt(todayParStr, DEFAULT_NUMBER)
                    }
                    // status comes from GolfContestantStatus.getType; its WITH_DRAWN and CUT
                    // values decide how parseResultSeason groups the contestant.
                    return IndividualSportsModel.GolfSportsContestant(
                        position = BaseParser.getString(contestantObj, "position"),
                        peopleId = BaseParser.getString(contestantObj, "people_id"),
                        firstName = BaseParser.getString(contestantObj, "first_name"),
                        lastName = BaseParser.getString(contestantObj, "last_name"),
                        shortName = BaseParser.getString(contestantObj, "short_name"),
                        commonName = BaseParser.getString(contestantObj, "common_name"),
                        tlaName = BaseParser.getString(contestantObj, "tla_name"),
                        nationalityAreaId = BaseParser.getString(contestantObj, "nationality_area_id"),
                        nationalityAreaCode = BaseParser.getString(contestantObj, "nationality_area_code"),
                        nationalityAreaName = BaseParser.getString(contestantObj, "nationality_area_name"),
                        strokesRound1 = strokesRound1,
                        parRound1 = parRound1,
                        strokesRound2 = strokesRound2,
                        parRound2 = parRound2,
                        strokesRound3 = strokesRound3,
                        parRound3 = parRound3,
                        strokesRound4 = strokesRound4,
                        parRound4 = parRound4,
                        totalStrokes = totalStrokes,
                        totalPar = totalPar,
                        thru = BaseParser.getString(contestantObj, "thru"),
                        todayPar = todayPar,
                        currentRound = BaseParser.getString(contestantObj, "current_round"),
                        currentRoundId = BaseParser.getString(contestantObj, "current_round_id"),
                        status = statusType,
                        teeTimeToday = BaseParser.getString(contestantObj, "tee_time_today")
                    )
                }

                else -> {
                    MClog.e(
                        "IndividualSportsParser",
                        "parseResultContestant not support sports - ${type.sportsName}"
                    )
                }
            }
            return null
        }

        /**
         * Builds the tour season standings. The total node and its table are optional, and without
         * them the result has an empty totalRanking. A table arrives as one object or an array of
         * rows. Failures are only printed, not logged under the tag, and return null.
         */
        fun parseTourSeasonTables(json: String) : IndividualSportsModel.GetTourSeasonTables? {
            try {
                val resultsJsonObj = JSONObject(json)
                val datasportsgroupJsonObj = resultsJsonObj.getJSONObject("datasportsgroup")
                val head = BaseParser.parseHeadInfo(datasportsgroupJsonObj)
                val tourJsonObj = datasportsgroupJsonObj.getJSONObject("tour")
                val tourSeasonJsonObj = tourJsonObj.getJSONObject("tour_season")
                val totalRankings = ArrayList<IndividualSportsModel.TourSeasonRanking>()
                if (tourSeasonJsonObj.has("total")) {
                    val totalJsonObj = tourSeasonJsonObj.getJSONObject("total")
                    if (totalJsonObj.has("table")) {
                        when (val totalTableObj = totalJsonObj["table"]) {
                            is JSONObject -> {
                                totalRankings.add(parseTourSeasonTable(totalTableObj))
                            }

                            is JSONArray -> {
                                for (i in 0 until totalTableObj.length()) {
                                    val totalTableJsonObj = totalTableObj.getJSONObject(i)
                                    totalRankings.add(parseTourSeasonTable(totalTableJsonObj))
                                }
                            }
                        }
                    }
                }
                return IndividualSportsModel.GetTourSeasonTables(
                    headInfo = head,
                    totalRanking = totalRankings,
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Maps one standings row to a TourSeasonRanking with every field read as text. The feed
         * key pole_positions fills polePosition. There is no try block, so a throw here ends the
         * whole parseTourSeasonTables call with null.
         */
        private fun parseTourSeasonTable(tableObj: JSONObject) : IndividualSportsModel.TourSeasonRanking {
            return IndividualSportsModel.TourSeasonRanking(
                position = BaseParser.getString(tableObj, "position"),
                peopleId = BaseParser.getString(tableObj, "people_id"),
                firstName = BaseParser.getString(tableObj, "first_name"),
                lastName = BaseParser.getString(tableObj, "last_name"),
                shortName = BaseParser.getString(tableObj, "short_name"),
                commonName = BaseParser.getString(tableObj, "common_name"),
                nationalityAreaId = BaseParser.getString(tableObj, "nationality_area_id"),
                nationalityAreaCode = BaseParser.getString(tableObj, "nationality_area_code"),
                nationalityAreaName = BaseParser.getString(tableObj, "nationality_area_name"),
                points = BaseParser.getString(tableObj, "points"),
                wins = BaseParser.getString(tableObj, "wins"),
                bestPosition = BaseParser.getString(tableObj, "best_position"),
                fastestLaps = BaseParser.getString(tableObj, "fastest_laps"),
                polePosition = BaseParser.getString(tableObj, "pole_positions"),
                driverNumber = BaseParser.getString(tableObj, "driver_number"),
                tlaName = BaseParser.getString(tableObj, "tla_name"),
            )
        }

        // Converts "h:m:s.fraction", "m:s.fraction" or "s.fraction" to milliseconds
        private fun convertLapTime(lapTime: String) : Long {
            // Worked examples: "1:23.456" splits into minutes 1 and "23.456", giving 60000 + 23000
            // + 456 = 83456. "1:02:03.4" gives 3600000 + 120000 + 3000 + 400 = 3723400. Any parse
            // failure, including empty text, is printed and returns 0, because timeMs is assigned
            // only after every part has parsed.
            var timeMs = 0L
            try {
                val times = lapTime.split(":")
                var h: Long = 0
                var m: Long = 0
                var s: Long = 0
                var ms: Long = 0
                // Three or more colon-separated parts are read as hours, minutes and seconds;
                // parts after the third are not used.
                if (times.size >= 3) {
                    h = times[0].toInt() * 3600L * 1000
                    m = times[1].toInt() * 60L * 1000
                    if (times[2].contains(".")) {
                        var sane = times[2].split(".")
                        s = sane[0].toInt() * 1000L
                        // The fraction is scaled by its digit count, so one digit counts as tenths
                        // and two as hundredths: ".4" gives 400 and ".07" gives 70. A trailing dot
                        // leaves an empty fraction, which counts as 0 ms; longer fractions are
                        // used as they stand.
                        ms = if (sane[1].isEmpty()) {
                            0
                        } else if (sane[1].length == 1) {
                            sane[1].toLong() * 100
                        } else if (sane[1].length == 2) {
                            sane[1].toLong() * 10
                        } else {
                            sane[1].toLong()
                        }
                    } else {
                        s = times[2].toInt() * 1000L
                    }
                } else if (times.size == 2) {
                    // Two parts are minutes and seconds, and the hours stay at 0.
                    m = times[0].toInt() * 60L * 1000
                    if (times[1].contains(".")) {
                        var sane = times[1].split(".")
                        s = sane[0].toInt() * 1000L
                        ms = if (sane[1].isEmpty()) {
                            0
                        } else if (sane[1].length == 1) {
                            sane[1].toLong() * 100
                        } else if (sane[1].length == 2) {
                            sane[1].toLong() * 10
                        } else {
                            sane[1].toLong()
                        }
                    } else{
                        s = times[1].toInt() * 1000L
                    }
                } else if (lapTime.contains(".")) {
                    var sane = lapTime.split(".")
                    s = sane[0].toInt() * 1000L
                    ms = if (sane[1].isEmpty()) {
                        0
                    } else if (sane[1].length == 1) {
                        sane[1].toLong() * 100
                    } else if (sane[1].length == 2) {
                        sane[1].toLong() * 10
                    } else {
                        sane[1].toLong()
                    }
                } else {
                    // With no colon and no dot, the whole text is seconds, so "42" gives 42000.
                    s = lapTime.toInt() * 1000L
                }
                // Every part is already in milliseconds, so the sum needs no further scaling.
                timeMs = h + m + s + ms
                MClog.d("IndividualSportsParser", "convertLapTime timeMs: $timeMs ($h/$m/$s/$ms)")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return timeMs
        }

        /**
         * Builds a ranking list from the rankings node. Only golf produces entries, so for other
         * sports peopleList is empty while the ranking's id, name, gender and date are still
         * filled. A missing datasportsgroup, rankings or people key throws and returns null.
         */
        fun parseRankings(sportsType: SportsType, json: String) : IndividualSportsModel.GetRankings? {
            try {
                val resultsJsonObj = JSONObject(json)
                val datasportsgroupJsonObj = resultsJsonObj.getJSONObject("datasportsgroup")
                val head = BaseParser.parseHeadInfo(datasportsgroupJsonObj)
                val rankingsJsonObj = datasportsgroupJsonObj.getJSONObject("rankings")
                val rankingPeopleList = ArrayList<IndividualSportsModel.RankingPeople>()
                // A single person arrives as an object and several as an array; other value types
                // leave the list empty.
                when (val rankingPeopleObj = rankingsJsonObj["people"]) {
                    is JSONObject -> {
                        val rankingPeople = parseRankingsPeople(sportsType, rankingPeopleObj)
                        if (rankingPeople != null) {
                            rankingPeopleList.add(rankingPeople)
                        }
                    }

                    is JSONArray -> {
                        for (i in 0 until rankingPeopleObj.length()) {
                            val rankingPeopleJsonObj = rankingPeopleObj.getJSONObject(i)
                            val rankingPeople = parseRankingsPeople(sportsType, rankingPeopleJsonObj)
                            if (rankingPeople != null) {
                                rankingPeopleList.add(rankingPeople)
                            }
                        }
                    }
                }
                val ranking = IndividualSportsModel.Ranking(
                    id = BaseParser.getString(rankingsJsonObj, "id"),
                    name = BaseParser.getString(rankingsJsonObj, "name"),
                    gender = BaseParser.getString(rankingsJsonObj, "gender"),
                    date = BaseParser.getString(rankingsJsonObj, "date"),
                    peopleList = rankingPeopleList,
                )
                return IndividualSportsModel.GetRankings(head, ranking)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("IndividualSportsParser", "parseRankings error: ${e.localizedMessage}")
                return null
            }
        }

        /**
         * Golf is the only supported sport; every other sport falls through to null, which
         * parseRankings skips.
         */
        private fun parseRankingsPeople(type: SportsType, peopleObj: JSONObject)
                : IndividualSportsModel.RankingPeople? {
            when (type) {
                SportsType.GOLF -> {
                    return IndividualSportsModel.RankingGolfPeople(
                        position = BaseParser.getString(peopleObj, "position"),
                        peopleId = BaseParser.getString(peopleObj, "people_id"),
                        commonName = BaseParser.getString(peopleObj, "common_name"),
                        nationalityAreaId = BaseParser.getString(peopleObj, "nationality_area_id"),
                        nationalityAreaName = BaseParser.getString(peopleObj, "nationality_area_name"),
                        nationalityAreaCode = BaseParser.getString(peopleObj, "nationality_area_code"),
                        averagePoints = BaseParser.getString(peopleObj, "average_points"),
                        totalPoints = BaseParser.getString(peopleObj, "total_points"),
                        pointsLost = BaseParser.getString(peopleObj, "points_lost"),
                        pointsWon = BaseParser.getString(peopleObj, "points_won"),
                        divisorApplied = BaseParser.getString(peopleObj, "divisor_applied"),
                        divisorActual = BaseParser.getString(peopleObj, "divisor_actual"),
                        lastWeekRank = BaseParser.getString(peopleObj, "last_week_rank"),
                        week = BaseParser.getString(peopleObj, "week")
                    )
                }

                else -> {
                }
            }
            return null
        }

        // Formats a plain number as "$1,234,567"; text that already has commas is returned as is
        fun convertCurrency(text: String): String {
            // Groups the digits by walking the text in reverse and adding a comma after every
            // third character except the last. For example, "1234567" reversed is "7654321", which
            // becomes "765,432,1" and, reversed again, "1,234,567" before the "$" is prefixed. The
            // last-character check stops a leading comma when the length is a multiple of three,
            // so "123456" becomes "$123,456". The text is not checked for digits, so any
            // characters are grouped the same way.
            val length = text.length
            // Empty text is returned unchanged, without a "$".
            if (length == 0) return text
            val resultBuf = StringBuffer()
            var result = text
            if (!text.contains(",")) {
                var i = 0
                for (c in text.reversed()) {
                    val pos = i + 1
                    if (i == length - 1) {
                        resultBuf.append(c)
                    } else if (pos % 3 == 0) {
                        resultBuf.append(c).append(",")
                    } else {
                        resultBuf.append(c)
                    }
                    i++
                }
                // The "$" is added only in this branch, so text that already contains a comma
                // keeps whatever prefix it had.
                result = "$"
                result += resultBuf.toString().reversed()
            }
            MClog.d("IndividualSportsParser", "convertCurrency $text --> $result")
            return result
        }

        // Marks a missing score or par
        private val DEFAULT_NUMBER = 1_000
        /**
         * Stored in a Round's startTimeMs and endTimeMs when no UTC date text is available to
         * convert.
         */
        private val DEFAULT_TIME_MS = 0L
    }
}
