package tv.solvinia.mol3.afr

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AfrPolicyTest {
    private val policy: Policy = PolicyImpl()

    // AfrManager switches the display to the first of these rates the display supports.
    @Test
    fun displayRatesForAFrameRateComeInPreferenceOrder() {
        assertEquals(listOf(59.94, 60.0, 29.97, 30.0), policy.convertFrameRate(29.97))
        assertEquals(listOf(29.97, 30.0), policy.convertFrameRate(29.97, isGroup = false))
        assertEquals(listOf(23.976, 24.0), policy.convertFrameRate(23.976))
        assertEquals(listOf(50.0, 25.0), policy.convertFrameRate(25.0))
        // A rate the policy does not know leaves no display mode to switch to.
        assertEquals(emptyList<Double>(), policy.convertFrameRate(48.0))
    }
}
