/*
 * Models one article read from JSON: ranking scores, dates, text, image links, tags, places,
 * nested related and circular articles, and a writer. Beyond holding data, it decides how the
 * article is filed as a favorite. getArticleFavoriteType reads the id prefix, and
 * getFavoriteQuerySystemTag combines that result with serialization. getFavoriteQueryType and
 * getFavoriteQueryTypeKey prefer values kept in the parent class before falling back to "article"
 * and the id. equals matches two articles by id alone, so list lookups treat articles with the
 * same id as one.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.models.entities.FavoriteItemEntity;

import org.apache.commons.lang.StringUtils;

/**
 * ライフマガジンArticleエンティティ
 */
public class ContentArticleEntity extends FavoriteItemEntity {

    private static final long serialVersionUID = 5795224910194663867L;

    /**
     * 記事の種類によるFavoriteのタイプ
     */
    public enum ArticleFavoriteType {
        /**
         * LIFEMAGAZINE covers ids whose first slash-separated part is "lifemagazine" and ids with
         * no slash at all; OTHER covers every other prefix.
         */
        LIFEMAGAZINE, //ライフマガジン
        OTHER; //その他
    }

    /**
     * 詳細の種類
     */
    public enum ArticleDetailType {

        /**
         * Each constant pairs with the lowercase value the JSON carries in type. getName returns
         * that value, unlike Enum.name(), which gives "LIFEMAGAZINE" or "WEBVIEW".
         */
        LIFEMAGAZINE("lifemagazine"), //ライフマガジン詳細
        WEBVIEW("webview"); //webview

        private final String name;

        ArticleDetailType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Keys starting with $ map to Java fields whose names also start with $, which the language
     * allows. These three fields are boxed, so a missing key leaves null instead of 0.
     */
    @Expose
    @SerializedName("$dateboost")
    private Double $dateboost;

    @Expose
    @SerializedName("$distance")
    private Double $distance;

    @Expose
    @SerializedName("$geoboost")
    private Double $geoboost;

    @Expose
    @SerializedName("advertiser")
    private String advertiser;

    @Expose
    @SerializedName("category_code")
    private String categoryCode;

    /**
     * Nested lists of this same type; Gson parses each element recursively, and a key missing from
     * the JSON keeps the empty list.
     */
    @Expose
    @SerializedName("circulars")
    private List<ContentArticleEntity> circulars = new ArrayList<ContentArticleEntity>();

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a String, a
     * Double or a map, and callers must check the type.
     */
    @Expose
    @SerializedName("end_date")
    private Object endDate;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("latest_date")
    private String latestDate;

    @Expose
    @SerializedName("locations")
    private List<String> locations = new ArrayList<String>();

    @Expose
    @SerializedName("modules")
    private List<ModuleEntity> modules = new ArrayList<ModuleEntity>();

    /**
     * "new" is a reserved word, hence the underscore; as a primitive, the field reads false when
     * the key is absent.
     */
    @Expose
    @SerializedName("new")
    private boolean _new = false;

    @Expose
    @SerializedName("places")
    private List<PlaceEntity> places = new ArrayList<PlaceEntity>();

    @Expose
    @SerializedName("prefectures")
    private String prefectures;

    @Expose
    @SerializedName("profile")
    private ProfileEntity profile;

    @Expose
    @SerializedName("relations")
    private List<ContentArticleEntity> relations = new ArrayList<ContentArticleEntity>();

    @Expose
    @SerializedName("score")
    private Double score;

    /**
     * Holds the series flag as text: "1" marks a series, and any other non-null value marks a
     * special in getFavoriteQuerySystemTag.
     */
    @Expose
    @SerializedName("serialization")
    private String serialization;

    @Expose
    @SerializedName("spaceid")
    private SpaceIdEntity spaceId;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("tags")
    private List<String> tags = new ArrayList<String>();

    @Expose
    @SerializedName("thumb_url")
    private String thumbUrl;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Read from the key "_version_" and boxed, so it is null when the key is absent.
     */
    @Expose
    @SerializedName("_version_")
    private Long version;

    @Expose
    @SerializedName("writer")
    private String writer;

    /**
     * IDからライフマガジン系のアイテムかどうかを判定する
     * @param id
     * @return
     */
    public static boolean isLifemagazineId(String id) {
        // id must be non-null. String.split drops trailing empty parts, so "lifemagazine/123"
        // gives ["lifemagazine", "123"] and returns true, and "lifemagazine" alone also returns
        // true. "/lifemagazine" gives ["", "lifemagazine"] and returns false, and "" gives [""]
        // and returns false.
        String[] array = id.split("/");
        // Only an id made of slashes alone, such as "/" or "//", splits to an empty array, and
        // such an id counts as not a life magazine id.
        if (array.length == 0) {
            return false;
        }
        return array[0].equals("lifemagazine");
    }

    @Override
    public boolean equals(Object o) {
        // Matches by id only, through the null-safe StringUtils.equals, so two articles with null
        // ids are equal and a subclass instance can equal this one; any other object type is
        // unequal.
        if (o instanceof ContentArticleEntity) {
            String id1 = this.getId();
            String id2 = ((ContentArticleEntity) o).getId();
            return StringUtils.equals(id1, id2);
        }
        return false;
    }

    public Double get$dateboost() {
        return $dateboost;
    }

