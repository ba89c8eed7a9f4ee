/*
 * Marks views that GridItemSelectFragment treats as content cells.
 */
package tv.solvinia.mol3.register.commongrid

interface ContentGridItemView
