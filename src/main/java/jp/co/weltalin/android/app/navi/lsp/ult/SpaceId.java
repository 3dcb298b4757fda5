/*
 * Enumerates screens, each pairing an id string with a screen name string, read back through getId
 * and getSreenName. Both values are fixed at construction and never change. Several constants take
 * their id from NONSENSICAL instead of a literal, so ids are not unique across constants.
 */
package jp.co.weltalin.android.app.navi.lsp.ult;

/**
 * Page ID
 */
public enum SpaceId {
    /**
     * None and Other carry empty strings for both id and screen name, so neither value tells them
     * apart.
     */
    None("", ""),
    Other("", ""),
    /**
     * Must stay declared before every constant that calls NONSENSICAL.getId(), because enum
     * constants are created in declaration order and its id has to be set by then.
     */
    NONSENSICAL("2080481718", ""),

    Push("2080395402", ""),
    Townmap("2080456527", ""),
    Webview("2080456528", "browser-other"),

    ContentsTop("2080456532", "top-recommend"),
    ChangeAreaList("2080456533", "category-recommend-area"),
    EventList("2080456534", "list-recommend-event"),
    WebViewCoupon("2080479260", "browser-recommend-coupon"),
    FeatureList("2080456536", "list-recommend-feature"),
    FeatureTop("2080456537", "top-recommend-special"),
    SeriesTop("2080456538", "top-recommend-series"),

    // Article
    DetailArticle("2080456542", "detail-article"),
    WebViewArticle("2080479256", "browser-article"),

    MapTop("2080456546", "top-map"),
    NearMe("2080456547", "result-nearme-card"),
    /**
     * Uses the same id literal as NONSENSICAL, so it shares that id with NONSENSICAL and with
     * every constant built from NONSENSICAL.getId(); only its screen name differs.
     */
    UpdateAppeal("2080481718", "guide-nearme-dialog"),
    NearMeRenewalFocus("2080481719", "guide-nearme-focus"),
    GenreList("2080456550", "category-nearme"),

    RouteResult("2080456552", "result-route-common"),
    RouteAccidentDetail("2080533413", "detail-trainope"),
    DiaAdjust("2080538552", "detail-route-train-agnnxttrlst"),
    RouteDetourSetting("2080538553", "config-route-detour"),
    /**
     * Gets NONSENSICAL's id when the enum class initializes, so changing NONSENSICAL's literal
     * changes this and the other constants built the same way together.
     */
    RouteDetailNaviStart(NONSENSICAL.getId(), "detail-route-navistart"),
    TransitDisclaimer("2080542490", "detail-route-train-disclaime"),
    RouteShortcut(NONSENSICAL.getId(), "config-route-mkrtsc"),
    RouteOptionSetting("2080456559", "config-route-conditions"),
    SearchDeparture("2080456562", "search-route-start"),
    SearchDestination("2080456565", "search-route-goal"),
    SearchVia("2080543204", "search-route-via"),
    NaviWalkSection("2080456568", "detail-walknavi"),
    NaviOverview("2080456573", "detail-walknavi-overall"),
    LayerSetting("2080456574", "config-maplayer"),
    WeatherRadar("2080456576", "detail-rainclouds-map"),
    CrowdRadar("2080456577", "detail-congestion-map"),
    PointSearch("2080456584", "search-place-register"),
    AdjustLocationMap("2080456586", "reg-place-map"),
    PlaceViewMap("2080456587", "detail-poi-map"),

    // Bookmarks
    FavoriteStore("2080456590", "list-fav-poi"),
    FavoriteEvent("2080456592", "list-fav-event"),
    EditFavorite("2080456593", "edit-fav"),
    FavoriteMylist("2080456595", "list-fav-mylist"),
    FavoriteMylistList("2080456596", "list-mylist"),

    // Notice
    Notice("2080456607", "list-inform-top"),
    WebViewNotice("2080479262", "browser-inform"),

    // Settings
    Setting("2080456608", "config"),
    NotificationSetting("2080456610", "config-push"),
    MapSetting("2080456611", "config-searchhistory"),
    HomeWorkplaceSetting("2080456612", "config-home"),
    ConfigurationTab(NONSENSICAL.getId(), "configuration-tab"),
    BackgroundServiceSetting("2080509558", "config-background"),
    DarkThemeSetting("2080531680", "config-screentheme"),

    // Place Detail
    PlaceDetail("2080456614", "detail-poi"),
    ReviewTop("2080538738", "list-post-appeal"),
    PictureList("2080456625", "list-poi-photo"),
    PictureDetail("2080456626", "detail-poi-photo"),
    ReviewList("2080456627", "list-poi-review"),
    ReviewDetail("2080533631", "detail-poi-rvwfull"),
    EventDetail("2080519135", "detail-event"),


