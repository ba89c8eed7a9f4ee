/*
 * Contract for a title view with a click-listening button and a focus target.
 */
package tv.solvinia.mol3.favoriteeditor.group

import android.view.View

interface TitleView {

    fun setTitle(title: String)

    fun setOnButtonClickListener(listener: View.OnClickListener)

    fun getFocusableView(): View
}
