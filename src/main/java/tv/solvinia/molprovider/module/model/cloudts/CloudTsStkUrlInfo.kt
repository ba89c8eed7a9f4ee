/*
 * Parses a stream's cloud TS URL when the object is built, deriving a type, prefix, file name,
 * extension and an hour offset against the device clock. The type is HLS when the last path
 * segment contains both "token" and "now"; otherwise it is DATE, with a yyyyMMdd-HH file name. Any
 * parse error resets the derived fields, so isSupport becomes false. Only the constructor
 * arguments go into a Parcel, and the Creator rebuilds the derived fields by parsing again.
 * Separately, checkHls follows a 301/302/303 redirect to an m3u8 URL and returns the playlist
 * text.
 */
package tv.solvinia.molprovider.module.model.cloudts

import android.os.Parcel
import android.os.Parcelable

import java.io.BufferedReader
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.util.MClog

class CloudTsStkUrlInfo(
    val serverId: Int,
    val streamId: Long,
    val startTimeMs: Int,
    val duration: Int,
    cloudTsUrl: String
) : Parcelable {
    var cloudTsUrl: String
    var type: CloudTsType
    var prefix: String?
    var fileName: String?
    var extension: String?
    var dateHour: String?
    var timezoneOffset: Int

    /**
     * Defaults are set before parsing, so a failed parse leaves the same values that clear()
     * restores.
     */
    init {
        this.type = CloudTsType.UNKNOWN
        this.prefix = null
        this.fileName = null
        this.extension = null
        this.dateHour = null
        this.timezoneOffset = 0
        this.cloudTsUrl = cloudTsUrl
        parseCloudTsUrl(cloudTsUrl)
    }

    val isSupport: Boolean
        get() = this.type != CloudTsType.UNKNOWN

    /**
     * HLS example: the segment "a-7200-b.ts?token=1&now=2" gives fileName "a-7200-b.ts" and
     * extension ".ts". Its offset is (7200 − current epoch seconds) / 3600.
     */
    private fun parseCloudTsUrl(str: String) {
        try {
            // With no slash, lastIndexOf returns -1, so the prefix is empty and the whole string
            // becomes the last segment.
            val fileNameStart = str.lastIndexOf("/") + 1
            prefix = str.substring(0, fileNameStart)
            val lastSegment = str.substring(fileNameStart)
            // Both words are matched anywhere in the segment, not only in the query part.
            if (lastSegment.contains("token") && lastSegment.contains("now")) {
                type = CloudTsType.HLS
                val split = lastSegment.split("?")
                fileName = split[0]
                // The extension keeps its dot. A name without a dot makes substring(-1) throw,
                // which sends control to the catch.
                extension = split[0].substring(split[0].lastIndexOf("."))
                // offset in hours between the timestamp in the file name and the current time
                timezoneOffset =
                    (split[0].split("-")[1].toInt() - (Date().time / 1000).toInt()) / 3600
                cloudTsUrl = str
            } else {
                val extensionStart = lastSegment.lastIndexOf(".")
                type = CloudTsType.DATE
                // Text that does not start with the yyyyMMdd-HH pattern makes parse throw
                // ParseException, which is handled by the catch.
                val dateHourText = lastSegment.substring(0, extensionStart)
                dateHour = dateHourText
                extension = lastSegment.substring(extensionStart)
                // offset in hours between the date-hour in the file name and the current time
                timezoneOffset =
                    ((dateFormat.parse(dateHourText).time - Date().time) / 3600000).toInt()
                fileName = lastSegment
                cloudTsUrl = str
            }
            printCloudTsInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            // cloudTsUrl keeps the value given to the constructor; only the derived fields are
            // reset.
            clear()
            MClog.e(
                TAG,
                "parseCloudTsUrl exception - url:" + str + ", error:" + e.message
            )
        }
    }

    private fun printCloudTsInfo() {
        MClog.r(
            TAG,
            "printCloudTsInfo - isSupport:" + this.isSupport + ", streamId:" + this.streamId + ", type:" + this.type + ", cloudTsUrl:" + this.cloudTsUrl + ", prefix:" + this.prefix + ", fileName:" + this.fileName + ", extension:" + this.extension + ", dateHour:" + this.dateHour + ", timezoneOffset:" + this.timezoneOffset
        )
    }

    private fun clear() {
        this.type = CloudTsType.UNKNOWN
        this.prefix = null
        this.fileName = null
        this.extension = null
        this.dateHour = null
        this.timezoneOffset = 0
    }

    override fun describeContents(): Int = 0

    /**
     * The write order Int, Long, Int, Int, String must match the read order in
     * Creator.createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(serverId)
        dest.writeLong(streamId)
        dest.writeInt(startTimeMs)
        dest.writeInt(duration)
        dest.writeString(cloudTsUrl)
    }

    class Creator : Parcelable.Creator<CloudTsStkUrlInfo> {
        /**
         * Passing the URL to the constructor parses it again, so type, prefix and offset are
         * recomputed rather than read from the parcel.
         */
        override fun createFromParcel(parcel: Parcel): CloudTsStkUrlInfo {
            return CloudTsStkUrlInfo(
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CloudTsStkUrlInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val TAG = "CloudTsStkUrlInfo"
        /**
         * Parses in the device's default time zone, so the DATE offset depends on that setting.
         */
        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd-HH", Locale.US)

        @JvmField
        val CREATOR: Parcelable.Creator<CloudTsStkUrlInfo> = Creator()

        // Follows a redirect to an m3u8 playlist and reads the playlist content
        suspend fun checkHls(url: String?): CloudTsStkHlsVariant? {
            try {
                val sb = StringBuffer()
                // A null url returns null before any request is made.
                var ok3Downloader = Ok3Downloader(url ?: return null, null, 2 * 60 * 1000L, 2 * 60 * 1000L)
                val statusCode: Int = ok3Downloader.statusCode
                var contentType: String? = null
                MClog.r(TAG, "checkHls status:" + statusCode)
                // Only 301, 302 or 303 go on; a 200 or any other status ends with null.
                val isRedirect =
                    statusCode != 200 && (statusCode == 301 || statusCode == 302 || statusCode == 303)
                MClog.r(TAG, "checkHls redirect:" + isRedirect)
                if (!isRedirect) {
                    ok3Downloader.disconnect()
                    return null
                }
                var redirectUri = ok3Downloader.getHeader("Location")
                MClog.r(TAG, "checkHls location:" + redirectUri)
                if (redirectUri.isNullOrEmpty() || !redirectUri.contains("m3u8")) {
                    ok3Downloader.disconnect()
                    return null
                }
                val httpHeaders = HashMap<String, String>()
                val cookie = ok3Downloader.getHeader("Set-Cookie")
                val disposition = ok3Downloader.getHeader("Content-Disposition")
                // contentType is only used for logging.
                ok3Downloader.response?.let { response ->
                    contentType = response.body?.contentType()?.type
                }
                MClog.r(
                    TAG,
                    "checkHls cookie:" + (if (cookie.isNullOrEmpty()) cookie else "***") + ", disposition:" + disposition + ", contentType:" + contentType
                )
                if (!cookie.isNullOrEmpty()) {
                    httpHeaders["Cookie"] = cookie
                }
                // The first connection is closed before a second request goes to the redirect
                // target, with any Set-Cookie value sent as Cookie.
                ok3Downloader.disconnect()
                ok3Downloader =
                    Ok3Downloader(redirectUri, null, 2 * 60 * 1000L, 2 * 60 * 1000L, httpHeaders)
                // readLine strips line terminators, and lines are appended as they are, so the
                // playlist text has no separators between lines.
                BufferedReader(InputStreamReader(ok3Downloader.inputStream)).use { bufferedReader ->
                    while (true) {
                        val line = bufferedReader.readLine()
                        if (line == null) {
                            val playlistText = sb.toString()
                            // An empty response body returns null instead of a variant.
                            if (playlistText.isEmpty()) {
                                return null
                            }
                            return CloudTsStkHlsVariant(redirectUri, playlistText)
                        }
                        sb.append(line)
                        MClog.r(TAG, "checkHls str:" + line)
                        // Suspends 10 ms per line, so cancellation can take effect while reading;
                        // a 100-line playlist adds about one second.
                        delay(10L)
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
