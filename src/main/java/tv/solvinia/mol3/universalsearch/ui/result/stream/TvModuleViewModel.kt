/*
 * Adds nothing to UsModuleViewModel; its own type keeps the TV module's instance separate.
 */
package tv.solvinia.mol3.universalsearch.ui.result.stream

import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel

internal class TvModuleViewModel : UsModuleViewModel()
