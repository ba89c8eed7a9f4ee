/*
 * A title bar holding only a back button, which is both the click target and the focus target of
 * this TitleView. setTitle ignores its text, so no title is shown.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import tv.solvinia.mol3.favoriteeditor.group.TitleView
import tv.solvinia.mol3.real.R

class ContentCategoryTitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    TitleView {

    private val backButton: ImageButton

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_content_mgr_category_title, this)

        backButton =
            view.findViewById(R.id.image_button_content_mgr_category_title)
    }

    override fun setTitle(title: String) {
        // do nothing
    }

    override fun setOnButtonClickListener(l: OnClickListener) {
        backButton.setOnClickListener(l)
    }

    /**
     * CategoryLayout moves focus here when up is pressed from its grid.
     */
    override fun getFocusableView(): View {
        return backButton
    }
}
