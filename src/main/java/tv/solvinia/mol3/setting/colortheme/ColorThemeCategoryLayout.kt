/*
 * Category list whose adapter builds every row as a ColorThemeCategoryItemView instead of the base
 * item view. initAdapter returns an anonymous BaseAdapter whose presenter gets its item views from
 * this class. Rows bound through it therefore get the per-theme styling done in
 * ColorThemeCategoryItemView.onItemSet.
 */
package tv.solvinia.mol3.setting.colortheme

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BasePresenter
import tv.solvinia.mol3.register.CategoryLayout

class ColorThemeCategoryLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CategoryLayout(context, attrs, defStyleAttr) {

    override fun initAdapter() : BaseAdapter {
        return object : BaseAdapter() {
            override fun newPresenter() : Presenter {
                return object : BasePresenter() {
                    override fun getItemView(context: Context) : View {
                        return ColorThemeCategoryItemView(context)
                    }
                }
            }
        }
    }
}
