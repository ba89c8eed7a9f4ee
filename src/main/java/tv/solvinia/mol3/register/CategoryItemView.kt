/*
 * Grid cell for a CategoryItemData. It makes itself focusable and clickable with a selection
 * background and inflates its icon, title and check box once. onItemSet then rebinds the icon and
 * title for each item.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.real.R

open class CategoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseGridItemView(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    protected val titleView: TextView
    protected val checkBox: AppCompatCheckBox

    init {
        isFocusable = true
        // The view can also take focus in touch mode.
        isFocusableInTouchMode = true
        isClickable = true
        background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.selector_list_item_bg_with_selected,
            context.theme
        )

        // Inflating with this as the root attaches the children and returns this view, so the
        // lookups search the item itself.
        LayoutInflater.from(context).inflate(
            R.layout.layout_content_manager_category_item,
            this
        ).also {
            iconView = it.findViewById(
                R.id.image_view_content_mgr_category_item
            )
            titleView = it.findViewById(
                R.id.text_view_content_mgr_category_item
            )
            checkBox = it.findViewById(
                R.id.check_box_content_mgr_check_box_category_item
            )
        }
    }

    /**
     * A non-CategoryItemData item throws ClassCastException. A null icon sets the image to GONE,
     * and the check box is not touched here.
     */
    override fun onItemSet(item: Any) {
        (item as CategoryItemData).let {
            iconView.visibility = if (it.iconResId != null) View.VISIBLE else View.GONE
            it.iconResId?.let { iconResId ->
                iconView.setImageResource(iconResId)
            }
            titleView.text = resources.getString(it.titleId)
        }
    }
}
