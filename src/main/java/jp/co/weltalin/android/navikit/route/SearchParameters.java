package jp.co.weltalin.android.navikit.route;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Common base of the route-search parameters (summary search and detail search): the via points.
 * Each via point is one entry of viaWalk, "name,lon,lat", with ",0,0,floor" added for a point on
 * a floor. Vias before passedViaIndex are already passed (a reroute starts after them) and are
 * neither sent nor named.
 */
public abstract class SearchParameters implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Separates the via points in the "via" request parameter (an entry holds commas itself). */
    private static final String VIA_SEPARATOR = "|";

    /** Via points, in route order. */
    public List<String> viaWalk = null;
    /** Number of via points already passed. */
    public int passedViaIndex = 0;

    private List<String> remainingVias(int from) {
        if (viaWalk == null || from >= viaWalk.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(viaWalk.subList(Math.max(from, 0), viaWalk.size()));
    }

    /**
     * The "via" request parameter: the vias not yet passed joined by VIA_SEPARATOR, or "" when
     * there are none.
     */
    public String generateParameterOfVia() {
        return String.join(VIA_SEPARATOR, remainingVias(passedViaIndex));
    }

    /** Names of the vias not yet passed, in route order. */
    public List<String> generateNameOfVia() {
        return generateNameOfVia(passedViaIndex);
    }

    /** Names of the vias from index from on, in route order. */
    public List<String> generateNameOfVia(int from) {
        List<String> names = new ArrayList<>();
        for (String via : remainingVias(from)) {
            // The name may hold commas itself: the last two (lon,lat) or five (lon,lat,0,0,floor)
            // parts are the position.
            String[] parts = via.split(",", -1);
            int positionParts = parts.length >= 6 && "0".equals(parts[parts.length - 3])
                    && "0".equals(parts[parts.length - 2]) ? 5 : 2;
            int nameParts = Math.max(parts.length - positionParts, 0);
            names.add(String.join(",", Arrays.asList(parts).subList(0, nameParts)));
        }
        return names;
    }
}
