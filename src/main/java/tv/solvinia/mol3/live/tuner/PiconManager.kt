/*
 * Keeps an in-memory map from normalized channel names to logo file names, built from an index
 * file in the picon directory, and refreshes that directory from a zip archive on a server.
 * refreshPicon chooses between a conditional header check, when the index exists, and a direct
 * download. Both paths run on the shared IO scope and end in startDownload, which saves the zip,
 * checks its entry paths, extracts it, rebuilds the map and deletes the zip. pIconStatus blocks a
 * new refresh while a check or download is running. getPiconPath reads the map under its lock to
 * turn a channel name into a file URI.
 */
package tv.solvinia.mol3.live.tuner

import android.text.TextUtils
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.constant.DataPath
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.molprovider.util.FileUncompress
import tv.solvinia.mol3.network.HttpConnector

class PiconManager {

    companion object {
        const val TAG = "PiconManager"
        /**
         * Shared between IO coroutines and callers; every read and write in this class is
         * synchronized on this map.
         */
        val PICON_MAP = HashMap<String, String>()
        const val URL = "http://update.example/etc/picon.zip"
        /**
         * Shared scope for verify, download and clear work; the launched jobs are not kept, so
         * none of them can be cancelled or awaited from here.
         */
        val IO_SCOPE = CoroutineScope(Dispatchers.IO)
        private const val DEBUG_DATE = false
        private const val DEBUG_DOWNLOAD_DATE = "Thu, 21 Mar 2019 06:00:03 GMT"
        private const val HEADER_IF_MODIFIED_SINCE = "If-Modified-Since"
        private const val DATE_FORMAT_LAST_MODIFIED = "EEE, dd MMM yyyy HH:mm:ss 'GMT'"
        private const val STATUS_NONE = -1
        private const val STATUS_VERIFY = 1
        private const val STATUS_DOWNLOAD = 2
        private const val BUFFER_LENGTH_BYTES = 1024
        private const val SNP_INDEX = "snp-index"

        /**
         * STATUS_NONE means idle, STATUS_VERIFY means a header check is running, and
         * STATUS_DOWNLOAD means a download is running. It returns to STATUS_NONE after a non-200
         * check or in startDownload's finally block.
         */
        private var pIconStatus = STATUS_NONE

        @Suppress("BlockingMethodInNonBlockingContext")
        fun parsePicon() {
            Clog.r(TAG, "parsingPicon start")
            // Parses into a local map and swaps it in under the lock, so readers never see a
            // half-built map. A missing index yields an empty map, which clears all earlier
            // entries.
            val map = HashMap<String, String>()
            val index = File(DataPath.get.piconDir + "/" + SNP_INDEX)
            if (index.exists()) {
                var reader: FileReader? = null
                try {
                    reader = FileReader(index)
                    val lines = reader.readLines()
                    val length = lines.size
                    for (i in 0 until length) {
                        // Each line must be "key=value". A line with no '=' or with more than one
                        // '=' does not split into exactly two parts and is skipped. For duplicate
                        // keys, the first line wins: "bbcone=a" followed by "bbcone=b" keeps "a".
                        val data = lines[i].split("=").toTypedArray()
                        if (data.size == 2 && !map.containsKey(data[0])) {
                            map[data[0]] = data[1]
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Clog.e(TAG,"parsingPicon fail:${e.message}")
                }

                // Closed in a separate try, so the reader is released even after a parse failure.
                try {
                    reader?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            synchronized(PICON_MAP) {
                PICON_MAP.clear()
                PICON_MAP.putAll(map)
            }
            Clog.r(TAG, "parsingPicon end")
        }


        fun refreshPicon() {
            // A second refresh while a check or download is running is dropped rather than queued.
            if (pIconStatus != STATUS_NONE) {
                Clog.r("PiconManager", "refreshPicon ignore - previous status:${pIconStatus}")
                return
            }

            val piconDir = File(DataPath.get.piconDir)
            if (piconDir.exists()) {
                val lastFile = File(DataPath.get.piconDir + "/" + SNP_INDEX)
                if (lastFile.exists()) {
                    // With an index present, the server is asked whether the archive changed;
                    // without one, a full download starts.
                    verifyServerPicon(lastFile)
                } else {
                    pIconStatus = STATUS_DOWNLOAD
                    IO_SCOPE.launch {
                        startDownload()
                    }
                }
            } else {
                piconDir.mkdir()
                Runtime.getRuntime().exec("chmod -R 777 $piconDir")
                pIconStatus = STATUS_DOWNLOAD

                IO_SCOPE.launch {
                    startDownload()
                }
            }
        }

        private fun verifyServerPicon(lastFile: File) {
            pIconStatus = STATUS_VERIFY
            IO_SCOPE.launch {
                val sdf = SimpleDateFormat(DATE_FORMAT_LAST_MODIFIED, Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("GMT")
                // The index file's modification time is formatted as an HTTP date in GMT with a US
                // locale, as the If-Modified-Since header expects.
                val lastModified = sdf.format(lastFile.lastModified())

                Clog.r(TAG, "verifyServerPicon lastModified:${lastModified}")

                var connector = HttpConnector(URL)
                val resCode = connector.requestHeader(HEADER_IF_MODIFIED_SINCE, lastModified)
                connector.release()

                Clog.r(TAG, "verifyServerPicon resCode:${resCode}")
                // Only 200 triggers a download. Any other code, such as 304 Not Modified or an
                // error, just returns the status to idle. The download runs in the same coroutine,
                // so the status moves from VERIFY to DOWNLOAD to NONE.
                if (resCode == 200) {
                    startDownload()
                } else {
                    pIconStatus = STATUS_NONE
                }
            }
        }

        @Suppress("BlockingMethodInNonBlockingContext")
        internal fun startDownload() {
            Clog.r(TAG, "startDownload start")
            // Set here as well, because this internal method can be called without going through
            // refreshPicon.
            pIconStatus = STATUS_DOWNLOAD

            var connector: HttpConnector? = null
            var inputstream: InputStream? = null
            try {
                val destPath = DataPath.get.piconDir + "/" + "picon.zip"
                val picon = File(destPath)
                if(picon.exists()) {
                    picon.delete()
                }
                val piconAtLast = File(destPath)
                connector = HttpConnector(URL)
                Clog.r(TAG, "startDownload inputstream apply start")
                inputstream = connector.getInputStream()
                Clog.r(TAG, "startDownload inputstream in apply")
                FileOutputStream(piconAtLast).use { fos ->
                    Clog.r(TAG, "startDownload inputstream in outputstream")

                    val buf = ByteArray(BUFFER_LENGTH_BYTES)
                    while (true) {
                        val len = inputstream?.read(buf)
                        // A null stream is treated as end of data; read returns -1 at end of
                        // stream, so any length of zero or less stops the loop.
                        if (len == null || len <= 0) {
                            fos.close()
                            break
                        }
                        fos.write(buf, 0, len)
                    }
                }
                Clog.r(TAG, "startDownload inputstream apply end")
                // Extraction must come before parsing so that the new index is read. Only
                // IOException is caught; the finally block resets the status either way, so the
                // next refreshPicon is not blocked.
                unzipPicon(piconAtLast)
                parsePicon()
                piconAtLast.delete()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                Clog.d(TAG, "startDownload end")
                connector?.release()
                pIconStatus = STATUS_NONE

                inputstream?.close()
            }
        }

        private fun unzipPicon(archive: File) {
            val destDir = File(DataPath.get.piconDir)
            // Validation runs before any extraction. One entry resolving outside destDir, such as
            // "../x.png", aborts the whole unzip with an IOException. That exception skips
            // parsePicon, so the old map stays. An entry such as "logos/a.png" passes.
            checkArchiveEntries(archive, destDir)
            val uncompress = FileUncompress()
            uncompress.uncompressZip(archive, destDir)
        }

        private fun checkArchiveEntries(archive: File, destDir: File) {
            val basePath = destDir.canonicalPath
            val basePrefix = basePath + File.separator
            ZipFile(archive).use { zip ->
                for (entry in zip.entries()) {
                    val target = File(destDir, entry.name).canonicalPath
                    // The separator-suffixed prefix stops a sibling directory whose name merely
                    // starts with the base name from passing the check.
                    if (target != basePath && !target.startsWith(basePrefix)) {
                        throw IOException("picon archive entry outside target dir: ${entry.name}")
                    }
                }
            }
        }

        // Normalizes the channel name into an index key and returns the logo file URI if one is known.
        fun getPiconPath(epgName: String?): String? {
            if(epgName==null) return null

            if (!TextUtils.isEmpty(epgName)) {
                // Example: "BBC One HD+" is lowercased to "bbc one hd+", "+" becomes "plus", and
                // the character filter then drops the spaces, giving the key "bbconehdplus". An
                // empty name falls through and returns null.
                var name = epgName.lowercase(Locale.getDefault())
                if (name.contains("&")) name = name.replace(("&").toRegex(), "and")
                if (name.contains("*")) name = name.replace(("\\*").toRegex(), "star")
                if (name.contains("+")) name = name.replace(("\\+").toRegex(), "plus")
                // Removes everything except lowercase ASCII letters, digits and the listed Unicode
                // ranges, including spaces and punctuation left after the word replacements.
                name = name.replace("[^a-z0-9\u0400\u040d\u0410-\u0450\u045d\u0482-\u048f\u04c5-\u04c6\u04c9-\u04ca\u04cd-\u04cf\u04ec-\u04ed\u04f6-\u04f7\u04fa]".toRegex(), "")

                val picon = synchronized(PICON_MAP) { PICON_MAP[name] }
                if (picon != null) {
                    // The index value is a base name; the logo is expected as a .png file under
                    // the logos subfolder.
                    return "file://${DataPath.get.piconDir}/logos/${picon}.png"
                }
            }
            return null
        }

        fun clearAllPicon() {
            IO_SCOPE.launch {
                Clog.r(TAG, "clearAllPicon start")
                val piconDir = File(DataPath.get.piconDir)
                if(piconDir.exists()) {
                    // Deletes the files inside each subdirectory, then the entries themselves,
                    // then the picon directory. parsePicon then finds no index and empties the
                    // map.
                    val directories = piconDir.listFiles()
                    for (dir in directories) {
                        if(dir.isDirectory) {
                            val datas : Array<out File>? = dir.listFiles()
                            for(data in datas!!) {
                                data.delete()
                            }
                        }
                        dir.delete()
                    }
                    piconDir.delete()
                }
                parsePicon()
                Clog.r(TAG, "clearAllPicon end")
            }
        }

        /**
         * Returns -1, 1 or 2, matching STATUS_NONE, STATUS_VERIFY or STATUS_DOWNLOAD; the value is
         * read without a lock.
         */
        fun getPiconStatus(): Int = pIconStatus
    }

}
