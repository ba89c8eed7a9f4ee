/*
 * A Timber debug tree that tags each log with a fixed prefix and the caller's file and line, for
 * example library-stream$Player.kt:42.
 */
package tv.solvinia.stream.core

import timber.log.Timber

class FlexibleTimberTree : Timber.DebugTree() {
    companion object {
        private const val TAG = "library-stream"
    }

    override fun createStackElementTag(element: StackTraceElement): String {
        return "$TAG$${element.fileName}:${element.lineNumber}"
    }
}
