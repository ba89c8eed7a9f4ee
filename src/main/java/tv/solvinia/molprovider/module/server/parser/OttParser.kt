/*
 * Shared helpers for playlist parsing: flags a group name as adult when it contains any keyword
 * (ignoring case), URL-encodes text as UTF-8 form encoding, and reports whether a URL holds a pipe
 * or backslash.
 */
package tv.solvinia.molprovider.module.server.parser

import java.net.URLEncoder

abstract class OttParser {
    companion object {
        val ADULT_KEYWORD = arrayOf("adult", "xxx", "protected", "restricted")
        /**
         * Returns true on the first keyword found, so "XXX Movies" matches through "xxx".
         */
        fun isAdult(groupName: String) : Boolean {
            for (adult in ADULT_KEYWORD) {
                if (groupName.contains(adult, true)) return true
            }
            return false
        }

        fun encode(url: String) : String {
            return URLEncoder.encode(url, "UTF-8")
        }

        /**
         * Each check strips the character with a regex and compares the result with the input; any
         * difference means at least one occurrence.
         */
        fun hasInvalidCharUrl(url: String): Boolean{
            val pipeRegex = "[|]".toRegex()
            var check = pipeRegex.replace(url, "")
            if(check != url) return true

            val backslashRegex = "\\\\".toRegex()
            check = backslashRegex.replace(url, "")
            if(check != url) return true

            return false
        }

    }
}
