/*
 * Converts between geographic coordinates and planar map coordinates. convert and toLatLng
 * dispatch on a method code: 0 is transverse Mercator, 1 and 2 are Mercator on the sphere or the
 * Bessel ellipsoid (constants from fillEllipsoid), and 3 is web-Mercator pixels. For methods 0–2,
 * angles travel in radians and results are scaled by scale/10000, while method 3 stays in degrees
 * and pixels. toPoint and pointToLatLng fix method 3 at zoom 19 with a factor of 2, and
 * greatCircleDistance is a separate spherical distance.
 */
package jp.co.weltalin.android.navikit.core;

import java.util.Hashtable;

public class GeoProjection {

	/**
	 * Fills h with semi-axes a and b and squared eccentricity e2 for index 0 (a sphere, e2 0) or 1
	 * (the ellipsoid used by G_V_JAPAN). It returns 0 on success and throws a RuntimeException for
	 * any other index.
	 */
	private static int fillEllipsoid(int index, Hashtable<String, Double> h) {
		switch (index) {
	 	case 0:
			h.put("a", 6370300.0);
			h.put("b", 6370300.0);
			h.put("e2", 0.0);
			break;
		case 1:
			h.put("a", 6377397.155);
			h.put("b", 6356078.96325);
			h.put("e2", 0.006674372096835323);
			break;
		default:
			throw new RuntimeException("RdjLayer#GetAtom(): 変な投影");
		}
		return 0;
	}

	/**
	 * Slope used by inverseMercator's Newton step, (1−e2)/(cos phi·(1−e2·sin phi)); with e2 0 it
	 * reduces to 1/cos phi.
	 */
	private static double meridianRadius(double phi, double e2) {
		return (1.0 - e2) / (Math.cos(phi) * (1.0 - e2 * Math.sin(phi)));
	}

	/**
	 * Meridian length from phi0 to phi as a sine series with fixed coefficients scaled by a_e. It
	 * is 0 when phi equals phi0, and swapping the arguments negates it, so meridianArc(0, phi)
	 * measures from the equator.
	 */
	private static double meridianArc(double phi0, double phi) {
	    double b0 = 1.005037306049;
	    double b1 = 0.0050478492403;
	    double b2 = 0.0000105637868;
	    double b3 = 0.00000002063332;
	    double b4 = 0.000000000038853;
	    double a_e = 6334832.0325206015;

	    double a = ((phi - phi0) * b0 - (Math.sin(phi * 2.0) - Math.sin(phi0 * 2.0)) * b1 / 2.0
	    			+ (Math.sin(phi * 4.0) - Math.sin(phi0 * 4.0)) * b2 / 4.0
	    			- (Math.sin(phi * 6.0) - Math.sin(phi0 * 6.0)) * b3 / 6.0
	    			+ (Math.sin(phi * 8.0) - Math.sin(phi0 * 8.0)) * b4 / 8.0) * a_e;
	    return a;
	}

