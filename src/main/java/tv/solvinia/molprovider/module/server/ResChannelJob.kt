/*
 * Wraps a deferred coroutine that completes without a result value.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.Deferred

data class ResChannelJob(val job: Deferred<Unit>)
