/*
 * Fixes TypeBase to HttpResponse, keeping that type argument readable at runtime.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class HttpResponseType : TypeBase<HttpResponse>()