    public Double get$distance() {
        return $distance;
    }

    public Double get$geoboost() {
        return $geoboost;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    /**
     * 記事の詳細区分を取得する type
     * @see ArticleDetailType#getName()
     *
     * @return ArticleDetailType
     */
    public ArticleDetailType getArticleEnumType() {
        // Compares the type string exactly and case-sensitively against each constant's wire
        // value. "webview" yields WEBVIEW, while "WebView", an unknown value or a null type yields
        // null, so callers must handle null.
        String type = getType();

        for (ArticleDetailType detail : ArticleDetailType.values()) {
            if (detail.getName().equals(type)) {
                return detail;
            }
        }

        return null;
    }

    /**
     * 現状は、ライフマガジンしか対応していないが、IDにより判断し、その他IDのものはOtherとして扱う
     * @return ArticleFavoriteType
     */
    public ArticleFavoriteType getArticleFavoriteType() {
        // Reads the field directly, so id must be non-null. Unlike isLifemagazineId, an id with no
        // slash, such as "12345", counts as LIFEMAGAZINE here. With a slash, only the first part
        // decides, so "lifemagazine/9" is LIFEMAGAZINE and "coupon/9" is OTHER.
        String id = this.id;

        if (!id.contains("/")) {
            return ArticleFavoriteType.LIFEMAGAZINE;
        }

        String[] ids = id.split("/");

        if (ids[0].equals("lifemagazine")) {
            return ArticleFavoriteType.LIFEMAGAZINE;
        } else {
            return ArticleFavoriteType.OTHER;
        }
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public List<ContentArticleEntity> getCirculars() {
        return circulars;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public Object getEndDate() {
        return endDate;
    }

    /**
     * シリーズ、シリーズ以外、その他向けに「FavoriteQuerySystemTag」を出し分けて返却
     * それ以外の場合、「other」などのその他のタイプを返却
     * @return String
     */
    public String getFavoriteQuerySystemTag() {
        // serialization is checked before the id, so an article with a non-null serialization gets
        // a lifemg tag whatever its id prefix. "1" gives "lifemg_series", and values such as "0"
        // or "" give "lifemg_special".
        if (serialization != null) {
            if (serialization.equals("1")) {
                return "lifemg_series";
            } else {
                return "lifemg_special";
            }
        } else {
            // Reached only when serialization is null; the id-based type then picks
            // "lifemg_article" or "other".
            switch (getArticleFavoriteType()) {
                case LIFEMAGAZINE:
                    return "lifemg_article";
                default:
                    return "other";
            }
        }
    }

    @Override
    public String getFavoriteQueryType() {
        // A non-null type kept in the parent class wins; otherwise the article reports "article".
        String type = super.getFavoriteKeepQueryType();
        if (type != null) {
            return type;
        }
        return "article";
    }

    @Override
    public String getFavoriteQueryTypeKey() {
        // Follows the same order as the query type: a non-null key kept in the parent wins, or
        // else the article id serves as the key, which may itself be null.
        String key = super.getFavoriteKeepQueryTypeKey();
        if (key != null) {
            return key;
        }

        return id;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLatestDate() {
        return latestDate;
    }

    public List<String> getLocations() {
        return locations;
    }

    public List<ModuleEntity> getModules() {
        return modules;
    }

    public List<PlaceEntity> getPlaces() {
        return places;
    }

    public String getPrefectures() {
        return prefectures;
    }

    public ProfileEntity getProfile() {
        return profile;
    }

    public List<ContentArticleEntity> getRelations() {
        return relations;
    }

    public Double getScore() {
        return score;
    }

    public String getSerialization() {
        return serialization;
    }

    public SpaceIdEntity getSpaceId() {
        return spaceId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }

    public Long getVersion() {
        return version;
    }

    public String getWriter() {
        return writer;
    }

    public boolean isNew() {
        return _new;
    }

    public boolean isSeries() {
        // Null-safe, so a null serialization returns false; the result agrees with the
        // "lifemg_series" branch of getFavoriteQuerySystemTag.
        return StringUtils.equals(serialization, "1");
    }

    public void set$dateboost(Double $dateboost) {
        this.$dateboost = $dateboost;
    }

    public void set$distance(Double $distance) {
        this.$distance = $distance;
    }

    public void set$geoboost(Double $geoboost) {
        this.$geoboost = $geoboost;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCirculars(List<ContentArticleEntity> circulars) {
        this.circulars = circulars;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(Object endDate) {
        this.endDate = endDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLatestDate(String latestDate) {
        this.latestDate = latestDate;
    }

    public void setLocations(List<String> locations) {
        this.locations = locations;
    }

    public void setModules(List<ModuleEntity> modules) {
        this.modules = modules;
    }

    public void setNew(boolean _new) {
        this._new = _new;
    }

    public void setPlaces(List<PlaceEntity> places) {
        this.places = places;
    }

    public void setPrefectures(String prefectures) {
        this.prefectures = prefectures;
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }

    public void setRelations(List<ContentArticleEntity> relations) {
        this.relations = relations;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    /**
     * The parameter name differs from the field, but it sets serialization, which drives isSeries
     * and the query system tag.
     */
    public void setSerialization(String series) {
        this.serialization = series;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    /**
     * Exposes the fixed serialVersionUID as a static value, so it can be read without an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
