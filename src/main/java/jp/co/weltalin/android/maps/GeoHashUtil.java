package jp.co.weltalin.android.maps;

/**
 * Geohash helpers of the marker label layer.
 */
public class GeoHashUtil {
	private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

	private GeoHashUtil() {
	}

	/**
	 * The geohash read as a base-32 number (5 bits a character), for ordering cells. A character
	 * outside the geohash alphabet counts as 0.
	 */
	public static double geohashToDecimal(String geohash) {
		double value = 0;
		for (int i = 0; i < geohash.length(); i++) {
			int digit = BASE32.indexOf(Character.toLowerCase(geohash.charAt(i)));
			value = value * 32 + Math.max(digit, 0);
		}
		return value;
	}
}