	/**
	 * Forward Mercator about the center (cLat, cLon), all in radians, with version picking the
	 * fillEllipsoid entry. x is the longitude offset times p, the parallel radius at cLat, and y
	 * is p times the isometric-latitude difference, so the center maps to (0, 0). Example on the
	 * sphere with cLat 0: p = 6370300 and lon − cLon = 0.001 give x = 6370.3.
	 */
	static double[] mercator(double lat, double lon, double cLat, double cLon,
				   int version) {
		double allow = 1e-10;
		double e;
		double a;
		double e2;
		double p;
		Hashtable<String, Double> h = new Hashtable<String, Double>();
		if (fillEllipsoid(version, h) < 0) {
			return null;
		}
		// atan(1)·2 is π/2, so lat must lie strictly inside ±(π/2 − 1e-10); the log of tan(π/4 +
		// lat/2) diverges at the poles.
		if (!(-Math.atan(1.0) * 2.0 + allow < lat && lat < Math.atan(1.0) * 2.0 - allow)) {
			throw new RuntimeException("RdjLayer#Mercator(): 範囲外");
		}
		a = h.get("a");
		e2 = h.get("e2");
		e = Math.sqrt(e2);
		double esinc = Math.sin(cLat) * e;
		p = a * Math.cos(cLat)
			/ Math.sqrt(1 - e2 * Math.sin(cLat) * Math.sin(cLat));
		double x = (lon - cLon) * p;
		// With e2 0 the correction term is zero, and y reduces to the spherical Mercator formula.
		double y = p * (Math.log(Math.tan(Math.atan(1.0) + lat / 2) / Math.tan(Math.atan(1.0) + cLat / 2))
				+ e / 2 * (Math.log((1 - Math.sin(lat) * e) / (1 - esinc))
				- Math.log((e * Math.sin(lat) + 1) / (esinc + 1))));

		return new double[]{x, y};
	}

	/**
	 * Zero when phi is the latitude whose Mercator y, for parallel radius p and center cLat,
	 * equals rad; inverseMercator drives it to zero.
	 */
	private static double mercatorResidual(double phi, double rad, double cLat, double p, double e) {
		return Math.log(Math.tan(Math.atan(1.0) + phi / 2) / Math.tan(Math.atan(1.0) + cLat / 2))
			+ (e/2) * (Math.log((1-Math.sin(phi)*e)*(1+Math.sin(cLat)*e)/(1-Math.sin(cLat)*e)
					/(1+Math.sin(phi)*e)))
			- (rad / p);
	}

	/**
	 * Series in the longitude offset from cLon, using the semi-major axis of fillEllipsoid's case
	 * 1 written inline. x grows northward from cLat via meridianArc and y grows eastward, both
	 * multiplied by cMul, and the array comes back as {y, x}. On the central meridian dLon is 0,
	 * so y is 0 and x is meridianArc(cLat, lat)·cMul.
	 */
	static double[] transverseMercator(double lat, double lon, double cLat, double cLon, double cMul) {
	double x, y;

    double dLon = (lon - cLon);
    double sinlat = Math.sin(lat);
    double coslat = Math.cos(lat);
    double coslat2 = coslat * coslat;
    double tanlat = Math.tan(lat);
    double tanlat2 = tanlat * tanlat;
    double tanlat4 = tanlat2 * tanlat2;
    // eta2 is e2·cos²lat/(1 − e2); the divisor equals 1 minus the constant in the numerator.
    double eta2 = coslat2 * 0.006674372231315 / 0.993325627768685;

    // a/√(1 − e2·sin²lat) for the inline ellipsoid, evaluated at lat.
    double N = 6377397.155 / Math.sqrt(1.0 - 0.006674372231315 * sinlat * sinlat);
    double dLon2 = dLon * dLon;
    double cosDLon2 = coslat2 * dLon2;
    double cosDLon4 = cosDLon2 * cosDLon2;

    x = (meridianArc(cLat, lat)
            + sinlat * N
                    * coslat
                    * dLon2
                    * ((5.0 - tanlat2 + 9.0 * eta2 + eta2 * eta2 * 4.0)
                            * cosDLon2 / 24.0
                            + 0.5
                            + (61.0 - tanlat2 * 58.0 + tanlat4 + 270.0
                                    * eta2 - 330.0 * eta2 * tanlat2)
                            * cosDLon4 / 720.0))
            * cMul;

    y = cMul * N * coslat * dLon * (cosDLon2 * (1.0 - tanlat2 + eta2) / 6.0 + 1.0 + cosDLon4 * (5.0 - 18.0 * tanlat2 + tanlat4 + 14.0 * eta2 - eta2 * 58.0 * tanlat2) / 120.0);

	// Easting comes first, because callers read points[0] as x.
	return new double[]{y, x};
	}

