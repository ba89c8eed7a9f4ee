/*
 * Holds a listing's sort order and genre, year, letter and hd filters, all unset or empty by
 * default.
 */
package tv.solvinia.stream.model.source

import tv.solvinia.stream.model.Option

data class OptionSource(
    val sort: Option.Sort = Option.Sort.Unset,
    val genre: Option.Filter.Payload = Option.Filter.Payload.EMPTY,
    val year: Option.Filter.Payload = Option.Filter.Payload.EMPTY,
    val letter: Option.Filter.Payload = Option.Filter.Payload.EMPTY,
    val hd: Option.Filter.Payload = Option.Filter.Payload.EMPTY,
)
