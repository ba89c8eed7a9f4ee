/*
 * Container of three login rows, URL, user ID and password, for a server detail screen. Its init
 * sets icons, titles, a dash placeholder and one shared text size, then set fills in the
 * descriptions, optionally masking them with bullets. This init relies on the parent's init having
 * already inflated the rows.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real.R

class LoginDetailContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DetailItemContainerImpl(context, attrs, defStyleAttr) {

    // Replaces every character with a bullet when hiding is requested.
    private fun parseHiddenString(hiddenString: String, isEnable: Boolean): String {
        // Each character becomes one bullet, so the length stays visible: "abc" gives "●●●" and an
        // empty string stays empty.
        return if (isEnable) {
            buildString { repeat(hiddenString.length) { append("●") } }
        } else {
            hiddenString
        }
    }

    /**
     * Masks by default.
     */
    override fun set(server: OttServer) {
        set(server, true)
    }

    fun set(server: OttServer, isUsePasswordHidden: Boolean) {
        server.url

        // The first row always shows the same literal text, bulleted whenever the server is an
        // installer or masking is requested, so for installers it stays masked even when masking
        // is off.
        itemView1.setDesc(parseHiddenString("Jbet Hidden URL", server.isInstaller || isUsePasswordHidden))

        // Only a PtServer has credentials here. For other servers, and for an empty ID or
        // password, the rows keep their current text: a dash after init or reset, but otherwise
        // possibly a previous server's value.
        if (server is PtServer) {
            if (server.userId.isNotEmpty())
                itemView2.setDesc(parseHiddenString(server.userId, isUsePasswordHidden))

            if (server.userPassword.isNotEmpty())
                itemView3.setDesc(parseHiddenString(server.userPassword, isUsePasswordHidden))
        }
    }

    init {
        itemView1.setDescTextSize(R.dimen.content_mgr_server_detail_item_text_size_login)
        itemView2.setDescTextSize(R.dimen.content_mgr_server_detail_item_text_size_login)
        itemView3.setDescTextSize(R.dimen.content_mgr_server_detail_item_text_size_login)

        itemView1.set(
            R.drawable.ic_link_on,
            resources.getString(tv.solvinia.stream.R.string.url).uppercase(),
            "-"
        )

        itemView2.set(
            R.drawable.ic_person,
            resources.getString(tv.solvinia.stream.R.string.user_id),
            "-"
        )

        itemView3.set(
            R.drawable.ic_lock_stroke,
            resources.getString(tv.solvinia.stream.R.string.password),
            "-"
        )
    }
}
