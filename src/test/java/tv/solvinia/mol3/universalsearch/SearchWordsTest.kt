/*
 * Checks the search-word store built through UsModule: six queries with rising times, then one
 * repeated with a later time. The repository's flow must list the five newest first, with the
 * repeat on top and the oldest gone, while the DAO's own list comes oldest first. After deleteAll
 * the flow is empty.
 */
package tv.solvinia.mol3.universalsearch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.solvinia.mol3.universalsearch.di.UsModule
import tv.solvinia.mol3.universalsearch.model.Word

@RunWith(RobolectricTestRunner::class)
class SearchWordsTest {

    @Test
    fun searchedWordsAreKeptNewestFirstAndARepeatMovesToTheTop() = runBlocking {
        // Database, DAO and repository are chained through the module's providers.
        val database = UsModule.provideSearchRoomDatabase(RuntimeEnvironment.getApplication())
        val dao = UsModule.provideSearchDao(database)
        val repository = UsModule.provideSearchRepository(dao)

        // Times run 1000 for "news" up to 1005 for "cartoon", so "news" is the oldest.
        listOf("news", "football", "matrix", "cnn", "weather", "cartoon").forEachIndexed { i, q ->
            repository.insert(Word(q, 1_000L + i))
        }
        // searched again later: one row per query, with the newer time
        repository.insert(Word("matrix", 2_000L))

        // "matrix" at 2000 leads, then 1005, 1004, 1003 and 1001. Five rows, so "news" at 1000 is
        // left out.
        assertEquals(listOf("matrix", "cartoon", "weather", "cnn", "football"),
            repository.wordsFlow.first().map { it.query })
        // The DAO call is moved to Dispatchers.IO, off the thread runBlocking holds.
        assertEquals(listOf("cnn", "weather", "cartoon", "matrix"),
            withContext(Dispatchers.IO) { dao.getWordList() }.map { it.query })

        repository.deleteAll()
        assertEquals(emptyList<Word>(), repository.wordsFlow.first())
    }
}
