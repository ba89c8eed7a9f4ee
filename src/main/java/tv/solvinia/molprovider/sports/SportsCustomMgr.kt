/*
 * Holds a configured custom-data version and URL, and answers lookups against
 * SportsProvider.customCache, the loaded custom data. The version and URL are set together by one
 * update call and read back against a built-in floor value. Each lookup walks the cache's nullable
 * chain and gives an empty string, an empty list or null when the cache, the sport entry or the
 * matching item is absent. Image lookups join the cache's image domain, base path and stored
 * relative path into one string.
 */
package tv.solvinia.molprovider.sports

class SportsCustomMgr {
    /**
     * Only IMAGE overrides isImage to true, and TLA keeps the default false.
     */
    enum class LogoType {
        TLA,
        IMAGE {
            override val isImage: Boolean
                get() = true
        };

        open val isImage: Boolean
            get() = false
    }

    data class TeamLogoInfo (
        val imgPath: String = "",
        val type: LogoType = LogoType.TLA)

    companion object {
        /**
         * Both values start at zero or empty and live in the companion for the whole process; only
         * the update call changes them, overwriting both at once.
         */
        private var customVersion: Int = 0
        private var cUrl = ""

        fun updateFirebaseCustomInfo(customVer : Int, url: String) {
            this.customVersion = customVer
            this.cUrl = url
        }

        // Versions older than the built-in custom data fall back to it
        fun getCustomVer(): Int {
            // For example, a stored 0 returns 25032418, while 25040100 is returned unchanged.
            return if (customVersion >= 25032418) {
                customVersion
            } else {
                25032418
            }
        }

        fun getCustomUrl(): String {
            // The stored version decides here, not getCustomVer: below the built-in value the
            // default address wins even when a URL was set, and otherwise the stored URL is used
            // unless it is empty.
            return if (SportsCustomMgr.customVersion < 25032418) {
                "https://sports-custom.example/manage/25032418-sports_custom.json"
            } else if (cUrl.isNotEmpty()) {
                cUrl
            } else {
                "https://sports-custom.example/manage/25032418-sports_custom.json"
            }
        }

        fun getSportsBestLeagues(): List<SportsCustomCache.BestLeague> {
            return SportsProvider.customCache?.bestLeagueList ?: listOf()
        }

        fun getTeamSportsPopularCompetitions(sportsName: String): List<String> {
            // Null when there is no cache or the sport name has no entry, which yields an empty
            // list.
            val teamSports= SportsProvider.customCache?.team?.sportsMap?.get(sportsName)
            return if (teamSports != null) {
                teamSports.popularList
            } else {
                listOf()
            }
        }

        fun getTeamSportsCompetitions(sportsName: String): List<String> {
            // Keeps the order of the competition entries and maps each one to its id, duplicates
            // included.
            return SportsProvider.customCache?.team?.sportsMap?.get(sportsName)?.competition?.dataList?.map {
                it.compId
            } ?: listOf()
        }

        fun getTeamSportsFootballAreaCustom(competitionId: String): String {
            // Only modify entries with a non-empty areaId can match, and the first match in list
            // order wins.
            return SportsProvider.customCache?.team?.sportsMap?.get(SportsType.FOOTBALL.sportsName)?.area?.modify?.find { it.compId == competitionId && it.areaId.isNotEmpty() }?.areaId ?: ""
        }
        fun getTeamSportsCricketAreaCustom(competitionId: String): String {
            // Same rule as the football lookup, read from the cricket entry.
            return SportsProvider.customCache?.team?.sportsMap?.get(SportsType.CRICKET.sportsName)?.area?.modify?.find { it.compId == competitionId && it.areaId.isNotEmpty() }?.areaId ?: ""
        }

        fun getCompetitionCustomName(sportsName: String, competitionId: String): String? {
            // Entries with an empty customName are skipped, so a later entry with the same id and
            // a name can still match; null means no override.
            return SportsProvider.customCache?.team?.sportsMap?.get(sportsName)?.competition?.dataList?.find { it.compId == competitionId && it.customName.isNotEmpty() }?.customName
        }

        fun getMotorSportsTourName(tourId: String): String? {
            return SportsProvider.customCache?.individual?.motorSports?.tourList?.find { it.tourId == tourId && it.customName.isNotEmpty() }?.customName
        }

        /**
         * A null id returns an empty string before the cache is read.
         */
        fun getAreaImage(areaId: String?): String {
            if (areaId == null) return ""

            val customInfo = SportsProvider.customCache
            return if (customInfo != null) {
                // The parts are joined without separators, so domain "d", base "p/" and path
                // "x.png" give "dp/x.png".
                val basePath = "${customInfo.imgServerInfo.domain}${customInfo.imgServerInfo.imgBasePath}"
                customInfo.nationalInfo.circleImgList.find { it.areaId == areaId }?.imgPath?.let {
                    return@let "$basePath$it"
                } ?: ""
            } else {
                ""
            }
        }

        fun getMotorSportsTeam(teamId: String): SportsCustomCache.IndividualSportsTeam? {
            return SportsProvider.customCache?.individual?.motorSports?.teamList?.find { it.teamId == teamId }
        }

        fun getMotorSportsTeamColor(teamId: String): String? {
            // Teams with an empty color are skipped, so a later record with the same id can supply
            // one.
            return SportsProvider.customCache?.individual?.motorSports?.teamList?.find { it.teamId == teamId && it.color.isNotEmpty() }?.color
        }

        fun getMotorSportsTeamId(peopleId: String): String? {
            // Gives the team id recorded for a person, which getMotorSportsTeam or
            // getMotorSportsTeamColor can then resolve.
            return SportsProvider.customCache?.individual?.motorSports?.peopleList?.find { it.peopleId == peopleId }?.teamId
        }

        fun getTeamTlaName(sportsType: SportsType, teamId: String): String? {
            return SportsProvider.customCache?.team?.sportsMap?.get(sportsType.sportsName)?.teamInfo?.dataList?.find { it.teamId == teamId && it.tlaName.isNotEmpty() }?.tlaName
        }

        fun getLeagueImg(sportsType: SportsType, leagueId: String): String {
            val customInfo = SportsProvider.customCache
            return if (customInfo != null) {
                // The isTeam check runs first; after it, motor sports and golf each read their own
                // tour list, and every other type yields an empty string.
                when {
                    sportsType.isTeam -> {
                        customInfo.team.sportsMap[sportsType.sportsName]?.competition?.dataList?.find { it.compId == leagueId && it.bg.isNotEmpty() }?.bg?.let { path ->
                            return@let "${customInfo.imgServerInfo.domain}${customInfo.imgServerInfo.imgBasePath}$path"
                        } ?: ""
                    }

                    sportsType == SportsType.MOTOR_SPORTS -> {
                        customInfo.individual.motorSports.tourList.find { it.tourId == leagueId && it.bg.isNotEmpty() }?.bg?.let { path ->
                            return@let "${customInfo.imgServerInfo.domain}${customInfo.imgServerInfo.imgBasePath}$path"
                        } ?: ""
                    }

                    sportsType == SportsType.GOLF -> {
                        customInfo.individual.golf.tourList.find { it.tourId == leagueId && it.bg.isNotEmpty() }?.bg?.let { path ->
                            return@let "${customInfo.imgServerInfo.domain}${customInfo.imgServerInfo.imgBasePath}$path"
                        } ?: ""
                    }
                    else -> {
                        ""
                    }
                }
            } else {
                ""
            }
        }

        fun getTeamLogo(sportsType: SportsType, teamId: String): TeamLogoInfo? {
            val customInfo = SportsProvider.customCache
            return if (customInfo != null) {
                // Entries with an empty imgName are skipped; the result is null when nothing
                // matches or no cache is loaded.
                customInfo.team.sportsMap[sportsType.sportsName]?.teamInfo?.dataList?.find { it.teamId == teamId && it.imgName.isNotEmpty() }?.let {
                    // The mapping relies on TLA's ordinal, which is 0 from the enum order: imgType
                    // 0 gives TLA, and 1 or 7 gives IMAGE.
                    val type = if (it.imgType == LogoType.TLA.ordinal) LogoType.TLA else LogoType.IMAGE
                    return@let TeamLogoInfo("${customInfo.imgServerInfo.domain}${customInfo.imgServerInfo.imgBasePath}${it.imgName}", type)
                }
            } else {
                null
            }
        }

        /**
         * Linear scan that returns on the first equal id; false when no cache is loaded or the id
         * is not listed.
         */
        fun isFixedStatsRound(compId: String): Boolean {
            SportsProvider.customCache?.let {
                it.team.fixedStatsRoundCompIdList.forEach { id ->
                    if (id == compId) return true
                }
            }

            return false
        }

        fun getTeamSportsAreas(sportsType: SportsType): List<SportsCustomCache.TeamSportsAreaData> {
           // Empty list when the cache, the sport entry or its area section is missing.
           return SportsProvider.customCache?.team?.sportsMap?.get(sportsType.sportsName)?.area?.data ?: listOf()
        }
    }
}
