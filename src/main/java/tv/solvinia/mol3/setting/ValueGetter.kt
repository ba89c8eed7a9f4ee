package tv.solvinia.mol3.setting

interface ValueGetter {
    val value: String
    /**
     * Defaults to false, so implementers only need to supply value.
     */
    val isStrikethrough: Boolean
        get() = false
}
