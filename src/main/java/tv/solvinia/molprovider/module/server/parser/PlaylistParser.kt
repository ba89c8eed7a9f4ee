/*
 * Reads an M3U playlist file from disk and turns its entries into live TV channels, radio channels
 * and VOD items, grouped by name and written through MolProvider's live and VOD update DAOs. Each
 * #EXTINF line is parsed by parseExtInfInfo, and the next non-comment line is taken as its URL.
 * Any #EXTGRP or #EXTIMG lines in between override the group and logo. parseAll sorts each entry
 * by its URL and radio flag and can skip VOD. parseVodOnly, which can download the file first,
 * treats every entry as VOD. Both insert each group as it first appears, write content in batches
 * of just over 1000, flush the rest at the end and report counters, or all zeros on a bad file or
 * an exception.
 */
package tv.solvinia.molprovider.module.server.parser

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelUpdateEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.db.vod.content.VodContentUpdateEntity
import tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateEntity
import tv.solvinia.molprovider.module.server.PlaylistServer
import tv.solvinia.molprovider.module.server.api.PlaylistParseResult
import tv.solvinia.molprovider.module.server.api.PlaylistVodParseResult
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.molprovider.util.MpegCrc32

/**
 * Has no instance state; all work is in companion functions, which use isAdult from OttParser to
 * flag groups by their name.
 */
class PlaylistParser : OttParser() {

    /**
     * One parsed #EXTINF entry. name, groupName and logoUrl stay mutable so later #EXTGRP and
     * #EXTIMG lines and the "VOD:" stripping can change them in place. svcId is set to -1 by
     * parseExtInfInfo and is only read by toString, equals and hashCode.
     */
    private class ExtInfInfo(
        private var svcId: Long,
        val id: String?,
        var name: String,
        var groupName: String?,
        var logoUrl: String?,
        val isRadio: Boolean
    ) {

        override fun toString(): String {
            return "svcId:$svcId, id:$id, name:$name, groupName:$groupName, logo:$logoUrl, isRadio:$isRadio"
        }

        /**
         * Compares all six fields, including the private svcId, so two entries are equal only when
         * every parsed attribute matches.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || other !is ExtInfInfo) return false
            if (svcId != other.svcId) return false
            if (id != other.id) return false
            if (name != other.name) return false
            if (groupName != other.groupName) return false
            if (logoUrl != other.logoUrl) return false
            if (isRadio != other.isRadio) return false
            return true
        }

        /**
         * Combines the same six fields as equals, multiplying by 31 at each step, so equal objects
         * always get equal hashes; null strings add 0 and isRadio adds 1 or 0.
         */
        override fun hashCode(): Int {
            var result = svcId.hashCode()
            result = 31 * result + (id?.hashCode() ?: 0)
            result = 31 * result + name.hashCode()
            result = 31 * result + (groupName?.hashCode() ?: 0)
            result = 31 * result + (logoUrl?.hashCode() ?: 0)
            result = 31 * result + (if (isRadio) 1 else 0)
            return result
        }
    }

