/*
 * Exposes an optional item object and display name for one grid entry.
 */
package tv.solvinia.mol3.register

interface GridData {
    val item: Any?
    val name: String?
}
