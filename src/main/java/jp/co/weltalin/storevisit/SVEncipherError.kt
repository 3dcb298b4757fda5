package jp.co.weltalin.storevisit

/**
 * SVHaasEncipherででるException
 */
class SVEncipherError(cause: Throwable? = Throwable("unknown error")) : Error(cause)
