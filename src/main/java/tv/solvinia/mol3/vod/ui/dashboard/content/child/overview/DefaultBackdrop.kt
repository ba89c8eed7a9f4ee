package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import tv.solvinia.stream.model.Image

/**
 * The backdrop shown while no loaded detail supplies one: the empty image, so the host falls back
 * to its plain background.
 */
internal val DEFAULT_BACKDROP: Image = Image.EMPTY_IMAGE
