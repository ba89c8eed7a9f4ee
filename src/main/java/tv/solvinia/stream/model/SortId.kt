/*
 * Marker annotation without members, kept at runtime for reflective lookup.
 */
package tv.solvinia.stream.model

@Retention(AnnotationRetention.RUNTIME)
annotation class SortId
