/*
 * Declares EpgGridItemViewNoFav as a subclass of EpgGridItemView that adds nothing; @JvmOverloads
 * generates the standard View constructors.
 */
package tv.solvinia.mol3.live.gridepg

import android.content.Context
import android.util.AttributeSet

class EpgGridItemViewNoFav @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EpgGridItemView(context, attrs, defStyleAttr) {
}
