/*
 * Supplies an item's current value text, with strikethrough off by default.
 */
package tv.solvinia.mol3.setting

interface ValueGetter {
    fun getValue(): String
    fun isStrikethrough(): Boolean = false
}
