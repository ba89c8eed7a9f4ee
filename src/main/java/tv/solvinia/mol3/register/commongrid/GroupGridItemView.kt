/*
 * Marks views that GridItemSelectFragment treats as group cells.
 */
package tv.solvinia.mol3.register.commongrid

interface GroupGridItemView
