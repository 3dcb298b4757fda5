package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException

/**
 * Converts one input into an output and reports failures as EmgException.
 */
fun interface Parser<I, O> {
    @Throws(EmgException::class)
    fun parse(input: I): O
}
