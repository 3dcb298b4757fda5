/*
 * Wraps a single nested ProviderEntity read by Gson from the "provider" key; getProvider returns
 * null when the key is missing, and serializing this object also serializes the provider, which
 * must then be Serializable.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YjsmEntity implements Serializable
{

    private static final long   serialVersionUID = -8273625279031499427L;

    @Expose
    @SerializedName("provider")
    private ProviderEntity      provider;

    /**
     * 
     * @return
     *         The provider
     */
    public ProviderEntity getProvider()
    {
        return provider;
    }

    /**
     * 
     * @param provider
     *            The provider
     */
    public void setProvider(ProviderEntity provider)
    {
        this.provider = provider;
    }

}
