/*
 * Maps a character to the base vowel whose accent set contains it, checking A, E, I, O and U in
 * that order and returning null when no set matches.
 */
package tv.solvinia.stream.core

internal enum class Diacritical(val originCharacter: Char, val accentCharacters: CharArray) {
    A('a', charArrayOf()),
    E('e', charArrayOf()),
    I('i', charArrayOf()),
    O('o', charArrayOf()),
    U('u', charArrayOf()),
    ;

    fun contains(c: Char): Boolean = accentCharacters.contains(c)

    companion object {
        // If a character appears in several sets, the first match in this order wins.
        fun parseStringToDiacritical(c: Char): Diacritical? {
            return when {
                A.contains(c) -> A
                E.contains(c) -> E
                I.contains(c) -> I
                O.contains(c) -> O
                U.contains(c) -> U
                else -> null
            }
        }
    }
}
