/*
 * Newly-added capability with a nullable helper and no-argument check and confirm calls.
 */
package tv.solvinia.stream.model.support

interface SupportNewlyConfig {
    val newlyConfigHelper: NewlyConfigHelper?
    suspend fun isNewlyAdded(): Boolean
    suspend fun confirm(): Boolean
}
