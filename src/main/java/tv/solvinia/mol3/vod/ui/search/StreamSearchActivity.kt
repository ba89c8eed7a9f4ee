/*
 * Opens the stream navigation graph straight at the search screen. The companion builds an intent
 * carrying the stream type key and the stream itself. It launches the intent at once, or, while a
 * live recording is running and the caller is a FragmentActivity, only through the
 * record-interrupt dialog's callback.
 */
package tv.solvinia.mol3.vod.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment

import tv.solvinia.mol3.common.dialog.RecordInterruptDialog
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.stream.model.Stream

class StreamSearchActivity : StreamActivity() {
    override fun setNavHostDestination(navHostFragment: NavHostFragment, bundle: Bundle) {
        val navInflater = navHostFragment.navController.navInflater
        val navGraph = navInflater.inflate(R.xml.nav_stream)
        // Without the search stream extra the graph is never set and startup fails. The start
        // destination is changed before setGraph, so the bundle reaches the search fragment as its
        // arguments.
        if (bundle.get("tv.solvinia.mol3.extra.EXTRA_SEARCH_STREAM") != null) {
            navGraph.setStartDestination(R.id.nav_fragment_stream_search)
            navHostFragment.navController.setGraph(navGraph, bundle)
        } else {
            throw NullPointerException("this stream must not be null")
        }
    }

    companion object {
        fun startBySearch(context: Context, stream: Stream) {
            val intent = Intent(context, StreamSearchActivity::class.java).apply {
                putExtra(
                    "tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", stream.identifier.streamType.key
                )
                putExtra("tv.solvinia.mol3.extra.EXTRA_SEARCH_STREAM", stream)
            }
            // Leaving live TV while recording needs the user's confirmation first
            if (context is FragmentActivity && LiveMgr.getRecController().isRecording) {
                RecordInterruptDialog.show(
                    context,
                    PrefMgr.RecInterrupt.Type.AWAY_FROM_LIVE,
                    Runnable {
                        context.startActivity(intent)
                    }
                )
            } else {
                context.startActivity(intent)
            }
        }
    }
}
