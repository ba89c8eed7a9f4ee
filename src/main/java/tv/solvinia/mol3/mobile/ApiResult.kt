/*
 * Sealed root of API outcomes, so a when over ApiFailResult and ApiSuccessResult can be
 * exhaustive.
 */
package tv.solvinia.mol3.mobile

sealed class ApiResult(code: Int) {
}
