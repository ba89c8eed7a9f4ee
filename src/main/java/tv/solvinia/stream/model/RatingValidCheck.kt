/*
 * Rating passes only if non-null and neither -1 nor 0.
 */
package tv.solvinia.stream.model

internal object RatingValidCheck : (Float?) -> Boolean {
    override fun invoke(rating: Float?) = rating != null && rating != -1.0f && rating != 0f
}
