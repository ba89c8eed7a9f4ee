/*
 * Adapter whose newPresenter call creates a fresh ServerCategoryPresenter each time.
 */
package tv.solvinia.mol3.register.server

import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.favoriteeditor.BaseAdapter

class ServerCategoryAdapter : BaseAdapter() {
    override fun newPresenter(): Presenter {
        return ServerCategoryPresenter()
    }
}
