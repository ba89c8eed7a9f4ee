/*
 * Holds a category title and an id that only this class can read.
 */
package tv.solvinia.mol3.alarm.schedule

open class CategoryItem(private val id: Int, val title: String) {
}
