/*
 * Pairs an integer job id with a deferred coroutine yielding Int.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.Deferred

data class ReqChannelJob(val jobId: Int, val job: Deferred<Int>)
