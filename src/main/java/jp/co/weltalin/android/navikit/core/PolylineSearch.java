/*
 * Geometry helpers for a polyline given as a list of points, where segment i runs from point i to
 * point i+1. nearestPointOnSegment clamps a point onto one segment. findNearestSegment and
 * distanceToPolyline scan every segment with it and keep the closest; distanceToPolyline also
 * stores the winning segment start in segmentIndex and the closest point in nearestPoint.
 * segmentsIntersect is a separate crossing test.
 */
package jp.co.weltalin.android.navikit.core;

import java.util.List;
import java.util.Vector;

public class PolylineSearch {
	final Vector points = new Vector();

	public int segmentIndex = -1;

	public NKDoublePoint nearestPoint = null;

	/**
	 * Returns {i, i+1} for the closest segment, and '<=' lets a later segment win ties. With fewer
	 * than two points it returns {0, 0}.
	 */
	public static int[] findNearestSegment(NKDoublePoint point, List<NKDoublePoint> points) {
		double nearestDistance = 9.99999999E08;
		double d;
		int[] polylineIds= {0,0};
		NKDoublePoint polygonNearestPoint;

		for (int j = 1; j < points.size(); j++) {
			int i = j-1;
			NKDoublePoint p1 = points.get(i);
			NKDoublePoint p2 = points.get(j);
			polygonNearestPoint = nearestPointOnSegment(point.x, point.y, p1.x, p1.y, p2.x, p2.y);
			d = point.distance(polygonNearestPoint);

			if (d <= nearestDistance) {
				polylineIds[0] = i;
				polylineIds[1] = j;
				nearestDistance = d;
			}
		}
		return polylineIds;
	}

	/**
	 * Example: point (5, 3) on segment (0, 0)–(10, 0) gives alongSegment 5 and the projection (5,
	 * 0). Point (−2, 1) falls before the start and gets the nearer endpoint, (0, 0).
	 */
	public static NKDoublePoint nearestPointOnSegment(double x, double y, double x1, double y1, double x2, double y2) {
		NKDoublePoint segStart = new NKDoublePoint();
		NKDoublePoint segVector = new NKDoublePoint();
		NKDoublePoint point = new NKDoublePoint();
		NKDoublePoint resultPoint = new NKDoublePoint();
		NKDoublePoint startToPoint = new NKDoublePoint();
		NKDoublePoint segEnd = new NKDoublePoint();

		segStart.x = x1;
		segStart.y = y1;
		segEnd.x = x2;
		segEnd.y = y2;
		segVector.x = x2 - x1;
		segVector.y = y2 - y1;
		// For a zero-length segment vLen is 0 and the division gives NaN. The range test then
		// fails, and the start point is returned.
		double vLen = Math.sqrt(segVector.x*segVector.x + segVector.y*segVector.y);
		segVector.x /= vLen;
		segVector.y /= vLen;
		point.x = x;
		point.y = y;
		startToPoint.x = x - segStart.x;
		startToPoint.y = y - segStart.y;
		double alongSegment = startToPoint.x * segVector.x + startToPoint.y * segVector.y;
		NKDoublePoint projection = new NKDoublePoint(
			segStart.x + alongSegment * segVector.x,
			segStart.y + alongSegment * segVector.y
			);
		// The projection is taken when its place along the segment is strictly between the endpoints.
		if(alongSegment > 0 && alongSegment < vLen) {
			resultPoint.x = projection.x;
			resultPoint.y = projection.y;
		} else {
			double dstToStart = point.distance(segStart);
			double dstToEnd = point.distance(segEnd);
			// Equal distances keep the start point.
			if(dstToStart>dstToEnd){
				resultPoint.x = segEnd.x;
				resultPoint.y = segEnd.y;
			} else {
				resultPoint.x = segStart.x;
				resultPoint.y = segStart.y;
			}
		}
		return resultPoint;
	}

	/**
	 * True when c and d lie strictly on opposite sides of line ab and a and b lie strictly on
	 * opposite sides of line cd. Touching or collinear segments give false.
	 */
	public static boolean segmentsIntersect(NKDoublePoint a, NKDoublePoint b, NKDoublePoint c, NKDoublePoint d) {
		return (
			((a.x-b.x)*(c.y-a.y) + (a.y-b.y)*(a.x-c.x)) * ((a.x-b.x)*(d.y-a.y) + (a.y-b.y)*(a.x-d.x)) < 0 &&
			((c.x-d.x)*(a.y-c.y) + (c.y-d.y)*(c.x-a.x)) * ((c.x-d.x)*(b.y-c.y) + (c.y-d.y)*(c.x-b.x)) < 0
		);
	}

	/**
	 * An empty list throws from get(0). A single point returns 9.99999999E08, with nearestPoint
	 * set to that point and segmentIndex 0.
	 */
	public double distanceToPolyline(NKDoublePoint point, List<NKDoublePoint> points) {
		segmentIndex = 0;
		nearestPoint = points.get(0);
		double polylineDistance = 9.99999999E08;
		NKDoublePoint polygonNearestPoint;
		for (int j = 1; j < points.size(); j++) {
			int i = j-1;
			NKDoublePoint p1 = points.get(i);
			NKDoublePoint p2 = points.get(j);
			polygonNearestPoint = nearestPointOnSegment(point.x, point.y, p1.x, p1.y, p2.x, p2.y);
			double polygonDistance = point.distance(polygonNearestPoint);

			if (polygonDistance <= polylineDistance) {
				segmentIndex = i;
				nearestPoint = polygonNearestPoint;
				polylineDistance = polygonDistance;
			}
		}
		return polylineDistance;
	}
}
