/*
 * Returns the running Kotlin library version string, or null when that library is absent at
 * runtime.
 */
package app.useragent;

import kotlin.KotlinVersion;

public final class KotlinVersionDetector {
    public static String getVersion(){
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
