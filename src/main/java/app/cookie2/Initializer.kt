package app.cookie2

/**
 * The init use case of the library.
 */
interface Initializer {
    fun handle(input: InitInput)
}
