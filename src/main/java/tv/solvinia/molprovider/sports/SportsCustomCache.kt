/*
 * Turns a versioned sports configuration JSON document into a tree of read-only data classes, and
 * builds the path where that document is stored for a given version code. parseCustomCache is the
 * entry point. It reads the five top-level sections and hands each one to a private helper, which
 * recurses into the nested objects and arrays. The national circle image list is parsed first and
 * passed down through parseTeam and parseTeamSports to parseTeamSportsArea, where each area picks
 * up its image path. Any exception from the strict org.json getters aborts the whole parse. The
 * error is logged and reported with a truncated copy of the input, and the method returns null, so
 * callers never receive a partial cache.
 */
package tv.solvinia.molprovider.sports

import org.json.JSONArray
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

/**
 * Holds the parsed sections of the sports custom cache. parseCustomCache builds an instance only
 * after every section has parsed without an exception.
 */
class SportsCustomCache(
    val imgServerInfo: ImgServerInfo,
    val nationalInfo: NationalInfo,
    val bestLeagueList: List<BestLeague>,
    val team: Team,
    val individual: Individual,
) : BaseParser() {
    companion object {
        private const val TAG = "SportsCustomCache"

        /**
         * Only builds the path string and does not check that the file exists. For example,
         * verCode 12 gives FILE_ROOT + "/sports/12-sports_custom.json", so each version code has
         * its own file.
         */
        fun getFilePath(verCode: Int): String {
            MClog.r(TAG, "getFilePath verCode: $verCode")
            return MolProvider.FILE_ROOT + "/sports/" + verCode + "-sports_custom.json"
        }

        /**
         * Returns null on any failure. All five top-level keys are required, because org.json's
         * getJSONObject and getJSONArray throw JSONException when a key is missing or has the
         * wrong type.
         */
        fun parseCustomCache(json: String): SportsCustomCache? {
            try {
                val jObj = JSONObject(json)

                // All five sections are fetched before any is parsed, so a missing section fails
                // fast without doing any parsing work first.
                val jImgServerInfo = jObj.getJSONObject("img_server_info")
                val jNationalInfo = jObj.getJSONObject("national_info")
                val jBestLeague = jObj.getJSONArray("best_league")
                val jTeam = jObj.getJSONObject("team")
                val jIndividual = jObj.getJSONObject("individual")

                val imgServerInfo = parseImgServerInfo(jImgServerInfo)
                val nationlInfo = parseNationalInfo(jNationalInfo)
                val bestLeagueList = mutableListOf<BestLeague>()
                // An empty best_league array leaves bestLeagueList empty rather than failing.
                if (jBestLeague.length() > 0) {
                    for (i in 0 until jBestLeague.length()) {
                        val jItem = jBestLeague.getJSONObject(i)
                        val bestLeague = parseBestLeague(jItem)
                        bestLeagueList.add(bestLeague)
                    }
                }
                // Only the circle image list is passed down. Team areas therefore get circle image
                // paths and never rect ones.
                val team = parseTeam(jTeam, nationlInfo.circleImgList)
                val individual = parseIndividual(jIndividual)

                return SportsCustomCache(imgServerInfo, nationlInfo, bestLeagueList, team, individual)
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(TAG, "parseCustomCache error: $e")

                // report the error with at most the first 1000 characters of the json
                val firebaseLog = StringBuffer().append("parseCustomCache error: $e").apply {
                    // Caps the excerpt so the report stays bounded. A 2500-character json gives
                    // size 1000 and sends its first 1000 characters, while a 300-character json is
                    // sent whole.
                    val size = if (json.length > 1000) 1000 else json.length
                    append("\njson ($size): ${json.substring(0, size)}")
                }.toString()
                // The report is sent before falling through to return null.
                SportsApi.sendCustomCacheToFirebase(firebaseLog)
            }
            // Reached only when the try block threw, because the success path returns earlier.
            return null
        }

        /**
         * Reads the image server's domain and base path as strings through the BaseParser helper.
         */
        private fun parseImgServerInfo(jObj: JSONObject): ImgServerInfo {
            return ImgServerInfo(
                domain = getString(jObj, "domain"),
                imgBasePath = getString(jObj, "img_base_path")
            )
        }

        private fun parseNationalInfo(jObj: JSONObject): NationalInfo {
            // Both circle_img_list and rect_img_list must be present as arrays, or the whole cache
            // fails to parse.
            val jCircleImgList = jObj.getJSONArray("circle_img_list")
            val circleImgList = mutableListOf<NationalInfoImg>()
            if (jCircleImgList.length() > 0) {
                for (i in 0 until jCircleImgList.length()) {
                    val jItem = jCircleImgList.getJSONObject(i)
                    // each item maps an area id to its image path
                    var areaId = ""
                    var imgPath = ""
                    // The loop overwrites areaId and imgPath for each key, so an object with more
                    // than one key keeps only the last key the iterator yields. An empty object
                    // leaves both values empty.
                    jItem.keys().forEach {
                        areaId = it
                        imgPath = getString(jItem, it)
                    }
                    // Entries with an empty key or an empty value are logged and skipped instead
                    // of failing the parse. For example, {"KR": ""} is dropped.
                    if (areaId.isNotEmpty() && imgPath.isNotEmpty()) {
                        circleImgList.add(NationalInfoImg(areaId, imgPath))
                    } else {
                        MClog.r(TAG, "parseNationalInfo circle error areaId: $areaId, imgPath: $imgPath")
                    }
                }
            }
            // Rect entries follow the same single-key object rules as the circle entries above.
            val jRectImgList = jObj.getJSONArray("rect_img_list")
            val rectImgList = mutableListOf<NationalInfoImg>()
            if (jRectImgList.length() > 0) {
                for (i in 0 until jRectImgList.length()) {
                    val jItem = jRectImgList.getJSONObject(i)
                    var areaId = ""
                    var imgPath = ""
                    jItem.keys().forEach {
                        areaId = it
                        imgPath = getString(jItem, it)
                    }
                    if (areaId.isNotEmpty() && imgPath.isNotEmpty()) {
                        rectImgList.add(NationalInfoImg(areaId, imgPath))
                    } else {
                        MClog.r(TAG, "parseNationalInfo rect error areaId: $areaId, imgPath: $imgPath")
                    }
                }
            }

            return NationalInfo(circleImgList, rectImgList)
        }

        /**
         * The sports_name string is converted through SportsType.getType, and comp_id is kept as a
         * raw string.
         */
        private fun parseBestLeague(jObj: JSONObject): BestLeague {
            return BestLeague(
                sportsType = SportsType.getType(getString(jObj, "sports_name")),
                compId = getString(jObj, "comp_id"),
            )
        }

        /**
         * Each of the seven sport keys is fetched with the strict getJSONObject, so a missing
         * sport section fails the whole cache. The fixed_stats_round_comp_id array is required
         * too.
         */
        private fun parseTeam(jObj: JSONObject, nationalInfoImgList: List<NationalInfoImg>): Team {
            val jFixedCompId = jObj.getJSONArray("fixed_stats_round_comp_id")
            val fixedCompIdList = mutableListOf<String>()
            for (i in 0 until jFixedCompId.length()) {
                fixedCompIdList.add(jFixedCompId.getString(i))
            }

            // The map is keyed by each sport's sportsName string, not by the SportsType value, so
            // lookups must use the same sportsName strings.
            val sportsMap = HashMap<String, TeamSports>()
            SportsType.FOOTBALL.sportsName.let {
                sportsMap[it] = parseTeamSports(jObj.getJSONObject(it), nationalInfoImgList)
            }
            SportsType.BASEBALL.sportsName.let {
                sportsMap[it] = parseTeamSports(jObj.getJSONObject(it), nationalInfoImgList)
            }
            SportsType.AMERICAN_FOOTBALL.sportsName.let {
                sportsMap[it] = parseTeamSports(jObj.getJSONObject(it), nationalInfoImgList)
            }
            SportsType.ICE_HOCKEY.sportsName.let {
                sportsMap[it] = parseTeamSports(jObj.getJSONObject(it), nationalInfoImgList)
            }
            SportsType.BASKETBALL.sportsName.let {
                sportsMap[it] = parseTeamSports(jObj.getJSONObject(it), nationalInfoImgList)
            }
            SportsType.AUSTRALIAN_FOOTBALL.sportsName.let {
                sportsMap[it] = parseTeamSports(jObj.getJSONObject(it), nationalInfoImgList)
            }
            SportsType.CRICKET.sportsName.let {
                sportsMap[it] = parseTeamSports(jObj.getJSONObject(it), nationalInfoImgList)
            }

            return Team(fixedCompIdList, sportsMap)
        }

        /**
         * The popular, area, competition and team keys are all required. The nationalInfoImgList
         * parameter is used only for the area section.
         */
        private fun parseTeamSports(jObj: JSONObject, nationalInfoImgList: List<NationalInfoImg>): TeamSports {
            val jsonPopular = jObj.getJSONArray("popular")
            val popularList = mutableListOf<String>()
            for (i in 0 until jsonPopular.length()) {
                popularList.add(jsonPopular.getString(i))
            }

            val jArea = jObj.getJSONObject("area")
            val area = parseTeamSportsArea(jArea, nationalInfoImgList)
            val jCompetition = jObj.getJSONObject("competition")
            val competition = parseTeamSportsCompetition(jCompetition)
            val jTeam = jObj.getJSONObject("team")
            val teamInfo = parseTeamSportsInfo(jTeam)

            return TeamSports(popularList, area, competition, teamInfo)
        }

        /**
         * Builds area records from the "list" array and competition-to-area overrides from
         * "modify_competition_area". Both arrays are required.
         */
        private fun parseTeamSportsArea(jObj: JSONObject, nationalInfoImgList: List<NationalInfoImg>): TeamSportsArea {
            val jList = jObj.getJSONArray("list")
            val dataList = mutableListOf<TeamSportsAreaData>()
            for (i in 0 until jList.length()) {
                val jItem = jList.getJSONObject(i)
                val areaId = getString(jItem, "areaId")

                // Linear search taking the first circle image with a matching areaId. If areaId
                // "100" has no circle entry, imgUrl becomes an empty string rather than null.
                val imgPath = nationalInfoImgList.firstOrNull { it.areaId == areaId}?.imgPath ?: ""

                dataList.add(
                    TeamSportsAreaData(
                        areaId = areaId,
                        name = getString(jItem, "name"),
                        countryCode = getString(jItem, "country_code"),
                        isoCode = getString(jItem, "iso_code"),
                        parentAreaId = getString(jItem, "parent_area_id"),
                        imgUrl = imgPath
                    )
                )
            }

            // Each entry pairs a competition id with an area id and is kept as plain strings
            // without being checked against the area list.
            val jModifyComp = jObj.getJSONArray("modify_competition_area")
            val modifyList = mutableListOf<TeamSportsAreaModify>()
            for (i in 0 until jModifyComp.length()) {
                val jItem = jModifyComp.getJSONObject(i)
                modifyList.add(
                    TeamSportsAreaModify(
                        compId = getString(jItem, "comp_id"),
                        areaId = getString(jItem, "area_id")
                    )
                )
            }

            return TeamSportsArea(dataList, modifyList)
        }

        /**
         * Unlike the area "list", the "data" array here is optional. The BaseParser helper returns
         * a nullable array, and when it is null the competition list stays empty.
         */
        private fun parseTeamSportsCompetition(jObj: JSONObject): TeamSportsCompetition {
            val dataList = mutableListOf<TeamSportsCompetitionData>()
            getJSONArray(jObj, "data")?.let { jList ->
                if (jList.length() > 0) {
                    for (i in 0 until jList.length()) {
                        val jItem = jList.getJSONObject(i)
                        dataList.add(
                            TeamSportsCompetitionData(
                                compId = getString(jItem, "id"),
                                customName = getString(jItem, "cn"),
                                bg = getString(jItem, "bg")
                            )
                        )
                    }
                }
            }

            return TeamSportsCompetition(dataList)
        }

        /**
         * The "data" array is optional like in the competition parser, but each item's img_t uses
         * the strict getInt. A missing or non-numeric img_t therefore throws and aborts the whole
         * cache.
         */
        private fun parseTeamSportsInfo(jObj: JSONObject): TeamInfo {
            val dataList = mutableListOf<TeamInfoData>()
            getJSONArray(jObj, "data")?.let { jList ->
                if (jList.length() > 0) {
                    for (i in 0 until jList.length()) {
                        val jItem = jList.getJSONObject(i)
                        dataList.add(
                            TeamInfoData(
                                teamId = getString(jItem, "id"),
                                tlaName = getString(jItem, "tla"),
                                imgName = getString(jItem, "img_n"),
                                imgType = jItem.getInt("img_t")
                            )
                        )
                    }
                }
            }

            return TeamInfo(dataList)
        }

        /**
         * Only the motor sports and golf sections are read, and each key is required.
         */
        private fun parseIndividual(jObj: JSONObject): Individual {
            val jMotor = jObj.getJSONObject(SportsType.MOTOR_SPORTS.sportsName)
            val motor = parseIndividualSports(jMotor)
            val jGolf = jObj.getJSONObject(SportsType.GOLF.sportsName)
            val golf = parseIndividualSports(jGolf)

            return Individual(motor, golf)
        }

        /**
         * Reads people, tour, team and area in that order. The IndividualSports constructor takes
         * tourList, teamList, areaIdList and peopleList, so the argument order differs from the
         * read order.
         */
        private fun parseIndividualSports(jObj: JSONObject): IndividualSports {
            val jPeople = jObj.getJSONArray("people")
            val peopleList = mutableListOf<IndividualSportsPeople>()
            for (i in 0 until jPeople.length()) {
                val jItem = jPeople.getJSONObject(i)
                peopleList.add(
                    IndividualSportsPeople(
                        peopleId = getString(jItem, "pid"),
                        teamId = getString(jItem, "tId")
                    )
                )
            }

            val jTour = jObj.getJSONArray("tour")
            val tourList = parseIndividualSportsTour(jTour)
            val jTeam = jObj.getJSONArray("team")
            val teamList = parseIndividualSportsTeam(jTeam)
            val jArea = jObj.getJSONArray("area")
            val areaIdList = parseIndividualSportsArea(jArea)

            return IndividualSports(tourList, teamList, areaIdList, peopleList)
        }

        /**
         * Converts each tour object into an IndividualSportsTour, keeping the array order. An
         * empty array gives an empty list.
         */
        private fun parseIndividualSportsTour(jArray: JSONArray): List<IndividualSportsTour> {
            val list = mutableListOf<IndividualSportsTour>()

            for (i in 0 until jArray.length()) {
                val jObj = jArray.getJSONObject(i)

                list.add(
                    IndividualSportsTour(
                        tourId = getString(jObj, "id"),
                        customName = getString(jObj, "cn"),
                        bg = getString(jObj, "bg")
                    )
                )
            }

            return list
        }

        /**
         * "f_name" maps to fullName. The other fields read keys of the same name, except "id",
         * which maps to teamId.
         */
        private fun parseIndividualSportsTeam(jArray: JSONArray): List<IndividualSportsTeam> {
            val list = mutableListOf<IndividualSportsTeam>()

            for (i in 0 until jArray.length()) {
                val jObj = jArray.getJSONObject(i)

                list.add(
                    IndividualSportsTeam(
                        teamId = getString(jObj, "id"),
                        color = getString(jObj, "color"),
                        name = getString(jObj, "name"),
                        fullName = getString(jObj, "f_name")
                    )
                )
            }

            return list
        }

        /**
         * Collects the area id strings in array order.
         */
        private fun parseIndividualSportsArea(jArray: JSONArray): List<String> {
            val list = mutableListOf<String>()

            for (i in 0 until jArray.length()) {
                list.add(jArray.getString(i))
            }

            return list
        }
    }

    /**
     * Server domain and base path read from img_server_info.
     */
    data class ImgServerInfo(
        val domain: String,
        val imgBasePath: String
    )

    /**
     * Circle and rect image lists, each holding only entries whose area id and path were both
     * non-empty.
     */
    data class NationalInfo(
        val circleImgList: List<NationalInfoImg>,
        val rectImgList: List<NationalInfoImg>
    )

    data class NationalInfoImg(
        val areaId: String,
        val imgPath: String
    )

    data class BestLeague(
        val sportsType: SportsType,
        val compId: String
    )

    /**
     * When built by parseTeam, sportsMap holds exactly seven entries, one per team sport's
     * sportsName.
     */
    data class Team(
        val fixedStatsRoundCompIdList: List<String>,
        val sportsMap: Map<String, TeamSports>
    )

    data class TeamSports(
        val popularList: List<String>,
        val area: TeamSportsArea,
        val competition: TeamSportsCompetition,
        val teamInfo: TeamInfo,
    )

    /**
     * data comes from the "list" array and modify from "modify_competition_area".
     */
    data class TeamSportsArea(
        val data: List<TeamSportsAreaData>,
        val modify: List<TeamSportsAreaModify>
    )

    /**
     * The first five fields are mutable while imgUrl is fixed at parse time. imgUrl holds the
     * matched circle image path, or an empty string when no match was found.
     */
    data class TeamSportsAreaData(
        var areaId: String,
        var name: String,
        var countryCode: String,
        var isoCode: String,
        var parentAreaId: String,
        val imgUrl: String
    )

    data class TeamSportsAreaModify(
        val compId: String,
        val areaId: String
    )

    data class TeamSportsCompetition(
        val dataList: List<TeamSportsCompetitionData>
    )

    /**
     * bg holds the raw "bg" string from the JSON.
     */
    data class TeamSportsCompetitionData(
        val compId: String,
        val customName: String,
        val bg: String
    )

    data class TeamInfo(
        val dataList: List<TeamInfoData>
    )

    /**
     * imgType is the integer read from "img_t", and imgName is read from "img_n".
     */
    data class TeamInfoData(
        val teamId: String,
        val tlaName: String,
        val imgName: String,
        val imgType: Int
    )

    /**
     * Holds the two individual sports sections, one for motor sports and one for golf.
     */
    data class Individual(
        val motorSports: IndividualSports,
        val golf: IndividualSports
    )

    /**
     * Each list keeps the order of its JSON array.
     */
    data class IndividualSports(
        val tourList: List<IndividualSportsTour>,
        val teamList: List<IndividualSportsTeam>,
        val areaIdList: List<String>,
        val peopleList: List<IndividualSportsPeople>
    )

    data class IndividualSportsTour(
        val tourId: String,
        val customName: String,
        val bg: String
    )

    data class IndividualSportsTeam(
        val teamId: String,
        val color: String,
        val name: String,
        val fullName: String,
    )

    data class IndividualSportsPeople(
        val peopleId: String,
        val teamId: String,
    )
}
