/*
 * Checks that a value stored through MolPref can still be read after init is called a second time
 * on the same application context.
 */
package tv.solvinia.core

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MolPrefTest {
    @Test
    fun valueKeptAcrossInit() {
        val context = RuntimeEnvironment.getApplication()
        MolPref.init(context)
        MolPref.put("volume", 7)
        MolPref.init(context)
        assertEquals(7, MolPref.get("volume", 0))
    }
}
