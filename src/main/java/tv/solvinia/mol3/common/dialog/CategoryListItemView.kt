/*
 * A card row for a category list: at construction it inflates its layout, makes itself full width
 * and as tall as its content, and keeps references to the label, the icon, and a right-side text
 * container with its text. Callers fill the row through these fields directly.
 */
package tv.solvinia.mol3.common.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import tv.solvinia.mol3.real.R

class CategoryListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    val textView: TextView
    val imageView: ImageView
    val extendContainer: LinearLayout
    val extendTextView: TextView

    init {
        // Inflating with this view as the attached parent makes the layout's root a child of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.cardview_category_item, this, true)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        textView = findViewById(R.id.category_item_text)
        imageView = findViewById(R.id.category_item_icon)
        extendContainer = findViewById(R.id.category_item_right_text_container)
        extendTextView = findViewById(R.id.category_item_right_text)
    }
}
