package tv.solvinia.mol3.favoriteeditor

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelItemView
import tv.solvinia.mol3.favoriteeditor.channels.MoveChannelItemView
import tv.solvinia.mol3.live.tuner.TunerMgr
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.taskBasedOn
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.favoriteeditor.group.FavGroupItemView
import tv.solvinia.mol3.favoriteeditor.group.FavoriteGroupItem
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R

@RunWith(RobolectricTestRunner::class)
@Config(application = MyTvOnlineApp::class)
class FavoriteEditorScreenTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // the vendor's codec bundle, which the player copies out of the app's assets once, can't be had
        java.io.File(app.filesDir, "library").run { mkdirs(); resolve("audio_codec_rtk_10.zip").createNewFile() }
        // the device's own TV service is no part of the app: its bind is refused, as on a box without it
        shadowOf(app).declareActionUnbindable("tv.solvinia.service.BIND_TV_SERVICE_MOL")
        LiveMgr.get().init(app)
        LiveMgr.get().initLivePlayer(app)
        taskBasedOn(ComponentName(app, IntroActivity::class.java))
        val service = Intent(app, MolService::class.java)
        val binder = Robolectric.buildService(MolService::class.java, service).create().get().onBind(service)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MolService::class.java), binder)
    }

    /** The provider's database outlives the test in this JVM: the group added here is removed again. */
    @After
    fun removeAddedGroups() {
        val added = LiveMgr.get().favoriteGroupList.toList()
        added.forEach { LiveMgr.get().removeFavoriteGroup(it) }
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end &&
            runBlocking(Dispatchers.IO) { added.any { LiveDbMgr.getFavoriteGroup(0, it.id) != null } }) Thread.sleep(20)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun groupAddedOnTheEditorScreenJoinsTheFavouriteGroups() {
        val activity = Robolectric.buildActivity(FavoriteEditorActivity::class.java).setup().get()
        idle()
        val add = views(activity.window.decorView).filterIsInstance<FavGroupItemView>()
            .first { (it.item as FavoriteGroupItem).mType == FavoriteGroupItem.TYPE_ADD }
        add.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("EditTextDialog")!!.requireView()
        dialog.findViewById<EditText>(R.id.edit_text_edit_text_dialog).setText("Evening")
        dialog.findViewById<View>(R.id.button_edit_text_dialog).performClick()
        idle()

        assertEquals(listOf("Evening"), LiveMgr.get().favoriteGroupList.map { it.name })
    }

    /** Stores a server with two channels and loads them into live, as IntroActivity does (see LiveActivityTest). */
    private fun loadLiveChannels(serverId: Int) {
        val app = RuntimeEnvironment.getApplication()
        runBlocking(Dispatchers.IO) {
            MolProvider.etcDb.serverDao.insert(ServerEntity(
                serverId, 4096, 1, "server$serverId", "http://127.0.0.1:1", "user", "pass", 0, "", "", "", "",
                "", "", 0, 0, 0, "", "", 0, 0, 0, "", "", "", "", "", "", -1L, 0
            ))
            MolProvider.etcDb.accountDao.insert(AccountEntity(
                serverId, ServerType.XTC.ordinal, "", "", "", 0, "", "/", "portal.php", "", "", "", "", "", "", "",
                "", 0, "", "", "user", "pass", "", ""
            ))
            MolProvider.liveDb.groupDao.insert(LiveGroupEntity(0, LiveGroupEntity.buildKey(serverId, 0, 10), serverId, 0, 10, "News"))
            listOf(42L to "Evening News", 43L to "Morning News").forEachIndexed { i, (id, name) ->
                MolProvider.liveDb.channelDao.insert(LiveChannelEntity(
                    0, "${serverId}_0_$id", serverId, 0, id, i + 1, name, null, null, null, groupId = 10
                ))
            }
        }
        TunerMgr.get().init(app)
        runBlocking(Dispatchers.IO) {
            LiveMgr.get().loadChannels()
            LiveMgr.get().ottServerList.filter { it.id != serverId }.forEach { LiveMgr.get().removeServer(it) }
            LiveMgr.get().onMolRestored(arrayListOf(serverId))
        }
    }

    @Test
    fun channelTickedInTheChannelEditorJoinsTheGroupAndIsListedThere() {
        loadLiveChannels(49)
        val activity = Robolectric.buildActivity(FavoriteEditorActivity::class.java).setup().get()
        idle()
        views(activity.window.decorView).filterIsInstance<FavGroupItemView>()
            .first { (it.item as FavoriteGroupItem).mType == FavoriteGroupItem.TYPE_ADD }.performClick()
        idle()
        val name = activity.supportFragmentManager.findFragmentByTag("EditTextDialog")!!.requireView()
        name.findViewById<EditText>(R.id.edit_text_edit_text_dialog).setText("Evening")
        name.findViewById<View>(R.id.button_edit_text_dialog).performClick()
        idle()

        // the new group's add-channels button opens the editor, whose channels carry check boxes
        views(activity.window.decorView).filterIsInstance<FavGroupItemView>()
            .first { (it.item as FavoriteGroupItem).mType != FavoriteGroupItem.TYPE_ADD }.run { requestFocus(); performClick() }
        idle()
        activity.findViewById<View>(R.id.channel_list_title_add_channels).performClick()
        idle()
        val editor = activity.supportFragmentManager.findFragmentByTag("ChannelEditFragment")!!.requireView()
        views(editor).filterIsInstance<CheckBoxChannelItemView>().first { it.toString().contains("Evening News") }.performClick()
        editor.findViewById<View>(R.id.add_channels_button_three).performClick()
        idle()

        assertEquals(listOf("Evening News"), LiveMgr.get().favoriteGroupList.single().channels.map { it.name })
        val listed = views(activity.window.decorView).filterIsInstance<MoveChannelItemView>().filter { it.isShown }
        assertEquals(listOf("Evening News"), listed.map { it.findViewById<TextView>(R.id.text_view_channel_name).text.toString() })
    }
}
