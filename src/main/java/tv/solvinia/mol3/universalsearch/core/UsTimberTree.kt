/*
 * A Timber debug tree whose tags read like universal-search$UsActivity.kt:45, naming the calling
 * file and line.
 */
package tv.solvinia.mol3.universalsearch.core

import timber.log.Timber

class UsTimberTree: Timber.DebugTree() {

    override fun createStackElementTag(element: StackTraceElement): String {
        return TIMBER_TAG + "$" + element.fileName + ":" + element.lineNumber
    }

    companion object {
        private const val TIMBER_TAG = "universal-search"
    }
}
