/*
 * Defines the caption edge styles, each pairing a stored id and a name resource with the integer
 * handed on as the framework edge type. The list has one placeholder flagged isUnspecified, and
 * DEFAULT points at None for when nothing has been chosen.
 */
package tv.solvinia.mol3.setting.caption.data

import tv.solvinia.stream.R

sealed class CaptionEdgeType(
    val id: Int,
    val displayNameResId : Int,
    val frameworkCaptionEdgeType : Int,
    val isUnspecified: Boolean = false,
) {
    companion object {
        fun values(): List<CaptionEdgeType> = listOf(
            Unspecified,
            None,
            Outline,
            DropShadow,
            Raised,
            Depressed,
        )

        /**
         * Scans values() linearly; ids 3924 through 3929 are unique, so any other id returns null
         * rather than a fallback.
         */
        fun findEdgeTypeById(id: Int): CaptionEdgeType? = values().find { it.id == id }

        /**
         * This resolves to None on first access, so the default differs from the Unspecified
         * placeholder.
         */
        val DEFAULT by lazy { None }
    }

    /**
     * Both its name resource and its framework value are -1, so check isUnspecified before using
     * either.
     */
    object Unspecified : CaptionEdgeType(
        id = 3924,
        displayNameResId = -1,
        frameworkCaptionEdgeType = -1,
        isUnspecified = true,
    )

    object None : CaptionEdgeType(
        id =3925,
        displayNameResId = R.string.none,
        frameworkCaptionEdgeType = 0,
    )

    object Outline : CaptionEdgeType(
        id =3926,
        displayNameResId = R.string.outline,
        frameworkCaptionEdgeType = 1,
    )

    object DropShadow : CaptionEdgeType(
        id =3927,
        displayNameResId = R.string.drop_shadow,
        frameworkCaptionEdgeType = 2,
    )

    object Raised : CaptionEdgeType(
        id =3928,
        displayNameResId = R.string.raised,
        frameworkCaptionEdgeType = 3,
    )

    object Depressed : CaptionEdgeType(
        id =3929,
        displayNameResId = R.string.depressed,
        frameworkCaptionEdgeType = 4,
    )
}
