package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet

/**
 * Shows the MAC address the portal is reached with; it is changed through the advanced dialog.
 */
class ItemLayoutMacText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemLayoutSelector(context, attrs, defStyleAttr)
