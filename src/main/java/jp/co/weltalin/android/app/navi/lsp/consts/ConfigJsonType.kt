/*
 * Gives each remotely configured feature one constant that binds its id string to its pair of
 * StorageKeys entries, so callers reach both the file and its saved state from a single value. The
 * enum holds no logic and has no lookup from an id back to an entry. values() yields the 20
 * entries in the order declared below.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

/**
 * [id]はconfig.jsonのパス等に使用する固定値
 * [configReleasedKey]は各configを有効にしたかの状態
 * [conifgLastPercentKey]は各configの最大％を取得したかの状態
 */
enum class ConfigJsonType(
    val id: String,
    val configReleasedKey: StorageKeys.ConfigReleasedKey,
    val conifgLastPercentKey: StorageKeys.ConfigPercentKey,
) {
    /**
     * Ids mix all-lowercase forms such as "gpp" and "poiend" with camelCase forms such as
     * "favoriteMap". All 20 ids are distinct, and a new entry should keep them that way so that
     * each id names one entry.
     */
    GPP(
        "gpp",
        StorageKeys.ConfigReleasedKey.GPP_RELEASED,
        StorageKeys.ConfigPercentKey.GPP_LAST_PERCENT
    ),
    INDOORATLAS(
        "indooratlas",
        StorageKeys.ConfigReleasedKey.IA_RELEASED,
        StorageKeys.ConfigPercentKey.IA_LAST_PERCENT
    ),
    QUICKTOOL(
        "quicktool",
        StorageKeys.ConfigReleasedKey.QUICKTOOL_RELEASED,
        StorageKeys.ConfigPercentKey.QUICKTOOL_PERCENT
    ),
    CRIME(
        "crime",
        StorageKeys.ConfigReleasedKey.CRIME_RELEASED,
        StorageKeys.ConfigPercentKey.CRIME_PERCENT
    ),
    CRIME_PREF_POST(
        "crimePrefPost",
        StorageKeys.ConfigReleasedKey.CRIME_PREF_POST_RELEASED,
        StorageKeys.ConfigPercentKey.CRIME_PREF_POST_PERCENT
    ),
    FAVORITEMAP(
        "favoriteMap",
        StorageKeys.ConfigReleasedKey.FAVORITE_MAP_RELEASED,
        StorageKeys.ConfigPercentKey.FAVORITE_MAP_PERCENT
    ),
    SOLVARIX(
        "solvaRix",
        StorageKeys.ConfigReleasedKey.STEP_PUSH_RELEASED,
        StorageKeys.ConfigPercentKey.STEP_PUSH_PERCENT
    ),
    /**
     * The id does not always follow the constant name. For example, CROWD_NOTICE uses
     * "crowdRadarMessage" and THEME_PICK_UP uses "pickupTheme", so code must read id rather than
     * derive it from name().
     */
    CROWD_NOTICE(
        "crowdRadarMessage",
        StorageKeys.ConfigReleasedKey.CROWD_NOTICE_RELEASED,
        StorageKeys.ConfigPercentKey.CROWD_NOTICE_PERCENT
    ),
    TOP_INFORMATION(
        "topInformation",
        StorageKeys.ConfigReleasedKey.TOP_INFORMATION_RELEASED,
        StorageKeys.ConfigPercentKey.TOP_INFORMATION_PERCENT
    ),
    THEME_PICK_UP(
        "pickupTheme",
        StorageKeys.ConfigReleasedKey.THEME_PICK_UP,
        StorageKeys.ConfigPercentKey.THEME_PICK_UP_PERCENT
    ),
    SEARCH_RESULT_MESSAGE(
        "searchResultMessage",
        StorageKeys.ConfigReleasedKey.SEARCH_RESULT_MESSAGE_RELEASED,
        StorageKeys.ConfigPercentKey.SEARCH_RESULT_MESSAGE_PERCENT
    ),
    FIXED_NEARME_GENRES(
        "fixedNearmeGenres",
        StorageKeys.ConfigReleasedKey.FIXED_NEARME_GENRES_RELEASED,
        StorageKeys.ConfigPercentKey.FIXED_NEARME_GENRES_PERCENT
    ),
    TOP_CARD_FUNCTIONS(
        "topCardFunctions",
        StorageKeys.ConfigReleasedKey.TOP_CARD_FUNCTIONS,
        StorageKeys.ConfigPercentKey.TOP_CARD_FUNCTIONS_PERCENT
    ),
    TOP_CARD_THEME_MAP_LIST(
        "topCardThemeList",
        StorageKeys.ConfigReleasedKey.TOP_CARD_THEME_MAP_LIST,
        StorageKeys.ConfigPercentKey.TOP_CARD_THEME_MAP_LIST_PERCENT
    ),
    REGULAR_CAMPAIGN(
        "regularCampaign",
        StorageKeys.ConfigReleasedKey.REGULAR_CAMPAIGN_RELEASED,
        StorageKeys.ConfigPercentKey.REGULAR_CAMPAIGN_PERCENT
    ),
    CATEGORY_CAMPAIGN(
        "categoryCampaign",
        StorageKeys.ConfigReleasedKey.CATEGORY_CAMPAIGN_RELEASED,
        StorageKeys.ConfigPercentKey.CATEGORY_CAMPAIGN_PERCENT
    ),
    MAP_TOP_CAMPAIGN_APPEAL(
        "mapTopCampaignAppeal",
        StorageKeys.ConfigReleasedKey.MAP_TOP_CAMPAIGN_APPEAL_RELEASED,
        StorageKeys.ConfigPercentKey.MAP_TOP_CAMPAIGN_APPEAL_PERCENT
    ),
    REVIEW_TOP_CAMPAIGN_APPEAL(
        "reviewTopCampaignAppeal",
        StorageKeys.ConfigReleasedKey.REVIEW_POST_TOP_BANNER_RELEASED,
        StorageKeys.ConfigPercentKey.REVIEW_POST_TOP_BANNER_PERCENT
    ),
    /**
     * Both keys here are named CAMPAIGN_REQUIRED_VERSION, but they are constants of two different
     * enum classes, ConfigReleasedKey and ConfigPercentKey, so they stay separate values. The same
     * holds for POI_END_URL.
     */
    CAMPAIGN_REQUIRED_VERSION(
        "campaignRequiredVersion",
        StorageKeys.ConfigReleasedKey.CAMPAIGN_REQUIRED_VERSION,
        StorageKeys.ConfigPercentKey.CAMPAIGN_REQUIRED_VERSION
    ),
    POI_END_URL(
        "poiend",
        StorageKeys.ConfigReleasedKey.POI_END_URL,
        StorageKeys.ConfigPercentKey.POI_END_URL
    ),
    /**
     * The semicolon closes the entry list, and any members added to the enum must come after it.
     */
    ;
}
