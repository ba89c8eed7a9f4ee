/*
 * Sets kotlinx Json options: indented output, unknown keys skipped, and lenient parsing such as
 * unquoted strings.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import kotlinx.serialization.json.JsonBuilder

internal object OpenSubtitleApiJsonConfig : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) = with(builder) {
        prettyPrint = true
        ignoreUnknownKeys = true
        isLenient = true
    }
}
