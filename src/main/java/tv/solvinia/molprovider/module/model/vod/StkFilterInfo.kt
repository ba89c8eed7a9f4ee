/*
 * Groups four StkFilter lists: sort, alphabet, genre and year. toString renders each list as a
 * labelled, bracketed block on its own line, in that fixed order, and uses StkFilter.toString for
 * each entry.
 */
package tv.solvinia.molprovider.module.model.vod

data class StkFilterInfo(
    val filterSort: List<StkFilter>,
    val filterAbc: List<StkFilter>,
    val filterGenre: List<StkFilter>,
    val filterYear: List<StkFilter>
) {
    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("Sort[")
        for ((idx, filter) in filterSort.withIndex()) {
            buffer.append(filter.toString())
            // Puts a comma only between entries. With two filters, idx 0 gets a comma and idx 1
            // does not; an empty list gives just Sort[].
            if (idx < filterSort.size - 1) {
                buffer.append(",")
            }
        }
        buffer.append("]")
        buffer.append("\nAbc[")
        for ((idx, filter) in filterAbc.withIndex()) {
            buffer.append(filter.toString())
            if (idx < filterAbc.size - 1) {
                buffer.append(",")
            }
        }
        buffer.append("]")
        buffer.append("\nGenre[")
        for ((idx, filter) in filterGenre.withIndex()) {
            buffer.append(filter.toString())
            if (idx < filterGenre.size - 1) {
                buffer.append(",")
            }
        }
        buffer.append("]")
        buffer.append("\nYear[")
        for ((idx, filter) in filterYear.withIndex()) {
            buffer.append(filter.toString())
            if (idx < filterYear.size - 1) {
                buffer.append(",")
            }
        }
        buffer.append("]")
        return buffer.toString()
    }
}
