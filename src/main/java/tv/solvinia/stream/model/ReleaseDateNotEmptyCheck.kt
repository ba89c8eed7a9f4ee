/*
 * Returns true only for a non-null, non-empty release date.
 */
package tv.solvinia.stream.model

internal object ReleaseDateNotEmptyCheck : (String?) -> Boolean {
    override fun invoke(displayDate: String?) = !displayDate.isNullOrEmpty()
}