    // Search
    SearchTop("2080456630", "search-poi"),
    SearchRoute("2080477163", "search-route"),
    SearchAddress("2080477162", "category-address"),
    AddressList("2080477160", "category-address-detail"),
    AddressResult("2080477161", "result-address"),
    SearchHistory("2080456632", "search-history"),
    SearchRegistrationSpot("2080532413", "search-list-fav"),
    DisplayResultList("2080456635", "result-poi-list"),
    DisplayResultListNearMe("2080526110", "result-nearme-list"),
    DisplayResultMap("2080456636", "result-poi-map"),
    DisplayResultMapNearMe("2080526111", "result-nearme-map"),
    DisplayResultCard("2080511313", "result-poi-card"),
    RefineResult("2080456638", "filter-poi-result"),

    // Video guide
    GuideMap("2080474673", "guide-opening"),
    GuideLocation("2080522127", "guide-mapbox"),
    GuideGesture("2080474675", "guide-rainpush"),

    /**
     * These six video guide constants share NONSENSICAL's id, as do the four DP constants below,
     * so only their screen names distinguish them.
     */
    VideoGuideHomeRegistration(NONSENSICAL.getId(), "guide-homereg"),
    VideoGuideOffline(NONSENSICAL.getId(), "guide-safe"),
    VideoGuidePoiSearch(NONSENSICAL.getId(), "guide-search"),
    VideoGuideTheme(NONSENSICAL.getId(), "guide-theme"),
    VideoGuideRoute(NONSENSICAL.getId(), "guide-route"),
    VideoGuideLogin(NONSENSICAL.getId(), "guide-login"),


    // Crime
    Crime("2080499258", "detail-crime-map"),
    CrimeDetail("2080499259", "detail-crime-detail"),

    // Closed place report
    ClosedPlaceReportForm("2080532677", "browser-form-poiclose"),

    ListPostHistory("2080533629", "list-post-history"),
    DetailPostHisPhoto("2080533630", "detail-post-history-photo"),
    DetailPostPhoto("2080533633", "detail-poi-photo-post"),
    DetailPostPhotoWarning("2080534199", "detail-poi-photo-postwarning"),
    DetailPostPhotoTag("2080534200", "detail-poi-photo-posttag"),
    DetailPostPhotoThanks("2080533634", "detail-poi-photo-postthanks"),
    DetailPoiReviewPost("2080533632", "detail-poi-review-post"),
    DetailPoiKeywordPost("2080542791", "detail-poi-keyword-post"),
    DetailPoiReviewAgree("2080542792", "detail-poi-review-agree"),
    WebViewGuideline(NONSENSICAL.getId(), "browser-rvwguide"),

    DetailPoiPostPromo("2080538853", "detail-poi-postpromo"),

    PostUpdate("2080542379", "post-update"),

    ListPostHistoryReview("2080536025", "list-post-history-review"),

    // Theme map list
    ResultThemeMap("2080538583", "result-thememap"),
    ListTheme("2080542458", "list-theme"),
    ResultTmCard("2080538687", "result-tmcard"),
    DetailTmDetail("2080541789", "detail-tmdetail"),

    DetailCarnavi("2080538811", "detail-carnavi"),
    DetailBicycleNavi("2080542363", "detail-bicyclenavi"),

    EditViaList("2080543206", "config-route-via"),

    ThemeMapList("2080539252", "list-thememap"),

    // DP
    DetailDpTop(NONSENSICAL.getId(), "detail-dp-top"),
    ConfigurationDp(NONSENSICAL.getId(), "configuration-dp"),
    DetailDpCheck(NONSENSICAL.getId(), "detail-dp-check"),
    /**
     * Last constant: new constants go before the semicolon, with a comma added after this one.
     */
    DetailDpMap(NONSENSICAL.getId(), "detail-dp-map")
    ;
    /**
     * Package-private and final, set once by the constructor, so code in this package can read
     * them directly as well as through the getters.
     */
    final String spaceId;
    final String screenName;

    /**
     * Enum constructors are implicitly private, so only the constants above create instances.
     */
    SpaceId(String spaceId, String screenName) {
        this.spaceId = spaceId;
        this.screenName = screenName;
    }

    /**
     * For None and Other this is empty; for constants built from NONSENSICAL.getId() it equals
     * NONSENSICAL's id.
     */
    public String getId() {
        return spaceId;
    }

    /**
     * Empty for None, Other, NONSENSICAL, Push and Townmap; every other constant has a non-empty
     * screen name.
     */
    public String getSreenName() {
        return screenName;
    }
}
