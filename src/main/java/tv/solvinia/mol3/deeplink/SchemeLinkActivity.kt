package tv.solvinia.mol3.deeplink

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Target of the app's deep links (launcher preview programmes, global search results, alarm and
 * sports-alarm starts): hands the intent to SchemeLink and closes, unless SchemeLink left a
 * question open on it (the record-interrupt dialog), which then decides.
 */
class SchemeLinkActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SchemeLink.start(this, intent)
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.fragments.isEmpty()) {
            finish()
        }
    }

    companion object
}