	/**
	 * Inverse of transverseMercator: x is the easting and y the northing as it returns them, lat
	 * and lon are the origin in radians, and the result is {lat, lon} in radians.
	 */
	static double[] inverseTransverseMercator(double x, double y, double lat,
				      				  double lon, double cMul) {
		// Adding the arc from the equator to the origin latitude turns the northing into one
		// measured from the equator. This matches the meridianArc(0, phi1) compared in the loop.
		double nej = y / cMul + meridianArc(0, lat);
		double d = x / cMul;
		// The starting guess is π/5 radians (36 degrees). Each step adds the remaining arc
		// difference times a curvature factor.
		double phi1 = Math.PI * 2.0 / 10;
		double sinPhi = Math.sin(phi1);
		double errE = 1.0;
		// iterate the footpoint latitude until its meridian arc matches the northing
		while (errE > 1e-14) {
			double eI = meridianArc(0, phi1);
			sinPhi = Math.sin(phi1);
			double phiA1 = (nej - eI) * Math.pow(1.0 - 0.006674372231315 * sinPhi * sinPhi, 1.5)
					* 1.5785738198998536e-07 + phi1;
			// errE is the absolute step size, and the loop stops once a step falls below 1e-14
			// radians.
			errE = phiA1 - phi1;
			if (errE < 0.0) {
				errE *= -1.0;
			}
			phi1 = phiA1;
		}
		double cosPhi = Math.cos(phi1);
		// sinPhi holds the sine of the last pass's starting value, which is within 1e-14 of the
		// final phi1.
		double rI = Math.sqrt(1.0 - sinPhi * 0.006674372231315 * sinPhi);
		double eta2 = cosPhi * cosPhi * 0.006674372231315 / 0.993325627768685;
		double tanPhi = Math.tan(phi1);
		double tanPhi2 = tanPhi * tanPhi;
		double tanPhi4 = tanPhi2 * tanPhi2;
		// dN is the easting normalised by the semi-major axis and the local factor rI. With d 0,
		// dN is 0, so lat2 is phi1 and lon2 is lon.
		double dN = rI / 6.377397155E06 * d;
		double dN2 = dN * dN;
		double dN4 = dN2 * dN2;
		double lat2 = phi1 - d * 0.5 * dN * (rI * rI * rI * 1.5785738198998536e-07) * tanPhi
					* (-0.08333333333333333 * dN2 * (3.0 * tanPhi2 + 5.0 + eta2 - 9.0 * tanPhi2 * eta2) + 1.0
					+ 0.002777777777777777 * dN4 * (90.0 * tanPhi2 + 61.0 + 45.0 * tanPhi4));
		double lon2 = lon + dN / cosPhi * (dN2 * -0.1666666666666666 * (2.0 * tanPhi2 + 1.0 + eta2) + 1.0
					+ dN4 * 0.008333333333333333 * (tanPhi2 * 28.0 + 5.0 + tanPhi4 * 24.0));

		return new double[]{lat2, lon2};
	}


	/**
	 * Web-Mercator pixels from degrees, where pixelFactor is the world width 2^(8 + zoom). At zoom
	 * 19 that width is 2^27, so lon 0 gives x = 180·2^27/360 = 67108864 and lat 0 gives y 0. y is
	 * positive to the north.
	 */
	static double[] latLngToPixel(double lat, double lon, int zoom)
	{
		// The shift is done on an int, so zoom must be at most 22 to keep the width positive.
		double pixelFactor = (1 << (GeoProjection.PIXEL_TO_COORD + zoom));
		double pixelPerDegree = pixelFactor / 360.0;

		double a = Math.abs(lat);
		double l = lon + 180;
		NKDoublePoint p = new NKDoublePoint(0, 0);

		// When |lat| is 90 or more, both coordinates stay at 0, including x.
		if(a>=90.0)
		{
		}
		else
		{
			a = a * (Math.PI / 180.0);
			p.x = l * pixelPerDegree;
			// ln(tan a + sec a) is computed on |lat| and mirrored below for southern latitudes.
			p.y = Math.log(Math.tan(a) + 1 / Math.cos(a)) / Math.PI * pixelFactor / 2;
			if (lat < 0)
			{
				p.y = -p.y;
			}
		}
		p.x *= COORD_TO_PIXEL;
		p.y *= COORD_TO_PIXEL;
		return new double[]{p.x, p.y};
	}

