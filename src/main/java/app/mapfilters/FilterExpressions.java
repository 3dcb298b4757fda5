package app.mapfilters;

import com.mapbox.maps.extension.style.expressions.generated.Expression;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a layer filter apart into its conditions and puts conditions together into a filter, in the JSON
 * form of the style expressions: the conditions of an ["all", ...] filter, or the one condition of any
 * other filter.
 */
public final class FilterExpressions {

    private FilterExpressions() {
    }

    /** The conditions of the filter; empty for no filter or one that is no JSON array. */
    public static List<JSONArray> decompose(Expression filter) {
        List<JSONArray> nodes = new ArrayList<>();
        if (filter == null) {
            return nodes;
        }
        try {
            JSONArray json = new JSONArray(filter.toJson());
            if (json.length() > 0 && "all".equals(json.opt(0))) {
                for (int i = 1; i < json.length(); i++) {
                    Object node = json.get(i);
                    if (node instanceof JSONArray) {
                        nodes.add((JSONArray) node);
                    }
                }
            } else {
                nodes.add(json);
            }
        } catch (JSONException e) {
            // A filter that is a literal has no conditions to take apart.
        }
        return nodes;
    }

    /** The filter that all the conditions pass: the condition itself when there is one, else ["all", ...]. */
    public static Expression compose(List<JSONArray> nodes) {
        if (nodes.size() == 1) {
            return Expression.fromRaw(nodes.get(0).toString());
        }
        JSONArray all = new JSONArray();
        all.put("all");
        for (JSONArray node : nodes) {
            all.put(node);
        }
        return Expression.fromRaw(all.toString());
    }
}
