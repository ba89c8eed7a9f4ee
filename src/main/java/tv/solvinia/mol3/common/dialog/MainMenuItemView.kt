/*
 * Custom menu row that inflates its item layout into itself and exposes the label, icon and
 * right-side extension views so callers can fill them in directly.
 */
package tv.solvinia.mol3.common.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R

class MainMenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.cardview_main_menu_item, this, true)
        // Makes the row span its parent's width and wrap its content height.
        layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * These lookups must stay below the init block, because Kotlin runs property initializers and
     * init blocks in declaration order; above it they would run before inflation and find no
     * views.
     */
    val textView: TextView = findViewById(R.id.category_item_text)
    val imageView: ImageView = findViewById(R.id.category_item_icon)
    val extendContainer: LinearLayout = findViewById(R.id.category_item_right_text_container)
    val extendTextView: TextView = findViewById(R.id.category_item_right_text)
}
