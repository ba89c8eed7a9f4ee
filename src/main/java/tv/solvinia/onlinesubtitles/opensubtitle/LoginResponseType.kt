/*
 * Fixes TypeBase to LoginResponse, keeping that type argument readable at runtime.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import io.ktor.client.call.TypeBase

import tv.solvinia.onlinesubtitles.opensubtitle.response.LoginResponse

class LoginResponseType : TypeBase<LoginResponse>()
