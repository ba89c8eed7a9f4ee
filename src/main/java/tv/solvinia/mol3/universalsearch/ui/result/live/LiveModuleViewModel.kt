/*
 * Declares the live module's view model, inheriting UsModuleViewModel behavior unchanged.
 */
package tv.solvinia.mol3.universalsearch.ui.result.live

import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel

class LiveModuleViewModel : UsModuleViewModel()
