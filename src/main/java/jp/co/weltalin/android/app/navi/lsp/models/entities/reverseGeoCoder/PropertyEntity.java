/*
 * Holds the parsed "Property" object of a feature: a CountryEntity, a list of AddressElementEntity
 * items and a combined "Address" string, each mapped by Gson through its @SerializedName key. The
 * list starts empty so that a response lacking "AddressElement" still yields a list that can be
 * iterated without a null check.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.app.navi.lsp.models.entities.address.CountryEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertyEntity implements Serializable
{
    private static final long               serialVersionUID = -7739632262936973210L;

    @Expose
    @SerializedName("Country")
    private CountryEntity                   country;

    @Expose
    @SerializedName("AddressElement")
    private List<AddressElementEntity>      addressElement   = new ArrayList<AddressElementEntity>();

    @Expose
    @SerializedName("Address")
    private String                          address;

    /**
     * 
     * @return
     *         The country
     */
    public CountryEntity getCountry()
    {
        return country;
    }

    /**
     * 
     * @param country
     *            The Country
     */
    public void setCountry(CountryEntity country)
    {
        this.country = country;
    }

    /**
     * 
     * @return
     *         The addressElement
     */
    public List<AddressElementEntity> getAddressElement()
    {
        // Returns the held list itself, not a copy, so adding to or removing from the result
        // changes this object.
        return addressElement;
    }

    /**
     * 
     * @param addressElement
     *            The AddressElement
     */
    public void setAddressElement(List<AddressElementEntity> addressElement)
    {
        // Stores the given reference as is; passing null undoes the empty default and makes
        // getAddressElement return null.
        this.addressElement = addressElement;
    }

    /**
     * 
     * @return
     *         The address
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * 
     * @param address
     *            The Address
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

}
