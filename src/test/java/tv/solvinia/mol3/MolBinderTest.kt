/*
 * Checks that MolBinder.checkAndBind does not call bind for an already-bound binder. With isBound
 * false, an accepted bind yields STATE_UNBOUND and a refused one yields STATE_FAILED.
 */
package tv.solvinia.mol3

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MolBinderTest {
    /**
     * Test double: isBound reports the constructor flag, bind returns accepts, and bindCalls
     * counts each call.
     */
    private class Binder(var bound: Boolean, val accepts: Boolean) : MolBinder() {
        var bindCalls = 0
        override val tag = "TestBinder"
        override val isBound: Boolean get() = bound
        override fun bind(context: Context): Boolean {
            bindCalls++
            return accepts
        }
    }

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun boundServiceIsNotBoundAgainAndRefusedBindIsAFailure() {
        val bound = Binder(bound = true, accepts = true)
        assertEquals(MolBinder.STATE_BOUND, bound.checkAndBind(context))
        // A count of 0 shows that checkAndBind skipped bind entirely.
        assertEquals(0, bound.bindCalls)

        assertEquals(MolBinder.STATE_UNBOUND, Binder(bound = false, accepts = true).checkAndBind(context))
        assertEquals(MolBinder.STATE_FAILED, Binder(bound = false, accepts = false).checkAndBind(context))
    }
}
