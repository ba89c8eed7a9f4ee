/*
 * Passes the DAO's recent-words feed to callers, collected on the IO dispatcher, and forwards the
 * insert and clear calls.
 */
package tv.solvinia.mol3.universalsearch.persistance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

import tv.solvinia.mol3.universalsearch.model.Word

class UsRepository(private val searchDao: SearchDao) {
    /**
     * Each read builds a new Flow.
     */
    val wordsFlow: Flow<List<Word>>
        get() = searchDao.getWords().flowOn(Dispatchers.IO)

    suspend fun insert(word: Word) {
        searchDao.insert(word)
    }

    suspend fun deleteAll() {
        searchDao.deleteAll()
    }
}
