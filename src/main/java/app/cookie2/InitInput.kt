package app.cookie2

import android.content.Context

/**
 * Composite class of instances which are referenced by InitInteractor.
 * @property applicationContext This instance needs to be application context.
 * @property isDebug This flag represents the release mode or debug mode.
 * @property isDisabledLoginAuthWhenDebug This flag changes whether this library requests authentication
 * information in debug mode or not.
 */
data class InitInput(
    val applicationContext: Context,
    val isDebug: Boolean,
    val isDisabledLoginAuthWhenDebug: Boolean
)
