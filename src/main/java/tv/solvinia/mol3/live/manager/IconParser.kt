/*
 * Parses a JSON file of icon entries into a map from numeric id to URL string, with one map for
 * radio and one for TV. parseIcon opens the file and hands the reader to readIcon. readIcon walks
 * the "iconlist" array and turns each item's "id" and "url" into one map entry, logging and
 * skipping items that are invalid or fail to parse. The finished map replaces the radio or TV map
 * whole. getIconMap returns the stored map for TV or RADIO and null for any other type. clear
 * drops both maps, so lookups return null until a new parse.
 */
package tv.solvinia.mol3.live.manager

import android.util.JsonReader
import android.util.JsonToken
import android.util.LongSparseArray
import java.io.BufferedReader
import java.io.FileReader
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.StreamType

class IconParser {

    companion object {
        private const val TAG = "IconParser"
    }

    /**
     * Both maps stay null until a parse for that stream type succeeds, or after clear.
     */
    private var tvIconMap: LongSparseArray<String>? = null
    private var radioIconMap: LongSparseArray<String>? = null

    fun clear() {
        tvIconMap = null
        radioIconMap = null
    }

    fun parseIcon(streamType: StreamType, path: String) {
        Clog.r(TAG, "parseIcon - path : $path")
        try {
            // use closes the reader even when parsing throws; if the file cannot be opened, the
            // exception skips the assignment and the previous map is kept.
            val iconMap = JsonReader(BufferedReader(FileReader(path))).use { reader -> readIcon(reader) }
            // Any stream type whose isRadio is false is stored as the TV map.
            if (streamType.isRadio) radioIconMap = iconMap
            else tvIconMap = iconMap
        } catch (e: Exception) {
            Clog.e(TAG, "parseIcon -exception in get json reader")
            e.printStackTrace()
        }
    }

    fun getIconMap(streamType: StreamType) = when (streamType) {
        StreamType.TV -> tvIconMap
        StreamType.RADIO -> radioIconMap
        else -> null
    }

    private fun readIcon(reader: JsonReader): LongSparseArray<String> {

        val iconMap = LongSparseArray<String>()

        fun readItem() {
            // -1 marks "no id seen", so an item whose id is really -1 is rejected as invalid.
            var id = -1L
            var url: String? = null
            // The item object is only closed when it was opened successfully
            var isObjectStarted = false
            try {
                reader.beginObject()
                isObjectStarted = true
                while (reader.hasNext()) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue()
                        continue
                    }
                    when (reader.nextName()) {
                        "id" -> {
                            // Ids are accepted as JSON numbers or as strings converted with
                            // toLong, for example "42" becomes 42; a non-numeric string throws,
                            // and the item is skipped.
                            id = try {
                                reader.nextLong()
                            } catch (e: Exception) {
                                reader.nextString().toLong()
                            }
                        }

                        "url" -> {
                            url = reader.nextString()
                        }

                        else -> {
                            reader.skipValue()
                        }
                    }
                }
                if (id == -1L || url.isNullOrEmpty() || url.hasInvalidCharUrl()) {
                    Clog.e(TAG, "readOttIcon - invalid item - id:$id, url:$url")
                    return
                }

                // A repeated id overwrites the earlier URL, so the last entry in the file wins.
                iconMap.put(id, url)
            } catch (e: Exception) {
                Clog.e(
                    TAG,
                    "readOttIcon - exception in parse item - id:$id, url:$url"
                )
            } finally {
                if (isObjectStarted) {
                    reader.endObject()
                }
            }
        }

        try {
            reader.beginObject()
            // Only a first key named iconlist is read; with any other first key, endObject fails
            // on the unread value, and the empty map is returned. An error partway through the
            // array keeps the items already added.
            if (reader.hasNext() && reader.nextName() == "iconlist") {
                reader.beginArray()
                while (reader.hasNext()) {
                    readItem()
                }
                reader.endArray()
            }
            reader.endObject()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return iconMap
    }

    private fun String.hasInvalidCharUrl(): Boolean {
        // Rejects any URL containing a '|' or a backslash character.
        return "[|]".toRegex().containsMatchIn(this) || "\\\\".toRegex().containsMatchIn(this)
    }
}
