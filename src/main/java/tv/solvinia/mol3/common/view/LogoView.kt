/*
 * Inflates a fixed logo layout into this frame and shows the drawable from MolUtils.getLogo,
 * keeping the layout's own image when that returns null.
 */
package tv.solvinia.mol3.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import tv.solvinia.mol3.common.util.MolUtils
import tv.solvinia.mol3.real.R

class LogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up on first access, which must come after the inflate in init.
     */
    private val imageView by lazy { findViewById<ImageView>(R.id.image_view) }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_logo_view, this, true)
        setLogo()
    }

    private fun setLogo() {
        MolUtils.getLogo(resources)?.let { logo ->
            imageView.setImageDrawable(logo)
        }
    }
}
