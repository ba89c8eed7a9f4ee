/*
 * Provides a suspending getter for a nullable Flow of deep-link strings.
 */
package tv.solvinia.stream.model.support

import kotlinx.coroutines.flow.Flow

interface SupportDeeplink {
    suspend fun getDeepLinkFlow(): Flow<String>?
}
