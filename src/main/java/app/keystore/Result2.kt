/*
 * Three-way result: Success carries a value, while Empty and Failure carry none.
 */
package app.keystore

sealed class Result2<T> private constructor(private val value: T?) {
  class Success<T>(val value: T) : Result2<T>(value)
  class Empty<T> : Result2<T>(null)
  class Failure<T> : Result2<T>(null)
}
