/*
 * Declares the EPG module's view model, inheriting UsModuleViewModel behavior unchanged.
 */
package tv.solvinia.mol3.universalsearch.ui.result.epg

import tv.solvinia.mol3.universalsearch.ui.result.core.UsModuleViewModel

class EpgModuleViewModel : UsModuleViewModel()
