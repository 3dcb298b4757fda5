/*
 * Supplies random numbers from ThreadLocalRandom, looking up the current thread's generator on
 * every access instead of caching it.
 */
package app.random

import platform.AbstractRandomSource

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * java.util.concurrent.ThreadLocalRandom をスレッドセーフな乱数源として採用。
 */
internal class ThreadLocalRandomSource : AbstractRandomSource() {
    /**
     * Each read returns the calling thread's own generator, so a caller that keeps the returned
     * Random and hands it to another thread would be sharing one generator.
     */
    override val random: Random
        get() = ThreadLocalRandom.current()

    /**
     * from 以上 until 未満の乱数を生成する
     */
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
}
