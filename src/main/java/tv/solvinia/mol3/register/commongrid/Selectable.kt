/*
 * Exposes a selected state that can be read and written.
 */
package tv.solvinia.mol3.register.commongrid

interface Selectable {
    var isSelected: Boolean
}
