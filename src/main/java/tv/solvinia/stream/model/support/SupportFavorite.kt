/*
 * Favorite capability for a model, backed by a non-null FavoriteHelper.
 */
package tv.solvinia.stream.model.support

interface SupportFavorite {
    val favoriteHelper: FavoriteHelper

    suspend fun isFavorite(): Boolean

    suspend fun recordFavorite(favorite: Boolean)
}
