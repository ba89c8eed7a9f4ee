/*
 * Sealed success base that always passes 200 to ApiResult and keeps the caller's code privately.
 */
package tv.solvinia.mol3.mobile

sealed class ApiSuccessResult(private val resultCode: Int) : ApiResult(200) {

}
