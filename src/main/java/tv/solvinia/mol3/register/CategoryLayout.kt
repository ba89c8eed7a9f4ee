/*
 * Builds a screen section from an inflated layout holding a title bar and a vertical grid. The
 * grid gets its adapter from initAdapter, and moving focus up from the grid lands on the title
 * bar's focusable view. The default adapter presents each item as a CategoryItemView.
 * setBackKeyListener hands the click listener to the title bar's button.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BasePresenter
import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView
import tv.solvinia.mol3.real.R

open class CategoryLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val titleLayout: ContentCategoryTitleLayout
    val gridView: BaseVerticalGridView
    /**
     * Casts on each read, so it throws ClassCastException if the grid's adapter is not a
     * BaseAdapter.
     */
    val adapter: BaseAdapter
        get() = gridView.adapter as BaseAdapter

    init {
        val layout =
            LayoutInflater.from(context).inflate(R.layout.layout_conent_mgr_main_category, this)

        titleLayout =
            layout.findViewById(R.id.title_view_content_mgr_main_category_category_layout)

        gridView =
            layout.findViewById(R.id.grid_view_content_mgr_main_category_category_layout)

        // Called from init, so an override of initAdapter runs before the subclass's own property
        // initializers.
        initAdapter().let {
            gridView.setAdapter(it)
        }

        gridView.setOnFocusSearchListener { direction, view ->
            if (direction == View.FOCUS_UP) {
                titleLayout.getFocusableView()
            } else {
                view
            }
        }
        gridView.requestFocus()
    }

    open fun initAdapter(): BaseAdapter {
        return object : BaseAdapter() {
            override fun newPresenter(): Presenter {
                return object : BasePresenter() {
                    override fun getItemView(context: Context): View {
                        return CategoryItemView(context)
                    }
                }
            }
        }
    }

    fun setBackKeyListener(l: OnClickListener) {
        titleLayout.setOnButtonClickListener(l)
    }
}
