package annotations

/**
 * Marker annotation for classes; it is kept in source only.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class SourceOnlyMarker
