/*
 * Shows the icon, title and description of one CategoryItemData. The data can be set before or
 * after the view exists, and it survives recreation through the saved state bundle. Missing
 * optional ids are saved as -1 and read back as null.
 */
package tv.solvinia.mol3.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R

class DescFragment : Fragment() {

    companion object {
        private const val TAG = "DescFragment"
        private const val KEY_ID = "DescFragment_KEY_ID"
        private const val KEY_ICON_RES_ID = "DescFragment_KEY_ICON_RES_ID"
        private const val KEY_TITLE_ID = "DescFragment_KEY_TITLE_ID"
        private const val KEY_DESC_ID = "DescFragment_KEY_DESC_ID"
    }

    /**
     * Null until setData or a restore supplies it. While it is null, updateView changes nothing.
     */
    private var categoryItemData: CategoryItemData? = null
    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // KEY_TITLE_ID is written only when data existed at save time, so its presence shows there
        // is something to restore.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TITLE_ID)) {
            val id = savedInstanceState.getInt(KEY_ID)
            // The -1 saved for a missing icon reads back as null here, and so would any other
            // negative value.
            val iconResId = savedInstanceState.getInt(KEY_ICON_RES_ID).let {
                if (it < 0) {
                    null
                } else {
                    it
                }
            }
            val titleId = savedInstanceState.getInt(KEY_TITLE_ID)
            val descId = savedInstanceState.getInt(KEY_DESC_ID).let {
                if (it < 0) {
                    null
                } else {
                    it
                }
            }
            categoryItemData = CategoryItemData(id, iconResId, titleId, descId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root =
            inflater.inflate(R.layout.fragment_content_manager_desc, container, false).apply {
                // The root cannot take focus, so D-pad focus never lands on it.
                this.isFocusable = false
            }

        iconView =
            root.findViewById(R.id.image_view_detail_intro)

        titleView =
            root.findViewById(R.id.text_view_content_mgr_detail_intro_title)

        descView =
            root.findViewById(R.id.text_view_content_mgr_detail_intro_desc)

        // Applies data that was set before the view was created.
        updateView()
        return root
    }

    override fun onStart() {
        super.onStart()
        Clog.r(TAG, "onStart")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        categoryItemData?.let {
            outState.putInt(KEY_ID, it.id)
            outState.putInt(KEY_ICON_RES_ID, it.iconResId ?: -1)
            outState.putInt(KEY_TITLE_ID, it.titleId)
            outState.putInt(KEY_DESC_ID, it.descId ?: -1)
        }
    }

    fun setData(data: CategoryItemData) {
        categoryItemData = data
        // Before onCreateView the views are unset, so only the data is kept, and onCreateView
        // shows it later.
        if (::iconView.isInitialized) {
            updateView()
        }
    }

    private fun updateView() {
        categoryItemData?.apply {
            // A null icon or description leaves whatever the view already showed, so switching to
            // data without them keeps the previous image or text.
            iconResId?.let {
                iconView.setImageResource(it)
            }
            titleView.text = getString(titleId)
            descId?.let {
                descView.text = getString(it)
            }
        }
    }
}
