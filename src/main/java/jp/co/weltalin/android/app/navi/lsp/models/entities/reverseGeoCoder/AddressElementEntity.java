/*
 * Carries one address element as four strings read by Gson from the capitalized JSON keys "Kana",
 * "Code", "Level" and "Name". Every field is a String, so a numeric-looking code or level stays
 * text and must be parsed by the caller before any numeric comparison. Instances sit in the list
 * held by PropertyEntity.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressElementEntity implements Serializable
{

    private static final long serialVersionUID = -5909996276287827547L;

    @Expose
    @SerializedName("Kana")
    private String            kana;

    @Expose
    @SerializedName("Code")
    private String            code;

    /**
     * Kept as text, so a String comparison orders "10" before "2"; convert to a number before
     * ordering by level.
     */
    @Expose
    @SerializedName("Level")
    private String            level;

    @Expose
    @SerializedName("Name")
    private String            name;

    /**
     * 
     * @return
     *         The kana
     */
    public String getKana()
    {
        return kana;
    }

    /**
     * 
     * @param kana
     *            The Kana
     */
    public void setKana(String kana)
    {
        this.kana = kana;
    }

    /**
     * 
     * @return
     *         The code
     */
    public String getCode()
    {
        return code;
    }

    /**
     * 
     * @param code
     *            The Code
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * 
     * @return
     *         The level
     */
    public String getLevel()
    {
        return level;
    }

    /**
     * 
     * @param level
     *            The Level
     */
    public void setLevel(String level)
    {
        this.level = level;
    }

    /**
     * 
     * @return
     *         The name
     */
    public String getName()
    {
        return name;
    }

    /**
     * 
     * @param name
     *            The Name
     */
    public void setName(String name)
    {
        this.name = name;
    }

}
