/*
 * Models one place result. Gson fills the @Expose fields from JSON, while the unannotated fields
 * are client-side state changed only through setters: the comment flags, the self comment,
 * registrationType, webUrl and the home, work, one-match and walk flags. The constructor gives
 * seven lists and the web topic empty, non-null defaults, so code can iterate them even when the
 * JSON omits those keys. Lists without a default, such as comments, budgetPrices and
 * guideInformations, stay null when absent. equals and hashCode both use the favorite query type
 * and key. These come first from values kept by FavoriteItemEntity, then from gid, then from the
 * coordinates. fromPlace builds a minimal instance from a Place and a search keyword.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.FavoriteItemEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonLabelEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.BuildingEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.GuideInformationEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.GuidePointEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.LabelEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.RowEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ShareEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.TitleLabel;
import jp.co.weltalin.android.app.navi.lsp.review.SelfCommentsEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.HashUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

import org.apache.commons.lang.StringUtils;

public class PoiResultEntity extends FavoriteItemEntity {

    private static final long serialVersionUID = -4195914970159676620L;

    /**
     * registrationType holds one of these two values. A new entity starts with
     * TYPE_REGISTRATION_SPOT, and only setRegistrationType changes it.
     */
    public static final int TYPE_LOADING = 0;
    public static final int TYPE_REGISTRATION_SPOT = 1;

    public static final String TYPE_PARKING = "parking";

    /**
     * hasPostedComment starts TRUE while isLoadedHasPostedComment starts FALSE. Callers should
     * therefore check the loaded flag before trusting hasPostedComment; setHasPostedComment sets
     * both at once.
     */
    public PoiResultEntity() {
        stations = new ArrayList();
        genre = new ArrayList();
        images = new ArrayList();
        time = new ArrayList();
        transits = new ArrayList();
        tags = new ArrayList();
        modules = new ArrayList();
        webTopic = new WebTopicEntity();
        commentPosting = Boolean.FALSE;
        selfCommentsLoaded = Boolean.FALSE;
        hasPostedComment = Boolean.TRUE;
        isLoadedHasPostedComment = Boolean.FALSE;
        isOneMatchAction = false;
        isWalkNavi = false;
        isHome = false;
        isWorkPlace = false;
        registrationType = TYPE_REGISTRATION_SPOT;
    }

    @Expose
    @SerializedName("ac")
    private String ac;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Read only by getAdvancedIconName, which prefers the icon's crime name over its plain name.
     */
    @Expose
    @SerializedName("advancedIcon")
    private IconEntity advancedIcon;

    @Expose
    @SerializedName("airdate")
    private String airdate;

    @Expose
    @SerializedName("area")
    private String area;

    @Expose
    @SerializedName("az")
    private String az;

    @Expose
    @SerializedName("bkid")
    private String bkid;

    @Expose
    @SerializedName("boundingBox")
    private String boundingBox;

    @Expose
    @SerializedName("budgetprice")
    private BudgetPriceEntity budgetPrice;

    @Expose
    @SerializedName("budgetprices")
    private List<BudgetPriceEntity_> budgetPrices;

    /**
     * The keys are whatever property names the JSON "businessHour" object carries, each mapped to
     * a BusinessHourEntity.
     */
    @Expose
    @SerializedName("businessHour")
    private Map<String, BusinessHourEntity> businessHourEntity;

    /**
     * The JSON key is "guidePoint", but the field is carGuidePoints and its getter is
     * getGuidePoints, so searches by one name will miss the others.
     */
    @Expose
    @SerializedName("guidePoint")
    private GuidePointEntity carGuidePoints;

    @Expose
    @SerializedName("catchcopy")
    private String catchcopy;

    private Boolean commentPosting;

    @Expose
    @SerializedName("comments")
    private List<CommentEntity> comments;
    
    /**
     * getLatLng and getFavoriteQueryTypeKey both read this. When gid and the kept favorite key are
     * both empty, the key is built from these coordinates without a null check, so the coordinates
     * must be set in that case.
     */
    @Expose
    @SerializedName("coordinates")
    private CoordinatesEntity coordinates;

    @Expose
    @SerializedName("crime")
    private CrimeEntity crimeEntity;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("geostorageGid")
    private List<String> geostorageGid;

    @Expose
    @SerializedName("genre")
    private List<GenreEntity> genre;

    @Expose
    @SerializedName("gid")
    private String gid;

    @Expose
    @SerializedName("governmentCode")
    private String governmentCode;

    @Expose
    @SerializedName("guideInformations")
    private List<GuideInformationEntity> guideInformations;

    /** 閲覧ユーザーがすでにサブコメントを投稿している場合は、True */
    private Boolean hasPostedComment;

    /** hasPostedComment の値を読み込み済みかどうか */
    private Boolean isLoadedHasPostedComment;

    @Expose
    @SerializedName("headerlabel")
    private LabelEntity headerLabel;

    @Expose
    @SerializedName("icon")
    private IconEntity icon;

    @Expose
    @SerializedName("image")
    private ImageEntity image;

    /**
     * A primitive int, so it is 0 when the JSON omits "imageCount", unlike the boxed review and
     * star, which stay null.
     */
    @Expose
    @SerializedName("imageCount")
    private int imageCount;

    @Expose
    @SerializedName("images")
    private List<ImageEntity> images;
    
    @Expose
    @SerializedName("label")
    private CommonLabelEntity label;

    @Expose
    @SerializedName("modules")
    private List<ModuleEntity> modules;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("placeinfo")
    private PlaceInfoEntity placeInfo;

    @Expose
    @SerializedName("prefecture")
    private String prefecture;

    @Expose
    @SerializedName("realestate")
    private RealEstateEntity realEstateEntity;

    /**
     * Each key of the "recommend" JSON object maps to its own list of rows, and the whole map is
     * null when the key is absent.
     */
    @Expose
    @SerializedName("recommend")
    private Map<String, List<RowEntity>> recommend;

    /** TYPE_LOADING または TYPE_REGISTRATION_SPOT */
    private int registrationType;

    /**
     * Boxed Integer, so check for null before unboxing.
     */
    @Expose
    @SerializedName("review")
    private Integer review;

    /** 閲覧ユーザーが最後に行ったコメント */
    private SelfCommentsEntity selfCommentsEntity;

    /** selfCommentsEntity を読み込み済みかどうか */
    private Boolean selfCommentsLoaded;

    @Expose
    @SerializedName("share")
    private ShareEntity share;

    @Expose
    @SerializedName("star")
    private Double star;

    @Expose
    @SerializedName("station")
    private StationEntity station;

    @Expose
    @SerializedName("stations")
    private List<PoiStationsEntity> stations;

    @Expose
    @SerializedName("supplements")
    private SupplementsEntity supplementsEntity;

    @Expose
    @SerializedName("tags")
    private List<TagEntity> tags;

    @Expose
    @SerializedName("time")
    private List<String> time;

    @Expose
    @SerializedName("titleLabel")
    private TitleLabel titleLabel;

    @Expose
    @SerializedName("transits")
    private List<TransitEntity> transits;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("uid")
    private String uid;

    /**
     * Starts as an empty WebTopicEntity from the constructor, so it is non-null unless the JSON
     * supplies an explicit value.
     */
    @Expose
    @SerializedName("webtopic")
    private WebTopicEntity webTopic;

    private String webUrl;

    @Expose
    @SerializedName("zipcode")
    private String zipcode;

    /**
     * These four flags are client-only and start false. isOneMatchAction changes the result of
     * getIconName, and isHome and isWorkPlace are set together by setIsHomeOrWorkPlace.
     */
    private boolean isOneMatchAction;
    private boolean isWalkNavi;
    private boolean isHome;
    private boolean isWorkPlace;

    /**
     * Copies only the name, coordinates, gid, station code and floor level from the Place. Every
     * other field keeps its constructor default, so lists are empty and JSON-only values such as
     * address are null.
     */
    public static PoiResultEntity fromPlace(Place place, String keyword) {
        PoiResultEntity poiResultEntity = new PoiResultEntity();

        // A non-empty keyword wins. For example, keyword "cafe" names the entity "cafe", while a
        // null or "" keyword falls back to place.getName().
        String name = StringUtils.isNotEmpty(keyword) ? keyword : place.getName();
        poiResultEntity.setName(name);

        Coordinates latLng = place.getCoordinates();
        // Coordinates are copied only when the Place has them. Without them and without a gid,
        // getFavoriteQueryTypeKey has no value to hash.
        if (latLng != null) {
            CoordinatesEntity coordinates = new CoordinatesEntity();
            coordinates.setLat(latLng.latitude);
            coordinates.setLon(latLng.longitude);
            poiResultEntity.setCoordinates(coordinates);
        }

        //GID
        poiResultEntity.setGid(place.getGid());

        // A StationEntity is always attached, even when the station code is null, so getStation()
        // on a result of fromPlace is never null.
        StationEntity station = new StationEntity();
        station.setId(place.getStationCode());
        poiResultEntity.setStation(station);

        // Likewise, a PlaceInfoEntity is always attached, holding the floor level converted to
        // text.
        PlaceInfoEntity placeInfoEntity = new PlaceInfoEntity();
        placeInfoEntity.setFloorId(String.valueOf(place.getFloorLevel()));
        poiResultEntity.setPlaceInfo(placeInfoEntity);
        return poiResultEntity;
    }

    /**
     * Accepts either another PoiResultEntity or a PlaceDetailEntity. For the latter, the
     * comparison uses the result it wraps; any other type, including null, gives false.
     */
    @Override
    public boolean equals(Object other) {
        PoiResultEntity poiResultEntity;

        if (other instanceof PoiResultEntity) {
            poiResultEntity = (PoiResultEntity) other;
        } else if (other instanceof PlaceDetailEntity) {
            poiResultEntity = ((PlaceDetailEntity) other).getResult();
        } else {
            return false;
        }

        // Two entities are equal when both the query type and the key match. For example, two
        // entities with gid "123" and no kept values both give "gid" and "123".
        return getFavoriteQueryType().equals(poiResultEntity.getFavoriteQueryType())
                && getFavoriteQueryTypeKey().equals(poiResultEntity.getFavoriteQueryTypeKey());
    }

    public String getAc() {
        return this.ac;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Returns the advanced icon's crime name when it is non-empty, otherwise its plain name, and
     * null when there is no advanced icon.
     */
    public String getAdvancedIconName() {
        if (advancedIcon != null) {
            if (StringUtils.isEmpty(advancedIcon.getCrimeName())) {
                return advancedIcon.getName();
            } else {
                return advancedIcon.getCrimeName();
            }
        }

        return null;
    }

    public String getAirdate() {
        return this.airdate;
    }

    public String getArea() {
        return this.area;
    }

    public String getAz() {
        return this.az;
    }

    public String getBkid() {
        return this.bkid;
    }

    public String getBoundingbox() {
        return this.boundingBox;
    }

    public List<BudgetPriceEntity_> getBudgetPrices() {
        return this.budgetPrices;
    }

    public Map<String, BusinessHourEntity> getBusinessHourEntity() {
        return this.businessHourEntity;
    }

    public String getCatchcopy() {
        return this.catchcopy;
    }

    public Boolean getCommentPosting() {
        return this.commentPosting;
    }

    public List<CommentEntity> getComments() {
        return this.comments;
    }

    public CoordinatesEntity getCoordinates() {
        return this.coordinates;
    }

    public CrimeEntity getCrimeEntity() {
        return this.crimeEntity;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * A query type kept by FavoriteItemEntity wins. Otherwise the type is "gid" when gid is
     * non-empty and "pos" when it is not; TextUtils.isEmpty treats null and "" the same way.
     */
    @Override
    public String getFavoriteQueryType() {
        String queryType = super.getFavoriteKeepQueryType();
        if (!TextUtils.isEmpty(queryType)) {
            return queryType;
        }
        return !TextUtils.isEmpty(gid) ? "gid" : "pos";
    }

    /**
     * A kept key wins, then gid. Otherwise the key is the md5 of "appid" followed by "lat,lon".
     * With Double values 35.5 and 139.25, the hashed text is "appid35.5,139.25". Since hashCode
     * uses this key, changing gid or the coordinates while the entity sits in a hash-based
     * collection changes its hash.
     */
    @Override
    public String getFavoriteQueryTypeKey() {
        String tag = super.getFavoriteKeepQueryTypeKey();
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }

        return !TextUtils.isEmpty(gid) ? gid
                : HashUtils.md5("appid" + (coordinates.getLat() + "," + coordinates.getLon()));
    }

    public List<GenreEntity> getGenre() {
        return this.genre;
    }

    public String getGid() {
        return this.gid;
    }

    public String getGovernmentCode() {
        return this.governmentCode;
    }

    public List<GuideInformationEntity> getGuideInformations() {
        return this.guideInformations;
    }

    public GuidePointEntity getGuidePoints() {
        return carGuidePoints;
    }

    /**
     * Returns the unboxed flag, which is TRUE by default. Use getIsLoadedHasPostedComment to tell
     * a loaded value from that default.
     */
    public boolean getHasPostedComment() {
        return hasPostedComment;
    }

    public LabelEntity getHeaderLabel() {
        return this.headerLabel;
    }

    public IconEntity getIcon() {
        return this.icon;
    }

    /**
     * 表示アイコンの名前を取得
     */
    public String getIconName() {
        if (this.icon != null) {
            // A non-empty crime name overrides the normal icon name, and isOneMatchAction is then
            // ignored.
            if (StringUtils.isEmpty(this.icon.getCrimeName())) {
                // For a one-match action, "_blue" is appended to the plain name, so an icon named
                // "station" becomes "station_blue".
                if (isOneMatchAction) {
                    return this.icon.getName() + "_blue";
                } else {
                    return this.icon.getName();
                }
            } else {
                return this.icon.getCrimeName();
            }
        }

        return null;
    }

    public ImageEntity getImage() {
        return this.image;
    }

    public int getImageCount() {
        return imageCount;
    }

    public List<ImageEntity> getImages() {
        return this.images;
    }

    public boolean getIsLoadedHasPostedComment() {
        return isLoadedHasPostedComment;
    }

    public boolean getIsOneMatchAction() { return isOneMatchAction; }

    public CommonLabelEntity getLabel() {
        return label;
    }

    /**
     * Builds a new Coordinates from the unboxed latitude and longitude on each call. It returns
     * null when there are no coordinates.
     */
    public Coordinates getLatLng() {

        if (getCoordinates() != null) {
            return new Coordinates(getCoordinates().getLat().doubleValue(),
                    getCoordinates().getLon().doubleValue());
        }

        return null;
    }

    public List<ModuleEntity> getModules() {
        return this.modules;
    }

    public String getName() {
        return this.name;
    }

    public PlaceInfoEntity getPlaceInfo() {
        return this.placeInfo;
    }

    public String getPrefecture() {
        return this.prefecture;
    }

    public RealEstateEntity getRealEstateEntity() {
        return this.realEstateEntity;
    }

    public Map<String, List<RowEntity>> getRecommend() {
        return this.recommend;
    }

    public int getRegistrationType() {
        return registrationType;
    }

    public Integer getReview() {
        return this.review;
    }

    public SelfCommentsEntity getSelfCommentsEntity() {
        return selfCommentsEntity;
    }

    public Boolean getSelfCommentsLoaded() {
        return selfCommentsLoaded;
    }

    public ShareEntity getShare() {
        return this.share;
    }

    public Double getStar() {
        return this.star;
    }

    public StationEntity getStation() {
        return this.station;
    }

    public List<PoiStationsEntity> getStations() {
        return this.stations;
    }

    public SupplementsEntity getSupplementsEntity() {
        return this.supplementsEntity;
    }

    public List<TagEntity> getTags() {
        return this.tags;
    }

    public List<String> getTime() {
        return time;
    }

    public TitleLabel getTitleLabel() {
        return this.titleLabel;
    }

    public List<TransitEntity> getTransits() {
        return this.transits;
    }

    public String getType() {
        return this.type;
    }

    public String getUid() {
        return this.uid;
    }

    public WebTopicEntity getWebTopic() {
        return webTopic;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getZipcode() {
        return this.zipcode;
    }

    /**
     * Uses the favorite query type and key, the same values that equals compares.
     */
    @Override
    public int hashCode() {
        // For example, type "gid" and key "123" give 31 * "gid".hashCode() + "123".hashCode().
        return 31 * getFavoriteQueryType().hashCode() + getFavoriteQueryTypeKey().hashCode();
    }

    public boolean isHome() {
        return isHome;
    }

    public boolean isWalkNavi() {return isWalkNavi; }

    public boolean isWorkPlace() {
        return isWorkPlace;
    }

    /**
     * Walks the modules in order and returns the first building list that is non-empty. If no
     * module has one, it returns Collections.emptyList(), which cannot be modified.
     */
    public List<BuildingEntity> pickBuildingEntityList() {
        for (final ModuleEntity moduleEntity : getModules()) {
            final List<BuildingEntity> buildingEntityList = moduleEntity.getContents().getBuilding();
            if (EmptyUtils.isNotEmptyCollection(buildingEntityList)) return buildingEntityList;
        }
        return Collections.emptyList();
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setAz(String az) {
        this.az = az;
    }

    public void setCommentPosting(Boolean commentPosting) {
        this.commentPosting = commentPosting;
    }

    public void setCoordinates(CoordinatesEntity coordinates) {
        this.coordinates = coordinates;
    }

    public void setGenre(List<GenreEntity> genre) {
        this.genre = genre;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGuideInformations(List<GuideInformationEntity> guideInformations) {
        this.guideInformations = guideInformations;
    }

    /**
     * Setting the value also marks it as loaded, so getIsLoadedHasPostedComment returns true from
     * then on.
     */
    public void setHasPostedComment(boolean hasPostedComment) {
        this.hasPostedComment = hasPostedComment;
        this.isLoadedHasPostedComment = Boolean.TRUE;
    }

    public void setHeaderLabel(LabelEntity headerLabel) {
        this.headerLabel = headerLabel;
    }

    public void setIsHome(boolean isHome) {
        this.isHome = isHome;
    }

    /**
     * The argument must be non-null, because equals is called on it. "home" sets isHome and
     * "office" sets isWorkPlace, while any other text changes nothing. Neither branch clears a
     * flag set earlier.
     */
    public void setIsHomeOrWorkPlace(String isHomeOrWorkPlaceText) {
        if (isHomeOrWorkPlaceText.equals("home")) {
            this.setIsHome(true);
        }
        if (isHomeOrWorkPlaceText.equals("office")) {
            this.setIsWorkPlace(true);
        }
    }

    public void setIsOneMatchAction(boolean isOneMatchAction) {
        this.isOneMatchAction = isOneMatchAction;
    }

    public void setIsWalkNavi(boolean isWalkNavi) {
        this.isWalkNavi = isWalkNavi;
    }

    public void setIsWorkPlace(boolean isWorkPlace) {
        this.isWorkPlace = isWorkPlace;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceInfo(PlaceInfoEntity placeInfo) {
        this.placeInfo = placeInfo;
    }

    public void setPrefecture(String prefecture) {
        this.prefecture = prefecture;
    }

    public void setRecommend(Map<String, List<RowEntity>> recommend) {
        this.recommend = recommend;
    }

    /**
     * Expected to be TYPE_LOADING or TYPE_REGISTRATION_SPOT; any other int is stored as given.
     */
    public void setRegistrationType(int registrationType) {
        this.registrationType = registrationType;
    }

    public void setSelfCommentsEntity(SelfCommentsEntity selfCommentsEntity) {
        this.selfCommentsEntity = selfCommentsEntity;
    }

    public void setSelfCommentsLoaded(Boolean selfCommentsLoaded) {
        this.selfCommentsLoaded = selfCommentsLoaded;
    }

    public void setStation(StationEntity station) {
        this.station = station;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
