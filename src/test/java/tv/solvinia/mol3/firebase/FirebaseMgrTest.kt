/*
 * Tests that FirebaseMgr applies the sports server section of remote config to SportsApi and
 * SportsCustomMgr as a whole. The JSON is set as the remote config default and then applied. A
 * second config lacking one field must leave every value from the first in place.
 */
package tv.solvinia.mol3.firebase

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.solvinia.molprovider.sports.SportsApi
import tv.solvinia.molprovider.sports.SportsCustomMgr

@RunWith(RobolectricTestRunner::class)
class FirebaseMgrTest {
    /**
     * When agent is null, the agent key and its comma are left out, so the JSON stays valid.
     */
    private fun sportsConfig(agent: String?) = """
        {"server_info": {"domain": "https://sports.test", "main_cache_path": "/main/",
          "api_cache_path": "/api", ${agent?.let { "\"agent\": \"$it\"," } ?: ""}
          "custom": {"ver": "25040100", "url": "https://sports.test/custom.json"}}}
    """.trimIndent()

    private fun apply(json: String) {
        // The JSON is set as the remote config default under the key FirebaseMgr reads, so no
        // fetch is needed.
        FirebaseMgr.remoteConfig.setDefaultsAsync(mapOf(FirebaseMgr.SPORTS_CACHE to json))
        FirebaseMgr.updateRemoteSportsServer()
    }

    @Test
    fun remoteSportsServerIsAppliedOnlyWhenEveryFieldIsThere() {
        apply(sportsConfig(agent = "Agent/1"))
        assertEquals("https://sports.test", SportsApi.getServerDomain())
        assertEquals("/main/", SportsApi.getMainCachePath())
        assertEquals("/api", SportsApi.getApiCachePath())
        assertEquals("Agent/1", SportsApi.getUserAgent())
        // The custom version, a string in the JSON, is read back as an Int.
        assertEquals(25040100, SportsCustomMgr.getCustomVer())
        assertEquals("https://sports.test/custom.json", SportsCustomMgr.getCustomUrl())

        // A config without the agent changes nothing, the server part included.
        apply(sportsConfig(agent = null).replace("sports.test", "other.test"))
        assertEquals("https://sports.test", SportsApi.getServerDomain())
        assertEquals("Agent/1", SportsApi.getUserAgent())
        assertEquals("https://sports.test/custom.json", SportsCustomMgr.getCustomUrl())
    }
}
