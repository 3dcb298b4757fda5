/*
 * Pairs a publicly readable URL with an area string kept private.
 */
package app.emergency

class EmgLink(
    private val area: String,
    val url: String,
)
