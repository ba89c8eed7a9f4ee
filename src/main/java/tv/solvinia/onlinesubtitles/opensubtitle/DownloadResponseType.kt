/*
 * Fixes TypeBase to DownloadResponse, keeping that type argument readable at runtime.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import io.ktor.client.call.TypeBase

import tv.solvinia.onlinesubtitles.opensubtitle.response.DownloadResponse

class DownloadResponseType : TypeBase<DownloadResponse>()
