package tv.solvinia.mol3.favoriteeditor

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.XtreamPortal
import tv.solvinia.mol3.all
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelItemView
import tv.solvinia.mol3.favoriteeditor.channels.MoveChannelItemView
import tv.solvinia.mol3.favoriteeditor.group.FavGroupItemView
import tv.solvinia.mol3.favoriteeditor.group.FavoriteGroupItem
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.views
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import java.time.Duration

/** The favourite editor, opened from live's channel list (LEFT past its group and server lists) after registering from the launcher. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class FavoriteEditorScreenTest {
    private val portal = XtreamPortal(films = false)

    @Before
    fun setUp() = portal.start()

    /** The favourite groups outlive the test in this JVM: those it added go again. */
    @After
    fun tearDown() {
        val added = LiveMgr.get().favoriteGroupList.filter { it.name in listOf("Evening", "Mine", "Sport", "Kids") }
        added.forEach { LiveMgr.get().removeFavoriteGroup(it) }
        portal.idleUntil(5) { runBlocking(Dispatchers.IO) { added.none { LiveDbMgr.getFavoriteGroup(0, it.id) != null } } }
        portal.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun FavoriteEditorActivity.fragment(tag: String) = supportFragmentManager.all().first { it.tag == tag }

    private fun FavoriteEditorActivity.group(name: String) = views(window.decorView).filterIsInstance<FavGroupItemView>()
        .first { (it.item as FavoriteGroupItem).let { item -> item.mType != FavoriteGroupItem.TYPE_ADD && item.mGroup.name == name } }

    private fun press(live: LiveActivity, code: Int) {
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle()
    }

    private lateinit var live: LiveActivity

    /** The registered server's live; its channel list, then LEFT to its groups, its servers and on to the editor. */
    private fun openEditor(): FavoriteEditorActivity {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        live = portal.register()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // (the registration's refresh may have started its prompt)
        while (shadowOf(live).nextStartedActivity != null) Unit
        // DOWN brings up the action bar, whose channels button opens the channel list
        press(live, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(live.findViewById<View>(R.id.live_action_button_channels).requestFocus())
        press(live, KeyEvent.KEYCODE_DPAD_CENTER)
        // LEFT moves from the channels to the groups, then to the servers, then opens the editor
        repeat(3) { press(live, KeyEvent.KEYCODE_DPAD_LEFT) }
        val editor = portal.next(live).get()
        assertTrue(editor.toString(), editor is FavoriteEditorActivity)
        idle()
        return editor as FavoriteEditorActivity
    }

    /** The add-group item clicked and [name] typed into the dialog it opens. */
    private fun addGroup(editor: FavoriteEditorActivity, name: String) {
        views(editor.window.decorView).filterIsInstance<FavGroupItemView>()
            .first { (it.item as FavoriteGroupItem).mType == FavoriteGroupItem.TYPE_ADD }.run { requestFocus(); performClick() }
        idle()
        val dialog = editor.fragment("EditTextDialog").requireView()
        dialog.findViewById<EditText>(R.id.edit_text_edit_text_dialog).setText(name)
        dialog.findViewById<View>(R.id.button_edit_text_dialog).performClick()
        idle()
    }

    /** The group's add-channels button opens the channel editor, where [channel] is ticked and added. */
    private fun tickChannel(editor: FavoriteEditorActivity, group: String, channel: String) {
        editor.group(group).run { requestFocus(); performClick() }
        idle()
        editor.findViewById<View>(R.id.channel_list_title_add_channels).performClick()
        idle()
        val channels = editor.fragment("ChannelEditFragment").requireView()
        views(channels).filterIsInstance<CheckBoxChannelItemView>().first { it.toString().contains(channel) }.performClick()
        channels.findViewById<View>(R.id.add_channels_button_three).performClick()
        idle()
    }

    @Test
    fun groupAddedOnTheEditorScreenJoinsTheFavouriteGroups() {
        val editor = openEditor()
        addGroup(editor, "Evening")

        assertEquals("Evening", LiveMgr.get().favoriteGroupList.last().name)
    }

    @Test
    fun channelTickedInTheChannelEditorJoinsTheGroupAndIsListedThere() {
        val editor = openEditor()
        addGroup(editor, "Evening")
        tickChannel(editor, "Evening", "Evening News")

        assertEquals(listOf("Evening News"), LiveMgr.get().favoriteGroupList.single { it.name == "Evening" }.channels.map { it.name })
        val listed = views(editor.window.decorView).filterIsInstance<MoveChannelItemView>().filter { it.isShown }
        assertEquals(listOf("Evening News"), listed.map { it.findViewById<TextView>(R.id.text_view_channel_name).text.toString() })
    }

    @Test
    fun removingAFavouriteGroupUnmarksItsChannelsAndClosesThePositionGap() {
        val editor = openEditor()
        // groups already stored (live makes a default one) come first
        val stored = LiveMgr.get().favoriteGroupList.toList()
        listOf("Mine", "Sport", "Kids").forEach { addGroup(editor, it) }
        val (first, second, third) = LiveMgr.get().favoriteGroupList.drop(stored.size)
        assertEquals(listOf("Mine", "Sport", "Kids"), listOf(first, second, third).map { it.name })
        assertEquals(listOf(0, 1, 2).map { it + stored.size }, listOf(first, second, third).map { it.position })
        tickChannel(editor, "Sport", "Evening News")
        val channel = second.channels.single()
        assertEquals("Evening News", channel.name)
        assertTrue(channel.isFav())
        // The favourite tables follow through the provider's write queue: the groups and the favourite are stored first.
        val ids = listOf(first, second, third).map { it.id }
        val kept = { runBlocking(Dispatchers.IO) { ids.filter { LiveDbMgr.getFavoriteGroup(0, it) != null } } }
        val favChannelsOfSecond = { runBlocking(Dispatchers.IO) { LiveDbMgr.getFavoriteChannels().filter { it.favGroupId == second.id } } }
        portal.idleUntil(5) { kept() == ids && favChannelsOfSecond().isNotEmpty() }

        // a long press on the group opens its menu, whose Delete asks to confirm
        editor.group("Sport").run { requestFocus(); performLongClick() }
        idle()
        val menu = editor.fragment("MenuDialog").requireView().findViewById<ListView>(R.id.list_view)
        assertEquals("Delete", (menu.adapter.getItem(2) as tv.solvinia.mol3.favoriteeditor.dialog.MenuDialog.ItemData).title)
        menu.performItemClick(menu.getChildAt(2), 2, 2L)
        idle()
        editor.fragment("TwoButtonDialog").requireView().findViewById<View>(R.id.first_btn).performClick()
        idle()

        assertFalse(channel.isFav())
        assertEquals(stored + listOf(first, third), LiveMgr.get().favoriteGroupList)
        assertEquals(stored.size + 1, third.position)
        portal.idleUntil(5) { kept() == listOf(first.id, third.id) && favChannelsOfSecond().isEmpty() }
        assertEquals(listOf(first.id, third.id), kept())
        assertEquals(emptyList<Any>(), favChannelsOfSecond())
    }

    @Test
    fun liveComesBackFromTheEditorWithTheEditedGroupsInItsChannelList() {
        val editor = openEditor()
        portal.screen(live).pause().stop()
        addGroup(editor, "Evening")
        // BACK closes the editor; live comes back to its channel list
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(editor.isFinishing)
        portal.screen(editor).pause().stop().destroy()
        portal.screen(live).restart().resume()
        idle()

        // the added group is listed; the shown group (News) stays chosen, with its channels
        val groups = live.findViewById<LiveVerticalGridView>(R.id.vertical_grid_live_server_group_list_group)
        assertTrue(portal.texts(groups).toString(), "Evening" in portal.texts(groups))
        assertEquals(listOf("News"), portal.texts(groups.selectedItemView))
        assertTrue(portal.texts(live.window.decorView).toString(), "Morning News" in portal.texts(live.window.decorView))
    }
}
