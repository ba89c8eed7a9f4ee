/*
 * String helpers: the first returns true for empty or whitespace-only text, and the second is its
 * negation.
 */
package tv.solvinia.mol3

fun String.isNullOrEmptyOrBlank(): Boolean {
    return this.isEmpty() || this.isBlank()
}

fun String.isNotNullEmptyBlank(): Boolean {
    return !isNullOrEmptyOrBlank()
}

private var excludePreposition = listOf("on", "as", "in", "of", "do", "it", "from", "an", "was", "are", "at", "to")
