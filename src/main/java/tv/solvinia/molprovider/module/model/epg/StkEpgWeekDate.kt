/*
 * Plain data holder for two date strings and an integer today value.
 */
package tv.solvinia.molprovider.module.model.epg

data class StkEpgWeekDate(var eeee_mmmm_d: String, var yyyy_mm_dd: String, var today: Int)
