/*
 * Grid kinds the group setup steps move through: TV, then VOD, then SERIES.
 */
package tv.solvinia.mol3.register.groupsetup

enum class GridType {
    TV,
    VOD,
    SERIES
}
