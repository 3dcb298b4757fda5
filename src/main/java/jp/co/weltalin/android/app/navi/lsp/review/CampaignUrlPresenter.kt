/*
 * Reads campaign settings from the ConfigModel singleton: link URLs from a function entity's
 * extras, whether a campaign is active from isAvailable at the current time, and a required
 * version from a period-checked entity. Every query returns null or false when no config entity is
 * loaded. The notice check also writes to storage. After it returns true for a required version,
 * it returns false for as long as that version stays the same.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.util.Date
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.CampaignRequiredVersionNotice
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

class CampaignUrlPresenter {
    enum class CampaignType {
        NONE,
        REGULAR,
        CATEGORY
    }

    private fun getCampaignUrl(type: ConfigJsonType): String? {
        val configEntity = ConfigModel.getInstance().configEntity ?: return null
        val functionEntity = ConfigModel.findFunctionEntity(configEntity, type) ?: return null
        // A missing extras map, a missing key or a non-string value all yield null through the
        // safe cast.
        return functionEntity.extras?.get("linkURL") as? String
    }

    private fun getRequiredVersion(): Int? {
        val configEntity = ConfigModel.getInstance().configEntity ?: return null
        // Outside the configured period no version is returned, so no notice is shown.
        if (!ConfigModel.getInstance().isInPeriod(configEntity, ConfigJsonType.CAMPAIGN_REQUIRED_VERSION, Date())) {
            return null
        }

        return ConfigModel.findFunctionEntity(configEntity, ConfigJsonType.CAMPAIGN_REQUIRED_VERSION)?.version
    }

    fun getCategoryCampaignUrl(): String? {
        return getCampaignUrl(ConfigJsonType.CATEGORY_CAMPAIGN)
    }

    fun getRegularCampaignUrl(): String? {
        return getCampaignUrl(ConfigJsonType.REGULAR_CAMPAIGN)
    }

    fun isCampaignActive(type: ConfigJsonType): Boolean {
        return ConfigModel.getInstance().configEntity?.let {
            ConfigModel.getInstance().isAvailable(it, type, Date())
        } ?: false
    }

    fun isCategoryCampaignActive(): Boolean {
        return isCampaignActive(ConfigJsonType.CATEGORY_CAMPAIGN)
    }

    fun isRegularCampaignActive(): Boolean {
        return isCampaignActive(ConfigJsonType.REGULAR_CAMPAIGN)
    }

    /**
     * Example: a required version of 10 against build 9 returns true and stores 10. The next call
     * finds 10 stored and returns false. A required version of 9 returns false and writes nothing.
     */
    fun shouldShowRequiredVersionNotice(buildVersion: Int = 1147): Boolean {
        val requiredVersion = getRequiredVersion() ?: return false

        // 同じバージョンを2回表示したくない
        if (requiredVersion > buildVersion) {
            val showedVersion = StorageManager.readValue(CampaignRequiredVersionNotice.SHOWED_VERSION)
            if (showedVersion == requiredVersion) {
                return false
            }

            // Recording the version before returning true is what blocks a second display of the
            // same version.
            StorageManager.write(CampaignRequiredVersionNotice.SHOWED_VERSION, requiredVersion)
            return true
        }

        return false
    }
}