	/**
	 * Both conversion factors are 1, so multiplying or dividing by COORD_TO_PIXEL leaves values
	 * unchanged.
	 */
	private final static double COORD_TO_PIXEL = 1.0;
	/**
	 * Added to zoom to give the base-2 exponent of the world width, so zoom 0 is 256 pixels wide.
	 */
	private final static int PIXEL_TO_COORD = (18 - 10);
	private final static double _PI = 3.141592653589793;

	/**
	 * Inverse of latLngToPixel: longitude is x over pixels per degree, and latitude is
	 * atan(sinh(π·y/(width/2))) in degrees. Example at zoom 19: x = 67108864 gives 180, which the
	 * final −180 turns into 0°.
	 */
	static double[] pixelToLatLng(double x, double y, int zoom)
	{
		double pixelPerDegree = ((1 << (PIXEL_TO_COORD + zoom)) / 360.0);
		double pixelPerRadius = ((1 << (PIXEL_TO_COORD + zoom)) / 2.0);
		double xc = x / 1 / COORD_TO_PIXEL;
		double yc = y / 1 / COORD_TO_PIXEL;
		double longitude = xc / pixelPerDegree;
		double latitude = Math.atan(sinh(yc / pixelPerRadius * _PI)) / (_PI / 180.0);
		// A single ±360 wrap brings x back from one world width outside the range; values farther
		// out stay outside.
		if (longitude < 0) {
			longitude += 360.0;
		}
		if (longitude > 360.0) {
			longitude -= 360.0;
		}
		longitude -= 180.0;
		// atan keeps the latitude within ±90. This test only catches the limits reached when sinh
		// overflows to ±infinity for very large |y|, and those become 0.
		if (latitude <= -90.0 || latitude >= 90.0) {
			latitude = 0;
		}
		return new double[]{latitude, longitude};
	}

	private static double sinh(double x) {
		double exp = Math.exp(x);
		return (exp - 1.0 / exp) / 2;
	}

	/**
	 * Ellipsoid indices for fillEllipsoid, chosen by convert and toLatLng for methods 1 and 2.
	 */
	static final int G_V_SPHERE = 0;
	static final int G_V_JAPAN = 1;

	/**
	 * Uses method 3 at zoom 19 (with y flipped by convert) and then doubles the result, so lat 0,
	 * lon 0 becomes x 134217728, y 0. pointToLatLng undoes the doubling.
	 */
	public static NKDoublePoint toPoint(NKLatLng latLng) {
		NKDoublePoint p = new NKDoublePoint();
		if(!convert(p, latLng.latitude, latLng.longitude, 0, 3, 0, 0, 0, 19))
		{
			return null;
		}
        p.x = (p.x - 0) * 2;
        p.y = (p.y - 0) * 2;
		return p;
	}

