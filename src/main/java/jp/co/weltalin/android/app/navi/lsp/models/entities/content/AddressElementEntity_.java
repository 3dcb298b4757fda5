/*
 * Uses the same three capitalized keys, Kana, Level and Name, as the class without the underscore,
 * so one JSON object fills either class; it holds values only.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressElementEntity_ implements Serializable {


    /**
     * A separate fixed serialVersionUID ties serialized data to this class alone.
     */
    private static final long serialVersionUID = -8347285153539995682L;

    @Expose
    @SerializedName("Kana")
    private String kana;

    @Expose
    @SerializedName("Level")
    private String level;

    @Expose
    @SerializedName("Name")
    private String name;

    /**
     * Constructor
     */
    public AddressElementEntity_() {
        super();
    }

    /**
     * Getters return null for any key absent from the JSON, because nothing supplies defaults.
     */
    public String getKana() {
        return kana;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public void setKana(String kana) {
        this.kana = kana;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

}
