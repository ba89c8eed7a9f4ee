/*
 * Builds the sports default cache from the server's JSON reply. When the server data is unusable,
 * it falls back to a saved copy of an earlier reply. parseSportsServerCache is the entry point: it
 * splits the payload into a team section and an individual section, gives each to a section parser
 * that walks SportsType and calls a per-sport parser, and then derives the best-league list from
 * both results. The per-sport parsers merge server values with overrides from SportsCustomMgr
 * (names, areas, ordering) and trim each competition's or tour's seasons against the current
 * clock. An exception inside one sport drops only that sport, and the file is rewritten only when
 * every sport present in the JSON was parsed.
 */
package tv.solvinia.molprovider.sports

import android.util.Log
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.sports.individual.IndividualSportsDefaultCache
import tv.solvinia.molprovider.sports.individual.IndividualSportsModel
import tv.solvinia.molprovider.sports.individual.IndividualSportsParser
import tv.solvinia.molprovider.sports.team.TeamSportsConfig
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.RankingsType
import tv.solvinia.molprovider.sports.team.TeamSportsConfig.RoundType
import tv.solvinia.molprovider.sports.team.TeamSportsDefaultCache
import tv.solvinia.molprovider.sports.team.TeamSportsModel
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

/**
 * Result of one parse. bestLeagues is resolved against the two section caches held here, so each
 * BestLeague names a competition or tour found in teamSports or individualSports.
 */
