/*
 * Holds a single tag string as an immutable data value.
 */
package app.model

data class Tag(
        val tag: String
)
