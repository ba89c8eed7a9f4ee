/*
 * Defines two namespaced string keys for intent extras.
 */
package tv.solvinia.mol3.vod.ui.onlinesubtitle.core

const val EXTRA_LISTENER = "tv.solvinia.intent.extra.EXTRA_LISTENER"
const val EXTRA_SOURCE_INFO = "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO"
