/*
 * Formats text with the locale that GlobalSettings reports for the app, not the JVM default
 * locale.
 */
package tv.solvinia.core

import tv.solvinia.core.settings.GlobalSettings

fun String.Companion.formatByInAppLocale(format: String, vararg args: Any?): String {
    return String.format(GlobalSettings.getInAppLocale(), format, *args)
}
