package tv.solvinia.mol3.installer

/**
 * Based Reserved Path for MOL Implementation
 */
class ReservedPath : BaseReservedPath() {
}
