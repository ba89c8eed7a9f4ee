/*
 * Finds recorded segment files under a base directory that have no matching JPEG thumbnail and
 * asks the service to extract images for them. Each call cancels the previous scan, then runs a
 * new one as a coroutine on the shared scope. Each candidate path is checked against the thumbnail
 * path from getThumbnailFilePath.
 */
package tv.solvinia.mol3.rec

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import tv.solvinia.formulerlib.ISolviniaService
import tv.solvinia.mol3.common.util.Clog

class RecordingUtils {
    companion object {
        private var singleJob: Job? = null
        private val job = Job()
        private val scope = CoroutineScope(Dispatchers.IO + job)

        fun findMissingThumbnailList(
            base: String,
            service: ISolviniaService,
            needNotify: Boolean
        ) {
            Clog.d("RecordingUtils", "findMissingThumbnailList base directory >> $base")

            // Only one scan runs at a time; a new request cancels the previous one.
            singleJob?.cancel()
            // The coroutine belongs to the scope's parent job but runs on the Default dispatcher
            // rather than IO.
            singleJob = scope.launch(Dispatchers.Default) {
                val baseFile = File(base)
                val missingList = arrayListOf<String>()
                val startTime = System.currentTimeMillis()

                if (baseFile.exists() && baseFile.isDirectory) {
                    // Depth 2 covers the base directory, its children and their children. The
                    // substring test matches anywhere in the path, so directories can match too.
                    baseFile.walkTopDown().maxDepth(2).filter {
                        it.path.contains("_1.ts")
                    }.forEach { content ->
                        val thumbnailFilePath = getThumbnailFilePath(content.path)
                        val thumbnailFile = File(thumbnailFilePath)
                        if (!thumbnailFile.exists()) {
                            missingList.add(content.path)
                        }
                    }
                }

                Clog.d("RecordingUtils", "findMissingThumbnailList takes >>  ${(System.currentTimeMillis() - startTime)} milliseconds")

                Clog.d("RecordingUtils", "missing list >> $missingList ")

                // The service is called only when something is missing, and needNotify is passed
                // through unchanged.
                if (missingList.isNotEmpty()) {
                    service.requestExtractRecImg(missingList.toTypedArray(), needNotify)
                }

            }
        }


        /**
         * Swaps the text after the last dot for "jpg", so "/rec/a_1.ts" becomes "/rec/a_1.jpg". A
         * path with no dot just gets ".jpg" appended.
         */
        fun getThumbnailFilePath(tsPath: String): String {
            return tsPath.substringBeforeLast(".") + ".jpg"
        }
    }
}
