/*
 * Base for one detail row made of an icon, a title and a description. Each subclass inflates its
 * own layout, which must contain the three ids looked up here. The lookups are lazy, so they run
 * on first use, after the subclass's init has inflated the layout, and the setters then write
 * straight into those views.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import tv.solvinia.mol3.real.R

abstract class DetailItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView by lazy { findViewById(R.id.image_view_detail_item_container) }
    private val titleView: TextView by lazy { findViewById(R.id.title_detail_item_container) }
    private val descView: TextView by lazy { findViewById(R.id.text_view_desc) }

    fun set(@DrawableRes drawableId: Int, title: String, desc: String) {
        // AppCompatResources also resolves vector and compat drawables on older platform versions.
        iconView.setImageDrawable(AppCompatResources.getDrawable(context, drawableId))
        titleView.setText(title)
        descView.setText(desc)
    }

    /**
     * Leaves the icon as it is.
     */
    fun set(title: String, desc: String) {
        titleView.setText(title)
        descView.setText(desc)
    }

    fun setDesc(desc: String, @ColorInt color: Int? = null) {
        descView.setText(desc)

        // A null color keeps the description's current color, so a color set earlier carries over
        // to later calls.
        color?.let {
            descView.setTextColor(color)
        }
    }

    fun setDescTextColor(@ColorInt color: Int) {
        descView.setTextColor(color)
    }

    fun setTitle(title: String) {
        titleView.setText(title)
    }

    fun hideIcon() {
        // GONE rather than INVISIBLE, so the icon also gives up its space in the layout.
        iconView.visibility = GONE
    }

    fun setDescTextSize(@DimenRes dimenId: Int) {
        // getDimensionPixelOffset truncates to whole pixels, and COMPLEX_UNIT_PX stops the size
        // from being scaled again; a dimension that resolves to 20.7px is applied as 20px.
        descView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(
                dimenId
            ).toFloat()
        )
    }
}
