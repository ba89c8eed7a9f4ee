/*
 * Gives the prepare screen the repository's feed of recent words and lets it clear the word
 * history.
 */
package tv.solvinia.mol3.universalsearch.ui.prepare

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import tv.solvinia.mol3.universalsearch.model.Word
import tv.solvinia.mol3.universalsearch.persistance.UsRepository

class UsPrepareViewModel(private val usRepository: UsRepository) : ViewModel() {
    fun getWordFlow(): Flow<List<Word>> = usRepository.wordsFlow

    fun deleteAll() {
        // Runs in viewModelScope, so the clear is cancelled if the ViewModel is cleared before it
        // finishes.
        viewModelScope.launch {
            usRepository.deleteAll()
        }
    }
}