	/**
	 * Projects (ilat, ilng), given in degrees, into output. It returns false only for a method
	 * code outside 0–3, and in that case output is left untouched. fromCenterCoordX and
	 * fromCenterCoordY are the center latitude and longitude. Scale, center and ratio matter only
	 * for methods 0–2, and zoom only for method 3. A Mercator latitude at a pole throws instead of
	 * returning false.
	 */
	public static boolean convert(NKDoublePoint output,
		double ilat, double ilng, long scale,
		int coordinateProjectionMethod, double fromCenterCoordX, double fromCenterCoordY, double coordinateScaleRatio,
		int zoom){

		if(coordinateProjectionMethod != 3){
			double lat = Math.toRadians(ilat);
			double lng = ilng;
			// Longitudes below −30 move up by 360, so the range runs from −30 to 330 without a
			// break at ±180. The center gets the same shift.
			if(lng < -30) lng = lng + 360;
			lng = Math.toRadians(lng);
			double cLat = Math.toRadians(fromCenterCoordX);
			double cLng = Math.toRadians(fromCenterCoordY < -30 ? fromCenterCoordY + 360 : fromCenterCoordY);
			ilat = lat;
			ilng = lng;
			fromCenterCoordX = cLat;
			fromCenterCoordY = cLng;
		}
		double[] points = null;
		switch(coordinateProjectionMethod){
		case 0: // transverse Mercator
			points = GeoProjection.transverseMercator(ilat, ilng, fromCenterCoordX, fromCenterCoordY, coordinateScaleRatio);
			break;
		case 1: // Mercator on the sphere
			points = GeoProjection.mercator( ilat, ilng, fromCenterCoordX, fromCenterCoordY, G_V_SPHERE);
			break;
		case 2: // Mercator on the Bessel ellipsoid
			points = GeoProjection.mercator( ilat, ilng, fromCenterCoordX, fromCenterCoordY, G_V_JAPAN);
			break;
		case 3: // web Mercator pixels
			points = GeoProjection.latLngToPixel(ilat, ilng, zoom);
			break;
		default:
			break;
		}
		if(points == null){
			return false;
		}
		// Projection units are multiplied by 10000/scale, so with scale 1000 a Mercator x of
		// 6370.3 becomes 63703. A scale of 0 yields infinite or NaN values. y is negated in both
		// branches so it grows downward.
		if(coordinateProjectionMethod != 3){
			output.x = points[0] * 1000 * 10 / scale;
			output.y = - points[1] * 1000 * 10 / scale;
		}else{
			output.x = points[0];
			output.y = - points[1];
		}
		return true;
	}

	/**
	 * Halves the point because toPoint doubled it. A center is still passed because toLatLng reads
	 * its fields before choosing the method.
	 */
	public static NKLatLng pointToLatLng(NKDoublePoint p) {
		return toLatLng(p.x / 2 + 0, p.y / 2 + 0, 0, 3, new NKLatLng(0, 0), 0, 19);
	}

	/**
	 * Inverse of convert, with the same method codes and scale rule; returns null for an unknown
	 * method.
	 */
	public static NKLatLng toLatLng(double x, double y, long scale, int coordinateProjectionMethod, NKLatLng fromCenter, double coordinateScaleRatio, int zoom) {
		// Undoes convert's y flip before any inverse projection.
		y = - y;
		double centerLat = fromCenter.latitude;
		double centerLng = fromCenter.longitude;

		if(coordinateProjectionMethod != 3){
			double scaleTmp = scale;
			centerLat = Math.toRadians(centerLat);
			centerLng = Math.toRadians(centerLng < -30 ? centerLng + 360 : centerLng);
			y = y * scaleTmp / 1000 / 10;
			x = x * scaleTmp / 1000 / 10;
		}
		double[] points = null;
		switch(coordinateProjectionMethod){
		case 0: // transverse Mercator
			points = GeoProjection.inverseTransverseMercator(x, y, centerLat, centerLng, coordinateScaleRatio);
			break;
		case 1: // Mercator on the sphere
			points = GeoProjection.inverseMercator(x, y, centerLat, centerLng, G_V_SPHERE);
			break;
		case 2: // Mercator on the Bessel ellipsoid
			points = GeoProjection.inverseMercator(x, y, centerLat, centerLng, G_V_JAPAN);
			break;
		case 3: // web Mercator pixels
			points = GeoProjection.pixelToLatLng(x, y, zoom);
			// Method 3 returns degrees directly, skipping the radian conversion and the longitude
			// wrap below.
			return new NKLatLng(points[0], points[1]);
		default:
			break;
		}
		if(points == null){
			return null;
		}
		double latitude = points[0];
		latitude = Math.toDegrees(latitude);
		double longitude = Math.toDegrees(points[1]);
		// Longitudes above 180 come from the +360 shift applied to values below −30, and this
		// moves them back into the −180..180 range.
		if (longitude > 180) {
			longitude = longitude - 360;
		}
		return new NKLatLng(latitude, longitude);
	}

