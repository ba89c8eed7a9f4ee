/*
 * Fills recording search-result cards from a RecordingsContentData payload. onCreateColumn makes a
 * RecordingsContentCardView. onBindColumn sets its text, lock state, channel logo, description and
 * dim state, and starts a Glide thumbnail load for unlocked recordings through requestThumbnail.
 * onUnbindColumn cancels that load and empties the image so a reused card shows no stale
 * thumbnail.
 */
package tv.solvinia.mol3.universalsearch.ui.result.record

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.rec.RecordingUtils
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.mol3.rec.view.RecordingsContentCardView
import tv.solvinia.mol3.universalsearch.model.HorizontalColumnPayload
import tv.solvinia.mol3.universalsearch.model.VerticalRowPayload
import tv.solvinia.mol3.universalsearch.ui.result.core.UsModulePresenter

class RecordModulePresenter : UsModulePresenter() {
    override fun onCreateColumn(parent: ViewGroup): Presenter.ViewHolder {
        val view = RecordingsContentCardView(parent.context)
        return Presenter.ViewHolder(view)
    }

    override fun onBindColumn(
        holder: Presenter.ViewHolder, rowPayload: VerticalRowPayload,
        columnPayload: HorizontalColumnPayload
    ) {
        // Any exception while binding is printed and swallowed, such as a failed cast of the view
        // or payload. The card then stays only partly bound.
        try {
            val view = holder.view as RecordingsContentCardView
            val imageBgView = view.getImageBgView()
            val recordingNameView = view.getRecordingNameView()
            val channelNameView = view.getChannelNameView()
            val timeView = view.getTimeView()
            val descView = view.getDescView()
            val durationView = view.getDurationView()
            val channelIconView = view.getChannelIconView()
            val progressBar = view.getProgressBar()

            // The payload must be a RecordingsContentData; any other type throws here and ends the
            // bind through the catch below.
            val data = columnPayload.payload as RecordingsContentData

            val name = data.title
            val time = data.info
            val duration = data.getDurationString()
            val filePath = data.getFilePath()
            val channelName = data.channel

            recordingNameView.text = name

            // TextUtils.isEmpty treats null like an empty string. Missing times and durations are
            // set to GONE so they take no layout space.
            if (!TextUtils.isEmpty(time)) {
                timeView.visibility = View.VISIBLE
                timeView.text = time
            } else {
                timeView.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(duration)) {
                durationView.visibility = View.VISIBLE
                durationView.text = duration
            } else {
                durationView.visibility = View.GONE
            }

            // The channel name is blanked rather than hidden, so a recycled card never keeps the
            // previous recording's channel.
            if (!TextUtils.isEmpty(channelName)) {
                channelNameView.text = channelName
            } else {
                channelNameView.text = ""
            }

            view.setLockVisible(data.isLocked)

            // Locked recordings start no thumbnail load.
            if (!data.isLocked) {
                requestThumbnail(imageBgView, data)
            }
            // The logo is never disk-cached. A failed load falls back to the same default logo
            // used when no icon is given.
            if (data.channelIcon != null) {
                Glide.with(channelIconView.context)
                    .load(Uri.parse(data.channelIcon))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.selectable_ic_live_channel_logo)
                    .into(channelIconView)
            } else {
                channelIconView.setImageResource(R.drawable.selectable_ic_live_channel_logo)
            }
            val epgDesc: String = data.epgDesc
            descView.setText(epgDesc)

            // The selection checkbox is always hidden in search results.
            view.setCheckBoxVisible(false)
            view.setDim(data.isDim)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing the Glide request stops a load that finishes after recycling from landing on the
     * next item's card.
     */
    override fun onUnbindColumn(holder: Presenter.ViewHolder) {
        val view = holder.view as RecordingsContentCardView
        val imageBgView = view.getImageBgView()
        Glide.with(imageBgView.context).clear(imageBgView)
        imageBgView.setImageDrawable(null)
    }

    /**
     * Returns true when both arguments are non-null and a load was started, otherwise false;
     * onBindColumn ignores the result.
     */
    private fun requestThumbnail(
        imageBgView: ImageView?,
        data: RecordingsContentData?,
    ): Boolean {

        return if (imageBgView != null && data != null) {
            // For example, a filePath of "/rec/a" gives "/rec/a/Record_1.jpg", which serves as the
            // fallback image and as the input for the thumbnail path.
            val rowFilePath = data.filePath + "/Record_1.jpg"
            val context = imageBgView.context
            val thumbnailFilePath = RecordingUtils.getThumbnailFilePath(rowFilePath)
            val filePath: File = File(thumbnailFilePath)
            var called = false
            // The derived thumbnail is used only if it exists and is a regular file. It is loaded
            // uncached and resized to the list item's width and image height, which getDimension
            // returns as float pixels and toInt truncates.
            if (filePath.exists() && filePath.isFile) {
                Glide.with(context)
                    .load(Uri.fromFile(filePath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(
                        context.resources.getDimension(R.dimen.recordings_content_list_item_width)
                            .toInt(),
                        context.resources.getDimension(R.dimen.recordings_content_list_item_img_height)
                            .toInt()
                    )
                    .into(imageBgView)
                called = true
            } else {
                // The fallback loads Record_1.jpg directly with Glide's default disk caching,
                // since no strategy is set, and the same size override.
                Glide.with(context)
                    .load(Uri.fromFile(File(rowFilePath)))
                    .override(context.resources.getDimension(R.dimen.recordings_content_list_item_width)
                            .toInt(), context.resources.getDimension(R.dimen.recordings_content_list_item_img_height)
                            .toInt())
                    .into(imageBgView)
                called = true
            }
            // Both branches set called to true, so this is always true here.
            called
        } else {
            false
        }
    }


}
