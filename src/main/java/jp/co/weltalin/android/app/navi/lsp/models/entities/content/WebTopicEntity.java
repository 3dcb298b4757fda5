/*
 * Holds a topic record decoded from the capitalized JSON keys Buzz, Label and Score, all kept as
 * strings with no parsing or checks.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Web魅力度エンティティ
 * 
 * 
 */
public class WebTopicEntity implements Serializable {
    private static final long serialVersionUID = -7313245295070479807L;

    @Expose
    @SerializedName("Buzz")
    private String buzz;

    @Expose
    @SerializedName("Label")
    private String label;

    /**
     * Score is kept as text, so a string sort puts "10" before "9"; parse it before comparing
     * values numerically.
     */
    @Expose
    @SerializedName("Score")
    private String score;

    public String getBuzz() {
        return buzz;
    }

    public String getLabel() {
        return label;
    }

    public String getScore() {
        return score;
    }

    public void setBuzz(String buzz) {
        this.buzz = buzz;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
