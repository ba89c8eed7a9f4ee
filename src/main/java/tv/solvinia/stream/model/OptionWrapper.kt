/*
 * Pairs an Option with a disabled flag that defaults to false.
 */
package tv.solvinia.stream.model

data class OptionWrapper(
    val option: Option, val isDisabled: Boolean = false
)
