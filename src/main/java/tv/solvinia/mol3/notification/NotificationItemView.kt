/*
 * Inflates one notification row and exposes its child views so a presenter can fill them. It also
 * holds the bound entity. updateFocus is called when focus changes. It grows the description and
 * shows an action button on focused content rows, and restores the collapsed state when focus
 * leaves.
 */
package tv.solvinia.mol3.notification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.notification.db.NotificationEntity
import tv.solvinia.mol3.real.R

class NotificationItemView(context: Context) : FrameLayout(context) {
    val contentContainer: RelativeLayout
    val newIcon: ImageView
    val imageView: ImageView
    val titleView: TextView
    val dateView: TextView
    val descView: TextView
    val actionBtn: Button
    val emptyContainer: RelativeLayout
    /**
     * Set by the presenter for content rows only.
     */
    var data: NotificationEntity? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.activity_notification_item_view, this, true)
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        contentContainer = findViewById(R.id.notification_content_container)
        newIcon = findViewById(R.id.notification_item_new_icon)
        imageView = findViewById(R.id.notification_item_icon)
        titleView = findViewById(R.id.notification_item_title)
        dateView = findViewById(R.id.notification_item_date)
        descView = findViewById(R.id.notification_item_desc)
        // The two-line collapsed state matches the unfocused branch of updateFocus.
        descView.maxLines = 2
        actionBtn = findViewById(R.id.notification_item_btn)
        emptyContainer = findViewById(R.id.notification_empty_container)
    }

    /**
     * Placeholder rows are left untouched. For example, a focused type 14 row shows 20 lines with
     * no button. A focused type 100 row shows 10 lines and the software update button. An
     * unfocused row shows 2 lines and no button.
     */
    fun updateFocus(data: NotificationEntity?, hasFocus: Boolean) {
        if (contentContainer.visibility == View.VISIBLE) {
            if (hasFocus) {
                descView.maxLines = if (data?.type == 14) {
                    20
                } else {
                    10
                }

                // With null data the result is -1, which hides the button.
                val btnTextId = if (data != null) {

                    Clog.r(
                        "NotificationItemView",
                        "updateFocus has focus - data " +
                                "type:${data.type}"
                    )
                    getBtnTextId(data.type)
                } else {
                    -1
                }
                if (btnTextId == -1) {
                    actionBtn.visibility = View.GONE
                } else {
                    actionBtn.text = resources.getString(btnTextId)
                    actionBtn.visibility = View.VISIBLE
                }
            } else {
                descView.maxLines = 2
                actionBtn.visibility = View.GONE
            }
            // Re-measures the row so its height follows the new line count.
            requestLayout()
        }
    }

    // Only the software update type (100) gets an action button
    private fun getBtnTextId(type: Int): Int {
        return when (type) {
            100 ->
                tv.solvinia.stream.R.string.software_update
            else -> -1
        }
    }

}
