package tv.solvinia.mol3.setting.caption.data

/**
 * Opacity of a caption colour, 0..1. Unlike the other caption entries the label is a ready
 * string (a percentage), not a string resource.
 */
sealed class CaptionOpacity(
    val id: Int,
    val opacity: Float,
    val displayName: String,
    val isUnspecified: Boolean = false,
) {
    companion object {
        /**
         * A new list is built on every call, and its order is the order callers get.
         */
        fun values(): List<CaptionOpacity> = listOf(
            Unspecified,
            TwentyFive,
            Fifty,
            Seventy,
            Hundred,
        )

        /**
         * Returns null for an unknown id.
         */
        fun findOpacityById(id: Int): CaptionOpacity? = values().find { it.id == id }
    }

    object Unspecified : CaptionOpacity(id = 5924, opacity = 1.0f, displayName = "", isUnspecified = true)

    object TwentyFive : CaptionOpacity(id = 5925, opacity = 0.25f, displayName = "25%")

    object Fifty : CaptionOpacity(id = 5926, opacity = 0.5f, displayName = "50%")

    object Seventy : CaptionOpacity(id = 5927, opacity = 0.7f, displayName = "70%")

    object Hundred : CaptionOpacity(id = 5928, opacity = 1.0f, displayName = "100%")
}
