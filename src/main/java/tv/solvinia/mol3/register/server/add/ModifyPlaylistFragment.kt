/*
 * Inflates the playlist form, wires each text row so the keyboard's Next moves to the following
 * shown row, and fills the rows from a given server. The base ModifyServerFragment reads the form
 * through itemLayouts, userInputServerName, userInputUrl and epgOffsetLayout, while subclasses use
 * the protected rows, epgUrlList and buttonContainer. initView has to run before any of those
 * members are read, since it assigns every lateinit field.
 */
package tv.solvinia.mol3.register.server.add

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import tv.solvinia.mol3.live.server.EpgMode
import tv.solvinia.mol3.live.server.PlServer
import tv.solvinia.mol3.real.R

/**
 * Form for a playlist server: name, playlist URL, VOD URL, EPG offset and up to five XMLTV EPG
 * URLs; with a server it starts from that server's values.
 */
abstract class ModifyPlaylistFragment(
    private val requestFocus: Boolean = false,
    private val server: PlServer? = null
) : ModifyServerFragment() {

    protected lateinit var serverNameLayout: ItemLayoutEditText
    protected lateinit var urlLayout: ItemLayoutEditText
    protected lateinit var vodUrlLayout: ItemLayoutEditText
    private lateinit var epgOffsetLayoutView: ItemLayoutSelectorEpgOffset
    private lateinit var epgUrlContainer: LinearLayoutCompat
    protected lateinit var buttonContainer: FrameLayout

    override lateinit var rootView: CustomLinearLayoutCompat

    /**
     * Built fresh on each read in form order, the four fixed rows and then every EPG URL row,
     * which is the order Next follows.
     */
    override val itemLayouts: ArrayList<ItemLayout>
        get() = arrayListOf<ItemLayout>(serverNameLayout, urlLayout, vodUrlLayout, epgOffsetLayoutView).apply {
            for (i in 0 until epgUrlContainer.childCount) add(epgUrlContainer.getChildAt(i) as ItemLayout)
        }

    override val userInputServerName: String
        get() = serverNameLayout.text

    override val userInputUrl: String
        get() = urlLayout.text

    /**
     * A playlist always reports NORMAL; the base stores this value only for portal servers.
     */
    override val epgMode: EpgMode
        get() = EpgMode.NORMAL

    override val epgOffsetLayout: ItemLayoutSelectorEpgOffset
        get() = epgOffsetLayoutView

    /** The EPG URLs typed in, empty rows left out. */
    protected val epgUrlList: List<String>
        get() = (0 until epgUrlContainer.childCount)
            .map { (epgUrlContainer.getChildAt(it) as ItemLayoutEditText).text }
            .filter { it.isNotBlank() }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): CustomLinearLayoutCompat {
        // The layout's root has to be a CustomLinearLayoutCompat holding rows with these ids, or
        // the cast or the lookups fail.
        rootView = (inflater.inflate(
            R.layout.fragment_content_manager_add_playlist, container, false
        ) as CustomLinearLayoutCompat).apply {
            serverNameLayout = findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_server_name).apply {
                initItem(R.drawable.selectable_ic_connections, R.string.playlist_nickname)
                setHint(getString(R.string.enter_playlist_nickname))
                setOnNextFocusListener(editTextFocusListener)
            }
            urlLayout = findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_url).apply {
                initItem(R.drawable.ic_link_on, R.string.playlist_url)
                setHint(getString(R.string.enter_playlist_url))
                setOnNextFocusListener(editTextFocusListener)
            }
            vodUrlLayout = findViewById<ItemLayoutEditText>(R.id.layout_add_playlist_vod_url).apply {
                initItem(R.drawable.ic_link_on, R.string.vod_url)
                setHint(getString(R.string.enter_vod_url))
                setOnNextFocusListener(editTextFocusListener)
            }
            // This row sets its own icon and value in its constructor, so only a reference is kept
            // here.
            epgOffsetLayoutView = findViewById(R.id.layout_add_playlist_epg_offset)
            epgUrlContainer = findViewById(R.id.container_add_playlist_epg_urls)
            buttonContainer = findViewById(R.id.container_add_playlist_buttons)
        }

        // Filled after all rows exist, so each saved EPG URL gets its own row in list order.
        server?.let {
            serverNameLayout.text = it.name
            urlLayout.text = it.url
            vodUrlLayout.text = it.vodUrl
            epgOffsetLayoutView.setOffsetMs(it.offsetTimeMs)
            for (url in it.epgUrlList) addEpgUrlLayout().text = url
        }

        // Focus goes to the name row's text field only after the values are filled.
        if (requestFocus) {
            serverNameLayout.getFirstFocusableView().requestFocus()
        }
        return rootView
    }

    /** Adds one more EPG URL row (at most five, as many as a playlist server keeps). */
    protected fun addEpgUrlLayout(): ItemLayoutEditText {
        // Once five rows exist no row is added: the fifth is returned, so a sixth URL would
        // overwrite its text.
        if (epgUrlContainer.childCount >= MAX_EPG_URLS) {
            return epgUrlContainer.getChildAt(MAX_EPG_URLS - 1) as ItemLayoutEditText
        }
        // requireContext needs the fragment attached; the new row gets the same Next handling as
        // the fixed rows.
        return EpgUrlItemLayoutEditText(requireContext()).also {
            it.setOnNextFocusListener(editTextFocusListener)
            epgUrlContainer.addView(it)
        }
    }

    companion object {
        private const val MAX_EPG_URLS = 5
    }
}
