/*
 * Exposes one grid entry's item as content, which may be null.
 */
package tv.solvinia.mol3.register.commongrid

interface ContentGridData {
    val content: Any?
}
