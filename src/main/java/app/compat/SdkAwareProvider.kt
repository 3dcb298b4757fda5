/*
 * Picks the default Random source by Android SDK level, using ThreadLocalRandomSource from SDK 34
 * upward and the base provider's source below that. The SDK level is read once by reflection.
 */
package app.compat

import app.defaults.BasePlatformProvider
import app.random.ThreadLocalRandomSource
import kotlin.random.Random

open class SdkAwareProvider : BasePlatformProvider() {
    override fun defaultRandom(): Random {
        return if (isSdkAtLeast(34)) ThreadLocalRandomSource() else super.defaultRandom()
    }

    private fun isSdkAtLeast(requiredSdkInt: Int): Boolean {
        // A null level counts as satisfied. That happens when the Build class or field cannot be
        // read, or the value is not positive, so off Android this returns true. On SDK 33, for
        // example, it returns false.
        return BuildSdk.sdkInt?.let { it >= requiredSdkInt } ?: true
    }

    private object BuildSdk {
        val sdkInt: Int? = runCatching {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            versionClass.getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
