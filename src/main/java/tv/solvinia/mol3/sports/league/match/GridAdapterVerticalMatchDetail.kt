/*
 * Abstract full-width vertical grid adapter that starts with an empty item list.
 */
package tv.solvinia.mol3.sports.league.match

import tv.solvinia.mol3.sports.league.GridAdapterVerticalFullWidth

abstract class GridAdapterVerticalMatchDetail() : GridAdapterVerticalFullWidth(ArrayList<Any>())
