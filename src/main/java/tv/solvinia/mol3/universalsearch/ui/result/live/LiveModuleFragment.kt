package tv.solvinia.mol3.universalsearch.ui.result.live

import java.text.Collator

/**
 * Checks every window of target's length with the default-locale Collator, so a match follows
 * collation rules, not exact char equality. An empty target matches at index 0.
 */
fun String.containsIncludeDiacritical(target: String): Boolean {
    if (target.length > length) {
        return false
    }

    val collator = Collator.getInstance().apply {
        strength = Collator.NO_DECOMPOSITION
    }

    var index = 0
    // For "abcd" and "bc" this is 3, which tests the windows at 0, 1 and 2.
    val lastIndex = length - target.length + 1
    while (index < lastIndex) {
        val sub = substring(index, index + target.length)
        if (collator.compare(sub, target) == 0) {
            return true
        }
        index++
    }

    return false
}
