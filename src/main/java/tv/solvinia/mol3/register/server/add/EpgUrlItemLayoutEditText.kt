/*
 * An input row for one XMLTV EPG URL. On construction it sets its link icon, label and hint, shows
 * its hidden button, and gives itself wrap-content layout params with a top margin taken from the
 * add-portal item dimension. The @JvmOverloads constructor lets it be built from XML or from code
 * with only a context.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import tv.solvinia.mol3.real.R

class EpgUrlItemLayoutEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemLayoutEditText(context, attrs, defStyleAttr) {

    init {
        initItem(
            R.drawable.ic_link_on,
            tv.solvinia.stream.R.string.xml_tv_epg_url
        )
        setHint(resources.getString(tv.solvinia.stream.R.string.enter_xmltv_epg_url))
        showHiddenButton()
        layoutParams =
            LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    0, resources.getDimensionPixelSize(
                        R.dimen.content_mgr_add_portal_item_margin_top
                    ), 0, 0
                )
            }
    }
}