	/**
	 * Longitude is computed directly as x/p + cLon. The sphere uses the closed form for latitude.
	 * For G_V_JAPAN that value is only a starting guess, refined by Newton steps on
	 * mercatorResidual until the residual is within 1e-10; the method throws once a 101st
	 * correction has been made.
	 */
	static double[] inverseMercator(double x, double y, double cLat,
			   double cLon, int version) {
		Hashtable<String, Double> h = new Hashtable<String, Double>();
		int deg = fillEllipsoid(version, h);
		if (deg < 0) {
			return null;
		}
		double a = h.get("a");
		double e2 = h.get("e2");
		double e = Math.sqrt(e2);
		double lat1;
		double p = a * Math.cos(cLat)
				/ Math.sqrt(1 - Math.sin(cLat) * e2 * Math.sin(cLat));
		double lon1 = x / p + cLon;

		if (version != G_V_JAPAN) {
			lat1 = (Math.atan(Math.exp(y / p)
					* Math.tan(Math.atan(1.0) + cLat / 2))
					- Math.atan(1.0)) * 2;
		} else {
			lat1 = (Math.atan(Math.exp(y / p)
					* Math.tan(Math.atan(1.0) + cLat / 2))
					- Math.atan(1.0)) * 2;
			double k = mercatorResidual(lat1, y, cLat, p, e);
			int i = 0;
			while (k <= -(1e-10) || (1e-10) <= k) {
				lat1 = lat1 - k / meridianRadius(lat1, e2);
				k = mercatorResidual(lat1, y, cLat, p, e);
				i++;
				if (100 < i) {
					throw new RuntimeException("RdjLayer#InvMercator(): 収束しない");
				}
			}
		}
		return new double[]{lat1, lon1};
	}

	/**
	 * Takes the angle between the two points' unit vectors (inputs in degrees) times 6370300, the
	 * radius of fillEllipsoid's sphere. Example: (0, 0) to (0, 90) gives a dot product of 0, an
	 * angle of π/2 and about 10006444.
	 */
	public static double greatCircleDistance(double lat1, double lon1, double lat2, double lon2) {

		double x1 = Math.cos(lon1 * Math.PI / 180.0) * Math.cos(lat1 * Math.PI / 180.0);
		double x2 = Math.cos(lon2 * Math.PI / 180.0) * Math.cos(lat2 * Math.PI / 180.0);

		double y1 = Math.sin(lon1 * Math.PI / 180.0) * Math.cos(lat1 * Math.PI / 180.0);
		double y2 = Math.sin(lon2 * Math.PI / 180.0) * Math.cos(lat2 * Math.PI / 180.0);

		double z1 = Math.sin(lat1 * Math.PI / 180.0);
		double z2 = Math.sin(lat2 * Math.PI / 180.0);

		double r = 6370300.0;
		double innerProduct = x1 * x2 + y1 * y2 + z1 * z2;
		// Rounding can push the dot product slightly outside [−1, 1], where acos returns NaN.
		// Clamping keeps identical or antipodal points at an angle of 0 or π.
		if (innerProduct < -1.0) {
			innerProduct = -1.0;
		}
		if (innerProduct > 1.0) {
			innerProduct = 1.0;
		}

		double resultAngle = Math.acos(innerProduct);
		double distance = r * resultAngle;

		return distance;
	}

}
