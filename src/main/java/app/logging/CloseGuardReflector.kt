/*
 * Calls dalvik.system.CloseGuard through reflection, so it works wherever that class exists and
 * does nothing elsewhere. The factory resolves the get, open and warnIfOpen methods. A caller
 * passes the guard returned by open to warnIfOpen later; a null guard makes warnIfOpen a no-op
 * that reports false.
 */
package app.logging

import java.lang.reflect.Method

internal class CloseGuardReflector(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?
) {

    fun open(closer: String): Any? {
        val closeGuardInstance: Any? = if (getMethod != null) {
            try {
                val guard = getMethod.invoke(null)
                // When the factory builds the instance, openMethod is non-null whenever getMethod
                // is, because the factory nulls all three together on failure.
                openMethod!!.invoke(guard, closer)
                guard
            } catch (e: Exception) {
                // Any reflective failure yields null, which makes the later warnIfOpen call a
                // no-op.
                null
            }
        } else {
            null
        }

        return closeGuardInstance
    }

    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        var reported = false
        if (closeGuardInstance != null) {
            try {
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                // True only when the reflective call returned without throwing. Failures are
                // swallowed and reported as false.
                reported = true
            } catch (e: Exception) {
            }

        }
        return reported
    }

    companion object CloseGuardFactory {

        fun create(): CloseGuardReflector {
            var getMethod: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null
            try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                getMethod = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (e: Exception
            ) {
                // All three are reset so that a partial lookup never leaves some methods set and
                // others null.
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }

            return CloseGuardReflector(
                getMethod,
                openMethod,
                warnIfOpenMethod
            )
        }
    }
}
