/*
 * Presenter that builds a new ServerCategoryItemView for the given context whenever getItemView is
 * called.
 */
package tv.solvinia.mol3.register.server

import android.content.Context
import android.view.View
import tv.solvinia.mol3.favoriteeditor.BasePresenter

class ServerCategoryPresenter : BasePresenter() {
    override fun getItemView(context: Context): View? {
        return ServerCategoryItemView(context)
    }
}
