/*
 * Success returned by registerDevice, carrying the server result code and the parsed SetopBoxInfo.
 */
package tv.solvinia.mol3.mobile

class ApiSetopBoxRegisterSuccessResult(resultCode: Int, val setopBoxInfo: SetopBoxInfo) : ApiSuccessResult(resultCode)
