/*
 * Binds notification entities into list rows and renders each message as HTML with inline images.
 * onBindViewHolder either shows a placeholder layout or fills the content views with an icon,
 * title, message and date. Each image tag in a message is resolved by NotificationImgGetter. It
 * returns a default drawable immediately, downloads the real bitmap on an IO coroutine, and swaps
 * the bitmap in on the main thread. The focus listener given to the constructor is attached to
 * every created row view.
 */
package tv.solvinia.mol3.notification

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.leanback.widget.Presenter
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.notification.db.NotificationEntity
import tv.solvinia.molprovider.network.BaseDownloader
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.mol3.real.R
import java.net.HttpURLConnection
import java.text.SimpleDateFormat

class NotificationItemPresenter(
    private val focusListener: View.OnFocusChangeListener
) : Presenter() {
    /**
     * Built without a locale, so the month abbreviation follows the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("MMM d, yyyy")
    private val timeFormat = SimpleDateFormat("HH:mm")

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // A null parent throws here.
        val context = parent!!.context
        val view = NotificationItemView(context).apply {
            setOnFocusChangeListener(focusListener)
        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Any item that is not a NotificationEntity throws a ClassCastException, and so does a
        // null view holder on the next line.
        val data = item as NotificationEntity
        val viewItem = viewHolder?.view as NotificationItemView

        // type 1 is shown as the empty placeholder
        if (data.type == 1) {
            viewItem.apply {
                contentContainer.visibility = View.GONE
                emptyContainer.visibility = View.VISIBLE
            }
        } else {
            viewItem.apply {
                emptyContainer.visibility = View.GONE
                contentContainer.visibility = View.VISIBLE

                // State 0 marks an unread row. INVISIBLE rather than GONE keeps the icon's space,
                // so the title does not shift between read and unread rows.
                newIcon.visibility = if (data.state == 0) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

                imageView.setImageResource(getIconId(data.type))
                titleView.text = data.title
                // Raw newlines would collapse in HTML, so each one becomes a br tag. A new image
                // getter is made on every bind, with ic_vod as the default shown before a download
                // finishes.
                descView.text = HtmlCompat.fromHtml(
                    data.message.replace("\n", "<br>"),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                    NotificationImgGetter(
                        descView,
                        descView.resources.getDrawable(R.drawable.ic_vod, context.theme)
                    ),
                    null
                )
                // Produces two lines, for example a date line like "Mar 4, 2021" and a time line
                // like "14:05".
                dateView.text =
                    dateFormat.format(data.dateTimeMs) + "\n" + timeFormat.format(data.dateTimeMs)

                // Only content rows store their entity on the view.
                this.data = data
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        // no op
    }

    // Maps a notification type code to its list icon
    private fun getIconId(type: Int): Int {
        // For example, type 13 gives the rec icon, and an unlisted type such as 20 falls back to
        // the launcher mipmap.
        return when (type) {
            11 ->
                R.drawable.ic_round_border_notification_reminder

            10, 101 ->
                R.drawable.ic_round_border_notification_stalker

            1 ->
                R.drawable.ic_round_border_notification_default

            12, 13, 18 ->
                R.drawable.ic_round_border_notification_rec

            14, 15, 16 ->
                R.drawable.ic_round_border_notification_autorefresh

            17 ->
                R.drawable.ic_round_border_notification_watchlist

            100 ->
                R.drawable.ic_round_border_notification_software_update

            19 ->
                R.drawable.ic_refresh_contents

            else -> R.mipmap.ic_launcher
        }
    }

    companion object

    /**
     * Its images load in the background into drawables that are already placed in the text.
     */
    class NotificationImgGetter(textView: TextView, defaultImg: Drawable) : Html.ImageGetter {
        private val textView: TextView = textView
        private val defaultImg: Drawable = defaultImg
        private val width: Int =
            textView.resources.getDimensionPixelSize(R.dimen.notification_dialog_list_img_width)
        private val height: Int =
            textView.resources.getDimensionPixelSize(R.dimen.notification_dialog_list_img_height)

        private val job: CompletableJob = Job()
        /**
         * All downloads started by this getter run on the IO dispatcher under one shared job.
         */
        private val scope = CoroutineScope(Dispatchers.IO + job)

        /**
         * getDrawable has to return at once. It returns a LevelListDrawable at level 0 holding the
         * default image, with fixed bounds so the text reserves the image space. A null url keeps
         * the default image.
         */
        override fun getDrawable(url: String?): Drawable {
            val drawable = LevelListDrawable()
            drawable.addLevel(0, 0, defaultImg)
            drawable.setBounds(0, 0, width, height)

            url?.let {
                scope.launch {
                    loadImg(url, drawable)
                }
            }

            return drawable
        }

        private fun loadImg(url: String, drawable: LevelListDrawable) {
            try {
                val downloader: BaseDownloader = Ok3Downloader(url, null)
                // A download counts only when the connection succeeded and the status is 200.
                // Otherwise just the status is logged.
                if (downloader.isConnectSuccess && downloader.statusCode == HttpURLConnection.HTTP_OK) {
                    // use closes the stream. decodeStream yields null for undecodable data, and
                    // then the default image stays.
                    val bitmap = downloader.inputStream.use { BitmapFactory.decodeStream(it) }
                    bitmap?.let {
                        // The drawable and the TextView may only be changed on the main thread, so
                        // the swap is posted there.
                        Handler(Looper.getMainLooper()).post {
                            drawable.addLevel(1, 1, BitmapDrawable(textView.resources, bitmap))
                            drawable.setBounds(0, 0, width, height)
                            // Level 1 selects the downloaded bitmap in place of the default.
                            drawable.level = 1
                            // Reassigning the same text makes the TextView lay out and draw its
                            // spans again, so the new bitmap appears.
                            textView.text = textView.text
                        }
                    }
                } else {
                    Clog.r("NotificationImgGetter", "loadImg fail - statusCode:${downloader.statusCode}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Clog.e("NotificationImgGetter", "loadImg exception - $e")
            }
        }

        companion object
    }
}
