/*
 * Callback contract for loading default sports data: loading start, success with the loaded cache,
 * and two separate failure signals.
 */
package tv.solvinia.molprovider.sports

interface SportsDefaultCacheListener {
    fun onLoading()
    fun onLoadSuccess(defaultCache: SportsDefaultCache)
    fun onLoadFail()
    fun onLoadFailCustomCache()
}
