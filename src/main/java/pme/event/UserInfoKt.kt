package pme.event

/**
 * *Description*
 *
 * Generic method to create a [UserInfo] object
 *
 * @param context An object which can provide session and application information
 * @param sdkID An identifier for the SDK being logged with
 * @param sdkVersion The version of the sdk
 */
@Suppress("UNUSED")
fun UserInfo.Companion.createUserInfo(
    context: InfoProvider, sdkID: String, sdkVersion: String
): UserInfo {
    // Read once and reused for five fields. userID is filled from getSessionID(), which for
    // AndroidAppContext is the stored UUID.
    val appInfo = context.getApplicationInfo()

    return UserInfo(
        userID = context.getSessionID(),
        operatingSystem = appInfo.operatingSystem,
        device = appInfo.device,
        sdkID = sdkID,
        sdkVersion = sdkVersion,
        appID = appInfo.appID,
        appVersion = appInfo.appVersion,
        appBuildVersion = appInfo.appBuildVersion
    )
}
