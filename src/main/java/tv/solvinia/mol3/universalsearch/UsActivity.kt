/*
 * Hosts universal search. Each launch, and each non-null new intent, replaces the fragment in the
 * host container with a fresh UsHostFragment built from that intent's extras. Back presses go to
 * child fragments first. Callers start it through the companion, which packs the destination,
 * allowed modules, crumbs, initial search and initial screen into extras.
 */
package tv.solvinia.mol3.universalsearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.commit
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.universalsearch.core.UsTimberTree
import tv.solvinia.mol3.universalsearch.model.Module
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.universalsearch.model.Word

class UsActivity : Hilt_UsActivity() {

    private val timberTree: UsTimberTree by lazy {
        UsTimberTree()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_universal_search)

        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace(R.id.search_nav_host, UsHostFragment.newInstance(intent.extras))
        }
    }

    /**
     * Storing the new intent before the transaction keeps later reads of intent matched to the
     * fragment just built. A null intent leaves the current fragment in place.
     */
    override fun onNewIntent(intent: Intent?) {
        intent?.let {
            this.intent = it
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                replace(R.id.search_nav_host, UsHostFragment.newInstance(it.extras))
            }
        }

        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The first UsChildFragment that returns true consumes the press and ends the method. Other
     * fragment types are skipped. Default back handling runs only when no child consumes the
     * press.
     */
    override fun onBackPressed() {
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment !is UsChildFragment) return@forEach
            if (fragment.onBackPressed()) return
        }

        super.onBackPressed()
    }

    companion object {
        /**
         * A single-argument entry point that takes every default below, so all modules are
         * included and querying is allowed.
         */
        fun startSearchJava(context: Context, module: Module) =
            startSearchKt(context, module)

        fun startSearchKt(context: Context,
                          destination: Module,
                          contains: List<Module> = Module.values().toList(),
                          isQueryAllowed: Boolean = true,
                          wordCrumbs: List<Searchable> = emptyList(),
                          initialSearch: Searchable = Word("", Long.MIN_VALUE),
                          initialScreen: UsHostViewModel.Screen = UsHostViewModel.Screen.Prepare) {

            val intent = Intent(context, UsActivity::class.java).apply {
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_QUERY_ALLOWED", isQueryAllowed)
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_MODULE_ID", destination.moduleId)


                // Modules are sent as integer ids and the screen as its id, not as objects.
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_CONTAINS_MODULE_ID", contains.map { it.moduleId }.toIntArray())
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_WORD_CRUMBS", wordCrumbs.toTypedArray())
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SEARCH", initialSearch)
                putExtra("tv.solvinia.mol3.intent.extra.EXTRA_SEARCH_INITIAL_SCREEN", initialScreen.id)
            }

            context.startActivity(intent)
        }
    }
}
