/*
 * Pairs a PropertyEntity from the JSON key "Property" with a GeometryEntity from "Geometry", the
 * geometry type coming from the address package. ReverseGeoCoderEntity holds a list of these;
 * either half is null when its key is absent, so readers of getProperty or getGeometry must check
 * before dereferencing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.app.navi.lsp.models.entities.address.GeometryEntity;

import java.io.Serializable;

public class FeatureEntity implements Serializable
{
    private static final long serialVersionUID = -7923068870776581186L;

    @Expose
    @SerializedName("Property")
    private PropertyEntity    property;

    @Expose
    @SerializedName("Geometry")
    private GeometryEntity    geometry;

    /**
     * 
     * @return
     *         The property
     */
    public PropertyEntity getProperty()
    {
        return property;
    }

    /**
     * 
     * @param property
     *            The Property
     */
    public void setProperty(PropertyEntity property)
    {
        this.property = property;
    }

    /**
     * 
     * @return
     *         The geometry
     */
    public GeometryEntity getGeometry()
    {
        return geometry;
    }

    /**
     * 
     * @param geometry
     *            The Geometry
     */
    public void setGeometry(GeometryEntity geometry)
    {
        this.geometry = geometry;
    }

}
