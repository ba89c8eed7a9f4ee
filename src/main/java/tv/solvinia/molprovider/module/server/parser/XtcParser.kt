/*
 * Turns server JSON into database rows and view models: a streamed array of live channels, a list
 * of live groups, short EPG listings and a VOD detail document. liveChannels takes the map that
 * liveGroups returns, keyed by numeric group id, and uses it to decide whether a live channel
 * keeps its category or falls back to group 0. Channels are read token by token with Gson's
 * JsonReader and inserted in batches of 1000. The VOD and EPG paths use org.json instead:
 * vodDetail reads the whole stream into one string and builds info and movie_data models, and
 * epgJson4ShortNSimple turns each listing into an EpgEntity keyed by server, stream and time
 * range.
 */
package tv.solvinia.molprovider.module.server.parser

import android.text.TextUtils
import android.util.Base64
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import org.json.JSONArray
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelUpdateEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.model.vod.XVodDetailInfo
import tv.solvinia.molprovider.module.model.vod.XVodDetailVideo
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.model.xtc.XLiveGroup
import tv.solvinia.molprovider.module.model.xtc.XVodDetailAudio
import tv.solvinia.molprovider.module.model.xtc.XVodDetailMovieData
import tv.solvinia.molprovider.module.server.api.LiveChannelParseResult
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

/**
 * All entry points are in the companion object, so callers use them as XtcParser.liveChannels and
 * so on, without creating an instance.
 */
class XtcParser : OttParser() {

