/*
 * Room queries over the word table: a live feed of the newest five words, inserts that replace a
 * row with the same query (its primary key), and a full clear.
 */
package tv.solvinia.mol3.universalsearch.persistance

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

import tv.solvinia.mol3.universalsearch.model.Word

@Dao
interface SearchDao {
    @Query("SELECT * FROM word ORDER BY recordedTimeMs DESC LIMIT 5")
    fun getWords(): Flow<List<Word>>

    /**
     * The inner select takes the newest four, and the outer one reorders them oldest first.
     */
    @Query("SELECT * FROM (SELECT * FROM word ORDER BY recordedTimeMs DESC LIMIT 4) ORDER BY recordedTimeMs ASC")
    fun getWordList(): List<Word>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(word: Word)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(words: List<Word>): List<Long>

    @Query("DELETE FROM word")
    suspend fun deleteAll()
}
