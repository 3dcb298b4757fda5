/*
 * Holds one address element with Kana, Level and Name values, which Gson reads from capitalized
 * JSON keys.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressElementEntity implements Serializable {

    private static final long serialVersionUID = 2216903747921671858L;

    /**
     * Keys match case-sensitively, so JSON with lowercase "kana", "level" or "name" leaves these
     * fields null.
     */
    @Expose
    @SerializedName("Kana")
    private String kana;

    /**
     * Level is kept as text, so any numeric comparison needs parsing first.
     */
    @Expose
    @SerializedName("Level")
    private String level;

    @Expose
    @SerializedName("Name")
    private String name;

    /**
     * Constructor
     */
    public AddressElementEntity() {
        super();
    }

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
