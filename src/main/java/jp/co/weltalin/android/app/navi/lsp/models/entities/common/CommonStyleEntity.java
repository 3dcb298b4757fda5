/*
 * Holds three integer lists, text, border and background, which Gson reads from the JSON keys of
 * the same names; the class is a plain holder with no logic.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonStyleEntity implements Serializable {

    private static final long serialVersionUID = 5755982164927545958L;

    /**
     * Each list starts empty, so a key missing from the JSON leaves an empty list, while an
     * explicit JSON null or a null passed to a setter leaves null.
     */
    @Expose
    @SerializedName("text")
    private List<Integer> text = new ArrayList<Integer>();

    @Expose
    @SerializedName("border")
    private List<Integer> border = new ArrayList<Integer>();

    @Expose
    @SerializedName("background")
    private List<Integer> background = new ArrayList<Integer>();

    public List<Integer> getBackground() {
        return background;
    }

    public List<Integer> getBorder() {
        return border;
    }

    public List<Integer> getText() {
        return text;
    }

    public void setBackground(List<Integer> background) {
        this.background = background;
    }

    public void setBorder(List<Integer> border) {
        this.border = border;
    }

    public void setText(List<Integer> text) {
        this.text = text;
    }

}
