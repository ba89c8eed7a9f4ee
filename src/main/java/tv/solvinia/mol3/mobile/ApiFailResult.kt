/*
 * Failure outcome holding a FailResultCode; the code argument defaults to -1.
 */
package tv.solvinia.mol3.mobile

class ApiFailResult(val failCode: FailResultCode, private val failMsg: String, code: Int = -1) :
    ApiResult(code) {

}
