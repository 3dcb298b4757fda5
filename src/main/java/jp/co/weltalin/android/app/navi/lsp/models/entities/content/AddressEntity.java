/*
 * Holds an address made of a code, a name and a nested CoordinatesEntity, which Gson fills
 * recursively from the "coordinates" object in the same JSON.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressEntity implements Serializable {

    private static final long serialVersionUID = -6317001276100600800L;

    @Expose
    @SerializedName("code")
    private String code;

    /**
     * Null when the JSON lacks "coordinates" or sets it to null, so callers must check before
     * reading through it.
     */
    @Expose
    @SerializedName("coordinates")
    private CoordinatesEntity coordinates;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Constructor
     */
    public AddressEntity() {
        // Every field starts null until Gson or a setter fills it.
        super();
    }

    public String getCode() {
        return code;
    }

    public CoordinatesEntity getCoordinates() {
        return coordinates;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoordinates(CoordinatesEntity coordinates) {
        this.coordinates = coordinates;
    }

    public void setName(String name) {
        this.name = name;
    }
}
