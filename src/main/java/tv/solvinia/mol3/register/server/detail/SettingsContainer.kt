/*
 * Shows a portal server's type, MAC address and EPG offset in the three rows of the shared detail
 * container. Each row starts as a dash and is filled by set, which ignores any server that is not
 * a PtServer.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.live.server.OttServer
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorEpgOffset
import tv.solvinia.stream.R as StreamR

class SettingsContainer @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) :
    DetailItemContainerImpl(context, set, defStyleAttr) {

    init {
        itemView1.set(R.drawable.ic_left_right_arrow, resources.getString(StreamR.string.type), "-")
        itemView2.set(R.drawable.ic_memory, resources.getString(StreamR.string.id), "-")
        itemView3.set(R.drawable.selectable_ic_osd, resources.getString(StreamR.string.epg_offset), "-")
    }

    override fun set(server: OttServer) {
        set(server, true)
    }

    fun set(server: OttServer, hide: Boolean) {
        // Other server kinds return here, so the rows keep whatever they showed before.
        if (server !is PtServer) return

        itemView1.setDesc(server.type.toString())

        // An empty MAC leaves the ID row unchanged instead of showing a blank.
        if (server.mac.isNotEmpty()) {
            // With false passed, the uppercased MAC is shown whole, so ab:cd:ef becomes AB:CD:EF.
            itemView2.setDesc(server.mac.uppercase().parseHiddenStringMac(false))
        }
        itemView3.setDesc(ItemLayoutSelectorEpgOffset.offsetToString(server.offsetTimeMs,context))
    }

    // Masks the alphanumeric characters after the first nine when hide is set
    private fun String.parseHiddenStringMac(hide: Boolean): String {
        if (!hide) return this
        val first = substring(0, 9)
        val second = substring(9).replace(Regex("[A-Za-z0-9]"), "*")

        return first + second
    }
}
