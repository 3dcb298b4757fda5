/*
 * Unchecked exception whose four constructors mirror RuntimeException's, so the message and cause
 * are each optional and may be null.
 */
package jp.co.weltalin.android.app.navi.lsp.exceptions

internal class PoiNotFoundException : RuntimeException {

    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)
}
