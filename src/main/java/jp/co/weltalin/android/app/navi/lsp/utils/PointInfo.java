/*
 * Parses a comma-separated bounding box and tests whether a longitude and latitude point falls
 * inside it.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

public class PointInfo {

    private double lngUpper;
    private double latLower;
    private double lngLower;
    private double latUpper;

    /**
     * Tokens are read in the order lngUpper, latLower, lngLower, latUpper; a bad or missing token
     * is logged, and that field and all after it stay 0.0.
     */
    public PointInfo(String boundingBox) {
        String[] tokens = boundingBox.split(",", 0);
        try {
            lngUpper = Double.valueOf(tokens[0]);
            latLower = Double.valueOf(tokens[1]);
            lngLower = Double.valueOf(tokens[2]);
            latUpper = Double.valueOf(tokens[3]);
        } catch (NumberFormatException e) {
            AppLogger2.logThrowable(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger2.logThrowable(e);
            AppLogger2.logDebug("BoundingBox\u306e\u69cb\u6210\u8981\u7d20\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059");
        }
    }

    /**
     * Bounds are inclusive: with "140,35,139,36", both (139.5, 35.5) and (140, 36) are inside.
     */
    public boolean contains(double lng, double lat) {
        // 東経
        if (lng > lngUpper) {
            return false;
        }
        if (lng < lngLower) {
            return false;
        }

        // 北緯
        if (lat < latLower) {
            return false;
        }
        if (lat > latUpper) {
            return false;
        }

        return true;
    }
}
