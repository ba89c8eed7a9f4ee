/*
 * Carries a display label; the one-String constructor keeps id -1.
 */
package tv.solvinia.stream.model

class DisplayResource @JvmOverloads constructor(
    val displayNameResId: Int = -1,
    val displayName: String = "",
) {
    constructor(display: String) : this(displayName = display)
}
