package pme.event

/**
 * Information about the application, device, and user
 */
@Suppress("UNUSED")
class UserInfo(
    /**
     * A unique identifier associated with the user
     */
    private val userID: String,

    /**
     * The operating system name and version
     */
    private val operatingSystem: String,

    /**
     * The device model and name
     */
    private val device: String,

    /**
     * The identifier for the sdk
     */
    private val sdkID: String,

    /**
     * The sdk semvar version
     */
    private val sdkVersion: String,

    /**
     * The application's identifier
     */
    private val appID: String,

    /**
     * The application's semvar release version
     */
    private val appVersion: String,

    /**
     * The application's build number
     */
    private val appBuildVersion: String
) {

    /**
     * An instance with all eight fields empty. Because it is private, only code inside UserInfo
     * can reach it.
     */
    companion object {
        /**
         * *Description*
         *
         * An empty user info
         */
        private val EMPTY = UserInfo("", "", "", "", "", "", "", "")
    }

    /**
     * *Description*
     *
     * Textual representation of the user agent
     */
    fun toUserAgent(): String {
        // Example: appID "com.example.app", appVersion "1.2", build "12", sdkID "sdk", sdkVersion
        // "3.0", device "pixel", OS "Android-14", userID "abc" gives "com.example.app/1.2/12
        // sdk/3.0 (PromotedMobileEvent; pixel; Android-14; abc)". Empty app fields leave "//" at
        // the start.
        return "$appID/$appVersion/$appBuildVersion $sdkID/$sdkVersion (PromotedMobileEvent; $device; $operatingSystem; $userID)"
    }

    /**
     * All eight fields must match. Together with hashCode below, this lets instances serve as map
     * keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfo) return false
        if (userID != other.userID) return false
        if (operatingSystem != other.operatingSystem) return false
        if (device != other.device) return false
        if (sdkID != other.sdkID) return false
        if (sdkVersion != other.sdkVersion) return false
        if (appID != other.appID) return false
        if (appVersion != other.appVersion) return false
        if (appBuildVersion != other.appBuildVersion) return false
        return true
    }

    /**
     * Uses the same eight fields as equals, in order, with a multiplier of 31.
     */
    override fun hashCode(): Int {
        var result = userID.hashCode()
        result = 31 * result + operatingSystem.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + sdkID.hashCode()
        result = 31 * result + sdkVersion.hashCode()
        result = 31 * result + appID.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + appBuildVersion.hashCode()
        return result
    }

    override fun toString(): String {
        return "PMEUserInfo(" +
                "userID=$userID, " +
                "operatingSystem=$operatingSystem, " +
                "device=$device, " +
                "sdkID=$sdkID, " +
                "sdkVersion=$sdkVersion, " +
                "appID=$appID, " +
                "appVersion=$appVersion, " +
                "appBuildVersion=$appBuildVersion" +
                ")"
    }
}
