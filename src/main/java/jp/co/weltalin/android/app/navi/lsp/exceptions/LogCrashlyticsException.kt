package jp.co.weltalin.android.app.navi.lsp.exceptions

/**
 * Crashlyticsに送信するための例外クラス
 */
internal class LogCrashlyticsException(message: String, cause: Throwable? = null) :
    Exception(message, cause)
