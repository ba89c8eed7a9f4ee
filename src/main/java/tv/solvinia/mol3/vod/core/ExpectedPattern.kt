/*
 * Keeps a pattern and, given a separator, its pre-split pieces; otherwise split is null.
 */
package tv.solvinia.mol3.vod.core

internal data class ExpectedPattern(val pattern: String, val separator: String? = null) {
    val split: List<String>? = when (separator) {
        null -> null
        else -> pattern.split(separator)
    }
}
