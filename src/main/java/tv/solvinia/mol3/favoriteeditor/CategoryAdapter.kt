package tv.solvinia.mol3.favoriteeditor

import android.content.Context
import android.view.View
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.favoriteeditor.group.FavGroupItemView

/**
 * Favorite group grid: each row is a FavGroupItemView bound to a FavoriteGroupItem.
 */
class CategoryAdapter : BaseAdapter() {
    override fun newPresenter(): Presenter = object : BasePresenter() {
        override fun getItemView(context: Context): View = FavGroupItemView(context)
    }
}
