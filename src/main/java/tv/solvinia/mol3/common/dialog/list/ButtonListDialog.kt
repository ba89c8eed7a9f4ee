/*
 * Shows list dialog rows as buttons. The adapter gives every row a ListDialogItemView with its
 * title centered and the common button selector as its background, in place of the list-item
 * selector.
 */
package tv.solvinia.mol3.common.dialog.list

import android.view.Gravity
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.real.R

class ButtonListDialog(
    title: String?, message: String?, messageSub: String?, selectedIndex: Int, listData: ArrayList<ListDialogItem>
) : ListDialog(
    title, message, messageSub, selectedIndex, listData, -1
) {

    override fun getAdapter(listData: List<ListDialogItem>): ListDialogAdapter {
        return object : ListDialogAdapter(listData) {
            /**
             * The same presenter is returned whatever the view type, so every row is drawn as a
             * button.
             */
            override fun getPresenter(viewType: Int): Presenter {
                return object : ListDialogPresenter() {
                    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
                        val view = object : ListDialogItemView(parent.context) {
                            init {
                                // This runs after the base view's init, so titleView is already
                                // bound here.
                                titleView.gravity = Gravity.CENTER
                            }

                            // The base init calls this during construction. It only returns a
                            // resource id, so it does not depend on any state of this anonymous
                            // subclass.
                            override fun getBgDrawable(): Int {
                                return R.drawable.selector_common_button_bg
                            }
                        }
                        return ViewHolder(view)
                    }
                }
            }
        }
    }

    companion object
}
