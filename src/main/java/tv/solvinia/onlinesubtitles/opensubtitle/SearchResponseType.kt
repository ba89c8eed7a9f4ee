/*
 * Fixes TypeBase to SearchResponse, keeping that type argument readable at runtime.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import io.ktor.client.call.TypeBase

import tv.solvinia.onlinesubtitles.opensubtitle.response.SearchResponse

class SearchResponseType : TypeBase<SearchResponse>()
