package app.defaults

import kotlin.random.Random
import kotlin.random.asKotlinRandom

/**
 * What the platform offers where an SDK level adds more: the default source of random numbers, here a new
 * java.util.Random.
 */
open class BasePlatformProvider {
    open fun defaultRandom(): Random = java.util.Random().asKotlinRandom()
}
