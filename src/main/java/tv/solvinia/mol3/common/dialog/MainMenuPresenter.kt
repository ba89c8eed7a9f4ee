package tv.solvinia.mol3.common.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.notification.NotificationMgr

class MainMenuPresenter : Presenter() {

    class MenuViewHolder(v: View) : ViewHolder(v) {
        init {
            // Selects or deselects only the direct children on focus change. Selection is what
            // lets marquee-ellipsized text scroll, so the title scrolls only while the row has
            // focus.
            view.setOnFocusChangeListener { v, hasFocus ->
                if (v is ViewGroup) {
                    marquee(v, hasFocus)
                }
            }
        }

        private fun marquee(vg: ViewGroup, marquee: Boolean) {
            val count = vg.childCount
            for (i in 0 until count) {
                vg.getChildAt(i).isSelected = marquee
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val context: Context = parent!!.context
        val view = MainMenuItemView(context)
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(vh: ViewHolder?, item: Any?) {
        val view = vh?.view as MainMenuItemView
        val data = item as CategoryListData?
        if (data != null) {

            // Views are recycled, so the badge is hidden on every bind. Otherwise a reused row
            // could keep another row's count.
            view.extendContainer.visibility = View.GONE

            // 19.Notifications
            if (data.id == 19) {
                CoroutineScope(Dispatchers.IO).launch {
                    // The unread count is read on the IO dispatcher, and the badge stays hidden
                    // when it is zero or less.
                    val cnt = NotificationMgr.getNotificationUnreadCount()
                    if (cnt > 0) {
                        // Capped for display, so 1500 shows as "999+" and 999 shows as "999".
                        val cntStr = if (cnt > 999) {
                            "999+"
                        } else {
                            cnt.toString()
                        }

                        // View changes have to run on the main thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            view.extendTextView.text = cntStr
                            view.extendContainer.visibility = View.VISIBLE
                        }

                    }
                }
            }
            view.imageView.setImageDrawable(view.context.getDrawable(data.drawableResId))
            view.textView.text = data.title
        } else {
            Clog.r("MainMenuPresenter", "onBindViewHolder view or data is null")
        }
    }

    override fun onUnbindViewHolder(vh: ViewHolder?) {
    }
}