    companion object {
        private const val TAG = "XtcParser"

        /**
         * Reads a JSON array of channel objects from reader and builds a LiveChannelUpdateEntity
         * for each one, inserting them through channelUpdateDao in batches. Returns the live and
         * radio counts, with 0 as the first field. On any exception parsing stops and the counts
         * reached so far are returned. Batches already inserted stay in the database, but the
         * pending partial batch is dropped. The reader is closed in every case.
         */
        suspend fun liveChannels(
            userServerId: Int,
            reader: Reader,
            liveGroupMap: HashMap<Int, LiveGroupUpdateEntity>
        ): LiveChannelParseResult {
            var jsonReader: JsonReader? = null
            var totalLive = 0
            var totalRadio = 0
            // The DAO is fetched once and reused for every batch insert and for the final flush.
            val channelUpdateDao = MolProvider.liveDb.channelUpdateDao
            // This is a var because the list is replaced with a new one after each flush, never
            // cleared in place.
            var channels = arrayListOf<LiveChannelUpdateEntity>()

            try {
                jsonReader = JsonReader(reader)
                jsonReader.beginArray()
                // streamId is reset per channel; updateIndex counts every entity created
                var streamId = 0L
                var updateIndex = 0
                while (jsonReader.hasNext()) {
                    //loop channels
                    streamId = 0L
                    var multiCategoryId: MutableList<Int> = mutableListOf()
                    // These are per-channel defaults: a key that is missing or null leaves 0 or an
                    // empty string, so an object with no fields still produces an entity.
                    var numValue = 0
                    var streamTypeValue = ""
                    var streamIcon = ""
                    var pictureUrl = ""
                    var epgChannelId = ""
                    var categoryId = 0
                    var tvArchive = 0
                    var name = ""

                    jsonReader.beginObject()
                    while (jsonReader.hasNext()) {
                        val propertyName = jsonReader.nextName()
                        // Null values are skipped before the when, so the typed next* calls below
                        // never meet a NULL token and the field keeps its default.
                        if (jsonReader.peek() == JsonToken.NULL) {
                            jsonReader.skipValue()
                            continue
                        }
                        when (propertyName) {
                            "num" -> {
                                // Gson's nextInt also accepts a numeric string such as "5". A
                                // non-numeric value throws, and that ends the whole parse through
                                // the outer catch.
                                numValue = jsonReader.nextInt()
                            }

                            "name" -> name = jsonReader.nextString()
                            "stream_type" -> streamTypeValue = jsonReader.nextString()
                            "stream_id" -> streamId = jsonReader.nextLong()
                            "stream_icon" -> streamIcon = jsonReader.nextString()
                            "epg_channel_id" -> epgChannelId = jsonReader.nextString()
                            "category_id" -> {
                                // nextString also accepts a JSON number, so 12 and "12" both
                                // arrive here as "12". Then "12" becomes 12, "*" becomes
                                // Int.MAX_VALUE, and text such as "abc" or an empty string becomes
                                // 0. A digit string too long for an Int, such as "99999999999",
                                // throws in toInt and aborts the parse. This is the same rule
                                // liveGroups uses, so the ids match the map keys.
                                val categoryStr = jsonReader.nextString()
                                categoryId = if (!categoryStr.isNullOrEmpty()) {
                                    if (TextUtils.isDigitsOnly(categoryStr)) {
                                        categoryStr.toInt()
                                    } else if (categoryStr == "*") {
                                        Int.MAX_VALUE
                                    } else 0
                                } else 0
                            }

                            "tv_archive" -> tvArchive = jsonReader.nextInt()
                            else -> jsonReader.skipValue()
                        }

                    }
                    jsonReader.endObject()
                    //LiverGroup Information Assignment
                    val isRadio: Int
                    // A radio channel is numbered by its position among radio streams (the first
                    // gets 1), whatever its num field says. Its category is forced to 0, and it
                    // skips the group-existence check below, which applies only when isRadio is 0.
                    if (streamTypeValue == "radio_streams") {
                        isRadio = 1
                        totalRadio++
                        numValue = totalRadio
                        categoryId = 0
                    } else {
                        isRadio = 0
                        totalLive++
                    }

                    // This branch writes one entity per listed category, each with its own key and
                    // updateIndex. A live channel whose category is not in liveGroupMap falls back
                    // to group 0.
                    if (multiCategoryId.isNotEmpty()) {
                        //XLiveChannel Assignment by same channel multiCategoryId...
                        for (categoryId in multiCategoryId) {
                            var groupId = categoryId
                            MClog.d(
                                TAG,
                                "liveChannels channel:$name, multi categoryId: $groupId"
                            )
                            // The key is server, radio flag, group and stream joined by
                            // underscores. For example, server 3, a live channel in category 12
                            // and stream 5001 give "3_0_12_5001".
                            var xChannelId = "${userServerId}_${isRadio}_${groupId}_$streamId"
                            // A live channel whose group was not returned by liveGroups is moved
                            // to group 0 and its key is rebuilt. For example, "3_0_99_5001"
                            // becomes "3_0_0_5001", so it still gets a row and a unique key.
                            if (isRadio == 0 && !liveGroupMap.containsKey(groupId)) {
                                val preXChannelId = xChannelId
                                groupId = 0
                                xChannelId = "${userServerId}_${isRadio}_${groupId}_$streamId"
                                MClog.r(
                                    TAG,
                                    "liveChannels change groupId: $categoryId -> NO_GROUP_ID Previous key:$preXChannelId Channel[$name"
                                )
                                MClog.r(
                                    TAG,
                                    "liveChannels change groupId: 0 -> NO_GROUP_ID After key:$xChannelId Channel[$name"
                                )
                            }

                            val number = numValue

                            // Here streamIcon itself is blanked, so the later categories of the
                            // same channel also get an empty icon.
                            if (streamIcon.isEmpty() || hasInvalidCharUrl(streamIcon)) {
                                MClog.r(
                                    TAG, "liveChannels invalid stream_icon:" +
                                            streamIcon
                                )
                                streamIcon = ""
                            }

                            // The constructor arguments are positional: updateIndex comes first,
                            // then the key, the ids, the number and name, and the icon. The
                            // remaining values are fixed for every channel.
                            val channel = LiveChannelUpdateEntity(
                                updateIndex,
                                xChannelId,
                                userServerId,
                                isRadio,
                                streamId,
                                number,
                                name,
                                streamIcon,
                                "",
                                epgChannelId,
                                groupId,
                                tvArchive,
                                0,
                                "1",
                                0
                            )
                            channels.add(channel)
                            updateIndex++
                        }
                    } else {
                        //XLiveChannel Assignment NO multiCategoryId...
                        var xChannelId = "${userServerId}_${isRadio}_${categoryId}_$streamId"
                        // This is the same fallback as in the multi-category branch. For example,
                        // category 99 with no matching group becomes 0, and the key "3_0_99_5001"
                        // becomes "3_0_0_5001". categoryId is reassigned so the entity stores 0
                        // too.
                        if (isRadio == 0 && !liveGroupMap.containsKey(categoryId)) {
                            val preXChannelId = xChannelId
                            val preCategoryId = categoryId
                            categoryId = 0
                            xChannelId = "${userServerId}_${isRadio}_${categoryId}_$streamId"
                            MClog.r(
                                TAG,
                                "liveChannels change groupId: $preCategoryId -> NO_GROUP_ID Previous key:$preXChannelId Channel[$name"
                            )
                            MClog.r(
                                TAG,
                                "liveChannels change groupId: 0 -> NO_GROUP_ID After key:$xChannelId Channel[$name"
                            )
                        }
                        val number = numValue
                        // The icon is copied to pictureUrl only when it is non-empty and passes
                        // hasInvalidCharUrl; otherwise pictureUrl keeps its empty default.
                        if (streamIcon.isNullOrEmpty() || hasInvalidCharUrl(streamIcon)) {
                            MClog.r(TAG, "liveChannels invalid stream_icon:$streamIcon")
                        } else {
                            pictureUrl = streamIcon
                        }
                        val channel = LiveChannelUpdateEntity(
                            updateIndex,
                            xChannelId,
                            userServerId,
                            isRadio,
                            streamId,
                            number,
                            name,
                            pictureUrl,
                            "",
                            epgChannelId,
                            categoryId,
                            tvArchive,
                            0,
                            "1",
                            0
                        )
                        channels.add(channel)
                        updateIndex++
                    }

                    // A flush happens once 1000 entities have been collected. A new list is
                    // allocated instead of clearing the old one, so the list passed to insert is
                    // never changed afterwards by this method.
                    if (channels.size >= 1000) {
                        channelUpdateDao.insert(channels)
                        channels = arrayListOf()
                    }
                }

                // endArray checks that the top-level array closed properly. The remainder, fewer
                // than 1000 entities, is then inserted. An empty array inserts nothing.
                jsonReader.endArray()
                if (channels.size > 0) {
                    channelUpdateDao.insert(channels)
                }

            } catch (e: Exception) {
                // The exception is only printed. The caller still gets a result, with counts that
                // cover only the channels read before the failure.
                e.printStackTrace()
            } finally {
                try {
                    jsonReader?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // totalRadio is also the highest number given to a radio channel, because each radio
            // channel took the running count as its number.
            return LiveChannelParseResult(0, totalLive, totalRadio)
        }


        /**
         * Builds the detail model from the "info" object. The video and audio blocks each have
         * their own try, so a failure in one leaves only that stream null. The backdrop list and
         * the other fields are still returned.
         */
        private fun getVodDetailInfo(info: JSONObject): XVodDetailInfo {
            val backdropValue = JsonUtils.getObject(info, "backdrop_path")
            var backdropPaths: Array<String?>? = null
            // backdrop_path may be a single string or an array. For example, "a.jpg" gives
            // ["a.jpg"], an array gives one entry per element, and any other type or a missing key
            // gives null.
            backdropPaths = if (backdropValue != null) {
                if (backdropValue is String) {
                    arrayOf(backdropValue.toString())
                } else if (backdropValue is JSONArray) {
                    val list = ArrayList<String?>()
                    // The array is fetched again by key instead of casting backdropValue. The
                    // result is the same, because both come from the same "backdrop_path" entry.
                    val jsonArr = info.getJSONArray("backdrop_path")
                    for (i in 0 until jsonArr.length()) {
                        val url = jsonArr.getString(i)
                        list.add(url)
                    }
                    list.toTypedArray()
                } else {
                    null
                }
            } else {
                null
            }


            // The same variable holds the "video" object first and is then reassigned to the
            // "audio" object.
            var streamObj: JSONObject? = null

            var video: XVodDetailVideo? = null
            var audio: XVodDetailAudio? = null

            // video stream
            try {
                // The stream is parsed only when the key is present. If any lookup throws,
                // including a failing !! assertion, video stays null and the exception is logged.
                if (info.has("video")) {
                    streamObj = JsonUtils.getJsonObject(info, "video")
                    val index = JsonUtils.getInt(streamObj!!, "index")
                    val codecName = JsonUtils.getString(streamObj!!, "codec_name")
                    val codecLongName = JsonUtils.getString(streamObj!!, "codec_long_name")
                    val profile = JsonUtils.getString(streamObj!!, "profile")
                    val codecType = JsonUtils.getString(streamObj!!, "codec_type")
                    val codecTimeBase = JsonUtils.getString(streamObj!!, "codec_time_base")
                    val codecTagString = JsonUtils.getString(streamObj!!, "codec_tag_string")
                    val codecTag = JsonUtils.getString(streamObj!!, "codec_tag")
                    val width = JsonUtils.getInt(streamObj!!, "width")
                    val height = JsonUtils.getInt(streamObj!!, "height")
                    val codedWidth = JsonUtils.getInt(streamObj!!, "coded_width")
                    val codedHeight = JsonUtils.getInt(streamObj!!, "coded_height")
                    val hasBFr = JsonUtils.getInt(streamObj!!, "has_b_frames")
                    val sampleAspectRatio = JsonUtils.getString(streamObj!!, "sample_aspect_ratio")
                    val displayAspectRatio = JsonUtils.getString(streamObj!!, "display_aspect_ratio")
                    val pixFmt = JsonUtils.getString(streamObj!!, "pix_fmt")
                    val level = JsonUtils.getInt(streamObj!!, "level")
                    val colorRange = JsonUtils.getString(streamObj!!, "color_range")
                    val colorSpace = JsonUtils.getString(streamObj!!, "color_space")
                    val chromaLoc = JsonUtils.getString(streamObj!!, "chroma_location")
                    val fieldOrder = JsonUtils.getString(streamObj, "field_order")
                    val refs = JsonUtils.getInt(streamObj!!, "refs")
                    val isAvc = JsonUtils.getString(streamObj!!, "is_avc")
                    val nalLen = JsonUtils.getString(streamObj, "nal_length_size")
                    val frameRate = JsonUtils.getString(streamObj, "r_frame_rate")
                    val avgFrameRate = JsonUtils.getString(streamObj, "avg_frame_rate")
                    val fpsTimeBase = JsonUtils.getString(streamObj, "time_base")
                    val startPts = JsonUtils.getInt(streamObj, "start_pts")
                    val starTime = JsonUtils.getString(streamObj!!, "start_time")
                    val durationTs = JsonUtils.getInt(streamObj!!, "duration_ts")
                    val duration = JsonUtils.getString(streamObj, "duration")
                    val bitsPerRawSample = JsonUtils.getString(streamObj, "bits_per_raw_sample")
                    // The constructor is positional, so the argument order must match
                    // XVodDetailVideo's parameter order exactly. A swap between two String or Int
                    // fields would compile without error.
                    video = XVodDetailVideo(
                        index,
                        codecName,
                        codecLongName,
                        profile,
                        codecType,
                        codecTimeBase,
                        codecTagString,
                        codecTag,
                        width,
                        height,
                        codedWidth,
                        codedHeight,
                        hasBFr,
                        sampleAspectRatio,
                        displayAspectRatio,
                        pixFmt,
                        level,
                        colorRange,
                        colorSpace,
                        chromaLoc,
                        fieldOrder,
                        refs,
                        isAvc,
                        nalLen,
                        frameRate,
                        avgFrameRate,
                        fpsTimeBase,
                        startPts,
                        starTime,
                        durationTs,
                        duration,
                        bitsPerRawSample
                    )

                }
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(TAG, "getVodDetailInfo video exception:$e")
            }

            // audio stream
            try {
                // This mirrors the video block. A missing key or an exception leaves audio null
                // without affecting the video that was already parsed.
                if (info.has("audio")) {
                    streamObj = JsonUtils.getJsonObject(info, "audio")
                    val index = JsonUtils.getInt(streamObj!!, "index")
                    val codecName = JsonUtils.getString(streamObj, "codec_name")
                    val codecLongName = JsonUtils.getString(streamObj, "codec_long_name")
                    val profile = JsonUtils.getString(streamObj, "profile")
                    val codecType = JsonUtils.getString(streamObj, "codec_type")
                    val codecTimeBase = JsonUtils.getString(streamObj, "codec_time_base")
                    val codecTagString = JsonUtils.getString(streamObj, "codec_tag_string")
                    val codecTag = JsonUtils.getString(streamObj, "codec_tag")
                    val sampleFmt = JsonUtils.getString(streamObj, "sample_fmt")
                    val sampleRate = JsonUtils.getString(streamObj, "sample_rate")
                    val channels = JsonUtils.getInt(streamObj, "channels")
                    val channelLayout = JsonUtils.getString(streamObj, "channel_layout")
                    val bitPerSample = JsonUtils.getInt(streamObj, "bits_per_sample")
                    val dmixMode = JsonUtils.getString(streamObj, "dmix_mode")
                    val ltrtCmixlev = JsonUtils.getString(streamObj, "ltrt_cmixlev")
                    val ltrtSurmixlev = JsonUtils.getString(streamObj, "ltrt_surmixlev")
                    val loroCmixlev = JsonUtils.getString(streamObj, "loro_cmixlev")
                    val loroSurmixlev = JsonUtils.getString(streamObj, "loro_surmixlev")
                    val rFrameRate = JsonUtils.getString(streamObj, "r_frame_rate")
                    val avgFrameRate = JsonUtils.getString(streamObj, "avg_frame_rate")
                    val timeBase = JsonUtils.getString(streamObj, "time_base")
                    val startPts = JsonUtils.getInt(streamObj, "start_pts")
                    val startTime = JsonUtils.getString(streamObj, "start_time")
                    val durationTs = JsonUtils.getInt(streamObj, "duration_ts")
                    val duration = JsonUtils.getString(streamObj, "duration")
                    val bitRate = JsonUtils.getString(streamObj, "bit_rate")
                    val bitsPerRawSample =
                        JsonUtils.getString(streamObj, "bits_per_raw_sample")
                    val nbForms = JsonUtils.getString(streamObj, "nb_frames")
                    // The arguments are positional and must follow XVodDetailAudio's parameter
                    // order.
                    audio = XVodDetailAudio(
                        index,
                        codecName,
                        codecLongName,
                        profile,
                        codecType,
                        codecTimeBase,
                        codecTagString,
                        codecTag,
                        sampleFmt,
                        sampleRate,
                        channels,
                        channelLayout,
                        bitPerSample,
                        dmixMode,
                        ltrtCmixlev,
                        ltrtSurmixlev,
                        loroCmixlev,
                        loroSurmixlev,
                        rFrameRate,
                        avgFrameRate,
                        timeBase,
                        startPts,
                        startTime,
                        durationTs,
                        duration,
                        bitRate,
                        bitsPerRawSample,
                        nbForms
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(TAG, "getVodDetailInfo audio exception:$e")
            }

            MClog.d(TAG, "getVodDetailInfo video: $video")
            MClog.d(TAG, "getVodDetailInfo audio: $audio")

            // tmdb_id may be a string or a number. getStringOrInteger normalises it and toString
            // turns it back into text, so "550" and 550 both give "550", and anything that cannot
            // be read gives "0". duration_secs is read as an Int and widened to Long.
            return XVodDetailInfo(
                getStringOrInteger(JsonUtils.getObject(info, "tmdb_id")).toString(),
                JsonUtils.getString(info, "name"),
                JsonUtils.getString(info, "o_name"),
                JsonUtils.getString(info, "cover_big"),
                JsonUtils.getString(info, "movie_image"),
                JsonUtils.getString(info, "releasedate"),
                JsonUtils.getString(info, "youtube_trailer"),
                JsonUtils.getString(info, "director"),
                JsonUtils.getString(info, "actors"),
                JsonUtils.getString(info, "cast"),
                JsonUtils.getString(info, "description"),
                JsonUtils.getString(info, "plot"),
                JsonUtils.getString(info, "age"),
                JsonUtils.getString(info, "country"),
                JsonUtils.getString(info, "genre"),
                backdropPaths,
                JsonUtils.getInt(info, "duration_secs").toLong(),
                JsonUtils.getString(info, "duration"),
                0,
                JsonUtils.getString(info, "rating"),
                null,
                video,
                audio
            )
        }

        /**
         * Builds the movie_data model. stream_id must be present, because JSONObject.get throws
         * for a missing key. That exception reaches vodDetail's catch, and the whole detail
         * becomes null.
         */
        private fun getVodDetailMovieData(movieData: JSONObject): XVodDetailMovieData {
            // An Int id becomes its decimal text and a String id is used as is. Any other type,
            // such as a Long or a Double, gives an empty string.
            val streamId = if (movieData.get("stream_id") is Int) {
                movieData.getInt("stream_id").toString()
            } else if (movieData.get("stream_id") is String) {
                movieData.getString("stream_id")
            } else ""

            return XVodDetailMovieData(
                streamId,
                JsonUtils.getString(movieData, "name"),
                JsonUtils.getString(movieData, "add"),
                JsonUtils.getString(movieData, "category_id"),
                JsonUtils.getString(movieData, "container_extension"),
                JsonUtils.getString(movieData, "custom_sid"),
                JsonUtils.getString(movieData, "direct_source")
            )
        }


        /**
         * Keeps only groups with both a category_id and a category_name, numbers them from 1 in
         * input order, and inserts them all in one transaction. Returns them keyed by numeric
         * group id. A null list inserts nothing and returns an empty map. If two groups share a
         * numeric id, both are inserted, but the map keeps the later one.
         */
        suspend fun liveGroups(
            userServerId: Int,
            liveGroups: List<XLiveGroup>?
        ): HashMap<Int, LiveGroupUpdateEntity> {
            // The lambda changes the XLiveGroup it receives, rewriting category_name and
            // parent_id, so the caller's objects are altered. Its key uses the raw category_id
            // text, for example "3_0_12", while groupId holds the number.
            val filterLiveGroup = { group: XLiveGroup, index: Int ->

                // isXxX check part ////////////////////////////////////
                val categoryName = group.category_name
                if (!categoryName.isNullOrEmpty() && !categoryName.contains("xxx") && group.parent_id == 1) {
                    group.category_name = group.category_name + "(xxx)"
                }

                // update parent_id for xxx filter
                if (isAdult(group.category_name)) {
                    group.parent_id = 1
                }
                val categoryId = group.category_id
                val groupId = if (!categoryId.isNullOrEmpty()) {
                    // This must match the conversion in liveChannels, so a channel's categoryId
                    // finds its group in the returned map: "12" becomes 12, "*" becomes
                    // Int.MAX_VALUE, and anything else becomes 0.
                    if (TextUtils.isDigitsOnly(categoryId)) {
                        categoryId.toInt()
                    } else if (categoryId == "*") {
                        Int.MAX_VALUE
                    } else 0
                } else 0
                LiveGroupUpdateEntity(
                    index,
                    "${userServerId}" + "_" + 0 + "_" + group.category_id,
                    userServerId,
                    0,
                    groupId,
                    group.category_name,
                    group.parent_id
                )
            }

            val itemList = arrayListOf<LiveGroupUpdateEntity>()
            // count is incremented before each use, so the first kept group gets index 1 and the
            // final value equals the number of rows inserted.
            var count = 0
            val groupMap = HashMap<Int, LiveGroupUpdateEntity>()

            if (liveGroups != null) {
                val dao = MolProvider.liveDb.groupUpdateDao
                liveGroups.forEach { liveGroup ->
                    if (TextUtils.isEmpty(liveGroup.category_id) || TextUtils.isEmpty(liveGroup.category_name)) {
                        // Skipped groups do not advance count, so the indexes of the kept groups
                        // stay consecutive.
                        MClog.r(TAG, "XLiveGroup is null: $liveGroups")
                    } else {
                        count++
                        itemList.add(filterLiveGroup(liveGroup, count))
                    }
                }
                if (itemList.isNotEmpty()) {
                    // All rows are written in one transaction, so the group table gets either the
                    // whole list or none of it.
                    MolProvider.liveDb.runInTransaction {
                        dao.insert(itemList)
                    }
                }
                // The map is built from the same entities that were inserted. liveChannels looks
                // up its categoryId values in this map.
                for (entity in itemList) {
                    groupMap[entity.groupId] = entity
                }
            }
            MClog.r(TAG, "liveGroups total:$count")
            return groupMap
        }

        /**
         * Parses the "epg_listings" array of an EPG response for one channel. Entries rejected by
         * parseEpgJson are dropped, and an empty array gives an empty list. Invalid JSON or a
         * missing array throws out of this method, because nothing here catches it.
         */
        suspend fun epgJson4ShortNSimple(
            userServerId: Int, channel: LiveChannelEntity,
            epgString: String,
            channelIndex: Int,
            isFromMinipadEPG: Boolean
        ): List<EpgEntity> {
            MClog.d(TAG, "epgJson4ShortNSimple json:$epgString")
            val jsonObject = JSONObject(epgString)
            val jaList = jsonObject.getJSONArray("epg_listings")
            val epgList = arrayListOf<EpgEntity>()
            var epg: EpgEntity? = null
            for (i in 0 until jaList.length()) {
                epg = parseEpgJson(
                    userServerId,
                    channel, jaList.getJSONObject(i), channelIndex, isFromMinipadEPG
                )
                if (epg != null) epgList.add(epg)
            }
            return epgList
        }


        /**
         * Parses one entry of "epg_listings"; title and description are Base64 encoded.
         */
        private fun parseEpgJson(
            userServerId: Int,
            channel: LiveChannelEntity,
            jsonObject: JSONObject,
            channelIndex: Int,
            isFromMinipadEPG: Boolean
        ): EpgEntity? {
            // The start and stop timestamps arrive in seconds and are scaled to milliseconds. For
            // example, 3600 becomes 3600000.
            val streamId = channel.streamId
            val eventId = JsonUtils.getString(jsonObject, "id")
            val b64EventName = JsonUtils.getString(jsonObject, "title")
            val start = JsonUtils.getString(jsonObject, "start")
            val b64Description = JsonUtils.getString(jsonObject, "description")
            val epgChannelId = JsonUtils.getString(jsonObject, "channel_id")
            val startTimeStampLong =
                JsonUtils.getLong(jsonObject, "start_timestamp") * 1000
            val stopTimeStampLong = JsonUtils.getLong(jsonObject, "stop_timestamp") * 1000
            // catchup flag of this EPG entry; the value is not used
            val catchupAvailable = if (jsonObject.has("has_archive")) {
                JsonUtils.getInt(jsonObject, "has_archive")
            } else 0


            // An entry needs both an id and a title. Without either it returns null, and the
            // caller skips it.
            if (eventId.isNullOrEmpty() || b64EventName.isNullOrEmpty()) {
                return null
            }

            // Base64.decode throws IllegalArgumentException on malformed input. Nothing here
            // catches it, so one bad title ends the parse of the whole listing.
            val eventName = if (b64EventName.isEmpty()) "" else String(
                Base64.decode(b64EventName, Base64.DEFAULT)
            )
            val description = if (b64Description.isNullOrEmpty()) "" else String(
                Base64.decode(b64Description, Base64.DEFAULT)
            )
            // The display time comes from the "start" text, not from start_timestamp. The stored
            // millisecond values come only from the timestamps.
            val startStr = EpgUtils.convertUtcStringToTimeStampLong(start)
            val startTimeStr = EpgUtils.convertXtcCatchupCloudTsLongToTimeString(startStr)

            // The catch-up flag depends on the channel's own setting and the stop time, not on the
            // entry's has_archive value.
            val hasCatchUp = EpgUtils.isCatchupTime(channel.isCatchup, stopTimeStampLong)
            MClog.d(
                TAG,
                "epgJson id:$eventId, title:$eventName, channelId:$epgChannelId," +
                        "hasArchive:${hasCatchUp}, startDateTime:$startTimeStr" +
                        ", startTimestamp:$startTimeStampLong, endTimestamp:$stopTimeStampLong"
            )

            // The id joins server, stream, start and stop. For example, server 3, stream 5001 and
            // a range of 3600000 to 7200000 give "3_5001_3600000_7200000", so two entries with the
            // same range on one stream share an id.
            return EpgEntity(
                "${userServerId}_${streamId}_${startTimeStampLong}_$stopTimeStampLong",
                userServerId,
                streamId,
                eventId,
                epgChannelId,
                eventName,
                description,
                startTimeStampLong,
                stopTimeStampLong,
                hasCatchUp,
                startTimeStr,
                channelIndex,
                EpgUtils.convertDateStartTimeMs(startTimeStampLong)// dateInfo Assignment
            )
        }


        /**
         * Returns null for a null stream and for any failure while reading or parsing. Otherwise
         * it wraps the info model and the movie_data model in XtcDetail.XtcVodDetail.
         */
        fun vodDetail(inputStream: InputStream?): XtcDetail? {
            inputStream ?: return null
            var reader: BufferedReader? = null

            try {
                reader = BufferedReader(InputStreamReader(inputStream))
                val buffer = StringBuffer()
                // Lines are joined without separators. This is harmless for JSON between tokens,
                // but it drops any raw newline inside a string value.
                do {
                    val line = reader.readLine()
                    line ?: break
                    buffer.append(line)
                } while (true)

                val jsonText = buffer.toString()
                MClog.d(TAG, "vodDetail jsonText:$jsonText")

                val root = JSONObject(jsonText)
                // A missing "info" or "movie_data" object makes getJSONObject throw, so the method
                // returns null instead of a partial detail.
                val info = root.getJSONObject("info")
                val vodDetailInfo = getVodDetailInfo(info)
                val movieData = root.getJSONObject("movie_data")
                val vodDetailMovieData = getVodDetailMovieData(movieData)
                return XtcDetail.XtcVodDetail(vodDetailInfo, vodDetailMovieData)

            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(TAG, "vodDetail exception - $e")
                return null
            } finally {
                // Closing the BufferedReader also closes the InputStreamReader and the stream
                // passed in, so the caller must not read from it afterwards.
                reader?.close()
            }
        }

        /**
         * A String is parsed with toInt and an Int is returned as is. Everything else fails and
         * gives 0: null, a Long, a Double, or text such as "abc". For example, "550" gives 550,
         * while 12.5 or null gives 0.
         */
        private fun getStringOrInteger(cv: Any?): Int {
            try {
                return if (cv is String) {
                    cv.toInt()
                } else {
                    cv as Int
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }
        }
    }
}
