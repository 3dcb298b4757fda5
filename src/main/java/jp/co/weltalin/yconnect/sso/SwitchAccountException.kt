package jp.co.weltalin.yconnect.sso

/**
 * Wraps a SwitchAccountError and uses its msg as the exception message.
 */
class SwitchAccountException(val error: SwitchAccountError) : Exception(error.msg)
