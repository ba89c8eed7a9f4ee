/*
 * A FrameLayout that inflates its failure layout into itself and shows an image with an optional
 * title and description. setItem fills all three from resource ids.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real.R

class SportsLoadFailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val imageView: ImageView
    private val titleView: TextView
    private val descView: TextView

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.sports_load_fail_view, this)

        imageView = view.findViewById(R.id.load_fail_image_view)
        titleView = view.findViewById(R.id.load_fail_title)
        descView = view.findViewById(R.id.load_fail_desc)
    }

    fun setItem(imageResId: Int, titleResId: Int? = null, descResId: Int? = null) {
        imageView.setImageResource(imageResId)

        // When the title is null, the title view keeps whatever text it already had.
        titleResId?.let {
            titleView.text = resources.getString(titleResId)
        }

        // When the description is null, the text is set to an empty string, so a reused view loses
        // its earlier description.
        descView.text = descResId?.let {
            resources.getString(descResId)
        } ?: ""
    }
}
