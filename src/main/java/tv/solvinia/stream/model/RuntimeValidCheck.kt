/*
 * Runtime passes when non-null and not -1; zero still passes.
 */
package tv.solvinia.stream.model

internal object RuntimeValidCheck : (Long?) -> Boolean {
    override fun invoke(runtime: Long?) = runtime != null && -1L != runtime
}
