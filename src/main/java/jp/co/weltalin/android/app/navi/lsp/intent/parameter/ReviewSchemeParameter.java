/*
 * Parses a yjmap review link. The path /top is accepted without reading any parameters, while the
 * path / together with a gid key carries the review data that setParametersForReview copies into
 * the fields.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;
import java.util.Objects;

public class ReviewSchemeParameter extends SchemeParameter {

    private String gid;
    private Float rating;
    private String comment;

    public ReviewSchemeParameter(String path) {
        super("yjmap", "review", path);
    }

    private boolean isReviewPath(Map<String, String> params) {
        // Checks that the gid key is present, not that it is non-empty, so gid= with the path /
        // still qualifies.
        if (params.get("gid") != null) {
            return "/".equals(this.path);
        }
        return false;
    }

    private void setParametersForReview(Map<String, String> params) {
        this.gid = params.get("gid");
        this.comment = params.get("comment");
        try {
            if (params.get("rating") != null) {
                this.rating = Float.valueOf(Objects.requireNonNull(params.get("rating")));
            }
        } catch (NumberFormatException e) {
            // An unparsable rating such as "abc" is stored as 0.0, while an absent rating leaves
            // the field null.
            this.rating = 0.0f;
        }
    }

    public String getComment() {
        // Replaces null with an empty string in the field itself, so later reads skip this branch.
        if (this.comment == null) {
            this.comment = "";
        }
        return this.comment;
    }

    public String getGid() {
        return this.gid;
    }

    public Float getRating() {
        // An absent rating reads as 0.0.
        return this.rating == null ? 0.0f : this.rating;
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        if (this.path.equals("/top")) {
            return true;
        }
        if (!isReviewPath(params)) {
            return false;
        }
        setParametersForReview(params);
        return true;
    }
}
