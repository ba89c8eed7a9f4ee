/*
 * Declares a marker annotation kept at runtime, so reflection can find it on annotated elements.
 */
package tv.solvinia.stream.model

@Retention(AnnotationRetention.RUNTIME)
annotation class FilterId
