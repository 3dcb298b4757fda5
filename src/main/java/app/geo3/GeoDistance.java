package app.geo3;

/**
 * Computes a weighted squared distance between two coordinates. The coordinate
 * differences are scaled by spans that depend on the binary subdivision of the
 * first latitude.
 */
public class GeoDistance {
    /**
     * Both spans are quadratic in the 18-bit latitude code, so the weights change only between
     * latitude bands. The result stays squared because no root is taken.
     */
    public static double weightedDistance(double alat, double alng, double blat, double blng) {
        int precision = 18;
        int geohash = encodeBits(alat, precision);
        double currentLatSpan = (-4.49947479e-09 * geohash + 1.11804623e-03) * geohash + 8.26191377e+00;
        double currentLngSpan = (3.84359375e-11 * geohash + -5.59375446e-06) * geohash + 7.59213550e+01;

        double alphaLat = alat - blat;
        double alphaLng = alng - blng;
        return (currentLatSpan * currentLatSpan * alphaLng * alphaLng + currentLngSpan * currentLngSpan * alphaLat * alphaLat) / 4.71482053e-07;
    }

    /**
     * Encodes the latitude as the bits of a repeated binary subdivision of [-90, 90],
     * most significant bit first.
     */
    public static int encodeBits(double lat, int precision) {
        double lat_interval_min = -90;
        double lat_interval_max = 90;
        double mid = 0;
        int bits = 0;
        int i = precision - 1;
        // Each step halves the interval, and ties go to the upper half. Latitudes at or above 90
        // give all ones, and those below -90 give zero. Example with precision 2 and lat 45: 45 >=
        // 0 gives 2, then 45 >= 45 adds 1, so the result is 3.
        for (int j = 0; j < precision; j++) {
            double next;
            if (lat < mid) {
                next = (lat_interval_min + mid) / 2;
                lat_interval_max = mid;
            } else {
                bits += 1 << i;
                next = (mid + lat_interval_max) / 2;
                lat_interval_min = mid;
            }
            mid = next;
            i--;
        }
        return bits;
    }
}