    companion object {

        /**
         * Returns everything after the tag, trimmed, so "#EXTGRP: Movies " gives "Movies"; if the
         * tag is missing, substringAfter returns the whole line.
         */
        private fun parseExtGrp(line: String): String {
            return line.substringAfter("#EXTGRP:").trim();
        }

        private fun parseExtLogo(line: String): String {
            return line.substringAfter("#EXTIMG:").trim();
        }

        private fun isLiveChannel(path: String): Boolean {
            var start = path.indexOf("://");
            var end = path.lastIndexOf('/');
            var isLive = true;
            if (end != -1 && end != start+2) {
                var subStr = path.substring(end);
                var findEnd = subStr.lastIndexOf(".");
                if (findEnd != -1) {
                    subStr = subStr.substring(findEnd - 1);
                    if (subStr.length <= 5) {
                        isLive = false;
                    }
                }
            }
            return isLive;
        }

        /**
         * Builds a numeric channel id from the URL without its query string plus the name, and
         * adds the tvg-id when present. The id stays the same when only query parameters such as
         * tokens change. Returns -1 when the URL or name is null or empty.
         */
        private fun buildSvcId(url: String?, name: String?, id: String?): Long {
            if (url.isNullOrEmpty() || name.isNullOrEmpty()) return -1;
            var url = url
            var pos = url.indexOf("?");
            if (pos != -1) url = url.substring(0, pos);
            return getMpegCrc32(if (id.isNullOrEmpty()) url+name else url+name+"<tvg-id>"+id+"</tvg-id>");
        }

        /**
         * Returns the checksum of the key's string from MpegCrc32.getCrc32 as a Long.
         */
        private fun getMpegCrc32(key: String): Long {
            return MpegCrc32.getCrc32(key)
        }

        /**
         * With isForce any non-empty URL counts as VOD; otherwise only the last three characters
         * are checked, with exact, case-sensitive matching against avi, mkv and mp4.
         */
        private fun isVodFormat(url: String?, isForce: Boolean): Boolean {
            if (url.isNullOrEmpty()) return false
            if (isForce) return true;
            var type = url.subSequence(url.length - 3, url.length);
            if (type == "avi" || type == "mkv" || type == "mp4") return true
            return false
        }

        /**
         * Pulls tvg-id (or tvg-ID), the display name, tvg-logo, group-title and radio out of one
         * #EXTINF line, with each quoted value read up to its closing quote. Example: '#EXTINF:-1
         * tvg-id="n1" tvg-logo="l.png" group-title="News",BBC' gives id "n1", name "BBC", logo
         * "l.png", group "News", isRadio false. Returns null when no name can be found.
         */
        private fun parseExtInfInfo(line: String): ExtInfInfo? {

            var resultId : String? = null
            // The lowercase attribute is tried first; "tvg-ID=" is only looked up when "tvg-id="
            // is absent.
            var id = line.indexOf("tvg-id=")
            if (id != -1) {
                // The offset skips the seven characters of the attribute name plus its opening
                // quote; the rest of the line is cut at the next quote just below.
                resultId = line.substring(id + 7 + 1)
            } else {
                id = line.indexOf("tvg-ID=")
                if (id != -1) {
                    resultId = line.substring(id + 7 + 1)
                }
            }

            // Keeps characters until the first '"'; if there is none, the id runs to the end of
            // the line.
            resultId?.let {
                val sb = StringBuffer()
                for (c in it) {
                    if (c == '"') break
                    sb.append(c)
                }
                resultId = sb.toString()
            }

            var resultName : String? = null
            // The display name is whatever follows the last comma on the line.
            val name = line.lastIndexOf(",")
            if (name != -1) {
                resultName = line.substring(name + 1)
            }

            // The tvg-name attribute is used only when nothing follows the last comma, or the line
            // has no comma at all.
            if (resultName.isNullOrEmpty()) {
                var tvgName = line.indexOf("tvg-name=")
                if (tvgName != -1) {
                    var sb = StringBuffer()
                    for (c in line.substring(tvgName + 9 + 1)) {
                        if (c == '"') break
                        sb.append(c)
                    }
                    resultName = sb.toString()
                }
            }

            // An entry without any name is dropped, so callers never get an ExtInfInfo with a null
            // name.
            if (resultName.isNullOrEmpty()) {
                return null
            }

            var resultLogo : String? = null
            var logo = line.indexOf("tvg-logo=")
            if (logo != -1) {
                var sb = StringBuffer()
                for (c in line.substring(logo + 9 + 1)) {
                    if (c == '"') break
                    sb.append(c)
                }
                resultLogo = sb.toString()
            }

            var resultGroup : String? = null
            var group = line.indexOf("group-title=")
            if (group != -1) {
                var sb = StringBuffer()
                for (c in line.substring(group + 12 + 1)) {
                    if (c == '"') break
                    sb.append(c)
                }
                resultGroup = sb.toString()
            }

            var resultIsRadio = false
            // Only the exact value "true" marks radio; any other value, or no radio attribute,
            // leaves it false.
            var isRadio = line.indexOf("radio=")
            if (isRadio != -1) {
                var sb = StringBuffer()
                for (c in line.substring(isRadio + 6 + 1)) {
                    if (c == '"') break
                    sb.append(c)
                }
                var isRadioStr = sb.toString()
                if (isRadioStr == "true") {
                    resultIsRadio = true
                }
            }

            return ExtInfInfo(
                -1,
                resultId,
                resultName,
                resultGroup,
                resultLogo,
                resultIsRadio
            )
        }

        /**
         * Parses the whole playlist and writes groups and channels as it goes. Returns, in order:
         * adult live TV group count, next TV group index, TV channel count, next radio group
         * index, radio channel count, next VOD group index and VOD item count. The group indexes
         * start at 1, so each is one more than the number of groups created. An invalid path, a
         * missing file, a missing #EXTM3U header or any exception gives all zeros.
         */
        suspend fun parseAll(
            server: ServerEntity,
            savePath: String?,
            isSkipVod: Boolean
        ): PlaylistParseResult {

            MClog.d("PlaylistParser", "parseAll savePath:$savePath, isSkipVod:$isSkipVod")

            if (savePath.isNullOrEmpty()) {
                MClog.e("PlaylistParser", "parseAll save path is error - path:$savePath")
                return PlaylistParseResult(0, 0, 0, 0, 0, 0, 0)
            }

            var saveFile = File(savePath!!);
            if (saveFile.exists().not()) {
                MClog.e("PlaylistParser", "parseAll save file not exist")
                return PlaylistParseResult(0, 0, 0, 0, 0, 0, 0)
            }

            var text : String?
            var bufferedReader: BufferedReader? = null
            // One map and list per kind: the maps turn a group name into its assigned index so
            // each name is inserted once per run, and the lists hold channel rows until a batch is
            // written.
            val groupCountMap = HashMap<String, Int>()
            val liveChannelList = ArrayList<LiveChannelUpdateEntity>()
            val groupRadioCountMap = HashMap<String, Int>()
            val liveRadioChannelList = ArrayList<LiveChannelUpdateEntity>()
            val groupVodMap = HashMap<String, Int>()
            var vodContentList = ArrayList<VodContentUpdateEntity>()

            // Group indexes start at 1, because index 0 marks entries that have no group.
            var groupChannelIndex = 1
            var groupRadioIndex = 1
            var groupVodIndex = 1

            // These counters number the channels and VOD items; after the loop they equal how many
            // rows of each kind were produced.
            var channelIndex = 0
            var radioIndex = 0
            var vodIndex = 0
            var noGroupCount = 0
            var adultGroupCount = 0

            // Every early return inside this block still closes the reader in finally.
            try {
                bufferedReader = BufferedReader(FileReader(savePath))
                text = bufferedReader.readLine()
                MClog.r("PlaylistParser", "parseAll first line - text:$text")
                if (text == null) {
                    MClog.e("PlaylistParser", "parseAll first line is empty - text:$text")
                    return PlaylistParseResult(0, 0, 0, 0, 0, 0, 0)
                }

                // The header only has to appear somewhere on the first line, so a BOM or extra
                // attributes before or after it are accepted.
                if (text.contains("#EXTM3U").not()) {
                    MClog.e("PlaylistParser", "parseAll first line is not #EXTM3U - text:$text")
                    return PlaylistParseResult(0, 0, 0, 0, 0, 0, 0)
                }

                var index = 0
                loop@ while (true) {
                    // Reset for every entry, so the adult flag of one group never carries over to
                    // the next entry.
                    var resultIsAdult = 0

                    index++
                    text = bufferedReader.readLine()
                    if (text == null) {
                        MClog.r("PlaylistParser", "parseAll $index line text is null")
                        break
                    } else if (text.isEmpty()) {
                        MClog.r("PlaylistParser", "parseAll continue text - invalid format text:$text")
                        continue
                    }

                    // Lines that are neither #EXTINF nor consumed as a URL below, such as stray
                    // comments or orphan URLs, are skipped here.
                    if (text!!.contains("#EXTINF:").not()) {
                        MClog.r("PlaylistParser", "parseAll continue text - invalid format text:$text")
                        continue
                    }

                    var extInfInfo = parseExtInfInfo(text!!)
                    if (extInfInfo == null || extInfInfo!!.name.isEmpty()) {
                        MClog.r("PlaylistParser", "parseAll extInfInfo is empty - info:$extInfInfo")
                        continue
                    }

                    // Reads ahead to the entry's URL: blank lines are skipped and '#' lines in
                    // between are consumed. #EXTGRP and #EXTIMG overwrite the group and logo taken
                    // from #EXTINF; other tags are only logged.
                    var urlTextLine = ""
                    while (true) {
                        text = bufferedReader.readLine()
                        if (text == null) {
                            MClog.r("PlaylistParser", "parseAll url text line empty - text:$text")
                            // The file ended before a URL was found, so the pending entry is
                            // dropped and parsing stops.
                            break@loop
                        } else if (text.isEmpty()) {
                            continue
                        }

                        // Trimmed so that indented URLs and lines of only spaces are handled the
                        // same as clean ones.
                        urlTextLine = text.trim()
                        if (urlTextLine.isEmpty()) {
                            continue
                        }
                        if (urlTextLine[0] != '#') {
                            break
                        }

                        MClog.r("PlaylistParser", "parseAll urlTextLine extra text - $urlTextLine")
                        if (urlTextLine.contains("#EXTGRP:")) {
                            extInfInfo?.groupName = parseExtGrp(urlTextLine)
                            continue
                        } else if (urlTextLine.contains("#EXTIMG:")) {
                            extInfInfo?.logoUrl = parseExtLogo(urlTextLine)
                            continue
                        }
                    }

                    if (!extInfInfo!!.isRadio && !urlTextLine.contains(".m3u") &&
                        !urlTextLine.contains(".ts") &&
                        (!urlTextLine.contains("://") ||
                                (!isLiveChannel(urlTextLine)))) {

                        // With isSkipVod, VOD-looking entries are neither stored nor sent to the
                        // live branch.
                        if (isSkipVod) {
                            continue
                        }

                        // VOD
                        if (isVodFormat(urlTextLine, false)) {
                            // -1 means no usable group name; a name that is only spaces counts as
                            // none.
                            var groupIndex = -1
                            if (!extInfInfo.groupName.isNullOrEmpty() &&
                                !extInfInfo.groupName!!.trim().isNullOrEmpty()) {
                                // For a group seen before, the adult flag is still worked out
                                // again from the name so each item gets it.
                                if (groupVodMap[extInfInfo.groupName] != null) {
                                    groupIndex = groupVodMap[extInfInfo.groupName]!!
                                    resultIsAdult = if (isAdult(extInfInfo.groupName!!)) 1 else 0
                                } else {
                                    // For a new group, the VOD group row is inserted right away,
                                    // so group rows exist before their items, which are written in
                                    // batches later. Group ids look like "<serverId>_0_<index>".
                                    groupIndex = groupVodIndex
                                    val groupId = "${server.id}_0_$groupVodIndex"
                                    var isAdult = isAdult(extInfInfo.groupName!!)
                                    MolProvider.vodDb.groupUpdateDao.insert(
                                        VodGroupUpdateEntity(
                                            groupVodIndex,
                                            groupId,
                                            server.id,
                                            0,
                                            "$groupVodIndex",
                                            extInfInfo.groupName!!,
                                            if (isAdult) 1 else 0
                                        )
                                    )

                                    groupVodMap[extInfInfo.groupName!!] = groupVodIndex
                                    groupVodIndex++
                                    resultIsAdult = if (isAdult) 1 else 0
                                }
                            }

                            // Ungrouped VOD items are stored with group index 0 and counted so a
                            // NoGroup placeholder can be added after the loop.
                            if (groupIndex == -1) {
                                noGroupCount++
                                groupIndex = 0
                            }

                            // Removes the "VOD:" marker anywhere in the title, then trims, so
                            // "VOD: Film" becomes "Film".
                            if (extInfInfo.name.isNotEmpty()) {
                                extInfInfo.name = extInfInfo.name.replace("VOD:", "").trim()
                            }

                            // The row id joins server id, "_0_", the group index and the full URL,
                            // so one URL under one group gives the same id each run.
                            val svcId = server.id.toString() + "_0_" + groupIndex + "_" + urlTextLine
                            vodContentList.add(
                                VodContentUpdateEntity(
                                    vodIndex,
                                    svcId,
                                    server.id,
                                    0,
                                    urlTextLine,
                                    extInfInfo.name,
                                    groupIndex.toString(),
                                    extInfInfo.logoUrl,
                                    "", "", "", "",
                                    0,
                                    resultIsAdult,
                                    "", "", "", "", "",
                                    0,
                                    "",
                                    0,
                                    "","","", 0, "", 0, "", "", "", ""
                                )
                            )
                            // vodIndex was passed before this increment, so item rows are numbered
                            // from 0.
                            vodIndex++

                            if (vodContentList.size > 1000) {
                                // Once the list passes 1000 rows it is written and replaced with a
                                // new list, so memory stays bounded on large playlists.
                                MolProvider.vodDb.contentUpdateDao.insert(vodContentList)
                                vodContentList = ArrayList()
                            }


                            continue
                        }

                        // Entries sent to the VOD branch whose URL does not end in avi, mkv or mp4
                        // are dropped, not stored as live channels.
                        MClog.r("PlaylistParser", "parseAll not vod url:$urlTextLine")
                        continue
                    }

                    val groupId : String?
                    var groupIndex = 0
                    // The numeric id comes from the URL without its query, the name and the
                    // tvg-id.
                    val svcId = buildSvcId(urlTextLine, extInfInfo!!.name, extInfInfo!!.id)
                    // Radio entries use media type 1 in their ids and rows. Their groups are
                    // always stored with an adult flag of 0 and their channels with 0 as the last
                    // field.
                    if (extInfInfo.isRadio) {
                        if (!extInfInfo.groupName.isNullOrEmpty() &&
                            !extInfInfo.groupName!!.trim().isNullOrEmpty()) {
                            // Radio groups have their own name-to-index map and counter, so a
                            // radio group and a TV group can share a name and still get separate
                            // rows.
                            if (groupRadioCountMap[extInfInfo.groupName] != null) {
                                groupIndex = groupRadioCountMap[extInfInfo.groupName]!!
                            } else {
                                groupIndex = groupRadioIndex
                                groupId = "${server.id}_1_$groupRadioIndex"
                                MolProvider.liveDb.groupUpdateDao.insert(
                                    LiveGroupUpdateEntity(
                                        groupRadioIndex,
                                        groupId,
                                        server.id,
                                        1,
                                        groupRadioIndex,
                                        extInfInfo.groupName!!,
                                        0
                                    )
                                )

                                groupRadioCountMap[extInfInfo.groupName!!] = groupRadioIndex
                                groupRadioIndex++
                            }
                        }

                        // Example: server 5, radio group 2, svcId 123456 gives "5_1_2_123456";
                        // ungrouped radio uses group 0, as in "5_1_0_123456".
                        var groupChannelUpdateId = server.id.toString() + "_1_" + groupIndex + "_" + svcId
                        // Kotlin evaluates arguments left to right, so the first field gets
                        // radioIndex before ++radioIndex raises it: the first radio row has 0 and
                        // channel number 1.
                        liveRadioChannelList.add(
                            LiveChannelUpdateEntity(
                                radioIndex,
                                groupChannelUpdateId,
                                server.id,
                                1,
                                svcId,
                                ++radioIndex,
                                extInfInfo.name,
                                extInfInfo.logoUrl,
                                urlTextLine,
                                extInfInfo.id,
                                groupIndex, 0, 0, "", 0
                            )
                        )

                        // Written once it passes 1000 rows, then cleared and reused.
                        if (liveRadioChannelList.size > 1000) {
                            MolProvider.liveDb.channelUpdateDao.insert(liveRadioChannelList)
                            liveRadioChannelList.clear()
                        }

                        continue
                    }

                    // TV channels use media type 0. The adult flag comes from the group name
                    // through isAdult, and ungrouped channels stay at group 0 and are not adult.
                    if (!extInfInfo.groupName.isNullOrEmpty() &&
                        !extInfInfo.groupName!!.trim().isNullOrEmpty()) {
                        if (groupCountMap[extInfInfo.groupName] != null) {
                            groupIndex = groupCountMap[extInfInfo.groupName]!!
                            if (isAdult(extInfInfo.groupName!!)) resultIsAdult = 1
                        } else {
                            // A new TV group is inserted at once with the adult flag just
                            // computed. Only new adult TV groups raise adultGroupCount, so each
                            // adult group name is counted once.
                            groupIndex = groupChannelIndex
                            groupId = "${server.id}_0_$groupChannelIndex"
                            var isAdult = isAdult(extInfInfo.groupName!!)
                            if (isAdult) {
                                resultIsAdult = 1
                                ++adultGroupCount
                            }
                            MolProvider.liveDb.groupUpdateDao.insert(
                                LiveGroupUpdateEntity(
                                    groupChannelIndex,
                                    groupId,
                                    server.id,
                                    0,
                                    groupChannelIndex,
                                    extInfInfo.groupName!!,
                                    resultIsAdult
                                )
                            )

                            groupCountMap[extInfInfo.groupName!!] = groupChannelIndex
                            groupChannelIndex++
                        }
                    }

                    // Same id format as radio but with "_0_", for example "5_0_3_123456".
                    var groupChannelUpdateId = server.id.toString() + "_0_" + groupIndex + "_" + svcId
                    // As with radio, the first field gets the index from before the increment and
                    // the channel number gets the one from after, so the numbers run from 1.
                    liveChannelList.add(
                        LiveChannelUpdateEntity(
                            channelIndex,
                            groupChannelUpdateId,
                            server.id,
                            0,
                            svcId,
                            ++channelIndex,
                            extInfInfo.name,
                            extInfInfo.logoUrl,
                            urlTextLine,
                            extInfInfo.id,
                            groupIndex, 0, 0, "", resultIsAdult
                        )
                    )

                    if (liveChannelList.size > 1000) {
                        MolProvider.liveDb.channelUpdateDao.insert(liveChannelList)
                        liveChannelList.clear()
                    }
                }
            } catch (e: Exception) {
                // Rows from groups and batches inserted before the failure are not removed here;
                // only the returned counts are zeroed.
                e.printStackTrace()
                return PlaylistParseResult(0, 0, 0, 0, 0, 0, 0)
            } finally {
                bufferedReader?.close()
            }

            // Writes the rows that stayed under the batch threshold; this runs only when the loop
            // ended without an exception.
            if (liveRadioChannelList.size > 0) {
                MolProvider.liveDb.channelUpdateDao.insert(liveRadioChannelList)
                liveRadioChannelList.clear()
            }

            if (liveChannelList.size > 0) {
                MolProvider.liveDb.channelUpdateDao.insert(liveChannelList)
                liveChannelList.clear()
            }

            if (vodContentList.size > 0) {
                MolProvider.vodDb.contentUpdateDao.insert(vodContentList)
                vodContentList = ArrayList()
            }

            // When any VOD item lacked a group, a single placeholder VOD group with index -1, id
            // "<serverId>_0_-1" and a name built from the server's name is added.
            if (noGroupCount > 0) {
                val groupId = "${server.id}_0_-1"
                val groupName = "NoGroup(${server.name})"
                MolProvider.vodDb.groupUpdateDao.insert(
                    VodGroupUpdateEntity(
                        -1,
                        groupId,
                        server.id,
                        0,
                        "-1",
                        groupName, 0
                    )
                )
                MClog.r("PlaylistParser", "parseAll added vod NoGroup")
            }

            // The group indexes passed here are the next free indexes, not counts; the channel and
            // VOD values are exact counts.
            return PlaylistParseResult(adultGroupCount, groupChannelIndex, channelIndex, groupRadioIndex, radioIndex, groupVodIndex, vodIndex)
        }

        /**
         * Imports only VOD items from a separate playlist given as a local path or an http(s) URL.
         * Returns the next free VOD group index and the number of items stored, or (0, 0) on any
         * download, file, header or parse error.
         */
        suspend fun parseVodOnly(server: ServerEntity, vodOnlyPath: String?): PlaylistVodParseResult {

            MClog.d("PlaylistParser", "parseVodOnly vodOnlyPath:$vodOnlyPath")

            if (vodOnlyPath.isNullOrEmpty()) {
                MClog.e("PlaylistParser", "parseVodOnly save path is error - path:$vodOnlyPath")
                return PlaylistVodParseResult(0, 0)
            }

            var path: String? = vodOnlyPath;
            // Remote sources are first saved to the server's VOD playlist file by
            // PlaylistServer.downloadPlaylist. A set apiErr or an empty result path aborts the
            // import.
            if (vodOnlyPath!!.startsWith("http://") || vodOnlyPath!!.startsWith("https://")) {
                val downResult = PlaylistServer.downloadPlaylist(vodOnlyPath, PlaylistServer.getPlaylistDownloadVodFilePath(server.id))
                if (downResult.apiErr != null) {
                    MClog.e("PlaylistParser", "parseVodOnly api error:" + downResult.apiErr)
                    return PlaylistVodParseResult(0, 0)
                } else if (downResult.urlPath.isNullOrEmpty()) {
                    MClog.e("PlaylistParser", "updateServer empty path error")
                    return PlaylistVodParseResult(0, 0)
                }
                path = downResult.urlPath;
            }

            // From here path is either the local path given or the downloaded file's path.
            var vodOnlyFile = File(path!!)
            if (vodOnlyFile.exists().not()) {
                MClog.e("PlaylistParser", "parseVodOnly save file not exist")
                return PlaylistVodParseResult(0, 0)
            }

            var bufferedReader: BufferedReader? = null
            // Declared outside the loop but reset at the top of each pass, so one entry's group
            // never leaks into the next.
            var groupId = ""
            var groupIndex = 0
            var groupVodIndex = 1
            var noGroupCount = 0
            var isAdult = 0
            val groupCountMap = HashMap<String, Int>()

            var vodContentList = ArrayList<VodContentUpdateEntity>()
            var vodContentIndex = 0
            var text : String?

            try {
                bufferedReader = BufferedReader(FileReader(path))
                text = bufferedReader.readLine()
                MClog.r("PlaylistParser", "parseVodOnly first line - text:$text")
                if (text == null) {
                    MClog.e("PlaylistParser", "parseVodOnly first line is empty - text:$text")
                    return PlaylistVodParseResult(0, 0)
                } else if (text.contains("#EXTM3U").not()) {
                    MClog.e("PlaylistParser", "parseVodOnly first line is not #EXTM3U - text:$text")
                    return PlaylistVodParseResult(0, 0)
                }

                var index = 0
                loop@ while (true) {
                    groupId = ""
                    groupIndex = 0
                    isAdult = 0
                    index++
                    text = bufferedReader.readLine()
                    if (text == null) {
                        MClog.r("PlaylistParser", "parseVodOnly $index line text is null")
                        break
                    } else if (text.isEmpty()) {
                        MClog.r("PlaylistParser", "parseVodOnly continue text - invalid format text:$text")
                        continue
                    }

                    if (text!!.contains("#EXTINF:").not()) {
                        MClog.r("PlaylistParser", "parseVodOnly continue text - invalid format text:$text")
                        continue
                    }

                    var extInfInfo = parseExtInfInfo(text!!)
                    if (extInfInfo == null || extInfInfo!!.name.isEmpty()) {
                        MClog.r("PlaylistParser", "parseVodOnly extInfInfo is empty - info:$extInfInfo")
                        continue
                    }

                    // Same look-ahead as parseAll, except lines are not trimmed here, so an
                    // indented URL still counts as the URL and a line of only spaces can be taken
                    // as one.
                    var urlTextLine = ""
                    while (true) {
                        text = bufferedReader.readLine()
                        if (text == null) {
                            MClog.r("PlaylistParser", "parseVodOnly url text line empty - text:$text")
                            break@loop
                        }

                        urlTextLine = text!!
                        if (urlTextLine.isEmpty()) continue
                        if (urlTextLine[0] != '#') break
                        MClog.r("PlaylistParser", "parseVodOnly urlTextLine extra text - $urlTextLine")
                        if (urlTextLine.contains("#EXTGRP:")) {
                            extInfInfo?.groupName = parseExtGrp(urlTextLine)
                            continue
                        } else if (urlTextLine.contains("#EXTIMG:")) {
                            extInfInfo?.logoUrl = parseExtLogo(urlTextLine)
                            continue
                        }
                    }

                    // isForce is true, so every non-empty URL is accepted as VOD whatever its
                    // extension.
                    if (!isVodFormat(urlTextLine, true)) {
                        MClog.r("PlaylistParser", "parseVodOnly not vod url:$urlTextLine")
                        continue
                    }

                    // Group indexes are shared with the VOD groups table layout: a new name gets
                    // the next index, which starts at 1, and its row is inserted at once.
                    if (!extInfInfo.groupName.isNullOrEmpty() &&
                        !extInfInfo.groupName!!.trim().isNullOrEmpty()) {
                        if (groupCountMap[extInfInfo.groupName] != null) {
                            groupIndex = groupCountMap[extInfInfo.groupName]!!
                            isAdult = if (isAdult(extInfInfo.groupName!!)) 1 else 0
                        } else {
                            groupIndex = groupVodIndex
                            groupId = "${server.id}_0_$groupIndex"
                            isAdult = if (isAdult(extInfInfo.groupName!!)) 1 else 0

                            MolProvider.vodDb.groupUpdateDao.insert(
                                VodGroupUpdateEntity(
                                    groupIndex,
                                    groupId,
                                    server.id,
                                    0,
                                    "$groupIndex",
                                    extInfInfo.groupName!!,
                                    isAdult
                                )
                            )

                            // Post-increment stores the current index for the name and then
                            // advances the counter, matching groupIndex set just above.
                            groupCountMap[extInfInfo.groupName!!] = groupVodIndex++
                        }
                    }

                    // groupIndex stays 0 for entries without a usable group name, which is how
                    // ungrouped items are counted here.
                    if (groupIndex == 0) {
                        noGroupCount++
                    }

                    // Removes the "VOD:" prefix the same way as parseAll, so titles match between
                    // the two import paths.
                    if (extInfInfo.name.isNotEmpty()) {
                        extInfInfo.name = extInfInfo.name.replace("VOD:", "").trim()
                    }

                    // Same id scheme as in parseAll: "<serverId>_0_<groupIndex>_<url>", with 0 for
                    // ungrouped items.
                    val svcId = server.id.toString() + "_0_" + groupIndex + "_" + urlTextLine
                    vodContentList.add(
                        VodContentUpdateEntity(
                            vodContentIndex,
                            svcId,
                            server.id,
                            0,
                            urlTextLine,
                            extInfInfo.name,
                            groupIndex.toString(),
                            extInfInfo.logoUrl,
                            "", "", "", "",
                            0,
                            isAdult,
                            "", "", "", "", "",
                            0,
                            "",
                            0,
                            "","","", 0, "", 0, "", "", "", ""
                        )
                    )
                    vodContentIndex++

                    if (vodContentList.size > 1000) {
                        // Batches of just over 1000 rows are written during the loop; the rest are
                        // flushed after it.
                        MolProvider.vodDb.contentUpdateDao.insert(vodContentList)
                        vodContentList = ArrayList()
                    }
                }
            } catch (e: Exception) {
                // As in parseAll, rows already inserted stay in the database and only the result
                // is zeroed.
                e.printStackTrace()
                return PlaylistVodParseResult(0, 0)
            } finally {
                bufferedReader?.close()
            }

            if (vodContentList.size > 0) {
                MolProvider.vodDb.contentUpdateDao.insert(vodContentList)
                vodContentList = ArrayList()
            }

            // Adds the same NoGroup placeholder as parseAll, with index -1, when any imported item
            // had no group.
            if (noGroupCount > 0) {
                groupId = "${server.id}_0_-1"
                val groupName = "NoGroup(${server.name})"
                MolProvider.vodDb.groupUpdateDao.insert(
                    VodGroupUpdateEntity(
                        -1,
                        groupId,
                        server.id,
                        0,
                        "-1",
                        groupName, 0
                    )
                )
                MClog.r("PlaylistParser", "parseVodOnly added vod NoGroup")
            }

            // groupVodIndex is the next free group index, one more than the number of groups
            // created; vodContentIndex is the exact item count.
            return PlaylistVodParseResult(groupVodIndex, vodContentIndex)
        }
    }
}
