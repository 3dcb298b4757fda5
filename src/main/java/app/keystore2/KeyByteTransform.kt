package app.keystore2

import kotlin.experimental.inv

/**
 * Stateless helper that scrambles key material reversibly: it keeps the length and applies a fixed
 * permutation and bit inversion.
 */
object KeyByteTransform {
    /** Reverses the byte array, inverts every byte (bitwise NOT), and swaps elements 0 and 2. */
    @JvmStatic
    fun transform(data: ByteArray): ByteArray {
        val result = ByteArray(data.size)
        for (i in data.indices.reversed()) {
            // Example: [1, 2, 3] reversed and inverted is [-4, -3, -2], and the swap makes it [-2,
            // -3, -4].
            result[data.size - 1 - i] = data[i].inv()
        }
        // Input must have at least 3 bytes; shorter input throws ArrayIndexOutOfBoundsException
        // here.
        val swap = result[0]
        result[0] = result[2]
        result[2] = swap
        return result
    }
}
