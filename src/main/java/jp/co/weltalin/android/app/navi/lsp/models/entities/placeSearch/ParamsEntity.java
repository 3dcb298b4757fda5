/*
 * Holds a set of place-search parameters read from JSON: dist, lat, lon, query, results, start and
 * z, all kept as strings. Gson fills the fields through @SerializedName. The getters and setters
 * only store and return the values, so any parsing to numbers is left to callers.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParamsEntity implements Serializable {

    private static final long serialVersionUID = -3631593503996004035L;

    public ParamsEntity() {
    }

    @Expose
    @SerializedName("dist")
    private String dist;

    /**
     * Latitude and longitude are strings here, unlike CoordinatesEntity, whose getLat and getLon
     * return objects that expose doubleValue(). Convert these before doing any arithmetic.
     */
    @Expose
    @SerializedName("lat")
    private String lat;

    @Expose
    @SerializedName("lon")
    private String lon;

    @Expose
    @SerializedName("query")
    private String query;

    /**
     * results and start stay as text too, so an offset such as "20" must be parsed before it can
     * be compared or added to.
     */
    @Expose
    @SerializedName("results")
    private String results;

    @Expose
    @SerializedName("start")
    private String start;

    /**
     * The JSON key is the single letter "z", and its value is kept exactly as received.
     */
    @Expose
    @SerializedName("z")
    private String z;

    public String getDist() {
        return this.dist;
    }

    public String getLat() {
        return this.lat;
    }

    public String getLon() {
        return this.lon;
    }

    public String getQuery() {
        return this.query;
    }

    public String getResults() {
        return this.results;
    }

    public String getStart() {
        return this.start;
    }

    public String getZ() {
        return this.z;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setZ(String z) {
        this.z = z;
    }

}
