/*
 * Function object returning true only for non-null, non-empty description strings.
 */
package tv.solvinia.stream.model

internal object DescriptionNotEmptyCheck : (String?) -> Boolean {
    override fun invoke(description: String?) = !description.isNullOrEmpty()
}
