package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.stkfilter.StkVodFilterEntity
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiErrUpdateServer
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateServer
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.util.MClog

/**
 * Portal server that refreshes live, VOD and series data through StkApi, one request at a time,
 * with a fixed pause between requests.
 */
class StkServer(
    private val stkApi: StkApi
): PortalServer() {
    /**
     * Runs live groups, adult channels, TV channels, radio, VOD groups, the three VOD filter
     * lists, VOD contents, then the series steps. Only ApiErrJsonEmpty, ApiErrAuthorizationFailed
     * and ApiErrUDONTHAVEACCESS stop the run: each calls its handler and returns that error with
     * all eight counts at zero. Any other error is logged and the next step still runs. Because
     * the group and filter writes happen only at the end, an early return skips both of them.
     */
    override suspend fun updateServer(): ApiResultUpdateServer {
        val charSevrId = getServerId()
        // The account row for this server id must already exist. If it is missing, `!!` throws
        // NullPointerException before any request is sent.
        val tExAccountEntity = MolProvider.etcDb.getAccountDao().getAccount(charSevrId)!!

        val apiLiveGroup = requestLiveGroups(stkApi, charSevrId, tExAccountEntity)
        if (apiLiveGroup.error != null) {
            MClog.e("StkServer", "updateServer live group api fail - ${apiLiveGroup.error}")
            if (apiLiveGroup.error is ApiErrJsonEmpty) {
                authfailjsonempty()
                return ApiResultUpdateServer(apiLiveGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (apiLiveGroup.error is ApiErrAuthorizationFailed) {
                authorizationFail()
                return ApiResultUpdateServer(apiLiveGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (apiLiveGroup.error is ApiErrUDONTHAVEACCESS) {
                udonthaveaccess()
                return ApiResultUpdateServer(apiLiveGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            }
        }

        // This list is used even when the request ended in a non-aborting error.
        val liveGroups = apiLiveGroup.list
        // pause between portal requests
        delay(DEFAULT_DELAY_TIME)

        // The adult request runs before the TV channel request because its count is passed into
        // requestLiveTvChannels.
        val dbAdultChannel = requestLiveAdultTvChannels(stkApi, liveGroups, serverEntity, tExAccountEntity)
        // This stays 0 when the adult request fails with a non-aborting error, so the TV channel
        // step then receives 0.
        var adultChannelCount = 0
        if (dbAdultChannel.error != null) {
            MClog.e("StkServer", "updateServer live adult channel error:${dbAdultChannel.error}")
            if (dbAdultChannel.error is ApiErrJsonEmpty) {
                authfailjsonempty()
                return ApiResultUpdateServer(dbAdultChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (dbAdultChannel.error is ApiErrAuthorizationFailed) {
                authorizationFail()
                return ApiResultUpdateServer(dbAdultChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (dbAdultChannel.error is ApiErrUDONTHAVEACCESS) {
                udonthaveaccess()
                return ApiResultUpdateServer(dbAdultChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            }
        } else {
            adultChannelCount = dbAdultChannel.count
        }
        delay(DEFAULT_DELAY_TIME)

        // adultChannelCount is passed through as it stands. When the adult step failed without
        // aborting, this value is 0.
        val dbChannel = requestLiveTvChannels(stkApi, charSevrId, tExAccountEntity, liveGroups, adultChannelCount)
        if (dbChannel.error != null) {
            if (dbChannel.error is ApiErrJsonEmpty) {
                authfailjsonempty()
                return ApiResultUpdateServer(dbChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (dbChannel.error is ApiErrAuthorizationFailed) {
                authorizationFail()
                return ApiResultUpdateServer(dbChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (dbChannel.error is ApiErrUDONTHAVEACCESS) {
                udonthaveaccess()
                return ApiResultUpdateServer(dbChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            }
        }

        val channelCount = dbChannel.count
        delay(DEFAULT_DELAY_TIME)

        val radioChannel = requestLiveRadioChannels(stkApi, serverEntity, tExAccountEntity)
        if (radioChannel.error != null) {
            if (radioChannel.error is ApiErrJsonEmpty) {
                authfailjsonempty()
                return ApiResultUpdateServer(radioChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (radioChannel.error is ApiErrAuthorizationFailed) {
                authorizationFail()
                return ApiResultUpdateServer(radioChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (radioChannel.error is ApiErrUDONTHAVEACCESS) {
                udonthaveaccess()
                return ApiResultUpdateServer(radioChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            }
        }
        val radioChannelCount = radioChannel.count
        delay(DEFAULT_DELAY_TIME)

        val vodApiGroup = requestVodGroups(stkApi, GROUPTYPE_VOD, charSevrId, tExAccountEntity)
        if (vodApiGroup.error != null) {
            when (vodApiGroup.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(vodApiGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(vodApiGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(vodApiGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            }
        }
        val vodGroupList = vodApiGroup.groupList
        // This is a new list rather than vodGroupList itself. Series groups are appended to it
        // later, and vodGroupList.size must still report VOD groups alone.
        val totalGroupList = ArrayList(vodGroupList)
        delay(DEFAULT_DELAY_TIME)

        // Filters from all six filter requests are collected here and written in one batch near
        // the end.
        val totalFilterVodList = ArrayList<StkVodFilterEntity>()
        var serverId = ""
        var groupType = GROUPTYPE_VOD
        // groupType and filterType are shared across every filter block and set before each one.
        // The VOD genre block relies on this initial VODFILTERTYPE_GENRE.
        var filterType = VODFILTERTYPE_GENRE
        val genreFilterVod = stkApi.vodGenreFilters(GROUPTYPE_VOD, tExAccountEntity)
        if (genreFilterVod.error != null) {
            MClog.e("StkServer", "updateServer stkGenreFilterApi error:${genreFilterVod.error}")
            when (genreFilterVod.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(genreFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(genreFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(genreFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            }
        } else {
            val vodGenreFilters = StkParser.vodGenreFilters(genreFilterVod.jsonText)
            for (filter in vodGenreFilters) {
                // Row id is "<server id>_<groupType>_<filter id>_<filterType>". For example,
                // server "s1", VOD (0), filter "5", genre (0) gives "s1_0_5_0".
                serverId = "${serverEntity.id}_${groupType}_${filter.id}_${filterType}"
                totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, filter.id, filter.title, filterType))
            }
        }
        delay(DEFAULT_DELAY_TIME)

        val abcFilterVod = stkApi.vodAbcFilters(GROUPTYPE_VOD, tExAccountEntity)
        if (abcFilterVod.error != null) {
            MClog.e("StkServer", "updateServer stkAbcFilterApi error:${abcFilterVod.error}")
            when (abcFilterVod.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(abcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(abcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(abcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            }
        } else {
            // Switch to the ABCD type before building ids, so these rows do not share ids with
            // genre rows that have the same filter id.
            filterType = VODFILTERTYPE_ABCD
            val vodAbcFilters = StkParser.vodAbcFilters(abcFilterVod.jsonText)
            for (filter in vodAbcFilters) {
                serverId = "${serverEntity.id}_${groupType}_${filter.id}_${filterType}"
                totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, filter.id, filter.title, filterType))
            }
        }
        delay(DEFAULT_DELAY_TIME)

        val yearFilterVod = stkApi.vodYearFilters(GROUPTYPE_VOD, tExAccountEntity)
        if (yearFilterVod.error != null) {
            MClog.e("StkServer", "updateServer stkYearFilterApi error:${yearFilterVod.error}")
            when (yearFilterVod.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(yearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(yearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(yearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            }
        } else {
            // Switch to the year type before building ids, for the same reason as the ABCD switch.
            filterType = VODFILTERTYPE_YEAR
            val vodYearFilters = StkParser.vodYearFilters(yearFilterVod.jsonText)
            for (filter in vodYearFilters) {
                serverId = "${serverEntity.id}_${groupType}_${filter.id}_${filterType}"
                totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, filter.id, filter.title, filterType))
            }
        }
        delay(DEFAULT_DELAY_TIME)

        var vodCount = 0
        // Only the first page is requested. The count is taken from the response's total, not from
        // the items on that page.
        val vodContentApi = requestVodContents(stkApi, false, charSevrId, GROUP_NAME_ALLMOVIE, HOME_PAGEINDEX, domain, accountEntity)
        if (vodContentApi.error != null) {
            MClog.e("StkServer", "updateServer vodContentApi error:${vodContentApi.error}")
            when (vodContentApi.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(vodContentApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(vodContentApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(vodContentApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            }
        } else {
            vodCount = vodContentApi.total
        }
        delay(DEFAULT_DELAY_TIME)

        // From here on, filter ids and rows use the series group type (1, the same value as
        // GROUPTYPE_SERIES).
        groupType = 1
        val seriesGroupApi = requestVodGroups(stkApi, GROUPTYPE_SERIES, charSevrId, tExAccountEntity)
        if (seriesGroupApi.error != null) {
            MClog.e("StkServer", "updateServer seriesGroupApi error:${seriesGroupApi.error}")
            when (seriesGroupApi.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(seriesGroupApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(seriesGroupApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(seriesGroupApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            }
        }
        val seriesGroupList = seriesGroupApi.groupList
        // Series groups are added to the same batch as VOD groups so that both are inserted
        // together.
        totalGroupList.addAll(seriesGroupList)

        var seriesCount = 0
        // With no series groups, the series filter and content requests are skipped, along with
        // their delays, and seriesCount stays 0.
        if (seriesGroupList.isNotEmpty()) {
            delay(DEFAULT_DELAY_TIME)

            val genreFilterApi = stkApi.vodGenreFilters(GROUPTYPE_SERIES, tExAccountEntity)
            if (genreFilterApi.error != null) {
                MClog.e("StkServer", "updateServer seriesGenreFilterApi error:${genreFilterApi.error}")
                if (genreFilterApi.error is ApiErrJsonEmpty) {
                    authfailjsonempty()
                    return ApiResultUpdateServer(genreFilterApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (genreFilterApi.error is ApiErrAuthorizationFailed) {
                    authorizationFail()
                    return ApiResultUpdateServer(genreFilterApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (genreFilterApi.error is ApiErrUDONTHAVEACCESS) {
                    udonthaveaccess()
                    return ApiResultUpdateServer(genreFilterApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                serverId = ""
                // Reset to the genre type (0), because filterType still holds the year value left
                // by the VOD steps.
                filterType = 0
                val seriesGenreFilterList = StkParser.vodGenreFilters(genreFilterApi.jsonText)
                for (seriesGenreFilters in seriesGenreFilterList) {
                    serverId = "${serverEntity.id}_${groupType}_${seriesGenreFilters.id}_${filterType}"
                    totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, seriesGenreFilters.id, seriesGenreFilters.title, filterType))
                }
            }
            delay(DEFAULT_DELAY_TIME)

            val seriesAbcFilterVod = stkApi.vodAbcFilters(GROUPTYPE_SERIES, tExAccountEntity)
            if (seriesAbcFilterVod.error != null) {
                MClog.e("StkServer", "updateServer seriesAbcFilterApi error:${seriesAbcFilterVod.error}")
                if (seriesAbcFilterVod.error is ApiErrJsonEmpty) {
                    authfailjsonempty()
                    return ApiResultUpdateServer(seriesAbcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesAbcFilterVod.error is ApiErrAuthorizationFailed) {
                    authorizationFail()
                    return ApiResultUpdateServer(seriesAbcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesAbcFilterVod.error is ApiErrUDONTHAVEACCESS) {
                    udonthaveaccess()
                    return ApiResultUpdateServer(seriesAbcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                filterType = VODFILTERTYPE_ABCD
                val seriesAbcFilters = StkParser.vodAbcFilters(seriesAbcFilterVod.jsonText)
                for (filters in seriesAbcFilters) {
                    serverId = "${serverEntity.id}_${groupType}_${filters.id}_${filterType}"
                    totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, filters.id, filters.title, filterType))
                }
            }
            delay(DEFAULT_DELAY_TIME)

            val seriesYearFilterVod = stkApi.vodYearFilters(GROUPTYPE_SERIES, tExAccountEntity)
            if (seriesYearFilterVod.error != null) {
                MClog.e("StkServer", "updateServer seriesYearFilterApi error:${seriesYearFilterVod.error}")
                if (seriesYearFilterVod.error is ApiErrJsonEmpty) {
                    authfailjsonempty()
                    return ApiResultUpdateServer(seriesYearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesYearFilterVod.error is ApiErrAuthorizationFailed) {
                    authorizationFail()
                    return ApiResultUpdateServer(seriesYearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesYearFilterVod.error is ApiErrUDONTHAVEACCESS) {
                    udonthaveaccess()
                    return ApiResultUpdateServer(seriesYearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                filterType = VODFILTERTYPE_YEAR
                val seriesYearFilters = StkParser.vodYearFilters(seriesYearFilterVod.jsonText)
                for (filter in seriesYearFilters) {
                    serverId = "${serverEntity.id}_${groupType}_${filter.id}_${filterType}"
                    totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, filter.id, filter.title, filterType))
                }
            }
            delay(DEFAULT_DELAY_TIME)

            // The `true` argument marks this as the series content request. The VOD request above
            // passes `false`.
            val seriesVod = requestVodContents(stkApi, true, charSevrId, GROUP_NAME_ALLSERIES, HOME_PAGEINDEX, domain, accountEntity)
            if (seriesVod.error != null) {
                MClog.e("StkServer", "updateServer seriesContentApi error:${seriesVod.error}")
                if (seriesVod.error is ApiErrJsonEmpty) {
                    authfailjsonempty()
                    return ApiResultUpdateServer(seriesVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesVod.error is ApiErrAuthorizationFailed) {
                    authorizationFail()
                    return ApiResultUpdateServer(seriesVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesVod.error is ApiErrUDONTHAVEACCESS) {
                    udonthaveaccess()
                    return ApiResultUpdateServer(seriesVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                seriesCount = seriesVod.total
            }
        }

        // The insert runs only when at least one VOD or series group came back.
        if (totalGroupList.isNotEmpty()) {
            MolProvider.vodDb.getGroupUpdateDao().insert(totalGroupList)
        }

        // Old filters are deleted only when there is a new set to replace them. If every filter
        // request returned nothing, the stored filters are kept.
        if (totalFilterVodList.isNotEmpty()) {
            MClog.r("StkServer", "updateServer apply stk filter at once")
            // The delete must come before the insert. Otherwise rows left over from an earlier run
            // would sit next to the new set.
            MolProvider.vodDb.getStkFilterDao().delete(charSevrId)
            MolProvider.vodDb.getStkFilterDao().insert(totalFilterVodList)
        }

        MClog.r("StkServer", "updateServer liveGroupCount:${liveGroups.size}, adultTvCount:$adultChannelCount, tvCount:$channelCount, radioCount:$radioChannelCount, vodGroupCount:${vodGroupList.size}, vodContentCount:$vodCount, seriesGroupCount:${seriesGroupList.size}, seriesContentCount:$seriesCount")
        // The run counts as failed only when all eight results are empty or zero. A single
        // non-empty category is enough to return success with the counts.
        return if (liveGroups.isEmpty() && adultChannelCount == 0 && channelCount == 0 && radioChannelCount == 0 && vodGroupList.isEmpty() && vodCount == 0 && seriesGroupList.isEmpty() && seriesCount == 0) {
            // This failure carries the server id, and every count is reported as 0.
            ApiResultUpdateServer(ApiErrUpdateServer(charSevrId), 0, 0, 0, 0, 0, 0, 0, 0)
        } else {
            ApiResultUpdateServer(null, liveGroups.size, adultChannelCount, channelCount, radioChannelCount, vodGroupList.size, vodCount, seriesGroupList.size, seriesCount)
        }
    }

    companion object {
        /**
         * The pause between portal requests, in milliseconds. A full run with series groups makes
         * 14 requests, so it includes 13 pauses, about 13 s.
         */
        private const val DEFAULT_DELAY_TIME = 1000L

        /**
         * These values are written into filter rows and row ids, and groupType is compared against
         * them, so changing one changes how stored rows are keyed.
         */
        private const val GROUPTYPE_VOD = 0
        private const val GROUPTYPE_SERIES = 1
        private const val VODFILTERTYPE_GENRE = 0
        private const val VODFILTERTYPE_YEAR = 1
        private const val VODFILTERTYPE_ABCD = 2
        private const val HOME_PAGEINDEX = 1
        private const val GROUP_NAME_ALLMOVIE = "0"
        private const val GROUP_NAME_ALLSERIES = "0"
    }
}
