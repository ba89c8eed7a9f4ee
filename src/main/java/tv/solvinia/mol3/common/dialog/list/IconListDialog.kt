/*
 * Shows a list dialog whose rows can carry an icon. Each row presenter builds an
 * IconListDialogItemView and lets the base presenter bind the common row state. It then shows the
 * item's drawable at a fixed size, or hides the image view when there is none. The constructor
 * only accepts IconListDialogItem, which is what makes the cast in onBindViewHolder hold.
 */
package tv.solvinia.mol3.common.dialog.list

import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.real.R

class IconListDialog(
    title: String?, listData: ArrayList<IconListDialogItem>, selectedIndex: Int
) : ListDialog(title, listData, selectedIndex) {

    override fun getAdapter(listData: List<ListDialogItem>): ListDialogAdapter {
        return object : ListDialogAdapter(listData) {
            /**
             * One presenter serves every view type.
             */
            override fun getPresenter(viewType: Int): Presenter {
                return object : ListDialogPresenter() {
                    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
                        return ViewHolder(IconListDialogItemView(parent.context))
                    }

                    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
                        // The base binding runs first; the icon handling below only adds to it.
                        super.onBindViewHolder(viewHolder, item)

                        val data = item as IconListDialogItem
                        val iconItemView = viewHolder.view as IconListDialogItemView

                        val icon = data.drawable
                        // For example, an item with a drawable shows it at the external-player
                        // icon dimensions, while an item with a null drawable hides the image.
                        if (icon != null) {
                            with(iconItemView.imageView) {
                                isVisible = true
                                setImageDrawable(icon)

                                // The layout params are changed and then assigned back so that the
                                // view lays itself out again with the new size.
                                val lp = layoutParams
                                lp.width =
                                    iconItemView.resources.getDimensionPixelSize(R.dimen.settings_external_player_icon_width)
                                lp.height =
                                    iconItemView.resources.getDimensionPixelSize(R.dimen.settings_external_player_icon_height)

                                layoutParams = lp
                            }
                        } else {
                            // Setting the view to gone, rather than leaving it unchanged, clears
                            // an icon left over when a row view is reused, and it also frees the
                            // space the icon took.
                            iconItemView.imageView.isGone = true
                        }
                    }
                }
            }
        }
    }

    companion object
}
