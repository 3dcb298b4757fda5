package jp.co.weltalin.android.app.navi.lsp.consts;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.StorageKey;

/**
 * The keys that StorageManager keeps values under, one enum per area. Each constant is stored under
 * "EnumName.CONSTANT" (see StorageKey2.keyOf) and falls back to its default while nothing is stored.
 * StorageMigrator copies the values of these enums out of Hawk.
 */
public final class StorageKeys {

    private StorageKeys() {
    }

    public enum AntiCrime implements StorageKey {
        NOTIFICATION_DATE(null);

        private final Object defaultValue;

        AntiCrime(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum BadgeTutorial implements StorageKey {
        TAB_ODEKAKE(false);

        private final Object defaultValue;

        BadgeTutorial(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum BicycleSummary implements StorageKey {
        BICYCLE_SUMMARY(null);

        private final Object defaultValue;

        BicycleSummary(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum CarSummary implements StorageKey {
        SUMMARY1(null),
        SUMMARY2(null),
        SUMMARY3(null);

        private final Object defaultValue;

        CarSummary(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum ConfigPercentKey implements StorageKey {
        CAMPAIGN_REQUIRED_VERSION(null),
        CATEGORY_CAMPAIGN_PERCENT(null),
        CRIME_PERCENT(null),
        CRIME_PREF_POST_PERCENT(null),
        CROWD_NOTICE_PERCENT(null),
        FAVORITE_MAP_PERCENT(null),
        FIXED_NEARME_GENRES_PERCENT(null),
        GPP_LAST_PERCENT(null),
        IA_LAST_PERCENT(null),
        MAP_TOP_CAMPAIGN_APPEAL_PERCENT(null),
        POI_END_URL(null),
        QUICKTOOL_PERCENT(null),
        REGULAR_CAMPAIGN_PERCENT(null),
        REVIEW_POST_TOP_BANNER_PERCENT(null),
        SEARCH_RESULT_MESSAGE_PERCENT(null),
        STEP_PUSH_PERCENT(null),
        THEME_PICK_UP_PERCENT(null),
        TOP_CARD_FUNCTIONS_PERCENT(null),
        TOP_CARD_THEME_MAP_LIST_PERCENT(null),
        TOP_INFORMATION_PERCENT(null);

        private final Object defaultValue;

        ConfigPercentKey(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum ConfigReleasedKey implements StorageKey {
        CAMPAIGN_REQUIRED_VERSION(null),
        CATEGORY_CAMPAIGN_RELEASED(null),
        CRIME_PREF_POST_RELEASED(null),
        CRIME_RELEASED(null),
        CROWD_NOTICE_RELEASED(null),
        FAVORITE_MAP_RELEASED(null),
        FIXED_NEARME_GENRES_RELEASED(null),
        GPP_RELEASED(null),
        IA_RELEASED(null),
        MAP_TOP_CAMPAIGN_APPEAL_RELEASED(null),
        POI_END_URL(null),
        QUICKTOOL_RELEASED(null),
        REGULAR_CAMPAIGN_RELEASED(null),
        REVIEW_POST_TOP_BANNER_RELEASED(null),
        SEARCH_RESULT_MESSAGE_RELEASED(null),
        STEP_PUSH_RELEASED(null),
        THEME_PICK_UP(null),
        TOP_CARD_FUNCTIONS(null),
        TOP_CARD_THEME_MAP_LIST(null),
        TOP_INFORMATION_RELEASED(null);

        private final Object defaultValue;

        ConfigReleasedKey(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Content implements StorageKey {
        AREA_SETTING(null);

        private final Object defaultValue;

        Content(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Debug implements StorageKey {
        FOO(null);

        private final Object defaultValue;

        Debug(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum DeferredDeelplink implements StorageKey {
        START_FIRST_TIME(true);

        private final Object defaultValue;

        DeferredDeelplink(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum FavoriteMap implements StorageKey {
        IS_ACTIVATED(false),
        MAX_COUNT(null);

        private final Object defaultValue;

        FavoriteMap(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Guide implements StorageKey {
        FINISH_START_GUIDE(false);

        private final Object defaultValue;

        Guide(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Login implements StorageKey {
        HAS_BEEN_LOGOUT(false),
        HAS_BEEN_LOGOUT_TIME(0L),
        ZERO_TAP_LOGIN_TRIED_TIME(0L);

        private final Object defaultValue;

        Login(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Map implements StorageKey {
        LAST_LAT(null),
        LAST_LON(null),
        LAST_ZOOM(null),
        LAST_ROTATE(null),
        LAST_TYPE(null),
        LAST_SAVED_VERSION(null);

        private final Object defaultValue;

        Map(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Navi implements StorageKey {
        PLACE_GOAL(null);

        private final Object defaultValue;

        Navi(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Navigation implements StorageKey {
        SOUND_VALUE(true),
        SHOW_ONBOARDING(false);

        private final Object defaultValue;

        Navigation(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Notice implements StorageKey {
        NO_CACHE_REQUEST(false),
        READ_ID_LIST(null);

        private final Object defaultValue;

        Notice(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }

        /**
         * The read-id list comes back as a list of Integer, not of the Double that an untyped
         * read would give.
         */
        @Override
        public Type getType() {
            return this == READ_ID_LIST ? new TypeToken<List<Integer>>() {}.getType() : null;
        }
    }

    public enum OtherAuthSubscriptionStatus implements StorageKey {
        SUBSCRIBED(false);

        private final Object defaultValue;

        OtherAuthSubscriptionStatus(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum PushTopicId implements StorageKey {
        ALL(null);

        private final Object defaultValue;

        PushTopicId(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum QuickTool implements StorageKey {
        LAST_MAP_STATUS("NORMAL"),
        LAST_MAP_PUSH_TIME(0L),
        LAST_MAP_BADGE_TAP_TIME(0L),
        LAST_RAIN_STATUS("NORMAL"),
        LAST_RAIN_PUSH_TIME(0L),
        LAST_RAIN_BADGE_TAP_TIME(0L),
        LAST_RAIN_REQUEST_TIME(0L),
        LAST_CUSTOMLOGGER_SEND_TIME(0L);

        private final Object defaultValue;

        QuickTool(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum ReviewAppeal implements StorageKey {
        HAS_BEEN_DISPLAYED(jp.co.weltalin.android.app.navi.lsp.models.ReviewAppealDisplayModel.DisplayStatus.NOT_DISPLAY);

        private final Object defaultValue;

        ReviewAppeal(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Search implements StorageKey {
        HOME(null),
        WORK(null),
        USE_SEARCH_BAR(null);

        private final Object defaultValue;

        Search(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Setting implements StorageKey {
        ALL_NOTIFICATION(true),
        PUSH(true),
        WEATHER(true),
        QUICK_TOOL(false),
        BACKGROUND_NAVI(true),
        ANTI_CRIME(true),
        CLOSED_PLACE(true),
        NOTIFICATION_TIME(false);

        private final Object defaultValue;

        Setting(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum StopNotificationTime implements StorageKey {
        FROM_HOUR(22),
        FROM_MINUTES(0),
        TO_HOUR(7),
        TO_MINUTES(0);

        private final Object defaultValue;

        StopNotificationTime(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum SuggestNearMe implements StorageKey {
        NEAR_ME_GENRE_NAME(null);

        private final Object defaultValue;

        SuggestNearMe(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Telemetry implements StorageKey {
        FINISH_TELEMETRY_LICENSE(false);

        private final Object defaultValue;

        Telemetry(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum TooltipTutorial implements StorageKey {
        MAP_NEARME_BOTTOM_SHEET(false),
        MAP_NEARME_LIST(false),
        MAP_SEARCH_BUTTON(false),
        MAP_SUGGEST_NEAR_ME(false);

        private final Object defaultValue;

        TooltipTutorial(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum TooltipUlt implements StorageKey {
        FIRST_SHOW_TUTORIAL_TIME(null);

        private final Object defaultValue;

        TooltipUlt(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum UniqueId implements StorageKey {
        UUID(null);

        private final Object defaultValue;

        UniqueId(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum UpdateDialog implements StorageKey {
        MAP_UPDATE_DIALOG(null);

        private final Object defaultValue;

        UpdateDialog(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum Version implements StorageKey {
        LAST_APP_STARTING_VERSION_CODE(-1),
        /**
         * The storage layout that the stored data is in: LaunchTask migrates older data with
         * StorageMigrator and then writes the current one. 0 means nothing has been migrated.
         */
        STORAGE_VERSION(0);

        private final Object defaultValue;

        Version(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum VersionStatus implements StorageKey {
        APP_STARTING_STATUS(null);

        private final Object defaultValue;

        VersionStatus(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    public enum WeatherNotification implements StorageKey {
        LAST_NOTIFICATION(null);

        private final Object defaultValue;

        WeatherNotification(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getDefaultValue() {
            return defaultValue;
        }
    }

}
