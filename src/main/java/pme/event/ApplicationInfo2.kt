package pme.event

/**
 * Application info.
 *
 * @property appID app's bundle ID.
 * @property appVersion app's version.
 * @property appBuildVersion app's build version.
 * @property operatingSystem operating system in use.
 * @property device name of the device.
 */
data class ApplicationInfo2(
    val appID: String,
    val appVersion: String,
    val appBuildVersion: String,
    val operatingSystem: String,
    val device: String
) {
    /**
     * Replaces the generated toString so logs use the PMEApplicationInfo prefix. All five fields
     * print in constructor order.
     */
    override fun toString(): String {
        return "PMEApplicationInfo(appID=$appID, appVersion=$appVersion, appBuildVersion=$appBuildVersion, operatingSystem=$operatingSystem, device=$device)"
    }
}
