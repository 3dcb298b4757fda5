/*
 * Holds an optional label with an index and an emptiness flag.
 */
package app.address

data class AddressDecentIndexModel (
    val label: String?,
    val index: Int,
    val isEmpty:Boolean
)
