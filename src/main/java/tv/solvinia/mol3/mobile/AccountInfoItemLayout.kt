/*
 * A reusable row view that shows an icon, a title and a value. It inflates its own layout on
 * construction and keeps the three child views, so the setters just update them. The title and
 * image come from resource ids, while the value takes any text.
 */
package tv.solvinia.mol3.mobile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import tv.solvinia.mol3.real.R

class AccountInfoItemLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val itemImage: ImageView
    private val itemTitle: TextView
    private val itemValue: TextView

    init {
        // Passing this as the root attaches the inflated children to this FrameLayout, so the
        // findViewById calls below must come after this step.
        LayoutInflater.from(context).inflate(R.layout.activity_mobile_account_info_item, this)

        itemImage = findViewById(R.id.account_info_image)
        itemTitle = findViewById(R.id.account_info_title)
        itemValue = findViewById(R.id.account_info_value)
    }


    fun setImage(resId: Int) {
        val drawable = ContextCompat.getDrawable(context, resId)
        itemImage.setImageDrawable(drawable)
    }

    fun setTitle(resId: Int) {
        val text = resources.getString(resId)
        itemTitle.setText(text)
    }

    fun setValue(text: CharSequence) {
        itemValue.setText(text)
    }
}