data class SportsDefaultCache(val bestLeagues: List<BestLeague>,
                              val teamSports: TeamSportsDefaultCache,
                              val individualSports: IndividualSportsDefaultCache) {
    /**
     * For individual sports, logo is always empty, because buildBestLeague reads no logo from a
     * tour.
     */
    data class BestLeague(val sportsType: SportsType, val id: String, val name: String, val logo: String)

    /**
     * isFav is a var, so favourite state can change after construction while id and name stay
     * fixed; toString prints all three fields.
     */
    open class League(val id: String, val name: String, var isFav: Boolean) {
        override fun toString(): String = "id: $id, name: $name, isFav: $isFav"
    }

    open class BaseSports(val sportsType: SportsType)

    companion object {
        private const val COMMON_TAG = "SportsDefaultCache"

        /**
         * parseSportsServerCache both writes the raw server text to this path and reads it back
         * from here as its fallback.
         */
        fun getFilePath(): String = MolProvider.FILE_ROOT + "/sports/sports_cache.json"

        /**
         * Turns SportsCustomMgr's area entries for a sport into model areas, prefixing each image
         * path with the image server domain and base path. The three parts are joined with no
         * separator added. With an empty area list the custom cache is never touched and an empty
         * list is returned. Otherwise SportsProvider.customCache must be non-null or the !!
         * throws, which the team sport parser catches by dropping that sport.
         */
        fun getAreas(sportsType: SportsType): MutableList<TeamSportsModel.Area> {
            val areas = mutableListOf<TeamSportsModel.Area>()
            val areaList = SportsCustomMgr.getTeamSportsAreas(sportsType)
            if (areaList.isNotEmpty()) {
                val imgUrl = SportsProvider.customCache!!.imgServerInfo.domain + SportsProvider.customCache!!.imgServerInfo.imgBasePath
                areaList.forEach {
                    areas.add(TeamSportsModel.Area(it.areaId, it.name, it.countryCode, it.isoCode, it.parentAreaId, imgUrl + it.imgUrl))
                }
            }
            return areas
        }

        /**
         * Collects every value of the sport's team-rankings enum in declaration order. Any other
         * sport is logged and yields an empty list instead of failing.
         */
        private fun getRankingsTeamTypeList(type: SportsType): MutableList<RankingsType> {
            val typeList = mutableListOf<RankingsType>()

            when (type) {
                SportsType.FOOTBALL -> typeList.addAll(TeamSportsConfig.FootballRankingsTeamType.values())
                SportsType.BASEBALL -> typeList.addAll(TeamSportsConfig.BaseballRankingsTeamType.values())
                SportsType.AMERICAN_FOOTBALL -> typeList.addAll(TeamSportsConfig.AMFootballRankingsTeamType.values())
                SportsType.ICE_HOCKEY -> typeList.addAll(TeamSportsConfig.IceHockeyRankingsTeamType.values())
                SportsType.BASKETBALL -> typeList.addAll(TeamSportsConfig.BasketballRankingsTeamType.values())
                SportsType.AUSTRALIAN_FOOTBALL -> typeList.addAll(TeamSportsConfig.AUFootballRankingsTeamType.values())
                SportsType.CRICKET -> typeList.addAll(TeamSportsConfig.CricketRankingsTeamType.values())
                else -> MClog.e(COMMON_TAG, "getRankingsTeamTypeList type error: ${type.sportsName}")
            }

            return typeList
        }

        /**
         * Same shape as the team version but for the people-rankings enums; sports without one get
         * an empty list.
         */
        private fun getRankingsPeopleTypeList(type: SportsType): MutableList<RankingsType> {
            val typeList = mutableListOf<RankingsType>()
            when (type) {
                SportsType.FOOTBALL -> typeList.addAll(TeamSportsConfig.FootballRankingsPeopleType.values())
                SportsType.BASEBALL -> typeList.addAll(TeamSportsConfig.BaseballRankingsPeopleType.values())
                SportsType.AMERICAN_FOOTBALL -> typeList.addAll(TeamSportsConfig.AMFootballRankingsPeopleType.values())
                SportsType.ICE_HOCKEY -> typeList.addAll(TeamSportsConfig.IceHockeyRankingsPeopleType.values())
                SportsType.BASKETBALL -> typeList.addAll(TeamSportsConfig.BasketballRankingsPeopleType.values())
                SportsType.AUSTRALIAN_FOOTBALL -> typeList.addAll(TeamSportsConfig.AUFootballRankingsPeopleType.values())
                SportsType.CRICKET -> typeList.addAll(TeamSportsConfig.CricketRankingsPeopleType.values())
                else -> MClog.e(COMMON_TAG, "getRankingsTeamTypeList type error: ${type.sportsName}")
            }
            return typeList
        }

        /**
         * Prefers the server reply and falls back to the saved file. Returns null and sends an
         * error report through SportsApi when neither source yields both sections, or when any
         * exception escapes the parsing.
         */
        suspend fun parseSportsServerCache(json: String): SportsDefaultCache? {
            val path = getFilePath()
            // Declared outside the try so that the catch block and the final report can include
            // whatever was read from the file.
            val localFileText = StringBuffer()
            val sportsCacheFile = File(path)
            // Checked once, before any write; the local fallback reads the file only when this was
            // true.
            val existLocalFile = sportsCacheFile.exists()
            try {
                val rootJson = JSONObject(json)
                val rootStatus = JsonUtils.getInt(rootJson, "status")
                MClog.r(COMMON_TAG, "parseSportsServerCache status: $rootStatus")
                var data: JSONObject? = null
                // Only status 100 makes the data object usable; any other status skips straight to
                // the local file.
                if (rootStatus == 100) {
                    data = JsonUtils.getJsonObject(rootJson, "data")
                }
                if (data != null) {
                    MClog.r(COMMON_TAG, "parseSportsServerCache server data start.")
                    var teamSportsCache: TeamSportsDefaultCache? = null
                    // Both section parsers always return a non-null cache, so teamSportsCache
                    // stays null only when the section key is missing.
                    if (data.has("team")) {
                        teamSportsCache = parseTeamSportsServerCacheContents(data.getJSONObject("team"))
                    }
                    var individualSportsCache: IndividualSportsDefaultCache? = null
                    if (data.has("individual")) {
                        individualSportsCache = parseIndividualSportsServerCacheContents(data.getJSONObject("individual"))
                    }
                    MClog.r(COMMON_TAG, "parseSportsServerCache server data done.")
                    // Once both sections exist, the server result is returned even if some sport
                    // failed to parse. In that case the old file is left in place and is not read.
                    if (teamSportsCache != null && individualSportsCache != null) {
                        // The server text overwrites the cache file only when both sections are
                        // present and every sport in them parsed; otherwise the previous file survives.
                        if (allSportsParsed(data.getJSONObject("team"), teamSportsCache.sportsMap, true) &&
                            allSportsParsed(data.getJSONObject("individual"), individualSportsCache.sportsMap, false)) {
                            if (sportsCacheFile.exists()) {
                                sportsCacheFile.delete()
                            }
                            // The unparsed server text is stored, so a later fallback runs the
                            // same parsers over it.
                            sportsCacheFile.writeText(json)
                        }
                        return SportsDefaultCache(buildBestLeague(teamSportsCache, individualSportsCache), teamSportsCache, individualSportsCache)
                    } else {
                        Log.e(COMMON_TAG, "parseSportsServerCache server data empty - team: $teamSportsCache, individual: $individualSportsCache")
                    }
                }
                // 서버 데이터를 쓸 수 없으면 로컬 캐시 파일로 대신한다.
                if (existLocalFile) {
                    // Line breaks are dropped while joining. JSON tolerates this, since they can
                    // only sit between tokens as whitespace.
                    sportsCacheFile.forEachLine {
                        localFileText.append(it)
                    }
                }
                // With no local file the buffer stays empty and the JSONObject constructor throws,
                // so control reaches the catch block and null is returned.
                val localData = JsonUtils.getJsonObject(JSONObject(localFileText.toString()), "data")
                if (localData != null) {
                    MClog.r(COMMON_TAG, "parseSportsServerCache file data start.")
                    var teamSportsCache: TeamSportsDefaultCache? = null
                    if (localData.has("team")) {
                        teamSportsCache = parseTeamSportsServerCacheContents(localData.getJSONObject("team"))
                    }
                    var individualSportsCache: IndividualSportsDefaultCache? = null
                    if (localData.has("individual")) {
                        individualSportsCache = parseIndividualSportsServerCacheContents(localData.getJSONObject("individual"))
                    }
                    MClog.r(COMMON_TAG, "parseSportsServerCache file data done.")
                    // The local copy is never rewritten here; it is used only when it yields both
                    // sections.
                    if (teamSportsCache != null && individualSportsCache != null) {
                        return SportsDefaultCache(buildBestLeague(teamSportsCache, individualSportsCache), teamSportsCache, individualSportsCache)
                    }
                    MClog.r(COMMON_TAG, "parseSportsServerCache file data empty - team: $teamSportsCache, individual: $individualSportsCache")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(COMMON_TAG, "parseSportsServerCache error: ${e.localizedMessage}")
                e.printStackTrace()
                Log.e(COMMON_TAG, "parseSportsServerCache exception: $e")
                val msgBuffer = StringBuffer().append("Server Cache Error")
                    .append("\nparseSportsServerCache exception: $e")
                    .append("\npath: $path, existLocalFile: $existLocalFile")
                    .append("\n localFieText: $localFileText")
                    .append("\njson: $json")
                // The report carries the exception, the file state, the file text read so far and
                // the full server text.
                SportsApi.sendServerErrorToFirebase(msgBuffer.toString())
                return null
            }
            // Reached when neither the server data nor the local file produced both sections and
            // nothing threw.
            val msgBuffer = StringBuffer().append("Server Cache Error")
                .append("\nparseSportsServerCache unknown")
                .append("\npath: $path, existLocalFile: $existLocalFile")
                .append("\n localFieText: $localFileText")
                .append("\njson: $json")
            SportsApi.sendServerErrorToFirebase(msgBuffer.toString())
            return null
        }

        /**
         * True when every sport of the matching kind (team or individual, UNKNOWN excluded) that
         * has a key in the section JSON also has an entry in the parsed map. Example: a team
         * section with keys for two sports, where one sport's parser threw, returns false, so the
         * cache file is not overwritten.
         */
        private fun allSportsParsed(jObj: JSONObject, parsed: Map<String, *>, team: Boolean): Boolean =
            SportsType.values().all { it == SportsType.UNKNOWN || it.isTeam != team || !jObj.has(it.sportsName) || parsed.containsKey(it.sportsName) }

        /**
         * Resolves each best-league entry from SportsCustomMgr against the parsed caches, by sport
         * name and by competition or tour id, and keeps SportsCustomMgr's order. Entries with no
         * match, or whose match has an empty id or name, are logged and skipped.
         */
        private fun buildBestLeague(team: TeamSportsDefaultCache, individual: IndividualSportsDefaultCache): MutableList<BestLeague> {
            val list = mutableListOf<BestLeague>()
            SportsCustomMgr.getSportsBestLeagues().forEach { item ->
                var type: SportsType = SportsType.UNKNOWN
                var bestId: String = ""
                var bestName: String = ""
                var bestLogo: String = ""
                val sports = item.sportsType.sportsName
                if (item.sportsType.isTeam) {
                    // A sport missing from the map leaves the entry unfilled, so it is dropped
                    // below.
                    team.sportsMap[sports]?.competitionsMap?.get(item.compId)?.let {
                        type = item.sportsType
                        bestId = it.id
                        bestName = it.name
                        bestLogo = it.logo
                    }
                } else {
                    // Individual entries look up a tour rather than a competition and take no
                    // logo, so bestLogo stays empty.
                    individual.sportsMap[sports]?.tourMap?.get(item.compId)?.let {
                        type = item.sportsType
                        bestId = it.id
                        bestName = it.name
                    }
                }
                if (type != SportsType.UNKNOWN && bestId.isNotEmpty() && bestName.isNotEmpty()) {
                    list.add(BestLeague(type, bestId, bestName, bestLogo))
                } else {
                    MClog.e(COMMON_TAG, "best item error - sportsType: $type, bestId: $bestId, bestName: $bestName")
                }
            }
            return list
        }

        /**
         * Walks SportsType in declaration order, so sportsList follows enum order. Only the seven
         * listed team sports are tried, and a null result from the sport parser leaves that sport
         * out of both the list and the map.
         */
        private suspend fun parseTeamSportsServerCacheContents(jObj: JSONObject): TeamSportsDefaultCache {
            val sportsList: ArrayList<TeamSportsDefaultCache.Sports> = ArrayList()
            val sportsMap: HashMap<String, TeamSportsDefaultCache.Sports> = HashMap()
            for (item: SportsType in SportsType.values()) {
                if (item == SportsType.UNKNOWN) continue
                var sports: TeamSportsDefaultCache.Sports? = null
                when (item) {
                    SportsType.FOOTBALL,
                    SportsType.BASEBALL,
                    SportsType.AMERICAN_FOOTBALL,
                    SportsType.ICE_HOCKEY,
                    SportsType.BASKETBALL,
                    SportsType.AUSTRALIAN_FOOTBALL,
                    SportsType.CRICKET -> {
                        sports = parseTeamSportsServerCacheSports(item, jObj)
                    }
                    else -> {}
                }
                sports?.let {
                    sportsList.add(it)
                    sportsMap[item.sportsName] = it
                }
            }

            return TeamSportsDefaultCache(sportsList, sportsMap)
        }

        /**
         * Builds one team sport from its JSON object: competitions with their seasons, teams and
         * rounds, ordered by the custom competition list. Any exception, including a missing
         * required field read with getString or getJSONArray, drops the whole sport and returns
         * null; allSportsParsed then blocks the file write.
         */
        private suspend fun parseTeamSportsServerCacheSports(type: SportsType, jObj: JSONObject): TeamSportsDefaultCache.Sports? {
            try {
                if (jObj.has(type.sportsName).not()) {
                    MClog.r(COMMON_TAG, "parseTeamSportsLocalSports fail - has no sports: ${type.sportsName}")
                    return null
                }
                MClog.r(COMMON_TAG, "parseTeamSportsLocalSports sports: ${type.sportsName}")
                // Fetched before the competitions are parsed and passed unchanged into the result.
                val popularCompetitions = SportsCustomMgr.getTeamSportsPopularCompetitions(type.sportsName)
                val cJArr = jObj.getJSONObject(type.sportsName).getJSONArray("competitions")
                val competitions: MutableList<TeamSportsModel.Competition> = mutableListOf()
                val competitionsMap: MutableMap<String, TeamSportsModel.Competition> = HashMap()
                // Shared by all competitions and seasons of this sport and keyed by team id, so a
                // team listed in several seasons keeps its last parsed entry.
                val contestantMap: MutableMap<String, TeamSportsDefaultCache.CacheTeamInfo> = HashMap()

                for (c in 0 until cJArr.length()) {
                    val cJObj = cJArr.getJSONObject(c)
                    // These seven fields are read with getString, so a competition missing any of
                    // them throws and drops the whole sport.
                    val competitionId = cJObj.getString("competition_id")
                    val competitionName = cJObj.getString("name")
                    val gender = cJObj.getString("gender")
                    val competitionType = cJObj.getString("type")
                    val format = cJObj.getString("format")
                    val areaId = cJObj.getString("area_id")
                    val areaName = cJObj.getString("area_name")

                    // A custom name replaces the server name whenever SportsCustomMgr returns one
                    // for this sport and competition.
                    val competitionCustomName = SportsCustomMgr.getCompetitionCustomName(type.sportsName, competitionId)
                        ?: competitionName

                    // Only football and cricket consult a per-competition custom area. An empty
                    // custom value falls back to the raw area id, as every other sport does; the
                    // fallback is the id, not the area name.
                    var areaCustomName: String = areaId
                    when (type) {
                        SportsType.FOOTBALL -> areaCustomName = SportsCustomMgr.getTeamSportsFootballAreaCustom(competitionId).ifEmpty { areaId }
                        SportsType.CRICKET -> areaCustomName = SportsCustomMgr.getTeamSportsCricketAreaCustom(competitionId).ifEmpty { areaId }
                        else -> areaCustomName = areaId
                    }

                    val seasonJsonArr = cJObj.getJSONArray("season")

                    // A var because the trimming step below may replace it with a two-element
                    // list.
                    var seasons: MutableList<TeamSportsModel.Season> = mutableListOf()
                    for (s in 0 until seasonJsonArr.length()) {
                        val sJsonObj = seasonJsonArr.getJSONObject(s)
                        // Season fields are required in the same way, as are the team fields
                        // below; the team and round arrays themselves are optional.
                        val seasonId = sJsonObj.getString("season_id")
                        val title = sJsonObj.getString("title")
                        val name = sJsonObj.getString("original_name")
                        val startDate = sJsonObj.getString("start_date")
                        val endDate = sJsonObj.getString("end_date")

                        val contestants: MutableList<TeamSportsDefaultCache.CacheTeamInfo> = mutableListOf()
                        if (sJsonObj.has("team")) {
                            val teamJsonArr = sJsonObj.getJSONArray("team")
                            for (t in 0 until teamJsonArr.length()) {
                                val tJsonObj = teamJsonArr.getJSONObject(t)
                                val teamId = tJsonObj.getString("team_id")
                                val teamName = tJsonObj.getString("team_name")
                                val shortName = tJsonObj.getString("short_name")
                                val tlaNameOriginal = tJsonObj.getString("tla_name")
                                val teamAreaId = tJsonObj.getString("team_area_id")
                                val teamAreaCode = tJsonObj.getString("team_area_code")
                                val teamAreaName = tJsonObj.getString("team_area_name")
                                // A custom tla name for this team overrides the server's tla_name
                                // whenever SportsCustomMgr returns non-null.
                                val tlaName = SportsCustomMgr.getTeamTlaName(type, teamId) ?: tlaNameOriginal
                                val ct = TeamSportsDefaultCache.CacheTeamInfo(teamId, teamName, shortName, tlaName, teamAreaId, teamAreaCode, teamAreaName, "")
                                contestants.add(ct)
                                contestantMap[teamId] = ct
                            }
                        }

                        val rounds: MutableList<TeamSportsModel.Round> = mutableListOf()
                        if (sJsonObj.has("round")) {
                            val roundJsonArr = sJsonObj.getJSONArray("round")
                            for (r in 0 until roundJsonArr.length()) {
                                val rJsonObj = roundJsonArr.getJSONObject(r)
                                var roundType = RoundType.UNKNOWN
                                // This local type is the round's type string and shadows the sport
                                // parameter for the rest of the round loop. Only the CUP and TABLE
                                // names map to a RoundType; any other value stays UNKNOWN.
                                val type = BaseParser.getString(rJsonObj, "type")
                                when (type) {
                                    RoundType.CUP.roundName -> { roundType = RoundType.CUP }
                                    RoundType.TABLE.roundName -> { roundType = RoundType.TABLE}
                                    else -> {}
                                }
                                val localStartDate = BaseParser.getString(rJsonObj, "start_date")
                                val localStartTime = BaseParser.getString(rJsonObj, "start_time")
                                val startDateUtc = BaseParser.getString(rJsonObj, "start_date_utc")
                                val startTimeUtc = BaseParser.getString(rJsonObj, "start_time_utc")
                                var date = if (startDateUtc.isNotEmpty()) startDateUtc else ""
                                // Start in ms: a UTC date and time together use
                                // convertTextToTimeMs on the joined text, a UTC date alone uses
                                // convertTextToDateMs, and no UTC date gives 0. The local date and
                                // time fields are stored but play no part in the ms value.
                                var roundStartMs: Long = if (date.isNotEmpty() && startTimeUtc.isNotEmpty()) {
                                    date = "$date $startTimeUtc"
                                    SportsProvider.convertTextToTimeMs(date)
                                } else if (date.isNotEmpty()) {
                                    SportsProvider.convertTextToDateMs(date)
                                } else {
                                    0
                                }

                                val locaEndDate = BaseParser.getString(rJsonObj, "end_date")
                                val localEndTime = BaseParser.getString(rJsonObj, "end_time")
                                val endDateUtc = BaseParser.getString(rJsonObj, "end_date_utc")
                                val endTimeUtc = BaseParser.getString(rJsonObj, "end_time_utc")
                                // The end falls back to the start UTC date when end_date_utc is
                                // empty. A round with only start_date_utc and end_time_utc
                                // therefore ends on its start day at end_time_utc, and a round
                                // with neither UTC date gets 0.
                                date = if (endDateUtc.isNotEmpty()) endDateUtc else startDateUtc
                                var roundEndMs: Long = if (date.isNotEmpty() && endTimeUtc.isNotEmpty()) {
                                    SportsProvider.convertTextToTimeMs("$date $endTimeUtc")
                                } else if (date.isNotEmpty()) {
                                    SportsProvider.convertTextToDateMs(date)
                                } else {
                                    0
                                }

                                val roundGroup: MutableList<TeamSportsModel.RoundGroup> = mutableListOf()
                                if (rJsonObj.has("group")) {
                                    val groupJsonArr = rJsonObj.getJSONArray("group")
                                    for (g in 0 until groupJsonArr.length()) {
                                        val gJsonObj = groupJsonArr.getJSONObject(g)
                                        val groupId = BaseParser.getString(gJsonObj, "group_id")
                                        val groupName = BaseParser.getString(gJsonObj, "name")
                                        val group = TeamSportsModel.RoundGroup(groupId, groupName)
                                        roundGroup.add(group)
                                    }
                                }

                                // round_id and name are required: getString throws when either is
                                // missing, which drops the whole sport.
                                val id = rJsonObj.getString("round_id")
                                val name = rJsonObj.getString("name")
                                val round = TeamSportsModel.Round(id, name, roundType, localStartDate, localStartTime, startDateUtc, startTimeUtc, roundStartMs, locaEndDate, localEndTime, endDateUtc, endTimeUtc, roundEndMs, roundGroup)
                                rounds.add(round)
                            }
                        }

                        val season = TeamSportsModel.Season(seasonId, title, name, startDate, endDate, "", contestants, rounds)
                        seasons.add(season)
                    }

                    // 맨 앞 시즌이 이미 시작했으면 앞의 두 시즌만 남기고 두 번째 시즌은 비활성화한다.
                    if (seasons.size >= 2) {
                        // Example: seasons A, B, C in server order, with A's start before now,
                        // gives [A, B] with B inactive and C dropped. If A has not started, all
                        // three stay and none is marked. Fewer than two seasons are never trimmed.
                        var topSeasonIndex = 0
                        var oldSeasonIndex = 1
                        var topSeason = seasons[topSeasonIndex]
                        var oldSeason = seasons[oldSeasonIndex]

                        // Only the first season's start date is compared against the device clock;
                        // its end date is not checked.
                        val topSeasonStartTimeMs = SportsProvider.convertTextToDateMs(topSeason.startDate)
                        val now = System.currentTimeMillis()
                        val debugTime = ""
                        Log.d(COMMON_TAG, debugTime)
                        if (topSeasonStartTimeMs < now) {
                            MClog.r(COMMON_TAG, "remove old season now: $now, seasonStartTimeMs: $topSeasonStartTimeMs (${topSeason.startDate})")
                            MClog.r(COMMON_TAG, "remove old season competition info: ${competitionCustomName}(${competitionId})")
                            MClog.r(COMMON_TAG, "remove old season topSeason info: $topSeason")
                            MClog.r(COMMON_TAG, "remove old season oldSeason info: $oldSeason")
                            // The flag is set on the season object itself before the list is
                            // rebuilt, so it carries into the new list.
                            oldSeason.isActive = false
                            seasons = mutableListOf(topSeason, oldSeason)
                        }
                    }

                    // Competitions absent from the custom list keep 10000 and so sort after the
                    // listed ones. If the id appears more than once in the list, the last index
                    // wins.
                    var compPosition = 10000
                    val compStringArr = SportsCustomMgr.getTeamSportsCompetitions(type.sportsName)
                    compStringArr.forEachIndexed { index, id ->
                        if (id == competitionId) {
                            compPosition = index
                        }
                    }

                    MClog.d(COMMON_TAG, "parseTeamSportsLocalSports competition position: $compPosition")

                    val competition = TeamSportsModel.Competition(competitionId, competitionCustomName, gender, competitionType, format, areaCustomName, areaName, seasons, false, compPosition)
                    competitions.add(competition)
                    competitionsMap[competitionId] = competition
                }
                // sortedBy is stable, so unlisted competitions keep their server order among
                // themselves; competitionsMap does not depend on the sort.
                val sortedCompetitions = competitions.sortedBy { it.position }
                val areas = getAreas(type)
                val rankingsTeam = getRankingsTeamTypeList(type)
                val rankingsPeople = getRankingsPeopleTypeList(type)
                return TeamSportsDefaultCache.Sports(type, popularCompetitions,  areas,  sortedCompetitions, competitionsMap, rankingsTeam, rankingsPeople, contestantMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Same walk as the team version, but tries only motor sports, golf and tennis. A sport
         * with no key or with a parse failure is left out.
         */
        private suspend fun parseIndividualSportsServerCacheContents(jObj: JSONObject): IndividualSportsDefaultCache {
            val sportsList: ArrayList<IndividualSportsDefaultCache.Sports> = ArrayList()
            val sportsMap: HashMap<String, IndividualSportsDefaultCache.Sports> = HashMap()
            for (item: SportsType in SportsType.values()) {
                if (item == SportsType.UNKNOWN) continue
                var sports: IndividualSportsDefaultCache.Sports? = null

                when (item) {
                    SportsType.MOTOR_SPORTS, SportsType.GOLF, SportsType.TENNIS -> {
                        sports = parseIndividualSportsServerCacheSports(item, jObj)
                    }
                    else -> {}
                }
                sports?.let {
                    sportsList.add(it)
                    sportsMap[item.sportsName] = it
                }
            }

            return IndividualSportsDefaultCache(sportsList, sportsMap)
        }

        /**
         * Builds one individual sport from its tours: each tour's seasons, the competitions and
         * contestants found in them, and a trimmed tour-season list. A missing sport key returns
         * null without logging; any exception is logged and also returns null, dropping the sport.
         */
        private suspend fun parseIndividualSportsServerCacheSports(type: SportsType, jObj: JSONObject): IndividualSportsDefaultCache.Sports? {
            if (jObj.has(type.sportsName).not()) {
                return null
            }

            try {
                val cJObj = jObj.getJSONObject(type.sportsName)
                // Gets every parsed tour id in tour order, so every tour of the sport is listed
                // here.
                val favourite = ArrayList<String>()
                val competitions: MutableList<IndividualSportsDefaultCache.Competition> = mutableListOf()
                val competitionMap: MutableMap<String, IndividualSportsDefaultCache.Competition> = HashMap()
                val contestantMap: MutableMap<String, IndividualSportsDefaultCache.DefaultCacheContestant> = HashMap()
                // Passed into every individualServerCacheSeason call of this sport, which fills it
                // keyed by team id.
                val contestantTeamMap: HashMap<String, IndividualSportsDefaultCache.DefaultCacheContestantTeam> = HashMap()
                val tours: MutableList<IndividualSportsDefaultCache.Tour> = mutableListOf()
                val tourMap: MutableMap<String, IndividualSportsDefaultCache.Tour> = HashMap()

                val tourJsonArr = cJObj.getJSONArray("tour")
                for (t in 0 until tourJsonArr.length()) {
                    val tJsonObj = tourJsonArr.getJSONObject(t)
                    val tourId = BaseParser.getString(tJsonObj, "tour_id")
                    val tourNameOriginal = BaseParser.getString(tJsonObj, "name")
                    // Only motor sports consult a custom tour name; a null result keeps the server
                    // name.
                    val tourName = (if (type == SportsType.MOTOR_SPORTS) SportsCustomMgr.getMotorSportsTourName(tourId) else null) ?: tourNameOriginal

                    var tourSeasons =  mutableListOf<IndividualSportsDefaultCache.TourSeason>()
                    val seasonJsonArr = tJsonObj.getJSONArray("tour_season")
                    for (s in 0 until seasonJsonArr.length()) {
                        val seasonJsonObj = seasonJsonArr.getJSONObject(s)
                        val tourSeasonId = BaseParser.getString(seasonJsonObj, "tour_season_id")
                        val title = BaseParser.getString(seasonJsonObj, "title")
                        val name = BaseParser.getString(seasonJsonObj, "name")
                        val logo = BaseParser.getString(seasonJsonObj, "logo")

                        val seasons: MutableList<IndividualSportsDefaultCache.Season> = mutableListOf()
                        val seasonMap: MutableMap<String, IndividualSportsDefaultCache.Season> = HashMap()
                        // season 오브젝트는 객체 또는 배열로 온다.
                        val seasonObj = seasonJsonObj.get("season")
                        // get throws when the season key is absent, which drops the whole sport. A
                        // value that is neither an object nor an array leaves this tour season
                        // with no seasons.
                        if (seasonObj is JSONObject) {
                            val season = individualServerCacheSeason(seasonObj, contestantTeamMap)
                            seasons.add(season)
                            seasonMap[season.seasonId] = season
                        } else if (seasonObj is JSONArray) {
                            for (se in 0 until seasonObj.length()) {
                                val seasonJsonObj = seasonObj.getJSONObject(se)
                                val season = individualServerCacheSeason(seasonJsonObj, contestantTeamMap)
                                seasons.add(season)
                                seasonMap[season.seasonId] = season
                            }
                        }

                        // Competitions come only from season_extra entries with a non-empty id. A
                        // competition repeated across seasons is added to the list each time but
                        // kept once in the map. Contestants are keyed by peopleId, with later
                        // seasons overwriting earlier ones.
                        seasons.forEach { season ->
                            season.seasonExtra?.let { extra ->
                                extra.competition?.let { comp ->
                                    if (comp.competitionId.isNotEmpty()) {
                                        competitions.add(comp)
                                        competitionMap[comp.competitionId] = comp
                                    }
                                }
                            }
                            season.contestants.forEach {
                                    c -> contestantMap[c.peopleId] = c
                            }
                        }

                        tourSeasons.add(IndividualSportsDefaultCache.TourSeason(tourSeasonId, title, name, logo, seasons))
                    }

                    // 마지막 시즌이 이미 시작했으면 마지막 두 시즌만 남기고 그 앞 시즌은 비활성화한다.
                    if (tourSeasons.size >= 2) {
                        // Unlike the team parser, this takes the last tour season as the newest.
                        // Example: tour seasons A, B, C, where C's first season has already
                        // started, gives [C, B], newest first, with B inactive and A dropped.
                        val index = tourSeasons.lastIndex
                        val topSeason = tourSeasons[index]
                        val oldSeason = tourSeasons[index - 1]

                        // The start date comes from the top tour season's first season only; a top
                        // tour season with no seasons uses the fixed fallback string instead.
                        val startDate = if (topSeason.season.isNotEmpty()) topSeason.season[0].startDate else "1970-01-01"

                        MClog.d(COMMON_TAG, "parseIndividualSportsServerCacheSports top season start date: $startDate")

                        val topSeasonStartTimeMs = SportsProvider.convertTextToDateMs(startDate)
                        val now = System.currentTimeMillis()
                        val debugTime = ""
                        Log.d(COMMON_TAG, debugTime)
                        if (topSeasonStartTimeMs < now) {
                            oldSeason.isActive = false
                            tourSeasons = arrayListOf(topSeason, oldSeason)
                            MClog.r(COMMON_TAG, "remove old season now: $now, seasonStartTimeMs: $topSeasonStartTimeMs ($startDate)")
                            MClog.r(COMMON_TAG, "remove old season tour info: ${tourName}(${tourId})")
                            MClog.r(COMMON_TAG, "remove old season topSeason info: $topSeason")
                            MClog.r(COMMON_TAG, "remove old season oldSeason info: $oldSeason")
                        }
                    }

                    val tour = IndividualSportsDefaultCache.Tour(tourId, tourName, tourSeasons)
                    tours.add(tour)
                    favourite.add(tourId)
                    tourMap[tourId] = tour
                }

                contestantTeamMap.values.forEach {
                    MClog.d(COMMON_TAG, "contestantTeamMap data - ${it.teamId} - ${it.teamName} - ${it.shortName}")
                }

                // The competitions, contestants and contestant teams are pooled across all tours
                // of the sport rather than kept per tour.
                return IndividualSportsDefaultCache.Sports(type, favourite, tours, tourMap, competitions, competitionMap, contestantMap, contestantTeamMap)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(COMMON_TAG, "parseIndividualSportsServerCacheSports error: ${e.localizedMessage}")
            }
            return null
        }

        /**
         * Parses one season object, reading its fields through BaseParser and converting both
         * dates with convertTextToDateMs. As a side effect, it registers each contestant's team in
         * the caller's contestantTeamMap, so that map accumulates across all seasons of a sport.
         */
        private fun individualServerCacheSeason(sObj: JSONObject, contestantTeamMap: HashMap<String, IndividualSportsDefaultCache.DefaultCacheContestantTeam>): IndividualSportsDefaultCache.Season {
            val seasonId = BaseParser.getString(sObj, "season_id")
            val title = BaseParser.getString(sObj, "title")
            val name = BaseParser.getString(sObj, "original_name")
            val startDate = BaseParser.getString(sObj, "start_date")
            val startDateMs = SportsProvider.convertTextToDateMs(startDate)
            val endDate = BaseParser.getString(sObj, "end_date")
            val endDateMs = SportsProvider.convertTextToDateMs(endDate)
            val logo = BaseParser.getString(sObj, "logo")

            var seasonExtra: IndividualSportsDefaultCache.SeasonExtra? = null
            if (sObj.has("season_extra")) {
                // When season_extra exists, its competition, city and venue objects are required.
                // getJSONObject throws if any of them is missing, which drops the whole sport in
                // the caller.
                val seObj = sObj.getJSONObject("season_extra")
                val status = IndividualSportsModel.SeasonExtraStatus.getType(BaseParser.getString(seObj, "status"))
                val cObj = seObj.getJSONObject("competition")
                val competitionId = BaseParser.getString(cObj, "competition_id")
                val competitionName = BaseParser.getString(cObj, "competition_name")
                val competitionAreaId = BaseParser.getString(cObj, "area_id")
                val competitionAreaName = BaseParser.getString(cObj, "area_name")
                val ciObj = seObj.getJSONObject("city")
                val cityId = BaseParser.getString(ciObj, "city_id")
                val cityName = BaseParser.getString(ciObj, "city_name")

                val vObj = seObj.getJSONObject("venue")
                val venueId = BaseParser.getString(vObj, "venue_id")
                val venueName = BaseParser.getString(vObj, "venue_name")
                val venueImage = BaseParser.getString(vObj, "venue_image")
                // Prize pool and winner's share pass through convertCurrency; the other extra
                // fields are kept as raw strings.
                val prizePool = IndividualSportsParser.convertCurrency(BaseParser.getString(seObj, "prize_pool"))
                val winnerShare = IndividualSportsParser.convertCurrency(BaseParser.getString(seObj, "winners_share"))
                val surface = BaseParser.getString(seObj, "surface")
                val extraType = BaseParser.getString(seObj, "type")
                val currency = BaseParser.getString(seObj, "currency")
                val fedexWinPoint = BaseParser.getString(seObj, "fedex_win_points")

                val competitionObj = IndividualSportsDefaultCache.Competition(competitionId, competitionName, competitionAreaId, competitionAreaName)
                val cityObj = IndividualSportsDefaultCache.SeasonExtraCity(cityId, cityName)
                val venueObj = IndividualSportsDefaultCache.SeasonExtraVenue(venueId, venueName, venueImage)
                seasonExtra = IndividualSportsDefaultCache.SeasonExtra(status, extraType, surface, prizePool, currency, fedexWinPoint, winnerShare, competitionObj, cityObj, venueObj)
            }

            val disciplineList = mutableListOf<IndividualSportsDefaultCache.Discipline>()
            if (sObj.has("discipline")) {
                // discipline may be a single object or an array; both shapes produce the same
                // Discipline entries, and any other shape adds none.
                val disObj = sObj.get("discipline")
                if (disObj is JSONObject) {
                    val id = BaseParser.getString(disObj, "discipline_id")
                    val name = BaseParser.getString(disObj, "name")
                    val gender = BaseParser.getString(disObj, "gender")
                    val ageGroup = BaseParser.getString(disObj, "age_group")
                    val type = BaseParser.getString(disObj, "type")
                    val winnerId = BaseParser.getString(disObj, "winner_id")
                    val winnerName = BaseParser.getString(disObj, "winner_name")
                    disciplineList.add(IndividualSportsDefaultCache.Discipline(id, name, gender, ageGroup, type, winnerId, winnerName))
                } else if (disObj is JSONArray) {
                    for (d in 0 until disObj.length()) {
                        val dObj = disObj.getJSONObject(d)
                        val id = BaseParser.getString(dObj, "discipline_id")
                        val name = BaseParser.getString(dObj, "name")
                        val gender = BaseParser.getString(dObj, "gender")
                        val ageGroup = BaseParser.getString(dObj, "age_group")
                        val type = BaseParser.getString(dObj, "type")
                        val winnerId = BaseParser.getString(dObj, "winner_id")
                        val winnerName = BaseParser.getString(dObj, "winner_name")
                        disciplineList.add(IndividualSportsDefaultCache.Discipline(id, name, gender, ageGroup, type, winnerId, winnerName))
                    }
                }
            }

            val contestants = mutableListOf<IndividualSportsDefaultCache.DefaultCacheContestant>()
            if (sObj.has("contestant")) {
                // getJSONArray throws when contestant is present but is not an array.
                val contArr = sObj.getJSONArray("contestant")
                for (t in 0 until contArr.length()) {
                    val cObj = contArr.getJSONObject(t)
                    val peopleId = BaseParser.getString(cObj, "people_id")
                    val teamId = BaseParser.getString(cObj, "team_id")
                    // The contestant keeps only the person and team ids. Team names go into the
                    // shared map, where a later contestant with the same team id replaces the
                    // entry.
                    val contestant = IndividualSportsDefaultCache.DefaultCacheContestant(peopleId, teamId)
                    val teamName = BaseParser.getString(cObj, "team_name")
                    val shortName = BaseParser.getString(cObj, "short_name")
                    contestantTeamMap[teamId] = IndividualSportsDefaultCache.DefaultCacheContestantTeam(teamId, teamName, shortName)
                    contestants.add(contestant)
                }
            }

            return IndividualSportsDefaultCache.Season(seasonId, title, name, startDate, startDateMs, endDate, endDateMs, logo, seasonExtra, disciplineList, contestants)
        }
    }
}
